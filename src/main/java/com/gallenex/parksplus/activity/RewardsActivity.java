/*
 * Loads the card image from the URL in HomeActivity's static cardImage field into the rewardsCard
 * view with Picasso, showing the rewards drawable until it arrives.
 */
package com.gallenex.parksplus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.gallenex.parksplus.R;
import com.squareup.picasso.Picasso;

/**
 * The in-app rewards screen: the dealer's rewards card.
 */
public class RewardsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        Picasso.with(this)
                .load(HomeActivity.cardImage)
                .placeholder(R.drawable.rewards)
                .into((ImageView) findViewById(R.id.rewardsCard));
    }
}
