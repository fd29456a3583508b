/*
 * Drives the app's launcher screen by hand under Robolectric: start() opens it, then walks the
 * comma-separated tap property, and after each step settle() runs the looper, hands activity
 * starts to follow() and prints the top screen once its texts stop changing. The screens deque is
 * the shared state: open() pushes each in-app activity, settle() drops finishing ones, and peek()
 * is always the screen on top. follow() answers permission, Bluetooth-enable and camera requests
 * itself and prints intents that leave the app. The unit field must be set before the first
 * settle(), which polls it on every pass.
 */
package com.gallenex.parksplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AlarmUnit;

/**
 * Not a test (it asserts nothing, and the default test run leaves it out): the README's start.
 * Builds the manifest's launcher activity under Robolectric and prints what the screen shows;
 * then taps, in turn, the shown views named in -Dtap="A,B" ("Hint=text" types into a field, "^"
 * is the back button), printing the screen after each. The permissions the app asks for are
 * granted, Bluetooth is turned on and the camera takes a photo when the app asks, and the alarm
 * unit stand-in of vehicle 1001 answers the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Application shared by every activity built here; its shadow queues the intents those
     * activities start, which settle() drains.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Live screens with the top first: open() pushes, settle() removes finishing ones, and an
     * empty deque means the app has closed.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    private AlarmUnit unit;
    /**
     * Last toast already printed, compared by identity, so a toast that stays the latest across
     * several settles is printed once.
     */
    private Toast shownToast;

    @Test
    public void start() throws Exception {
        // Created before the launch so the first settle() already has a unit to poll.
        unit = AlarmUnit.ofVehicle("1001");
        // Bluetooth starts off, so the app's enable request goes through follow(), which turns it
        // on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The manifest's launcher intent names the first screen; open() loads its class by that
        // name.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        // With no property the split gives one empty label, which is skipped, so only the first
        // screen is printed. Example: -Dtap="Menu,Name=Ann,^" taps Menu, sets the text of the view
        // found by Name to Ann, then presses back.
        for (String label : System.getProperty("tap", "").split(",")) {
            if (screens.isEmpty()) {
                System.out.println("(the app has closed)");
                return;
            }
            // Blank entries, such as one left by a trailing comma, are skipped without printing
            // anything.
            if (label.isBlank()) {
                continue;
            }
            System.out.println("\n> " + label);
            // Back goes to the top screen; settle() then drops it from the deque if it finished.
            if (label.equals("^")) {
                screens.peek().onBackPressed();
                settle();
                continue;
            }
            // Only the text before the first '=' is looked up, so the typed text may itself
            // contain '='.
            int eq = label.indexOf('=');
            View view = Driver.find(Driver.root(screens.peek()), eq < 0 ? label : label.substring(0, eq));
            if (view == null) {
                System.out.println("(nothing shown reads \"" + label + "\")");
                continue;
            }
            // Without '=' the found view is tapped; with it, the rest of the label becomes the
            // view's text through a TextView cast.
            if (eq < 0) {
                Driver.tap(view);
            } else {
                ((TextView) view).setText(label.substring(eq + 1));
            }
            settle();
        }
    }

    private void open(Intent intent) throws Exception {
        // Builds the activity named by the intent's component through create, start and resume and
        // pushes it on top; follow() calls this only for components of this package, as an intent
        // without a component would fail here.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(screen, intent).setup().get());
    }

    /** Plays the user's and the system's part until the screen has stayed the same for a second, then prints it. */
    private void settle() throws Exception {
        // Texts of the top screen from the pass that last changed them; null makes the first pass
        // count as a change.
        List<String> last = null;
        // The screen must stay unchanged for 1000 ms, and the whole wait is capped at 15 s even if
        // it keeps changing.
        long quietSince = System.currentTimeMillis(), end = quietSince + 15_000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            Driver.idle();
            // Polled on every pass, before the queued starts are handled, so the unit's part runs
            // alongside the looper.
            unit.poll(-50);
            Intent next;
            // Drains all activity starts queued since the last pass, so a screen that opens
            // another screen at once is followed in the same pass.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                follow(next);
            }
            // Iterates over a copy because screens are removed from the deque inside the loop.
            for (Activity screen : screens.toArray(new Activity[0])) {
                if (screen.isFinishing() && screens.remove(screen)) {
                    System.out.println("(closes " + screen.getClass().getSimpleName() + ")");
                }
            }
            // Returning here skips the printing below; start() then reports that the app has
            // closed.
            if (screens.isEmpty()) {
                return;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            List<String> texts = Driver.texts(Driver.root(screens.peek()));
            // Any change in the texts, or a progress dialog still showing, restarts the quiet
            // second, so a screen waiting on a reply is not printed half loaded.
            if (!texts.equals(last) || (dialog instanceof ProgressDialog && dialog.isShowing())) {
                last = texts;
                quietSince = System.currentTimeMillis();
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
        // Prints a line such as "[HomeActivity] A | B | 2 pictures"; the count is added only when
        // above zero.
        int pictures = Driver.pictures(Driver.root(screens.peek()));
        System.out.println("[" + screens.peek().getClass().getSimpleName() + "] " + String.join(" | ", last)
                + (pictures > 0 ? " | " + pictures + " pictures" : ""));
    }

    private void follow(Intent intent) throws Exception {
        // Each answer below goes to the screen on top when the start is handled.
        Activity top = screens.peek();
        // Robolectric records a permission request as a start with this action; the permissions
        // themselves are read back from the top screen's last request.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            String[] permissions = shadowOf(top).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
            // One PERMISSION_GRANTED entry per permission, matching the array passed back to
            // onRequestPermissionsResult.
            int[] granted = new int[permissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            System.out.println("(asks for " + String.join(", ", permissions) + ": granted)");
            top.onRequestPermissionsResult(shadowOf(top).getLastRequestedPermission().requestCode, permissions, granted);
        } else if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
            System.out.println("(asks to turn Bluetooth on: turned on)");
            // The adapter is turned on before the result arrives, so a screen checking it on
            // RESULT_OK finds it enabled.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            shadowOf(top).receiveResult(intent, Activity.RESULT_OK, null);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            System.out.println("(the camera app takes a photo)");
            // The photo comes back as the "data" extra that the capture action returns; here a
            // blank 320 x 200 bitmap.
            shadowOf(top).receiveResult(intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)));
        } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
            open(intent);
        } else {
            // A wrapping intent carries the real one in EXTRA_INTENT, so that one's action, data
            // and package are printed instead.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            Intent shown = inner != null ? inner : intent;
            System.out.println("(opens outside the app: " + shown.getAction() + " " + shown.getDataString()
                    + (shown.getPackage() != null ? " in " + shown.getPackage() : "") + ")");
        }
    }
}
