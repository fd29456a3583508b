/*
 * Shows the about text that the opener passes in the "dealerAboutText" string extra as the whole
 * content of the aboutText view.
 */
package com.gallenex.parksplus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gallenex.parksplus.R;

public class AboutUsScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.aboutText)).setText(getIntent().getStringExtra("dealerAboutText"));
    }
}
