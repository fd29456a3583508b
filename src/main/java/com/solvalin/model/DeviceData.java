package com.solvalin.model;

import android.bluetooth.BluetoothDevice;

/** A vehicle of the user's whose alarm unit was found by the scan. */
public class DeviceData {
    public String VehicleId;
    public String Colour;
    public String SerialNo;
    public String Model;
    public String Make;
    public String VinNo;
    public BluetoothDevice Device;
    public int RSSI;
}
