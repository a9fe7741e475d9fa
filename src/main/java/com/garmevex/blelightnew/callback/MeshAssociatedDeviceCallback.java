/*
 * Callback with three signals: a boolean failure flag, success details including raw id bytes, and
 * progress as an int plus text.
 */
package com.garmevex.blelightnew.callback;

public interface MeshAssociatedDeviceCallback {
    void fail(boolean fail);

    void success(int deviceType, int userId, byte[] deviceId);

    void progress(int progress, String strProgress);
}
