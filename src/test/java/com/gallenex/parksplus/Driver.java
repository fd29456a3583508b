package com.gallenex.parksplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.gallenex.parksplus.activity.BrandSelectScreen;
import com.gallenex.parksplus.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** Drives the app as a user would: shared by the tests and the start class. */
public final class Driver {

    static {
        // Without the settings, as in the tests, the stub server runs in this JVM.
        if (System.getProperty("config.base.url") == null) {
            // Port 0 lets the system pick a free port. Both properties must be set before
            // BrandSelectScreen and ApiClient load, because each reads its property once.
            try {
                String base = "http://127.0.0.1:" + StubServer.start(0, Paths.get("stubs/server")).getAddress().getPort();
                System.setProperty("config.base.url", base + "/apps/app-config/");
                System.setProperty("alarm.api.url", base + "/api/");
            } catch (Exception e) {
                // If the server can't start, Driver fails to load and no test can use it.
                throw new IllegalStateException(e);
            }
        }
    }

    private Driver() {
    }

    /** Picks the brand on the launcher and waits for its home screen to show its list. */
    public static HomeActivity home(String brand) {
        BrandSelectScreen brands = Robolectric.buildActivity(BrandSelectScreen.class).setup().get();
        tap(find(brands.getWindow().getDecorView(), brand));
        // The home screen is built from the intent the launcher started, so it gets the brand's
        // "data" extra.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(brands).getNextStartedActivity()).setup().get();
        ListView list = home.findViewById(R.id.listView);
        // Runs the looper until the list has an adapter; before that, rows() would fail.
        idleUntil("the home list", () -> list.getAdapter() != null);
        return home;
    }

    /** The titles of the home list's rows. */
    public static List<String> rows(HomeActivity home) {
        ListView list = home.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter rather than read off the screen, so rows scrolled
            // out of view count too.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    /** What the user sees of the activity: its dialog when one shows, else its window. */
    public static View root(Activity activity) {
        // The latest dialog may already be dismissed, so it counts only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Taps the view that reads label on what the user sees of the activity. */
    public static void tap(Activity activity, String label) {
        View root = root(activity);
        View view = find(root, label);
        if (view == null) {
            throw new AssertionError("nothing shown reads " + label + ": " + texts(root));
        }
        tap(view);
        // Lets the app act on the tap before the caller's next step.
        idle();
    }

    /** The next screen the app opened, past the system's permission prompts. */
    public static Intent opened() {
        Intent intent;
        // Permission prompts are started as activities and are skipped. Null when nothing else was
        // started.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Runs the main looper, with time passing, until the condition holds; fails after 10 s. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // Wall-clock time. Each round sleeps 20 ms, so there are at most about 500 rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
        }
    }

    public static void idle() {
        // Moves the looper's clock on 20 ms and runs what falls due. The sleep gives other
        // threads, such as the stub server and network calls, real time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /** The first shown view under root that reads label, or else whose text starts with it. */
    public static View find(View root, String label) {
        // An exact match anywhere wins over an earlier prefix match.
        View startsWith = null;
        for (View view : shown(root)) {
            String text = textOf(view);
            if (label.equals(text)) {
                return view;
            }
            if (startsWith == null && text != null && text.startsWith(label)) {
                startsWith = view;
            }
        }
        return startsWith;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : shown(root)) {
            String text = textOf(view);
            if (text != null && !text.isEmpty()) {
                // Brackets mark text that comes from a content description.
                texts.add(view.getContentDescription() == null ? text : "[" + text + "]");
            }
        }
        return texts;
    }

    /** How many shown images under root have no word of their own (photos, logos, list icons). */
    public static int pictures(View root) {
        int pictures = 0;
        for (View view : shown(root)) {
            // An image with a content description counts as a word, not a picture.
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && textOf(view) == null) {
                pictures++;
            }
        }
        return pictures;
    }

    /** What a view reads: its content description (the word on an icon), text or hint. */
    private static String textOf(View view) {
        // Content description first, then non-empty text, then hint; a view with none of these
        // reads null.
        if (view.getContentDescription() != null) {
            return view.getContentDescription().toString();
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof TextView && ((TextView) view).getHint() != null) {
            return ((TextView) view).getHint().toString();
        }
        return null;
    }

    private static List<View> shown(View view) {
        List<View> views = new ArrayList<>();
        // A view that isn't visible is skipped along with everything under it. The order is depth
        // first, parent before children.
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.addAll(shown(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return views;
    }

    /** Taps the view: a list row through its list's item click, a RecyclerView row by touch. */
    public static void tap(View view) {
        View child = view;
        // child ends up as the list's direct child, which is the row.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                // performItemClick calls the list's listener as a tap on that row would.
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (parent instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) parent;
                idle(); // lays out rows added since the last frame
                // The tap lands on the row's centre, in the list's coordinates.
                float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
                MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
                // The up comes 10 ms after the down, well short of a long press.
                MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0);
                list.dispatchTouchEvent(down);
                list.dispatchTouchEvent(up);
                return;
            }
            child = (View) parent;
        }
        // As a touch does, the tap reaches the nearest view that takes clicks.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
