/*
 * Stand-in for the mesh library's DeviceTarget (missing from the first commit), written from its caller
 * MeshService: a scanned or targeted Bluetooth device.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothDevice;

public class DeviceTarget {

    private final BluetoothDevice device;

    public DeviceTarget(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
