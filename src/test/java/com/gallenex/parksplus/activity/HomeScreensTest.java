/*
 * Follows the screens HomeActivity opens: a tap on home, then openedScreen() builds the activity
 * named by the intent the app started, and assertions read that screen's texts, web page, image or
 * photo list. The screens are built by hand from the recorded intent, so each test controls when
 * the next screen comes up and can tap inside it with the same helpers.
 */
package com.gallenex.parksplus.activity;

import static com.gallenex.parksplus.Driver.home;
import static com.gallenex.parksplus.Driver.idleUntil;
import static com.gallenex.parksplus.Driver.opened;
import static com.gallenex.parksplus.Driver.tap;
import static com.gallenex.parksplus.Driver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenex.parksplus.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens HomeActivity opens, each opened from it as the user does. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /** Builds the screen that the app opened last. */
    private static Activity openedScreen() {
        // The intent is read once; the screen it names is built through create, start and resume.
        Intent intent = opened();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test as an assertion rather than
            // an exception.
            throw new AssertionError(e);
        }
    }

    private static List<String> content(Activity screen) {
        // Only the activity's own content view, so window decor and title bar texts are left out
        // of the list.
        return texts(screen.findViewById(android.R.id.content));
    }

    @Test
    public void aboutUsShowsTheDealersText() {
        HomeActivity home = home("Riverside Motors");
        tap(home, "Menu");
        tap(home, "About Us");

        Activity about = openedScreen();

        assertEquals(AboutUsScreen.class, about.getClass());
        // Only the opening sentence is compared, so the rest of the dealer's text can change.
        assertTrue(((TextView) about.findViewById(R.id.aboutText)).getText().toString()
                .startsWith("Riverside Motors has served the river valley since 1987."));
    }

    @Test
    public void socialMediaListsOnlyTheLinksThatAreSet() {
        HomeActivity home = home("Lakeview Auto");
        tap(home, "Menu");
        tap(home, "Social Media");
        Activity social = openedScreen();

        // The twitter link is empty and the others are absent.
        assertEquals(List.of("Facebook"), content(social));
        // A listed link opens its URL outside the app.
        tap(social, "Facebook");
        assertEquals("https://facebook.example/lakeviewauto", opened().getDataString());
    }

    @Test
    public void manufacturerNewsPageGetsItsFeed() {
        HomeActivity home = home("Riverside Motors");
        tap(home, "Menu");
        tap(home, "Manufacturer News");

        Activity news = openedScreen();

        assertEquals("Manufacturer News", news.getTitle().toString());
        // The web view loads a bundled page and passes the feed URL to it as the feed query
        // parameter.
        String page = shadowOf((WebView) news.findViewById(R.id.rssWebView)).getLastLoadedUrl();
        // Cutting at the first '?' leaves the asset path alone.
        assertEquals("file:///android_asset/www/manfactNews.html", page.substring(0, page.indexOf('?')));
        assertEquals(HomeActivity.dealerManufacturerNewsRSS, Uri.parse(page).getQueryParameter("feed"));
        // Ties the static feed field to this brand's config, so a value left from another brand
        // fails here.
        assertTrue(HomeActivity.dealerManufacturerNewsRSS.endsWith("/riverside-maker.xml"));
    }

    @Test
    public void financialLinksOpenTheirUrls() {
        HomeActivity home = home("Riverside Motors");
        tap(home, "FINANCIAL LINKS");
        Activity links = openedScreen();

        // The screen lists this brand's finance links by their titles, in config order.
        assertEquals(List.of("Payment Calculator", "Credit Application"), content(links));
        tap(links, "Credit Application");
        assertEquals("https://riverside.example/finance/credit-application", opened().getDataString());
    }

    @Test
    public void roadsideShowsAndDialsTheNumber() {
        HomeActivity home = home("Riverside Motors");
        tap(home, "ROADSIDE ASSISTANCE");
        Activity roadside = openedScreen();

        // The number is shown as text and Call dials it with ACTION_DIAL, which opens the dialer
        // without CALL_PHONE.
        assertEquals(List.of("555-0199", "Call"), content(roadside));
        tap(roadside, "Call");
        Intent dial = opened();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0199", dial.getDataString());
    }

    @Test
    public void myRewardsShowsTheRewardsCard() {
        HomeActivity home = home("Riverside Motors");
        tap(home, "MY REWARDS");
        Activity rewards = openedScreen();

        // The card image loads after setup, so the test waits on the decoded bitmap's width
        // instead of reading it at once.
        ImageView card = rewards.findViewById(R.id.rewardsCard);
        // card.png is 86 x 54; the placeholder is square.
        idleUntil("the card image", () -> ((BitmapDrawable) card.getDrawable()).getBitmap().getWidth() == 86);
    }

    @Test
    public void walletKeepsItsPhotosAcrossVisits() {
        HomeActivity home = home("Riverside Motors");
        tap(home, "WALLET");
        Activity wallet = openedScreen();

        // Two rounds of Add Photo and a camera result, each returning a 40 x 30 bitmap as the
        // "data" extra.
        for (int i = 0; i < 2; i++) {
            tap(wallet, "Add Photo");
            // Read from the wallet activity's own shadow, where its camera start is recorded.
            Intent camera = shadowOf(wallet).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            shadowOf(wallet).receiveResult(camera, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        }
        assertEquals(2, ((LinearLayout) wallet.findViewById(R.id.photoList)).getChildCount());

        // A new wallet screen from a second tap on home still lists both photos, so they outlive
        // the activity that took them.
        tap(home, "WALLET");
        Activity again = openedScreen();
        assertEquals(2, ((LinearLayout) again.findViewById(R.id.photoList)).getChildCount());
    }
}
