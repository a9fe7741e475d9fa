/*
 * Stand-in for the mesh library's MeshAction2 (missing from the first commit), written from its subclasses
 * ConnectLeAction and DisconnectLeAction: one step-by-step job the MeshController runs on a bridge link.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.lang.ref.WeakReference;

abstract class MeshAction2 {

    WeakReference<MeshController> controller;

    MeshAction2() {
    }

    abstract void start();

    /**
     * Handles one LE event of this action's device.
     *
     * @return true when the action is finished.
     */
    abstract boolean onResponse(Bundle message);

    /** Tells the controller that the action is done. */
    void finish() {
        MeshController c = controller.get();
        if (c != null) {
            c.onActionFinished(this);
        }
    }

    void fail() {
        finish();
    }
}
