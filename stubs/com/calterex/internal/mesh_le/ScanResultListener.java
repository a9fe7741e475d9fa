/*
 * Stand-in for the mesh library's ScanResultListener (missing from the first commit), written from its
 * implementation in MeshService.
 */
package com.calterex.internal.mesh_le;

public interface ScanResultListener {

    void onScanResult(DeviceTarget device, int rssi, byte[] scanRecord);
}
