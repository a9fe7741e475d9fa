/*
 * Stand-in for the mesh library's data model API (missing from the first commit), written from its caller
 * csrble/MeshManager. Frames go to the simulated mesh of com.calterex.internal.mesh_le.MeshController.
 */
package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.MeshController;

/**
 * Sends raw datagrams to a device, or to every device of the network with id 0.
 */
public class DataModelApi {

    /**
     * @return the transaction id of the send.
     */
    public static int sendData(int deviceId, byte[] data, boolean acknowledged) {
        ResponseStatusReporter.checkDeviceId(deviceId);

        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                return MeshController.getInstance().sendData(deviceId, data, acknowledged);
            default:
                throw new IllegalStateException("No bearer selected.");
        }
    }
}
