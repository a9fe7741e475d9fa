/*
 * Single-method callback reporting a found device's type, UUID key and signal strength.
 */
package com.garmevex.blelightnew.callback;

import java.util.UUID;

public interface MeshDeviceFoundCallback {
    void deviceFound(int type, UUID clientKey, int rssi);
}
