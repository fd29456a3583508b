package com.gallenex.parksplus.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.gallenex.parksplus.R;

/**
 * Shows a news page. The asset pages list the items of a feed, whose URL they read from their
 * "feed" query parameter: the manufacturer's news page the manufacturer feed, the dealer's the
 * dealer's blog feed.
 */
public class RssScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss);
        String name = getIntent().getStringExtra("name");
        // Without a name, the screen keeps its default title.
        if (name != null) {
            setTitle(name);
        }

        String url = getIntent().getStringExtra("url");
        // Any page other than manfactNews.html gets the dealer's blog feed.
        String feed = url.endsWith("manfactNews.html") ? HomeActivity.dealerManufacturerNewsRSS : HomeActivity.dealerBlogRSS;
        WebView page = (WebView) findViewById(R.id.rssWebView);
        page.getSettings().setJavaScriptEnabled(true);
        // The pages are file:// assets that fetch the feed from its own host.
        page.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // Encoding keeps the feed's own "?", "&" and "=" inside the one parameter. For example,
        // "a?b=1" is sent as "a%3Fb%3D1".
        page.loadUrl(url + "?feed=" + Uri.encode(feed));
    }
}
