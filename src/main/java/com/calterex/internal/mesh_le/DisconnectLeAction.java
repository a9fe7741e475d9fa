/*
 * Asks the controller's LE manager to drop one bridge connection, then completes on the first
 * response whose device address matches that connection. Controller and connection are both held
 * weakly, so each must still be reachable when start() and onResponse run.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Disconnects a mesh bridge device.
 */
class DisconnectLeAction extends MeshAction2 {

    private WeakReference<BleConnection> device;

    DisconnectLeAction(MeshController controller, BleConnection device) {
        this.controller = new WeakReference<>(controller);
        this.device = new WeakReference<>(device);
    }

    @Override
    void start() {
        this.controller.get().getLeManager().disconnect(this.device.get());
    }

    @Override
    boolean onResponse(Bundle message) {
        if (this.device.get().getDevice().getAddress().equals(message.getString("_ Device Address"))) {
            this.finish();
            return true;
        }
        return false;
    }
}
