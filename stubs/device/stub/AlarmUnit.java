// Stand-in for the car's Bluetooth LE alarm unit, for the start run and the tests: it plays the
// unit's side through Robolectric's Bluetooth shadows. It answers a scan with its serial number as
// its name, offers the alarm service when the app connects, sends its auth request (0x0E) with a
// fresh challenge, checks the app's answer (0x0F) against the HMAC-SHA256 of the challenge under
// its key (0x10 if right, 0x11 if not), and acknowledges lock and unlock (0x00; 0xFF before auth
// or on a malformed frame).
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AlarmUnit {
    static final UUID SERVICE = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    static final UUID CHARACTERISTIC = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");

    public final BluetoothDevice device;
    /** Every frame the app wrote to the unit, in order. */
    public final List<byte[]> received = new ArrayList<>();
    private final byte[] key;
    private final byte[] challenge = new byte[16];
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic characteristic;
    private boolean authorized;

    public AlarmUnit(String address, String serialNo, String keyHex) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(serialNo);
        key = HexFormat.of().parseHex(keyHex);
    }

    /** The unit of a vehicle in the stub server's accounts file. */
    public static AlarmUnit ofVehicle(String vehicleId) throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/server/accounts.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("vehicle") && f[2].equals(vehicleId)) {
                return new AlarmUnit("00:11:22:33:" + vehicleId.substring(0, 2) + ":" + vehicleId.substring(2), f[3], f[4]);
            }
        }
        throw new IllegalArgumentException("no vehicle " + vehicleId);
    }

    /** Does what the unit does next: answers a running scan, or takes the app's connection. */
    public void poll(int rssi) {
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, rssi, new byte[0]);
        }
        if (gatt == null && !shadowOf(device).getBluetoothGatts().isEmpty()) {
            connect(shadowOf(device).getBluetoothGatts().get(0));
        }
    }

    private void connect(BluetoothGatt connection) {
        gatt = connection;
        app = shadowOf(gatt).getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                answer(shadowOf(g).getLatestWrittenBytes());
            }
        });
        shadowOf(gatt).notifyConnection(device.getAddress());
        new SecureRandom().nextBytes(challenge);
        send(0x0E, challenge);
    }

    private void answer(byte[] frame) {
        received.add(frame);
        int length = frame.length < 5 ? -1 : ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF);
        if ((frame[0] & 0xFF) != 0xAA || length != frame.length - 4 || sum(frame, 1, frame.length) != 0) {
            send(0xFF, null);
        } else if ((frame[3] & 0xFF) == 0x0F) {
            authorized = Arrays.equals(Arrays.copyOfRange(frame, 4, frame.length - 1), hmac(challenge));
            send(authorized ? 0x10 : 0x11, null);
        } else {
            send(authorized ? 0x00 : 0xFF, null);
        }
    }

    private void send(int command, byte[] payload) {
        payload = payload == null ? new byte[0] : payload;
        byte[] frame = new byte[payload.length + 5];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) ((payload.length + 1) >> 8);
        frame[2] = (byte) (payload.length + 1);
        frame[3] = (byte) command;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        frame[frame.length - 1] = (byte) -sum(frame, 1, frame.length - 1);
        characteristic.setValue(frame);
        app.onCharacteristicChanged(gatt, characteristic);
    }

    private static int sum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += bytes[i];
        }
        return sum & 0xFF;
    }

    private byte[] hmac(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
