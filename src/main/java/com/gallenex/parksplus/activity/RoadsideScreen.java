/*
 * Reads HomeActivity's static dealerRoadsideAssistance field both for the label and, at tap time,
 * for the dial intent.
 */
package com.gallenex.parksplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallenex.parksplus.R;

/**
 * The dealer's roadside assistance number, and a button that dials it.
 */
public class RoadsideScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roadside);
        ((TextView) findViewById(R.id.roadsideNumber)).setText(HomeActivity.dealerRoadsideAssistance);
        findViewById(R.id.roadsideCallBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the dialer with the number, so the user still places the
                // call and no CALL_PHONE permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HomeActivity.dealerRoadsideAssistance)));
            }
        });
    }
}
