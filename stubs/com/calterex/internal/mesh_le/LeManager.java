/*
 * Part of the stand-in for the mesh library's core (MeshController and the radio, missing from the first
 * commit): the GATT layer that ConnectLeAction and DisconnectLeAction drive, played against the simulated
 * devices. Results come back later on the main looper as Bundles handed to MeshController.onLeEvent.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

class LeManager {

    /** Delay of every GATT result. */
    static final long EVENT_DELAY_MS = 20;

    private final MeshController controller;
    private final Handler handler;
    /** Open links by device address. */
    private final Map<String, BleConnection> links = new HashMap<>();

    LeManager(MeshController controller, Handler handler) {
        this.controller = controller;
        this.handler = handler;
    }

    /**
     * Opens a link to a bridge in range.
     *
     * @return the link, or null when the device is no bridge in range.
     */
    BleConnection connect(DeviceTarget target) {
        String address = target.getDevice().getAddress();
        SimulatedDevice dev = SimulatedMesh.deviceByAddress(address);
        if (dev == null || !dev.isInRange() || !dev.isBridge()) {
            return null;
        }
        BleConnection connection = new BleConnection(target.getDevice());
        links.put(address, connection);
        report(address, result(address, true));
        return connection;
    }

    void discoverServices(BleConnection connection) {
        String address = connection.getDevice().getAddress();
        Bundle b = result(address, links.get(address) == connection);
        b.putBoolean("_Control points", true);
        report(address, b);
    }

    void enableNotifications(DiscoveryState state, int index) {
        String address = state.connection.getDevice().getAddress();
        report(address, result(address, links.get(address) == state.connection));
    }

    void disconnect(BleConnection connection) {
        String address = connection.getDevice().getAddress();
        if (links.get(address) == connection) {
            links.remove(address);
        }
        report(address, disconnecting(address));
    }

    /** The device went out of range: an open link drops. */
    void linkLost(String address) {
        if (links.remove(address) != null) {
            report(address, disconnecting(address));
        }
    }

    private static Bundle result(String address, boolean success) {
        Bundle b = new Bundle();
        b.putString("_ Device Address", address);
        b.putBoolean("_Success", success);
        return b;
    }

    private static Bundle disconnecting(String address) {
        Bundle b = result(address, true);
        b.putBoolean("_ Disconnecting", true);
        return b;
    }

    private void report(final String address, final Bundle b) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controller.onLeEvent(address, b);
            }
        }, EVENT_DELAY_MS);
    }
}
