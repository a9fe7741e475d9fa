/*
 * Receives devices found during a scan and the signal that scanning has stopped.
 */
package com.garmevex.blelightnew.systemble;

import com.garmevex.blelightnew.bean.BLEDevice;

public interface OnDeviceDiscoverListener {

    void discoverDevice(BLEDevice device);

    void stopScan();
}
