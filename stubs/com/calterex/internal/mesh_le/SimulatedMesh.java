/*
 * Part of the stand-in for the mesh library's core (MeshController and the radio, missing from the first
 * commit): the setting of which simulated devices are in range. The start program and the tests call this
 * plain static API on the main thread (Robolectric's test thread).
 */
package com.calterex.internal.mesh_le;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimulatedMesh {

    private static final List<SimulatedDevice> devices = new CopyOnWriteArrayList<>();

    private SimulatedMesh() {
    }

    /** Takes every device out of range and forgets them. */
    public static void reset() {
        for (SimulatedDevice dev : devices) {
            setInRange(dev.getUuid(), false);
        }
        devices.clear();
    }

    /**
     * Puts a new, unassociated device in range.
     *
     * @param uuid  device UUID (as in UUID.toString())
     * @param name  a name for logs and tests
     * @param model model number answered to search_device_version (high byte, low byte)
     * @param rssi  signal strength of its adverts; the app ignores adverts at -85 or below
     */
    public static SimulatedDevice addDevice(String uuid, String name, int model, int rssi) {
        if (device(uuid) != null) {
            throw new IllegalArgumentException("Device " + uuid + " already added.");
        }
        SimulatedDevice dev = new SimulatedDevice(uuid, name, model, rssi);
        devices.add(dev);
        MeshController controller = MeshController.getInstance();
        if (controller != null) {
            controller.onDeviceRangeChanged(dev);
        }
        return dev;
    }

    /**
     * Puts a device in range that is already in the network of this pass-phrase (as MeshManager.setKey gives
     * it), with this mesh id and room address, as an earlier association and room setting would have left it.
     */
    public static SimulatedDevice addAssociatedDevice(String uuid, String name, int model, int rssi,
                                                      String passPhrase, int deviceId, int roomAddress) {
        SimulatedDevice device = addDevice(uuid, name, model, rssi);
        byte[] key = new byte[16];
        System.arraycopy(MeshController.sha256(passPhrase.getBytes(java.nio.charset.StandardCharsets.UTF_8)), 0, key, 0, 16);
        StringBuilder networkId = new StringBuilder();
        for (byte b : key) {
            networkId.append(String.format("%02x", b & 0xFF));
        }
        byte[] resetKey = new byte[16];
        System.arraycopy(MeshController.sha256(MeshController.concat(
                MeshController.uuidBytes(java.util.UUID.fromString(uuid)), key)), 0, resetKey, 0, 16);
        device.join(deviceId, networkId.toString(), resetKey);
        device.setRoomAddress(roomAddress);
        return device;
    }

    /** Marks a device as a bridge: the controller connects to it through GATT. */
    public static void setBridge(String uuid, boolean bridge) {
        SimulatedDevice dev = require(uuid);
        dev.setBridge(bridge);
        MeshController controller = MeshController.getInstance();
        if (controller != null) {
            controller.onDeviceRangeChanged(dev);
        }
    }

    /** Takes a device out of range (a bridge link drops) or brings it back. */
    public static void setInRange(String uuid, boolean inRange) {
        SimulatedDevice dev = require(uuid);
        dev.setInRange(inRange);
        MeshController controller = MeshController.getInstance();
        if (controller != null) {
            controller.onDeviceRangeChanged(dev);
        }
    }

    /** The device with this UUID, or null. */
    public static SimulatedDevice device(String uuid) {
        UUID wanted = UUID.fromString(uuid);
        for (SimulatedDevice dev : devices) {
            if (UUID.fromString(dev.getUuid()).equals(wanted)) {
                return dev;
            }
        }
        return null;
    }

    /**
     * The associated device with this mesh id, preferring the network the controller uses now (ids repeat
     * between networks), or null.
     */
    public static SimulatedDevice deviceById(int deviceId) {
        MeshController controller = MeshController.getInstance();
        String network = controller == null ? null : controller.getNetworkId();
        SimulatedDevice found = null;
        for (SimulatedDevice dev : devices) {
            if (dev.isAssociated() && dev.getDeviceId() == deviceId) {
                if (network != null && network.equals(dev.getNetwork())) {
                    return dev;
                }
                if (found == null) {
                    found = dev;
                }
            }
        }
        return found;
    }

    public static List<SimulatedDevice> devices() {
        return Collections.unmodifiableList(new ArrayList<>(devices));
    }

    /**
     * A press on an input of a device (a wall button, or a sensor's trigger): the device sends the push
     * frame [0, 0x17, input, cmd, addrHi, addrLo, value...] to the input's push address. Devices of its
     * network bound to that address obey it (cmd 0 off, 1 on, 2/3 level, 4/5 colour temperature, 6/7
     * scene), and the app gets it as message 214 when a bridge is connected.
     *
     * @return true when the frame was sent on to the app.
     */
    public static boolean pressButton(int deviceId, int input, int cmd, int value) {
        SimulatedDevice source = requireId(deviceId);
        byte[] frame = source.pushFrame(input, cmd, value);
        for (SimulatedDevice dev : devices) {
            if (dev.isInRange() && dev.isAssociated() && source.getNetwork() != null
                    && source.getNetwork().equals(dev.getNetwork())) {
                dev.onPush(frame);
            }
        }
        MeshController controller = MeshController.getInstance();
        return controller != null && controller.deviceSends(source, frame);
    }

    /**
     * A device sends a frame of its own to the app, e.g. the time request [0, 3].
     *
     * @return true when the frame was sent on to the app.
     */
    public static boolean deviceSends(int deviceId, byte[] frame) {
        SimulatedDevice source = requireId(deviceId);
        byte[] frame10 = new byte[10];
        System.arraycopy(frame, 0, frame10, 0, Math.min(frame.length, 10));
        MeshController controller = MeshController.getInstance();
        return controller != null && controller.deviceSends(source, frame10);
    }

    static SimulatedDevice deviceByAddress(String address) {
        for (SimulatedDevice dev : devices) {
            if (dev.getAddress().equalsIgnoreCase(address)) {
                return dev;
            }
        }
        return null;
    }

    static SimulatedDevice deviceByHash(int hash31) {
        for (SimulatedDevice dev : devices) {
            if (MeshController.getDeviceHash31FromUuid(UUID.fromString(dev.getUuid())) == hash31) {
                return dev;
            }
        }
        return null;
    }

    private static SimulatedDevice require(String uuid) {
        SimulatedDevice dev = device(uuid);
        if (dev == null) {
            throw new IllegalArgumentException("No device " + uuid + ".");
        }
        return dev;
    }

    private static SimulatedDevice requireId(int deviceId) {
        SimulatedDevice dev = deviceById(deviceId);
        if (dev == null) {
            throw new IllegalArgumentException("No device with id " + deviceId + ".");
        }
        return dev;
    }
}
