/*
 * Walks one bridge device through three stages: connect, service discovery, then enabling
 * notifications. start() opens the link through the controller's LE manager, and each later stage
 * is started from onResponse when a success message carries this connection's device address.
 * finish() passes the DiscoveryState built during discovery to the controller, while a disconnect
 * message for this device calls fail(). The controller is held weakly and dereferenced on each
 * call, so it must still be reachable while the action runs.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Connects to a mesh bridge device, discovers its services and enables notifications.
 */
class ConnectLeAction extends MeshAction2 {

    /**
     * Stage of the handshake; a success message only advances the action when it matches the stage
     * stored in state.
     */
    private enum ConnectState {
        CONNECTING,
        DISCOVERING,
        ENABLING_NOTIFICATIONS
    }

    private ConnectState state = ConnectState.CONNECTING;

    private DeviceTarget target;

    private BleConnection connection;

    /**
     * Built only once discovery succeeds, so it is still null if the action finishes during the
     * connecting stage.
     */
    private DiscoveryState session = null;

    ConnectLeAction(MeshController controller, DeviceTarget target) {
        super();
        this.controller = new WeakReference<>(controller);
        this.target = target;
    }

    public void disconnect() {
        this.controller.get().getLeManager().disconnect(this.connection);
    }

    @Override
    void start() {
        this.connection = controller.get().getLeManager().connect(target);
        // A null connection means no link could be opened, so fail() runs at once and onResponse
        // would then dereference nothing useful.
        if (this.connection == null) {
            Log.d("Mesh:ConnectLeAction", "Connection to the bridge failed.");
            fail();
        }
    }

    @Override
    boolean onResponse(Bundle message) {
        if (message.containsKey("_ Disconnecting")
                && this.connection.getDevice().getAddress().equals(message.getString("_ Device Address"))) {
            fail();
        } else if (message.getBoolean("_Success")) {
            if (state == ConnectState.CONNECTING && this.connection.getDevice().getAddress().equals(message.getString("_ Device Address"))) {
                this.state = ConnectState.DISCOVERING;
                this.controller.get().getLeManager().discoverServices(connection);
            } else if (state == ConnectState.DISCOVERING && this.connection.getDevice().getAddress().equals(message.getString("_ Device Address"))) {
                this.session = new DiscoveryState();
                session.connection = this.connection;
                session.hasControlPoints = message.getBoolean("_Control points");

                // With notifications unwanted by the controller, or no mesh service on the device,
                // the action finishes straight after discovery.
                BluetoothGattService serviceProxy = session.connection.getService(MeshUuids.meshService.getUuid());
                if(!controller.get().shouldEnableNotifications() || null == serviceProxy){
                    finish();
                    return true;
                }
                state = ConnectState.ENABLING_NOTIFICATIONS;
                controller.get().getLeManager().enableNotifications(session, 0);
            } else if (state == ConnectState.ENABLING_NOTIFICATIONS && this.connection.getDevice().getAddress().equals(message.getString("_ Device Address"))) {
                finish();
                return true;
            }
        } else {
            // A failure while connecting finishes with a null session; a failure while discovering
            // only requests a disconnect and leaves the action waiting.
            if (state == ConnectState.CONNECTING) {
                //we get a failure at the first time of connection, no trial right now.
                finish();
                return true;
            } else if (state == ConnectState.DISCOVERING) {
                controller.get().getLeManager().disconnect(this.connection);
            }
        }
        // False keeps the action pending for later messages.
        return false;
    }

    @Override
    void finish() {
        controller.get().onConnectFinished(session);
        super.finish();
    }

    @Override
    void fail() {
        controller.get().onConnectFailed();
    }

}
