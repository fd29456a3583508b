/*
 * Starts HomeActivity with no usable config, once offline and once from a config that fails to
 * parse, and checks that the home list falls back to the wallet row alone. The offline test also
 * checks that the side menu still opens with part of it hidden. Both wait only on the home screen
 * itself, with no later taps into other screens.
 */
package com.gallenex.parksplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.gallenex.parksplus.Driver;
import com.gallenex.parksplus.R;
import com.gallenex.parksplus.util.AppData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** In a class of its own: first launches, before any config has been loaded in this JVM. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    @Test
    public void offlineFirstLaunchShowsTheWallet() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app's connectivity check reads as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        HomeActivity home = Driver.home("Riverside Motors");

        assertEquals("Internet Connection Is not Available", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("WALLET"), Driver.rows(home));
        Driver.tap(home, "Menu");
        assertTrue(home.findViewById(R.id.rl45).isShown());
        // The rlthree1 group of the side menu stays hidden without a config.
        assertFalse(home.findViewById(R.id.rlthree1).isShown());
    }

    @Test
    public void configThatFailsToParseStillShowsTheWallet() {
        Driver.idle(); // the Driver starts the stub server
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("data", new AppData(System.getProperty("config.base.url") + "broken.json"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The adapter is set once loading ends, even on failure, so waiting for it keeps the rows
        // from being read too early.
        Driver.idleUntil("the home list", () -> ((ListView) home.findViewById(R.id.listView)).getAdapter() != null);

        assertEquals(List.of("WALLET"), Driver.rows(home));
    }
}
