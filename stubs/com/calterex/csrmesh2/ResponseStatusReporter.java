/*
 * Stand-in for the mesh library's ResponseStatusReporter (missing from the first commit), written from its
 * callers in MeshService, ActionModelApi and ExtensionModelApi.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ResponseStatusReporter {

    /** Device ids are 16 bits; 0 addresses every device. */
    static void checkDeviceId(int deviceId) {
        if (deviceId < 0 || deviceId > 0xFFFF) {
            throw new IllegalArgumentException("Device id out of range. Must be between 0 and 0xFFFF.");
        }
    }

    /** Device hashes are 31 bits. */
    static void checkDeviceHash(int deviceHash) {
        if (deviceHash < 0) {
            throw new IllegalArgumentException("Device hash out of range. Must be between 0 and 0x7FFFFFFF.");
        }
    }

    static void validateRequestId(int requestId) {
        if (requestId < 0) {
            throw new IllegalArgumentException("Request id can't be negative.");
        }
    }

    /** Reports a failed REST request of a model call to the client handler. */
    static void reportResult(int deviceId, int what, int requestId, int statusCode) {
        report(deviceId, what, requestId, statusCode);
    }

    /** Reports a failed REST request of an extension model call to the client handler. */
    static void reportStatus(int deviceId, int what, int requestId, int statusCode) {
        report(deviceId, what, requestId, statusCode);
    }

    private static void report(int deviceId, int what, int requestId, int statusCode) {
        Handler handler = MeshService.getInstance().getHandler();
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what);
        Bundle b = new Bundle();
        b.putInt("DeviceIdSrc", deviceId);
        b.putInt("MESHREQUESTID", requestId);
        b.putInt("StatusCode", statusCode);
        msg.setData(b);
        msg.sendToTarget();
    }
}
