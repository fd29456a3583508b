/*
 * Builds its rows from HomeActivity's static financialLinksArray, so that array has to be filled
 * before this screen opens. Each entry's linkTitle and linkURL go into two parallel lists, which
 * SocialMediaScreen.showLinks turns into rows and taps.
 */
package com.gallenex.parksplus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.gallenex.parksplus.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The dealer's financial links, by title; a tap opens the link.
 */
public class FinanciallinksScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_links);

        List<String> titles = new ArrayList<String>();
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < HomeActivity.financialLinksArray.length(); i++) {
            JSONObject link = HomeActivity.financialLinksArray.optJSONObject(i);
            // optString gives an empty string for a missing key, so titles and urls always grow
            // together and stay aligned.
            titles.add(link.optString("linkTitle"));
            urls.add(link.optString("linkURL"));
        }
        SocialMediaScreen.showLinks(this, (ListView) findViewById(R.id.financialList), titles, urls);
    }
}
