package com.solvalin;

import android.bluetooth.BluetoothDevice;

/** A device seen by the scan, with its latest signal strength. */
public class BTLE_Device {

    private final BluetoothDevice device;
    private int rssi;

    public BTLE_Device(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Replaces the strength from any earlier sighting.
     */
    public void setRSSI(int rssi) {
        this.rssi = rssi;
    }
}
