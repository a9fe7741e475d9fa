/*
 * Stand-in for the mesh library's BleConnection (missing from the first commit), written from its callers
 * ConnectLeAction and DisconnectLeAction: one GATT link to a bridge of the simulated mesh.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

class BleConnection {

    private final BluetoothDevice device;

    BleConnection(BluetoothDevice device) {
        this.device = device;
    }

    BluetoothDevice getDevice() {
        return device;
    }

    /**
     * A bridge offers the mesh service only.
     */
    BluetoothGattService getService(UUID uuid) {
        if (MeshUuids.meshService.getUuid().equals(uuid)) {
            return new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        }
        return null;
    }
}
