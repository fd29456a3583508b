/*
 * Checks the home screen built for a dealer brand: its list rows, header, contact buttons,
 * side-menu departments and the dialogs they open. Each test builds HomeActivity through
 * Driver.home() for a brand, acts through tap(), and reads the intent a tap started through
 * opened() right after it. Permission replies are fed to onRequestPermissionsResult by hand, so
 * the tests choose whether a request is granted or denied.
 */
package com.gallenex.parksplus.activity;

import static com.gallenex.parksplus.Driver.home;
import static com.gallenex.parksplus.Driver.opened;
import static com.gallenex.parksplus.Driver.rows;
import static com.gallenex.parksplus.Driver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.gallenex.parksplus.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Reads a view's text as a String; the cast fails if the id belongs to a view that is not a
     * TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void brandOpensHomeBuiltFromItsConfig() {
        HomeActivity home = home("Riverside Motors");

        // The rows follow the brand's config order; the trademark sign in one row is written as a
        // Unicode escape.
        assertEquals(List.of("DEALER OVERVIEW", "SCHEDULE SERVICE", "INVENTORY", "SPECIALS", "MY REWARDS",
                "ROADSIDE ASSISTANCE", "KARR\u2122 ALARM", "OWNER'S LINK", "MEMBER MALL", "WALLET",
                "FINANCIAL LINKS", "NEWS"), rows(home));
        assertEquals("Driven by our neighbours", text(home.findViewById(R.id.firtText_homeActivity)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.threeOption).getVisibility());
        // The side-menu address joins the name, the street and a "city, state zip" line with
        // newlines.
        assertEquals("Riverside Motors\n100 River Road\nSpringfield, OR 97477", text(home.findViewById(R.id.left_menu_address)));
    }

    @Test
    public void sparseConfigStillParsesEveryKeyItHas() {
        HomeActivity home = home("Lakeview Auto");

        // No dealerState: the keys parsed after it still count.
        assertEquals(List.of("DEALER OVERVIEW", "SCHEDULE SERVICE", "WALLET", "NEWS"), rows(home));
        // With the state missing the city line keeps both separators: "Lakeview" + ", " + "" + " "
        // + "97630" gives the double space.
        assertEquals("Lakeview Auto\n12 Shore Drive\nLakeview,  97630", text(home.findViewById(R.id.left_menu_address)));
        // Email but no phone: the email pair.
        assertEquals(View.GONE, home.findViewById(R.id.threeOption).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.twoOptionEmail).getVisibility());
    }

    @Test
    public void listRowOpensItsUrl() {
        HomeActivity home = home("Riverside Motors");

        // A list row opens its URL with ACTION_VIEW instead of a screen inside the app.
        tap(home, "INVENTORY");

        Intent opened = opened();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://riverside.example/new/inventory", opened.getDataString());
    }

    @Test
    public void callButtonAsksForThePhonePermissionThenDials() {
        HomeActivity home = home("Riverside Motors");

        tap(home, "Call");
        // The first tap only asks for CALL_PHONE; no call is placed until a result comes back.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        String[] permissions = {Manifest.permission.CALL_PHONE};
        // The denial shows a toast; the call checked below is the one the later grant places.
        home.onRequestPermissionsResult(HomeActivity.MY_PERMISSIONS_REQUEST, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(HomeActivity.MY_PERMISSIONS_REQUEST, permissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent call = opened();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0100", call.getDataString());
    }

    @Test
    public void contactButtonsMailAndChangeBrand() {
        HomeActivity home = home("Riverside Motors");

        // The mail intent travels inside EXTRA_INTENT of the intent the app started.
        tap(home, "Email");
        Intent mail = opened().getParcelableExtra(Intent.EXTRA_INTENT);
        // Subject and body are empty but still present in the mailto URI.
        assertEquals("mailto:info@riverside.example?subject=&body=", mail.getDataString());

        tap(home, "Change Brand");
        assertEquals(BrandSelectScreen.class.getName(), opened().getComponent().getClassName());
        // Changing brand opens the brand list and finishes home, so back does not return to the
        // old brand.
        assertTrue(home.isFinishing());
    }

    @Test
    public void departmentRetargetsTheMenuRows() {
        HomeActivity home = home("Riverside Motors");

        // Department entries sit in the side menu, which has to be opened first.
        tap(home, "Menu");
        assertTrue(home.findViewById(R.id.rl45).isShown());
        // Choosing a department points the header, call button, website and feedback rows at that
        // department's data.
        tap(home, "Service");

        assertEquals("Service\nMon-Fri 7am-6pm", text(home.findViewById(R.id.department_Header)));
        assertEquals("Call Service Department", text(home.findViewById(R.id.callOurNumber)));
        tap(home, "Visit our website");
        assertEquals("https://riverside.example/service", opened().getDataString());
        tap(home, "Send us feedback");
        assertEquals("mailto:service@riverside.example?subject=&body=",
                ((Intent) opened().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void grantPlacesTheCallThatAskedForIt() {
        HomeActivity home = home("Riverside Motors");
        String[] permissions = {Manifest.permission.CALL_PHONE};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        tap(home, "Menu");
        tap(home, "Collision Center");

        tap(home, "Call Collision Center Department");
        // The request code is read from the last request, so the grant is matched to whichever
        // call asked for it.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, permissions, granted);
        assertEquals("tel:555-0106", opened().getDataString());

        // A second request after the department call must dial the main number, not the department
        // number held from the earlier one.
        tap(home, "Call");
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, permissions, granted);
        assertEquals("tel:555-0100", opened().getDataString());
    }

    @Test
    public void dashboardMailsTheMainDealerAgain() {
        HomeActivity home = home("Riverside Motors");
        tap(home, "Menu");
        tap(home, "Finance");

        // Dashboard returns the menu to the main dealer, so feedback mail goes to the main address
        // again.
        tap(home, "Dashboard");
        tap(home, "Menu");
        tap(home, "Send us feedback");

        assertEquals("mailto:info@riverside.example?subject=&body=",
                ((Intent) opened().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void departmentHoursAndCallDialogs() {
        // Granted before the screen is built, so the call button reaches its confirmation dialog
        // with no permission round trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeActivity home = home("Riverside Motors");
        tap(home, "Menu");
        tap(home, "Parts");

        tap(home, "Department Hours");
        Dialog hours = ShadowDialog.getLatestDialog();
        assertEquals("Mon-Fri 8am-5pm", text(hours.findViewById(R.id.departmentHoursText)));
        // OK is found by its shown text like any other view and closes the hours dialog.
        tap(home, "OK");
        assertTrue(!hours.isShowing());

        tap(home, "Call Parts Department");
        assertEquals("Would You Like To Call 555-0105", text(ShadowDialog.getLatestDialog().findViewById(R.id.textDialog2)));
        // Yes confirms and dials the number named in the dialog text.
        tap(home, "Yes");
        assertEquals("tel:555-0105", opened().getDataString());
    }

    @Test
    public void directionsAskThenOpenTheMapsApp() {
        HomeActivity home = home("Riverside Motors");
        tap(home, "Menu");

        tap(home, "Get directions");
        // Directions ask first; Ok hands the dealer address to the maps package as a navigation
        // query with mode=d.
        tap(home, "Ok");

        Intent maps = opened();
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // The address goes into the query as it is, newlines and spaces unencoded.
        assertEquals("google.navigation:q=Riverside Motors\n100 River Road\nSpringfield, OR 97477&mode=d", maps.getDataString());
    }
}
