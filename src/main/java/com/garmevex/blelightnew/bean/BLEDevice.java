package com.garmevex.blelightnew.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A plain-BLE device found by a scan, with the signal strength it was seen at.
 */
public class BLEDevice {

    private BluetoothDevice device;
    private int rssi;

    public BLEDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }
}
