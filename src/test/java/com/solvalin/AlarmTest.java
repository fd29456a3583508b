/*
 * Tests the alarm flow reached from the home list: location and Bluetooth checks, login against
 * the API and the session it keeps, the Bluetooth device list, and the commands written to alarm
 * units. AlarmUnit objects are polled so they answer the app's scan and connection, and every
 * write the app sends lands in unit.received in order. Most tests start from logIn(), which drives
 * the login screen and returns the intent it started, and open() builds that screen after checking
 * the intent names it. The Session instance is read and written directly to seed or check the
 * login state.
 */
package com.solvalin;

import static com.gallenex.parksplus.Driver.find;
import static com.gallenex.parksplus.Driver.home;
import static com.gallenex.parksplus.Driver.idle;
import static com.gallenex.parksplus.Driver.idleUntil;
import static com.gallenex.parksplus.Driver.opened;
import static com.gallenex.parksplus.Driver.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenex.parksplus.R;
import com.gallenex.parksplus.activity.HomeActivity;
import com.gallenex.parksplus.util.Session;
import com.rest.ApiClient;
import com.solvalin.model.UsetDTO;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;

import stub.AlarmUnit;

/** The alarm part, from the home list's KARR ALARM row; the alarm unit is the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * The instance the app itself reads, so storeSession() seeds what the alarm row finds and the
     * assertions see the app's own writes.
     */
    private final Session session = Session.GetInstance(RuntimeEnvironment.getApplication());

    @Before
    public void bluetoothOn() {
        // On by default, so only the test that needs the enable request turns it off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks the intent names the expected screen before building it, so a wrong start fails
        // here with both class names.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in on the login screen; returns what the app opened then. */
    private static Intent logIn(String username, String password) {
        CA_LoginActivity login = Robolectric.buildActivity(CA_LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginUsername)).setText(username);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        tap(login, "Log In");
        // Success finishes the login screen and a refusal shows a toast; either one ends the wait.
        idleUntil("the login reply", () -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return opened();
    }

    /** Lets the units answer the device list's scan until the Civic's unit is listed. */
    private static void scanUntilListed(CA_DeviceListActivity devices, AlarmUnit... units) {
        // Each pass polls every unit so all of them answer the scan; the wait ends once the
        // vehicle's row is shown.
        idleUntil("the scan", () -> {
            for (AlarmUnit unit : units) {
                unit.poll(-50);
            }
            return find(devices.getWindow().getDecorView(), "Honda Civic") != null;
        });
    }

    private void storeSession(String username, String password) {
        // Stores name and password only, which is what the alarm row uses to log in again without
        // the login screen.
        UsetDTO user = new UsetDTO();
        user.username = username;
        user.password = password;
        session.setUserDetail(user);
    }

    private static void grantLocation(HomeActivity home) {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION};
        // The alarm row asks for coarse location alone; any other requested permission fails this
        // check.
        assertArrayEquals(location, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, location,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void alarmRowAsksForLocationAndBluetoothThenLogsIn() {
        // Off, so the enable request becomes part of the flow under test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        HomeActivity home = home("Riverside Motors");

        tap(home, "KARR");
        grantLocation(home);
        Intent enable = opened();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // RESULT_OK plays the user agreeing; the login screen is the next start after it.
        shadowOf(home).receiveResult(enable, Activity.RESULT_OK, null);

        Intent login = opened();
        assertEquals(CA_LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets the brand logo through the img extra.
        assertEquals(HomeActivity.logo, login.getStringExtra("img"));
    }

    @Test
    public void goodLoginIsKeptAndOpensTheDeviceList() {
        Intent opened = logIn("demo", "demo123");

        assertEquals(CA_DeviceListActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(session.IsLogin());
        assertEquals("demo", session.getUserDetail().username);
        // A non-empty token shows the API's reply was stored, not only the typed credentials.
        assertFalse(session.getUserDetail().UserToken.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        logIn("demo", "nope");

        assertEquals("Invalid user name or password.", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the session logged out.
        assertFalse(session.IsLogin());
    }

    @Test
    public void storedSessionLogsInAgainAtOnce() {
        storeSession("demo", "demo123");
        HomeActivity home = home("Riverside Motors");

        tap(home, "KARR");
        grantLocation(home);

        Intent[] opened = new Intent[1];
        // The start comes after the API reply, so opened() is polled and its result kept in a
        // one-element array, since the lambda cannot assign a local.
        idleUntil("the login reply", () -> (opened[0] = opened()) != null);
        assertEquals(CA_DeviceListActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    @Test
    public void storedSessionWithAStalePasswordShowsTheServersMessage() {
        storeSession("demo", "changed-since");
        HomeActivity home = home("Riverside Motors");

        tap(home, "KARR");
        grantLocation(home);

        idleUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid user name or password.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listedUnitUnlocksAndLocksTheCar() throws Exception {
        CA_DeviceListActivity devices = open(CA_DeviceListActivity.class, logIn("demo", "demo123"));
        AlarmUnit unit = AlarmUnit.ofVehicle("1001");
        // Two units answer the scan, the second for vehicle 2001.
        scanUntilListed(devices, unit, AlarmUnit.ofVehicle("2001"));
        // Only the units of the user's own vehicles are listed.
        assertEquals(1, ((ViewGroup) devices.findViewById(R.id.list)).getChildCount());

        tap(devices, "Honda Civic");
        // Polled once more so the unit answers the connection the tap started.
        unit.poll(-50);
        idleUntil("the unlock buttons", () -> devices.findViewById(R.id.CommandView).getVisibility() == View.VISIBLE);
        // received keeps every write in order: index 0 is the exchange after connecting, 1 and 2
        // the Open and Close commands.
        assertEquals(0x0F, unit.received.get(0)[3]);

        tap(devices, "Open");
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x00, 0x01, 0x0C, (byte) 0xF3}, unit.received.get(1));
        // Close is tapped only after the unlock is acknowledged, so the two commands are not
        // interleaved.
        idleUntil("the unlock's acknowledgement", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        tap(devices, "Close");
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x00, 0x01, 0x0B, (byte) 0xF4}, unit.received.get(2));
    }

    @Test
    public void unitThatRefusesTheAnswerKeepsTheCarShut() throws Exception {
        CA_DeviceListActivity devices = open(CA_DeviceListActivity.class, logIn("demo", "demo123"));
        // A unit whose key is not the one the API answers with.
        AlarmUnit unit = new AlarmUnit("00:11:22:33:44:55", "QT1001A", "00".repeat(32));
        scanUntilListed(devices, unit);
        tap(devices, "Honda Civic");
        unit.poll(-50);
        // One write reaches the unit; idle() then lets the app handle the unit's reply before the
        // buttons are checked.
        idleUntil("the answer", () -> unit.received.size() == 1);
        idle();

        assertEquals(View.GONE, devices.findViewById(R.id.CommandView).getVisibility());
        // The hidden button is clicked through its id; the unit's refusal shows as an Error toast.
        devices.findViewById(R.id.OpenBtn).performClick();
        idleUntil("the unit's refusal", () -> "Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unitGoingOutOfRangeHidesTheButtonsAndClosesItsConnection() throws Exception {
        CA_DeviceListActivity devices = open(CA_DeviceListActivity.class, logIn("demo", "demo123"));
        AlarmUnit unit = AlarmUnit.ofVehicle("1001");
        scanUntilListed(devices, unit);
        tap(devices, "Honda Civic");
        unit.poll(-50);
        idleUntil("the unlock buttons", () -> devices.findViewById(R.id.CommandView).getVisibility() == View.VISIBLE);

        // Reports the link as dropped with a success status, as a unit leaving range does.
        shadowOf(unit.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();

        assertEquals(View.GONE, devices.findViewById(R.id.CommandView).getVisibility());
        // The app has to close the first GATT the device recorded, the one its tap opened.
        assertTrue(shadowOf(shadowOf(unit.device).getBluetoothGatts().get(0)).isClosed());
    }

    @Test
    public void challengeThatCannotReachTheApiEndsTheWaitWithAnError() throws Exception {
        CA_DeviceListActivity devices = open(CA_DeviceListActivity.class, logIn("demo", "demo123"));
        AlarmUnit unit = AlarmUnit.ofVehicle("1001");
        scanUntilListed(devices, unit);
        int closedPort;
        // Port 0 picks a free port; once the socket closes nothing listens there, so connections
        // to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // The API out of reach: the app's client points at a port that nothing listens on.
        Field client = ApiClient.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        Retrofit live = (Retrofit) client.get(null);
        client.set(null, live.newBuilder().baseUrl("http://127.0.0.1:" + closedPort + "/api/").build());
        try {
            tap(devices, "Honda Civic");
            unit.poll(-50);
            idleUntil("the error", () -> "Error in API Call. Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally, since the field is static and later tests in the JVM would
            // otherwise reach the closed port.
            client.set(null, live);
        }
        // The waiting dialog must be dismissed once the error shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scanStopsAfterItsTimeAndTheMessageButtonScansAgain() {
        CA_DeviceListActivity devices = open(CA_DeviceListActivity.class, logIn("demo", "demo123"));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The scan callback is registered after start-up work on the looper, hence the wait.
        idleUntil("the first scan", () -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // 21 s of looper time runs past the scan's time limit, after which no scan callback stays
        // registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        tap(devices, "Scan Again..");
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The same button shows the scan state, switching its text while the new scan runs.
        assertEquals("Scanning...", ((TextView) devices.findViewById(R.id.messageBtn)).getText().toString());
    }

    @Test
    public void logoutEndsTheSession() {
        CA_DeviceListActivity devices = open(CA_DeviceListActivity.class, logIn("demo", "demo123"));

        // Logging out clears the session and finishes the device list.
        tap(devices, "Logout");

        assertFalse(session.IsLogin());
        assertTrue(devices.isFinishing());
    }
}
