/*
 * Fetches the user's vehicle list from a web service, scans for Bluetooth LE devices, and lists
 * only those whose advertised name equals a vehicle's serial number, so the user can connect to
 * one and send lock or unlock commands. After the list loads, a Timer toggles scanning, and each
 * new device address is matched against DATA and added to SEARCH_DEVICE for the adapter. Tapping a
 * row opens a GATT connection. Service discovery then subscribes to the alarm characteristic, and
 * incoming frames go through ParseData, which posts codes to uiHandler. An auth request payload
 * goes to the server in CallBluetoothChallenge, the server's answer is written back through
 * SendCommand, and auth success reveals the lock/unlock controls.
 */
package com.solvalin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvalin.model.DeviceData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallenex.parksplus.R;
import com.gallenex.parksplus.util.RecyclerItemClickListener;
import com.gallenex.parksplus.util.Session;
import com.rest.ApiClient;
import com.rest.ApiInterface;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CA_DeviceListActivity extends Activity {

    /**
     * Lookup table for bytesToHex: index 0 to 15 gives the matching uppercase hex digit.
     */
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    // DATA CONTROLS
    private ArrayList<DeviceData> SEARCH_DEVICE = new ArrayList<DeviceData>();
    /**
     * Every vehicle JSON object from the web service. SearchDeviceWithQT matches scan results
     * against it, so it stays empty until CallVehicleInformation succeeds.
     */
    private ArrayList<JSONObject> DATA = new ArrayList<JSONObject>();
    /**
     * Set when a row is tapped and sent with the auth challenge, so it identifies which vehicle
     * the server answers for.
     */
    private String selectedVehicleID = "";

    /**
     * Used only by ShowDialog and HideDialog. It is separate from the local dialog in
     * CallVehicleInformation.
     */
    private ProgressDialog progressDialog;
    /**
     * Scheduled once the vehicle list arrives and cancelled on a row tap or in onDestroy. A
     * cancelled java.util.Timer cannot schedule tasks again.
     */
    Timer timerObj = new Timer();


    /**
     * True between the DEVICE_CONNECTED and DEVICE_NOT_CONNECTED messages. It is written only by
     * uiHandler on the main thread and gates the Open and Close buttons.
     */
    private boolean DEVICE_LIVE = false;

    // Constants
    private static final int DEVICE_CONNECTED = 0;
    /**
     * Message codes posted to uiHandler from GATT and network callbacks. Each must stay distinct
     * because handleMessage switches on them.
     */
    private static final int DEVICE_NOT_CONNECTED = 1;
    private static final int AUTH_SUCCESS = 2;
    private static final int AUTH_FAILED = 3;
    private static final int AUTH_REQUEST = 4;
    private static final int API_ERROR = 5;
    private static final int SUCCESS = 6;
    private static final int ERROR = 7;


    // UI CONTROLS
    private RecyclerView list;
    private ImageView OpenBtn, CloseBtn;
    private RelativeLayout CommandView;
    ImageView backBtn, backBtn2;
    private Button logoutBtn;
    private TextView messageBtn;
    private CA_ListAdapter ca_listAdapter;
    /**
     * Found in onServicesDiscovered. SendCommand writes every outgoing frame to it, so commands
     * need discovery to have completed first.
     */
    private BluetoothGattCharacteristic alarmCharacteristic;


    // BLE
    private ScannerBTLE mBTLeScanner;
    /**
     * The one GATT connection. Non-null means connected or connecting, and it is set back to null
     * only on DEVICE_NOT_CONNECTED, which lets a later tap connect again.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Keyed by device address, so repeated scan results for the same device only refresh its RSSI.
     * The list alongside keeps discovery order.
     */
    private HashMap<String, BTLE_Device> mBTDevicesHashMap;
    private ArrayList<BTLE_Device> mBTDevicesArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_ca_device_list);
        messageBtn = findViewById(R.id.messageBtn);
        list = findViewById(R.id.list);
        backBtn = findViewById(R.id.backBtn);
        backBtn2 = findViewById(R.id.backBtn2);
        OpenBtn = findViewById(R.id.OpenBtn);
        CloseBtn = findViewById(R.id.CloseBtn);
        CommandView = findViewById(R.id.CommandView);
        logoutBtn = findViewById(R.id.logoutBtn);
        // The adapter wraps SEARCH_DEVICE itself, so adding to that list and calling
        // notifyDataSetChanged shows the new row.
        ca_listAdapter = new CA_ListAdapter(this, SEARCH_DEVICE);
        // Lock/unlock controls stay hidden until the device reports AuthSuccess.
        CommandView.setVisibility(View.GONE);

        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(ca_listAdapter);
        list.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                messageBtn.setText("Connecting....");
                // Scanning and the periodic timer are stopped first, so the timer task cannot
                // restart a scan while the connection is set up.
                stopScan();
                timerObj.cancel();

                // A tap while a connection already exists is ignored. Only the first tapped
                // device's vehicle ID is recorded.
                if (mBluetoothGatt == null) {
                    selectedVehicleID = SEARCH_DEVICE.get(position).VehicleId;
                    // autoConnect false asks for a direct connection. Callbacks reach
                    // mGattCallback on a Bluetooth thread, which is why they report through
                    // uiHandler.
                    mBluetoothGatt = SEARCH_DEVICE.get(position).Device.connectGatt(CA_DeviceListActivity.this, false, mGattCallback);
                }
            }
        }));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disconnect and then close releases the GATT client before leaving.
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();
                }
                finish();
            }
        });
        OpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DEVICE_LIVE) {
                    SendCommand(AlarmCommand.Unlock_doors, null);

                } else {
                    Toast.makeText(CA_DeviceListActivity.this, "Device Not Connected.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        CloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DEVICE_LIVE) {
                    SendCommand(AlarmCommand.Lock_doors, null);

                } else {
                    Toast.makeText(CA_DeviceListActivity.this, "Device Not Connected.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.GetInstance(CA_DeviceListActivity.this).Logout();
                finish();
            }
        });

        // Runs asynchronously. Periodic scanning starts only from its success path.
        CallVehicleInformation();

        messageBtn.setText("Start Scan");

        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mBTLeScanner is read at click time, and it is assigned later in this method
                // before any click can be dispatched.
                if (!mBTLeScanner.isScanning()) {
                    startScan();
                } else {
                    stopScan();
                }
            }
        });


        mBTLeScanner = new ScannerBTLE(this, 20000, -75);
        // Created before any scan can start, since addDevice relies on both collections existing.
        mBTDevicesHashMap = new HashMap<>();
        mBTDevicesArrayList = new ArrayList<>();

    }

    /**
     * Runs on the Timer's own thread and hops to the main thread because Scan updates messageBtn.
     * It first runs immediately and then every 30,000 ms.
     */
    TimerTask timerTaskObj = new TimerTask() {
        public void run() {
            Log.i("NTC APP", "Timer Start");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Scan();
                }
            });
        }
    };

    //SCAN DEVICE
    private void Scan() {

        // Each call flips the scanner state. If a scan is still running when a timer tick arrives
        // it is stopped, and the next tick starts a new one.
        if (!mBTLeScanner.isScanning()) {
            startScan();
        } else {
            stopScan();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors setup: stop the timer and scan, unregister the receiver registered in
        // onStart, then release any GATT connection.
        timerObj.cancel();
        stopScan();
        unregisterReceiver(mBTStateUpdateReceiver);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered for Bluetooth adapter on/off state changes. onDestroy unregisters it.
        registerReceiver(mBTStateUpdateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

    }

    public BroadcastReceiver mBTStateUpdateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // EXTRA_STATE falls back to BluetoothAdapter.ERROR when the extra is absent.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    default:
                        break;
                }
            }
        }
    };

    public void startScan() {
        Log.i("BLE", "start scanning ....");
        // messageBtn serves as both the status label and the scan toggle, so each state change
        // rewrites its text.
        messageBtn.setText("Scanning...");
        mBTLeScanner.start();
    }

    public void stopScan() {
        Log.i("BLE", "stop scanning ....");
        messageBtn.setText("Scan Again..");
        mBTLeScanner.stop();
    }

    // ADD DEVICE
    public void addDevice(BluetoothDevice device, int rssi) {
        String address = device.getAddress();

        // Only the first sighting of an address creates a BTLE_Device and tries to match it to a
        // vehicle. Later sightings just update RSSI in the map, not in SEARCH_DEVICE, so a device
        // seen before DATA loads is never matched afterwards.
        if (!mBTDevicesHashMap.containsKey(address)) {
            BTLE_Device btleDevice = new BTLE_Device(device);
            btleDevice.setRSSI(rssi);

            mBTDevicesHashMap.put(address, btleDevice);
            mBTDevicesArrayList.add(btleDevice);
            Log.i("BLE", "Add Device..." + device.getName());
            SearchDeviceWithQT(device, rssi);
        } else {
            mBTDevicesHashMap.get(address).setRSSI(rssi);
        }


    }

    // DEVICE CALLBACK
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The connect event is forwarded to the main thread, and then service discovery
            // starts. Its result arrives in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i("BLE", "Connected to GATT server.");
                Message msg = Message.obtain();
                msg.what = DEVICE_CONNECTED;
                msg.setTarget(uiHandler);
                msg.sendToTarget();
                gatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // uiHandler closes and clears mBluetoothGatt on this message, hides the controls
                // and allows a new connection.
                Log.i("BLE", "Disconnected from GATT server.");

                Message msg = Message.obtain();
                msg.what = DEVICE_NOT_CONNECTED;
                msg.setTarget(uiHandler);
                msg.sendToTarget();
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i("BLE", "onDescriptorRead");
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            Log.i("BLE", "onDescriptorWrite");
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.w("BLE", "onServicesDiscovered received: " + status);

            // Looks for one specific service and, inside it, one characteristic by UUID. Only that
            // characteristic is kept and subscribed.
            for (BluetoothGattService service : gatt.getServices()) {

                if (service.getUuid().equals(UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455"))) {
                    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                    Log.w("BLE", "onServicesDiscovered received: " + service.getUuid());
                    for (BluetoothGattCharacteristic characteristic : characteristics) {
                        if (characteristic.getUuid().equals(UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"))) {
                            alarmCharacteristic = characteristic;
                            Log.w("BLE", "onServicesDiscovered characteristics: " + characteristic.getUuid());

                            List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                            for (BluetoothGattDescriptor descriptor : descriptors) {
                                // Writing ENABLE_NOTIFICATION_VALUE into each descriptor asks the
                                // device to send notifications, so replies arrive in
                                // onCharacteristicChanged.
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(descriptor);
                            }
                            // Enables local delivery of this characteristic's notifications to the
                            // callback. Both this step and the descriptor write are needed to
                            // receive frames.
                            gatt.setCharacteristicNotification(characteristic, true);
                        }
                    }

                }
            }


        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.w("BLE", "onCharacteristicRead received: " + status);
            Log.w("BLE", "onCharacteristicRead received: " + characteristic.getUuid().toString());
            Log.i("onCharacteristicRead", characteristic.toString());
            byte[] data = characteristic.getValue();

            // Logs the raw bytes decoded with the platform default charset, for diagnostics only.
            Log.i("onCharacteristicRead", "Value: " + new String(data));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.w("BLE", "onCharacteristicChanged received: ");


            // Only notifications from the alarm characteristic are parsed, and a null value is
            // skipped.
            if (characteristic.getUuid().equals(UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"))) {

                Log.i("BLE", "getProperties..." + characteristic.getProperties());
                if (characteristic.getValue() != null) {
                    ParseData(characteristic.getValue());
                }

            }

        }

        // Only logs. Whether a write succeeded on the device is learned from the ACK frames
        // handled in ParseData.
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.w("BLE", "onCharacteristicWrite received: ");

        }


    };


    public void CallVehicleInformation() {
        Log.i("NTC APP", "Fetch Device Webservice");
        // This local dialog is dismissed in both callbacks and is not the field used by ShowDialog
        // and HideDialog.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // Authenticates with the current session's user token. The third argument is sent as an
        // empty string.
        Call<JsonArray> call = service.getvehiclelist("YOUR_API_KEY", Session.GetInstance(this).getUserDetail().UserToken, "");

        // Retrofit delivers these callbacks on the Android main thread, so views, Toasts and the
        // timer can be used directly.
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                progressDialog.cancel();
                progressDialog.dismiss();
                if (response != null) {
                    try {

                        // Only status 200 is parsed. The Gson array is turned into text and
                        // re-parsed with org.json, and each element is appended to DATA in order.
                        if (response.code() == 200) {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            System.out.println(jsonArray.toString());

                            for (int j = 0; j < jsonArray.length(); j++) {
                                DATA.add(jsonArray.getJSONObject(j));
                            }
                            ca_listAdapter.notifyDataSetChanged();
                            // Starts the periodic scan at once, repeating every 30,000 ms. This is
                            // the only place the timer is scheduled.
                            timerObj.schedule(timerTaskObj, 0, 30000);
                        } else {
                            Toast.makeText(CA_DeviceListActivity.this, "Error in API Call. Please Try Again", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressDialog.cancel();
                progressDialog.dismiss();
                try {
                    Toast.makeText(CA_DeviceListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
    }

    //SHOW DIALOG
    private void ShowDialog() {
        // A new dialog replaces the field on every call, so HideDialog can dismiss only the most
        // recent one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        progressDialog.setCancelable(false);

    }

    private void HideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // SEARCH DEVICE WITH QT NAME FILTER
    private void SearchDeviceWithQT(BluetoothDevice deviceInfo, int rssi) {
        try {

            // A device matches when its name is non-null, starts with "QT" and equals a record's
            // SerialNo exactly. For example "QT1234" matches SerialNo "QT1234", but "QT12" does
            // not. The first match is added and the method returns, so one device yields at most
            // one row.
            for (int i = 0; i < DATA.size(); i++) {
                if (deviceInfo.getName() != null) {
                    if (deviceInfo.getName().startsWith("QT")) {
                        // getString throws if a key is missing. The catch below then abandons the
                        // search for this device, including records not yet checked.
                        if (deviceInfo.getName().equals(DATA.get(i).getString("SerialNo"))) {
                            DeviceData deviceData = new DeviceData();
                            deviceData.VehicleId = DATA.get(i).getString("VehicleId");
                            deviceData.Colour = DATA.get(i).getString("Colour");
                            deviceData.SerialNo = DATA.get(i).getString("SerialNo");
                            deviceData.Model = DATA.get(i).getString("Model");
                            deviceData.Make = DATA.get(i).getString("Make");
                            deviceData.VinNo = DATA.get(i).getString("VinNo");
                            deviceData.Device = deviceInfo;
                            deviceData.RSSI = rssi;

                            SEARCH_DEVICE.add(deviceData);
                            ca_listAdapter.notifyDataSetChanged();
                            Log.i("BLE", "onItemClick..." + deviceInfo.getName());
                            Log.i("BLE", "onItemClick..." + deviceInfo.getAddress());
                            return;

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // PARSE DATA
    private void ParseData(byte[] data) {
        try {

            Log.i("BLE", "CallBluetoothChallenge...");

            // Frame layout: byte 0 start, bytes 1–2 length, byte 3 command, then payload up to the
            // last byte, which is the checksum. A 6-byte frame has a 1-byte payload. Frames
            // shorter than 5 bytes make copyOfRange throw, and the catch drops them.
            byte[] SOF = Arrays.copyOfRange(data, 0, 1);
            byte[] length = Arrays.copyOfRange(data, 1, 3);
            byte[] command = Arrays.copyOfRange(data, 3, 4);
            byte[] payload = Arrays.copyOfRange(data, 4, data.length - 1);
            byte[] checksum = Arrays.copyOfRange(data, data.length - 1, data.length);
            // Masking makes the command unsigned, so a received 0xFF compares as 255 against
            // ACK_Error instead of as -1.
            int comm = command[0] & 0xFF;
            Log.i("BLE", "Command Received...." + comm);

            switch (comm) {
                case AlarmCommand.ACK_OK:
                    Log.i("BLE", "Command Received: ACK OK");
                    Message msg = Message.obtain();
                    msg.what = SUCCESS;
                    msg.setTarget(uiHandler);
                    msg.sendToTarget();
                    break;
                case AlarmCommand.Read_Mode:
                    Log.i("BLE", "Command Received: Read Mode");
                    break;

                case AlarmCommand.AuthSuccess:
                    Log.i("BLE", "Command Received: Successfully Authorized with Alarm System.");
                    Message msg3 = Message.obtain();
                    msg3.what = AUTH_SUCCESS;
                    msg3.setTarget(uiHandler);
                    msg3.sendToTarget();
                    break;
                case AlarmCommand.AuthFailed:
                    Log.i("BLE", "Command Received: Authorization Failed.");
                    Message msg4 = Message.obtain();
                    msg4.what = AUTH_FAILED;
                    msg4.setTarget(uiHandler);
                    msg4.sendToTarget();
                    break;
                case AlarmCommand.RequestAuth:
                    Log.i("BLE", "Command Received: Request Auth Command.");

                    Message msg2 = Message.obtain();
                    msg2.what = AUTH_REQUEST;
                    // The whole frame is passed on, not just the payload. CallBluetoothChallenge
                    // splits it again.
                    msg2.obj = data;
                    msg2.setTarget(uiHandler);
                    msg2.sendToTarget();
                    break;
                case AlarmCommand.NONE:
                    Log.i("BLE", "Command Received: None");
                    break;
                case AlarmCommand.ACK_Error:
                    Log.i("BLE", "Command Received: ACK Error");
                    Message msg5 = Message.obtain();
                    msg5.what = ERROR;
                    msg5.setTarget(uiHandler);
                    msg5.sendToTarget();
                    break;
                default:
                    Log.i("BLE", "Unknown Command. " + comm);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A Handler built without a Looper binds to the creating thread's looper. The activity is
     * constructed on the main thread, so every message from GATT and network threads is handled
     * there in order.
     */
    private final Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_CONNECTED:
                    Log.i("BLE", "DEVICE CONNECTED ");
                    DEVICE_LIVE = true;
                    messageBtn.setText("Device Connected....");
                    break;
                case DEVICE_NOT_CONNECTED:
                    Log.i("BLE", "DEVICE_NOT_CONNECTED");
                    DEVICE_LIVE = false;
                    // Closing and nulling here is what lets onItemClick open a fresh connection.
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                    }

                    messageBtn.setText("Device Not Connected....");
                    CommandView.setVisibility(View.GONE);
                    break;
                case AUTH_SUCCESS:
                    Log.i("BLE", "AUTH_SUCCESS");
                    HideDialog();
                    CommandView.setVisibility(View.VISIBLE);
                    break;
                case AUTH_FAILED:
                    Log.i("BLE", "AUTH_FAILED");
                    HideDialog();
                    break;
                case AUTH_REQUEST:
                    Log.i("BLE", "AUTH_REQUEST");
                    // The dialog stays up until AUTH_SUCCESS, AUTH_FAILED or API_ERROR hides it.
                    ShowDialog();
                    CallBluetoothChallenge((byte[]) msg.obj);
                    break;
                case API_ERROR:
                    HideDialog();
                    Log.i("BLE", "API_ERROR");
                    Toast.makeText(CA_DeviceListActivity.this, "Error in API Call. Please Try Again", Toast.LENGTH_SHORT).show();
                    break;
                case SUCCESS:
                    Log.i("BLE", "SUCCESS");
                    Toast.makeText(CA_DeviceListActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR:
                    Log.i("BLE", "ERROR");
                    Toast.makeText(CA_DeviceListActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    break;
            }


        }
    };


    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////UTILITY METHOD AND COMMANDS////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public class AlarmCommand {
        // Command definitions
        final static int ACK_OK = 0x00;
        final static int Read_Mode = 0x22;

        /**
         * Handshake: the device sends RequestAuth, the app replies with ProvideAuth carrying the
         * server's answer, and the device answers AuthSuccess or AuthFailed.
         */
        final static int RequestAuth = 0x0E;
        final static int AuthSuccess = 0x10;
        final static int AuthFailed = 0x11;
        final static int ProvideAuth = 0x0F;

        /**
         * Sent with no payload by the Close and Open buttons.
         */
        final static int Lock_doors = 0x0B;
        final static int Unlock_doors = 0x0C;
        final static int Silent_Lock = 0x25;
        final static int Silent_Unlock = 0x26;

        /**
         * Compared against the masked, unsigned command byte in ParseData.
         */
        final static int ACK_Error = 0xFF;
        final static int NONE = 0xFE;


    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. For example {0x0A, (byte)
     * 0xFF} gives "0AFF", and an empty array gives "". Used only in log output.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    // Sending information to the web server and associates response bytes from the web server
    public void CallBluetoothChallenge(byte[] bytes) {
        Log.i("BLE", "CallBluetoothChallenge...");
        Log.i("BLE", "received.." + Arrays.toString(bytes));
        Log.i("BLE", "received.." + bytesToHex(bytes));

        byte[] SOF = Arrays.copyOfRange(bytes, 0, 1);
        byte[] length = Arrays.copyOfRange(bytes, 1, 3);
        byte[] command = Arrays.copyOfRange(bytes, 3, 4);
        // Same layout as in ParseData. Only the payload, without start, length, command or
        // checksum, goes to the server.
        byte[] payload = Arrays.copyOfRange(bytes, 4, bytes.length - 1);
        byte[] checksum = Arrays.copyOfRange(bytes, bytes.length - 1, bytes.length);


        // Base64.DEFAULT wraps lines and appends a trailing newline to the encoded text.
        String encodedBytes = Base64.encodeToString(payload, Base64.DEFAULT);
        Log.i("BLE", "received payload.." + Arrays.toString(payload));
        Log.i("BLE", "received payload.." + bytesToHex(payload));
        Log.i("BLE", "Sending Data to API.." + encodedBytes);


        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // The server receives the user token, the vehicle chosen on tap and the encoded device
        // challenge.
        Call<JsonObject> call = service.authenticatebluetoothconnection("YOUR_API_KEY", Session.GetInstance(this).getUserDetail().UserToken, selectedVehicleID, encodedBytes);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response != null) {
                    try {
                        // The body is parsed before the status is checked. For error statuses
                        // Retrofit leaves body() null, so the parse throws and the catch posts
                        // API_ERROR.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        Log.i("BLE", "CallBluetoothChallenge RESPONSE...");
                        Log.i("BLE", jsonObject.toString());

                        if (response.code() == 200) {
                            // Runs on the main thread and writes the answer straight to the
                            // device.
                            answerSecurityChallenge(jsonObject.getString("ChallengeResponse"));
                        } else if (response.code() == 401) {
                            Message msg = Message.obtain();
                            msg.what = API_ERROR;
                            msg.setTarget(uiHandler);
                            msg.sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = API_ERROR;
                        msg.setTarget(uiHandler);
                        msg.sendToTarget();
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("BLE", "Error in CallBluetoothChallenge API Call...");
                Message msg = Message.obtain();
                msg.what = API_ERROR;
                msg.setTarget(uiHandler);
                msg.sendToTarget();
            }
        });


    }

    // Sends the challenge response bytes to the alarm device
    private void answerSecurityChallenge(String response) {
        Log.i("BLE", "answerSecurityChallenge..." + response);
        // The server's Base64 text is decoded to raw bytes, and those bytes, not the UTF-8 log
        // text, become the ProvideAuth payload.
        byte[] data = Base64.decode(response.getBytes(), Base64.DEFAULT);
        try {
            Log.i("BLE", "answerSecurityChallenge..." + new String(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SendCommand(AlarmCommand.ProvideAuth, data);
    }


    // Assemble a command frame (SOF, 2 length bytes, command, payload, checksum) and write it to the alarm characteristic
    public void SendCommand(int Command, byte[] payLoad) {
        // A null payload becomes empty, so Open and Close send command-only frames.
        if (payLoad == null) {
            payLoad = new byte[0];
        }

        // The length field counts only the command and payload. Lock_doors with no payload gives
        // 1, encoded as 0x00 0x01.
        int length = 1 + payLoad.length; // 1 for the command byte

        byte[] command = new byte[]{(byte) (Command & 0xff)};
        byte[] SOF = new byte[]{(byte) 0xAA};
        // Big-endian 16-bit length: the high byte first, then the low byte. Only the low 16 bits
        // of the value are kept.
        byte[] len1 = new byte[]{(byte) ((length >> 8) & 0xFF)};
        byte[] len2 = new byte[]{(byte) (length & 0xFF)};

        // Holds only the bytes the checksum covers: the length bytes, command and payload. The
        // start byte is excluded.
        ByteBuffer buffer = ByteBuffer.allocate(len1.length + command.length + payLoad.length + len2.length);
        buffer.put(len1);
        buffer.put(len2);
        buffer.put(command);
        buffer.put(payLoad);

        int checksumInt = 0;
        for (int i = 0; i < buffer.array().length; i++) {
            // get returns signed bytes, but adding them this way still gives the correct low byte
            // of the sum. For Lock_doors the sum is 0x00 + 0x01 + 0x0B = 0x0C, and the checksum is
            // (0x0C ^ 0xFF) + 1 = 0xF4, so the covered bytes plus the checksum total 0x100.
            checksumInt = checksumInt + buffer.get(i);
        }

        // Two's complement of the low byte of the sum
        byte[] checksum = new byte[]{(byte) ((((checksumInt & 0xFF) ^ 0xFF) + 1) & 0xFF)};

        // The full frame for Lock_doors is AA 00 01 0B F4, and for Unlock_doors it is AA 00 01 0C
        // F3.
        ByteBuffer bufferFull = ByteBuffer.allocate(SOF.length + len1.length + len2.length + command.length + payLoad.length + checksum.length);
        bufferFull.put(SOF);
        bufferFull.put(len1);
        bufferFull.put(len2);
        bufferFull.put(command);
        bufferFull.put(payLoad);
        bufferFull.put(checksum);

        byte[] data = bufferFull.array();

        Log.i("BLE", "Write data on connected device");
        Log.i("BLE", "sending.." + Arrays.toString(data));
        Log.i("BLE", "sending.." + bytesToHex(data));
        Log.i("BLE", data.toString());
        // Needs a connected mBluetoothGatt and an alarmCharacteristic from discovery. A false
        // return from writeCharacteristic means the write was not queued.
        alarmCharacteristic.setValue(data);
        if (!mBluetoothGatt.writeCharacteristic(alarmCharacteristic)) {
            Log.w("BLE", "Failed to write characteristic");
        } else {
            Log.w("BLE", "Success write characteristic");
        }


    }
}
