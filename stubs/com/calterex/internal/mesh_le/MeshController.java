/*
 * Stand-in for the mesh library's core, MeshController (missing from the first commit), written from its
 * callers MeshService, ConnectLeAction and DisconnectLeAction. It plays the radio against a simulated mesh
 * (SimulatedMesh, SimulatedDevice): scans find the devices in range (message 101), auto-connect links a
 * bridge through ConnectLeAction (message 1; DisconnectLeAction and link loss give message 2), association
 * gives 216 then 102 or 103, and frames sent through DataModelApi reach the devices of the current network,
 * whose replies come back as message 214. Everything runs on the main looper.
 */
package com.calterex.internal.mesh_le;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.calterex.csrmesh2.MeshActionUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class MeshController {

    private static final String TAG = "MeshController";

    /** Delay from a send to its arrival at the devices. */
    static final long TRANSIT_DELAY_MS = 20;
    /** Gap between the replies of several devices to one frame. */
    static final long REPLY_STAGGER_MS = 10;
    /** Delay from a scan start (or a change in range) to the adverts. */
    static final long SCAN_DELAY_MS = 50;
    /** Time of each of the four association steps. */
    static final long ASSOCIATION_STEP_MS = 150;
    /** Time after which an association that cannot start fails. */
    static final long ASSOCIATION_TIMEOUT_MS = 1000;

    private static volatile MeshController instance;

    private final Context context;
    private final SensorValueDecoder sensorValueDecoder;
    private final MeshActionUtils actionUtils;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LeManager leManager = new LeManager(this, mainHandler);

    private Handler appHandler;
    private ScanResultListener scanListener;

    private boolean bearerEnabled;
    private int scanMode;
    private boolean continuousScan;
    private boolean discoveryFilter;
    private boolean listening;
    private boolean listeningForBroadcasts;
    private boolean autoConnect;
    private int wantedBridges;

    /** Connected bridges by address. */
    private final Map<String, BleConnection> bridges = new LinkedHashMap<>();
    /** Running LE actions by device address. */
    private final Map<String, MeshAction2> pendingActions = new HashMap<>();
    private ConnectLeAction connecting;
    private String connectingAddress;

    /** Hashes of the unassociated devices reported by message 101. */
    private final Set<Integer> discoveredHashes = new HashSet<>();
    private Association association;

    private byte[] networkKey;
    private String networkId;
    private byte[] networkIv = new byte[8];
    private byte[] publicNetworkKey;
    private String advertisedShortName;
    private UUID advertisedUuid;

    private int controllerAddress = 0x8000;
    private int ttl = 50;
    private int retryCount = 0;
    private long resendInterval = 0;
    private long nextSequenceNo = 1;
    private final AtomicInteger nextTransactionId = new AtomicInteger(1);

    private final Runnable scanPass = new Runnable() {
        @Override
        public void run() {
            doScanPass();
        }
    };

    public MeshController(Context context, SensorValueDecoder sensorValueDecoder, MeshActionUtils actionUtils) {
        this.context = context;
        this.sensorValueDecoder = sensorValueDecoder;
        this.actionUtils = actionUtils;
        instance = this;
    }

    /** The controller made last (by MeshService.onBind), or null. */
    public static MeshController getInstance() {
        return instance;
    }

    // ------------------------------------------------------------------------------------------
    // Bearer, scanning and bridges
    // ------------------------------------------------------------------------------------------

    public void enableBluetoothBearer(int scanMode) {
        this.scanMode = scanMode;
        bearerEnabled = true;
        scheduleScan();
    }

    public void enableRestBearer() {
        Log.w(TAG, "REST bearer not available.");
        bearerEnabled = false;
        mainHandler.removeCallbacks(scanPass);
    }

    public void shutdown() {
        bearerEnabled = false;
        autoConnect = false;
        continuousScan = false;
        discoveryFilter = false;
        mainHandler.removeCallbacks(scanPass);
        if (association != null) {
            cancelTransaction(association.transactionId);
        }
        if (connecting != null) {
            leManager.linkLost(connectingAddress);
        }
        disconnectAllBridges();
    }

    public void setHandler(Handler handler) {
        appHandler = handler;
    }

    public void setScanListener(ScanResultListener listener) {
        scanListener = listener;
    }

    /** May be called from any thread. */
    public void setContinuousLeScanEnabled(final boolean enabled) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                continuousScan = enabled;
                if (enabled) {
                    scheduleScan();
                }
            }
        });
    }

    /** While enabled, adverts of unassociated devices are reported (message 101). May be called from any thread. */
    public void setDeviceDiscoveryFilterEnabled(final boolean enabled) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                discoveryFilter = enabled;
                if (enabled) {
                    scheduleScan();
                }
            }
        });
    }

    public void startAutoConnect(int numberOfBridges) {
        wantedBridges = numberOfBridges;
        autoConnect = bridges.size() < numberOfBridges;
        if (autoConnect) {
            scheduleScan();
        }
    }

    public boolean isAutoConnectEnabled() {
        return autoConnect;
    }

    public void stopAutoConnect() {
        autoConnect = false;
    }

    public void connectBridge(DeviceTarget target) {
        String address = target.getDevice().getAddress();
        if (pendingActions.containsKey(address) || bridges.containsKey(address) || connecting != null) {
            return;
        }
        ConnectLeAction action = new ConnectLeAction(this, target);
        pendingActions.put(address, action);
        connecting = action;
        connectingAddress = address;
        action.start();
    }

    public ArrayList<String> getConnectedBridges() {
        return new ArrayList<>(bridges.keySet());
    }

    public void disconnectAllBridges() {
        for (String address : new ArrayList<>(bridges.keySet())) {
            disconnectBridge(address);
        }
    }

    public void disconnectBridge(String address) {
        BleConnection connection = bridges.get(address);
        if (connection == null || pendingActions.containsKey(address)) {
            return;
        }
        // bridges keeps the connection strongly until the action finishes: DisconnectLeAction holds it
        // weakly.
        DisconnectLeAction action = new DisconnectLeAction(this, connection);
        pendingActions.put(address, action);
        action.start();
    }

    public void setMeshListeningMode(boolean listeningMode, boolean isBroadcasting) {
        listening = listeningMode;
        listeningForBroadcasts = isBroadcasting;
    }

    /**
     * Reads an advert of the simulated mesh: reports an unassociated device (message 101) while discovery
     * is on, and connects a bridge while auto-connect wants one.
     *
     * @return true for a mesh advert.
     */
    public boolean processMeshAdvert(DeviceTarget target, byte[] scanRecord, int rssi) {
        UUID uuid = SimulatedDevice.uuidOfAdvert(scanRecord);
        if (uuid == null) {
            return false;
        }
        int flags = SimulatedDevice.flagsOfAdvert(scanRecord);
        if ((flags & SimulatedDevice.ADV_FLAG_UNASSOCIATED) != 0 && discoveryFilter) {
            int hash = getDeviceHash31FromUuid(uuid);
            discoveredHashes.add(hash);
            Bundle b = new Bundle();
            b.putParcelable("UUID", new ParcelUuid(uuid));
            b.putInt("UUIDHASH31", hash);
            b.putInt("RSSI", rssi);
            postToApp(101, b, 0);
        }
        if ((flags & SimulatedDevice.ADV_FLAG_BRIDGE) != 0 && autoConnect && bridges.size() < wantedBridges) {
            connectBridge(target);
        }
        return true;
    }

    // ------------------------------------------------------------------------------------------
    // Called by ConnectLeAction, DisconnectLeAction and LeManager
    // ------------------------------------------------------------------------------------------

    LeManager getLeManager() {
        return leManager;
    }

    boolean shouldEnableNotifications() {
        return true;
    }

    /** The connect action ends; a null state means the link could not be made. */
    void onConnectFinished(DiscoveryState state) {
        if (state == null) {
            Log.d(TAG, "Bridge connection failed.");
            return;
        }
        String address = state.connection.getDevice().getAddress();
        bridges.put(address, state.connection);
        if (bridges.size() >= wantedBridges) {
            autoConnect = false;
        }
        Bundle b = new Bundle();
        b.putString("_ Device Address", address);
        b.putInt("_Number bridges connected", bridges.size());
        postToApp(1, b, 0);
    }

    /** The connect action failed without finishing: drop it. */
    void onConnectFailed() {
        if (connecting != null) {
            pendingActions.remove(connectingAddress);
            connecting = null;
            connectingAddress = null;
        }
    }

    void onActionFinished(MeshAction2 action) {
        String address = null;
        for (Map.Entry<String, MeshAction2> e : pendingActions.entrySet()) {
            if (e.getValue() == action) {
                address = e.getKey();
            }
        }
        if (address == null) {
            return;
        }
        pendingActions.remove(address);
        if (action == connecting) {
            connecting = null;
            connectingAddress = null;
        }
        if (action instanceof DisconnectLeAction) {
            bridgeGone(address);
        }
    }

    /** A GATT result for a device: it goes to the action running on it, or tells of a lost link. */
    void onLeEvent(String address, Bundle b) {
        MeshAction2 action = pendingActions.get(address);
        if (action != null) {
            action.onResponse(b);
        } else if (b.containsKey("_ Disconnecting") && bridges.containsKey(address)) {
            bridgeGone(address);
        }
    }

    private void bridgeGone(String address) {
        bridges.remove(address);
        Bundle b = new Bundle();
        b.putString("_ Device Address", address);
        b.putInt("_Number bridges connected", bridges.size());
        postToApp(2, b, 0);
    }

    // ------------------------------------------------------------------------------------------
    // Association
    // ------------------------------------------------------------------------------------------

    /**
     * Associates the discovered device with this 31-bit UUID hash and gives it the device id, through a
     * connected bridge: four 216 progress messages, then 102, or 103 when it cannot be done.
     *
     * @return the transaction id (for cancelTransaction).
     */
    public int associateDevice(int uuidHash31, long authorizationCode, boolean useAuthorizationCode,
            int deviceId) {
        int transactionId = nextTransactionId.getAndIncrement();
        SimulatedDevice dev = SimulatedMesh.deviceByHash(uuidHash31);
        if (bridges.isEmpty() || association != null || dev == null || !discoveredHashes.contains(uuidHash31)
                || dev.isAssociated() || !dev.isInRange()) {
            postToApp(103, null, ASSOCIATION_TIMEOUT_MS);
            return transactionId;
        }
        association = new Association(transactionId, uuidHash31, deviceId, dev);
        mainHandler.postDelayed(association, ASSOCIATION_STEP_MS);
        return transactionId;
    }

    public void cancelTransaction(int transactionId) {
        if (association != null && association.transactionId == transactionId) {
            mainHandler.removeCallbacks(association);
            association = null;
            postToApp(223, null, 0);
        }
    }

    public void advertiseForAssociation(String shortName, UUID uuid, boolean useAuthorization, long authorizationCode) {
        advertisedShortName = shortName;
        advertisedUuid = uuid;
    }

    public void stopAdvertiseForAssociation() {
        advertisedShortName = null;
        advertisedUuid = null;
    }

    public void setAttentionPreAssociation(int uuidHash31, boolean attractAttention, int duration) {
        Log.d(TAG, "Attention request for device hash " + uuidHash31 + ".");
    }

    /** The device with this id in the current network leaves it. */
    public void resetDevice(int deviceId, byte[] signature) {
        for (SimulatedDevice dev : SimulatedMesh.devices()) {
            if (reachable(dev) && dev.getDeviceId() == deviceId) {
                dev.leave();
                scheduleScan();
            }
        }
    }

    private final class Association implements Runnable {
        final int transactionId;
        final int uuidHash31;
        final int deviceId;
        final SimulatedDevice device;
        int step;

        Association(int transactionId, int uuidHash31, int deviceId, SimulatedDevice device) {
            this.transactionId = transactionId;
            this.uuidHash31 = uuidHash31;
            this.deviceId = deviceId;
            this.device = device;
        }

        @Override
        public void run() {
            if (step < 4) {
                step++;
                Bundle b = new Bundle();
                b.putInt("_ Association progress", 25 * step);
                b.putString("_ Association progress message", "Association step " + step + " of 4");
                postToApp(216, b, 0);
                mainHandler.postDelayed(this, ASSOCIATION_STEP_MS);
                return;
            }
            association = null;
            if (bridges.isEmpty() || !device.isInRange() || device.isAssociated()) {
                postToApp(103, null, 0);
                return;
            }
            byte[] resetKey = new byte[16];
            System.arraycopy(sha256(concat(uuidBytes(UUID.fromString(device.getUuid())), networkKey)), 0, resetKey, 0, 16);
            device.join(deviceId, networkId, resetKey);
            discoveredHashes.remove(uuidHash31);
            Bundle b = new Bundle();
            b.putInt("DeviceIdSrc", deviceId);
            b.putInt("UUIDHASH31", uuidHash31);
            b.putByteArray("EXTRA_RESET_KEY", resetKey);
            postToApp(102, b, 0);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Data
    // ------------------------------------------------------------------------------------------

    /**
     * Sends a frame to the device with this id, or to every device of the current network for id 0. Each
     * device that answers gives message 214. May be called from any thread.
     *
     * @return the transaction id.
     */
    public int sendData(final int deviceId, byte[] data, boolean acknowledged) {
        final byte[] frame = data.clone();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deliver(deviceId, frame);
            }
        }, TRANSIT_DELAY_MS);
        return nextTransactionId.getAndIncrement();
    }

    private void deliver(int deviceId, byte[] frame) {
        if (bridges.isEmpty()) {
            Log.w(TAG, "No bridge connected, frame to " + deviceId + " dropped.");
            return;
        }
        nextSequenceNo++;
        int replies = 0;
        for (SimulatedDevice dev : SimulatedMesh.devices()) {
            if (!reachable(dev) || (deviceId != 0 && deviceId != dev.getDeviceId())) {
                continue;
            }
            int source = dev.getDeviceId();
            byte[] reply = dev.onFrame(frame);
            if (reply != null) {
                postFrame(source, reply, REPLY_STAGGER_MS * replies++);
            }
            if (!dev.isAssociated()) {
                // it left the network and advertises again
                scheduleScan();
            }
        }
    }

    /** A device sends a frame of its own; it reaches the app through a connected, listening bridge. */
    boolean deviceSends(SimulatedDevice dev, byte[] frame) {
        if (!listening || bridges.isEmpty() || !reachable(dev)) {
            return false;
        }
        postFrame(dev.getDeviceId(), frame.clone(), TRANSIT_DELAY_MS);
        return true;
    }

    private boolean reachable(SimulatedDevice dev) {
        return dev.isInRange() && dev.isAssociated() && networkId != null && networkId.equals(dev.getNetwork());
    }

    private void postFrame(int sourceId, byte[] frame, long delay) {
        Bundle b = new Bundle();
        b.putInt("DeviceIdSrc", sourceId);
        b.putInt("DESTDEVICEID", controllerAddress);
        b.putByteArray("DatagramOctets", frame);
        postToApp(214, b, delay);
    }

    // ------------------------------------------------------------------------------------------
    // Network security and parameters
    // ------------------------------------------------------------------------------------------

    public void setNetworkPassPhrase(String passPhrase) {
        byte[] key = new byte[16];
        System.arraycopy(sha256(passPhrase.getBytes(StandardCharsets.UTF_8)), 0, key, 0, 16);
        setNetworkKey(key);
    }

    public void setNetworkKey(byte[] key) {
        networkKey = key.clone();
        StringBuilder sb = new StringBuilder();
        for (byte b : networkKey) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        networkId = sb.toString();
        MeshKeyStore.setKey("NETKEY", networkKey);
    }

    /** Identifies the current network (hex of the network key), or null. */
    String getNetworkId() {
        return networkId;
    }

    public void setNetworkIv(byte[] iv) {
        networkIv = iv.clone();
    }

    public byte[] getNetworkIv() {
        return networkIv.clone();
    }

    public void broadcastPublicNetworkKey(byte[] key) {
        publicNetworkKey = key == null ? null : key.clone();
    }

    public int updateNetworkSecurity(int deviceId, byte[] key, String passPhrase, byte[] iv) {
        Log.d(TAG, "Network security update for " + deviceId + " not supported by the simulated devices.");
        return nextTransactionId.getAndIncrement();
    }

    public int respondNetworkSecurityStatus(int deviceId, byte[] key, byte[] iv, String meshId, byte[] dhmKey) {
        Log.d(TAG, "Network security status for " + deviceId + " not supported by the simulated devices.");
        return nextTransactionId.getAndIncrement();
    }

    public void setResendInterval(long interval) {
        resendInterval = interval;
    }

    public void setControllerAddress(int address) {
        controllerAddress = address;
    }

    public int getControllerAddress() {
        return controllerAddress;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public void setTTL(int ttl) {
        this.ttl = ttl;
    }

    public int getTTL() {
        return ttl;
    }

    public long getNextSequenceNo() {
        return nextSequenceNo;
    }

    public void setNextSequenceNo(int sequenceNo) {
        nextSequenceNo = sequenceNo;
    }

    // ------------------------------------------------------------------------------------------
    // Hashes (the stand-in's own: SHA-256)
    // ------------------------------------------------------------------------------------------

    public static long getDeviceHash64FromUuid(UUID uuid) {
        return ByteBuffer.wrap(sha256(uuidBytes(uuid))).getLong();
    }

    public static int getDeviceHash31FromUuid(UUID uuid) {
        return ByteBuffer.wrap(sha256(uuidBytes(uuid))).getInt() & 0x7FFFFFFF;
    }

    public static int getDeviceHashFromShortCode(String shortCode) {
        return ByteBuffer.wrap(sha256(shortCode.getBytes(StandardCharsets.UTF_8))).getInt() & 0x7FFFFFFF;
    }

    public static long getAuthorizationCode(String shortCode) {
        return ByteBuffer.wrap(sha256(shortCode.getBytes(StandardCharsets.UTF_8))).getLong();
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] uuidBytes(UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] bb = b == null ? new byte[0] : b;
        byte[] r = new byte[a.length + bb.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(bb, 0, r, a.length, bb.length);
        return r;
    }

    // ------------------------------------------------------------------------------------------
    // Simulated radio
    // ------------------------------------------------------------------------------------------

    /** SimulatedMesh changed a device: a link drops when it leaves range, and scanning sees the change. */
    void onDeviceRangeChanged(final SimulatedDevice dev) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!dev.isInRange() || !dev.isBridge()) {
                    leManager.linkLost(dev.getAddress());
                }
                scheduleScan();
            }
        });
    }

    private boolean isScanning() {
        return bearerEnabled && scanListener != null
                && (continuousScan || (autoConnect && bridges.size() < wantedBridges));
    }

    private void scheduleScan() {
        mainHandler.removeCallbacks(scanPass);
        mainHandler.postDelayed(scanPass, SCAN_DELAY_MS);
    }

    /** One advert of every device in range goes to the scan listener. */
    private void doScanPass() {
        if (!isScanning()) {
            return;
        }
        for (SimulatedDevice dev : SimulatedMesh.devices()) {
            if (!dev.isInRange() || scanListener == null) {
                continue;
            }
            android.bluetooth.BluetoothDevice device = dev.bluetoothDevice();
            if (device != null) {
                scanListener.onScanResult(new DeviceTarget(device), dev.getRssi(), dev.advert());
            }
        }
    }

    private void postToApp(int what, Bundle data, long delay) {
        Handler handler = appHandler;
        if (handler == null) {
            Log.w(TAG, "No handler set, message " + what + " dropped.");
            return;
        }
        Message msg = handler.obtainMessage(what);
        if (data != null) {
            msg.setData(data);
        }
        handler.sendMessageDelayed(msg, delay);
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
