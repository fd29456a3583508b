package com.gallenex.parksplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallenex.parksplus.R;
import com.gallenex.parksplus.util.AppData;

/**
 * The launcher: lists the brands, and opens the home screen with the config URL of the one
 * tapped.
 */
public class BrandSelectScreen extends Activity {

    // The system property "config.base.url" points a run at a config server on this machine.
    static final String CONFIG_BASE_URL = System.getProperty("config.base.url", "https://config.example/apps/app-config/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_select);

        // brand_configs and brand_names are read side by side: a tapped row's position picks its
        // config, so both arrays must keep the same order and length.
        final String[] configs = getResources().getStringArray(R.array.brand_configs);
        ListView brands = (ListView) findViewById(R.id.brandList);
        brands.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.brand_names)));
        brands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BrandSelectScreen.this, HomeActivity.class);
                intent.putExtra("data", new AppData(CONFIG_BASE_URL + configs[position]));
                startActivity(intent);
                // Finishing takes the launcher off the back stack, so Back from the home screen
                // leaves the app.
                finish();
            }
        });
    }
}
