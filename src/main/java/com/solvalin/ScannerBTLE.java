/*
 * Wraps the startLeScan and stopLeScan calls around one callback, with a main-thread Handler
 * timeout. start posts the timeout before scanning, and when it fires it hands control to the
 * activity's stopScan.
 */
package com.solvalin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

/**
 * A Bluetooth LE scan for the device list: each device heard stronger than minRssi goes to
 * addDevice, and the scan stops itself after scanMillis.
 */
public class ScannerBTLE {

    private final CA_DeviceListActivity activity;
    private final long scanMillis;
    private final int minRssi;
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            activity.stopScan();
        }
    };

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // Scan callbacks may arrive off the main thread, so the activity update is posted to
            // the UI thread. rssi is in dBm: with minRssi -75, a -60 device passes and a -80 one
            // is dropped.
            if (rssi > minRssi) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.addDevice(device, rssi);
                    }
                });
            }
        }
    };

    public ScannerBTLE(CA_DeviceListActivity activity, long scanMillis, int minRssi) {
        this.activity = activity;
        this.scanMillis = scanMillis;
        this.minRssi = minRssi;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void start() {
        // The scanning flag turns repeat starts into no-ops; on a device with no Bluetooth adapter
        // nothing happens and isScanning stays false.
        if (!scanning && bluetoothAdapter != null) {
            scanning = true;
            handler.postDelayed(scanTimeout, scanMillis);
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    public void stop() {
        if (scanning) {
            scanning = false;
            // Removing the pending timeout keeps an old timer from cutting a later scan short.
            handler.removeCallbacks(scanTimeout);
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }
}
