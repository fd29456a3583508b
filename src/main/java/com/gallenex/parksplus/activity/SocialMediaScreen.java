/*
 * Turns the launching intent's string extras into a tappable link list. EXTRAS and NAMES are
 * parallel arrays: each extra key that holds a non-empty URL adds the name at the same index, so
 * array order is row order. FinanciallinksScreen reuses the static showLinks helper.
 */
package com.gallenex.parksplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallenex.parksplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row for each social link that the dealer has; a tap opens it.
 */
public class SocialMediaScreen extends Activity {

    private static final String[] EXTRAS = {"facebook", "twitter", "youtube", "googleplus", "blog"};
    private static final String[] NAMES = {"Facebook", "Twitter", "YouTube", "Google+", "Blog"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media);

        List<String> titles = new ArrayList<String>();
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < EXTRAS.length; i++) {
            String url = getIntent().getStringExtra(EXTRAS[i]);
            // Skipping null and empty values hides links the dealer lacks; with only facebook and
            // blog set, the rows are Facebook and Blog.
            if (url != null && url.length() > 0) {
                titles.add(NAMES[i]);
                urls.add(url);
            }
        }
        showLinks(this, (ListView) findViewById(R.id.socialList), titles, urls);
    }

    /** Lists the titles; tapping one opens the URL at the same position. */
    static void showLinks(final Activity activity, ListView list, List<String> titles, final List<String> urls) {
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes urls because callers fill titles and urls pair by pair, so row
                // n opens the n-th URL in whatever app handles ACTION_VIEW for it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
            }
        });
    }
}
