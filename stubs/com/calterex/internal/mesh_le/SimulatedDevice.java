/*
 * Part of the stand-in for the mesh library's core (MeshController and the radio, missing from the first
 * commit): one simulated mesh device (a light modulator with inputs; a bridge, a wall button or a sensor
 * is the same kind of device). It answers the frames of pact/PublicPact and pact/LightModulatorPact from
 * what was last written to it. Created through SimulatedMesh; touch it on the main thread only.
 */
package com.calterex.internal.mesh_le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

public class SimulatedDevice {

    /** Advert flag: the device is not in a network and can be associated. */
    static final int ADV_FLAG_UNASSOCIATED = 0x01;
    /** Advert flag: the device accepts a GATT link as a bridge. */
    static final int ADV_FLAG_BRIDGE = 0x02;

    private static final int KEEP = 0xFF;
    private static final int MAX_KEPT_FRAMES = 200;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    // identity (the setting)
    private final UUID uuid;
    private final String name;
    private final int model;
    private final String address;
    private int rssi;
    private boolean bridge;
    private boolean inRange = true;
    private int softwareVersion = 1;
    private int hardwareVersion = 1;

    // membership
    private int deviceId;
    private String network;
    private byte[] resetKey;

    // light
    private boolean on;
    private int level;
    private int colourTemp;
    private int roomAddress;
    private final Map<Integer, int[]> scenes = new HashMap<>();

    // inputs and settings records, without their key byte
    private final Set<Integer> pushGroups = new TreeSet<>();
    private final Map<Integer, byte[]> pushRecords = new HashMap<>();
    private final Map<Integer, byte[]> sensorRecords = new HashMap<>();
    private final Map<Integer, byte[]> baseRecords = new HashMap<>();
    private final Map<Integer, byte[]> colourTempRecords = new HashMap<>();

    // timers (whole frames as written)
    private final Map<Integer, byte[]> schedulings = new HashMap<>();
    private final Map<Integer, Integer> schedulingActive = new HashMap<>();
    private byte[] awake;
    private byte[] preventTheft;
    private final Map<Integer, byte[]> sunriseSunset = new HashMap<>();
    private final Map<Integer, byte[]> astronomicalClocks = new HashMap<>();

    // clock: device time = host time + clockOffset, read as UTC fields
    private long clockOffset;
    private int timeOffset;

    private final List<byte[]> receivedFrames = new ArrayList<>();

    SimulatedDevice(String uuid, String name, int model, int rssi) {
        this.uuid = UUID.fromString(uuid);
        this.name = name;
        this.model = model;
        this.rssi = rssi;
        this.address = addressOf(this.uuid);
        long now = System.currentTimeMillis();
        clockOffset = TimeZone.getDefault().getOffset(now);
        factorySettings();
    }

    private void factorySettings() {
        deviceId = -1;
        network = null;
        resetKey = null;
        on = false;
        level = 100;
        colourTemp = 4000;
        roomAddress = -1;
        scenes.clear();
        pushGroups.clear();
        pushRecords.clear();
        sensorRecords.clear();
        baseRecords.clear();
        colourTempRecords.clear();
        schedulings.clear();
        schedulingActive.clear();
        awake = null;
        preventTheft = null;
        sunriseSunset.clear();
        astronomicalClocks.clear();
    }

    // ------------------------------------------------------------------------------------------
    // State, for the start program and the tests
    // ------------------------------------------------------------------------------------------

    public String getUuid() {
        return uuid.toString();
    }

    public String getName() {
        return name;
    }

    public int getModel() {
        return model;
    }

    /** Bluetooth address of the device (derived from its UUID). */
    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean isBridge() {
        return bridge;
    }

    public boolean isInRange() {
        return inRange;
    }

    /** Software and hardware version answered to search_device_version (default 1 and 1). */
    public void setVersion(int softwareVersion, int hardwareVersion) {
        this.softwareVersion = softwareVersion;
        this.hardwareVersion = hardwareVersion;
    }

    public boolean isAssociated() {
        return deviceId >= 0;
    }

    /** Mesh device id given at association, or -1. */
    public int getDeviceId() {
        return deviceId;
    }

    public boolean isOn() {
        return on;
    }

    public int getLevel() {
        return level;
    }

    public int getColourTemp() {
        return colourTemp;
    }

    /** Room (group) address given by set_room_address, or -1. */
    public int getRoomAddress() {
        return roomAddress;
    }

    /** Light state stored under a scene number: {on (0/1), level, colour temperature}, or null. */
    public int[] getScene(int scene) {
        int[] state = scenes.get(scene);
        return state == null ? null : state.clone();
    }

    /** Push (group) addresses this device obeys, bound by push_address_setting. */
    public Set<Integer> getPushGroups() {
        return new TreeSet<>(pushGroups);
    }

    /** Push record of an input as answered to 0,9: addrHi, addrLo, buttonType, dimSpeed, single, double. */
    public byte[] getPushRecord(int input) {
        return pushRecord(input).clone();
    }

    /** Sensor record of an input as answered to 1,5: sensorDim, standbyDim, standbyHi, standbyLo, softOn, fadeOff. */
    public byte[] getSensorRecord(int input) {
        return sensorRecord(input).clone();
    }

    /** Base settings of a light as answered to 1,1: loadType, maxDim, minDim, socket, softStart, fadeOff. */
    public byte[] getBaseRecord(int light) {
        return baseRecord(light).clone();
    }

    /** Colour temperature limits of a light as answered to 1,3: maxHi, maxLo, minHi, minLo. */
    public byte[] getColourTempRecord(int light) {
        return colourTempRecord(light).clone();
    }

    /** The set_scheduling frame stored under a scheduling id, or null. */
    public byte[] getScheduling(int schedulingId) {
        return copy(schedulings.get(schedulingId & 0xFF));
    }

    /** Active flag set by scheduling_power_onOff for a type and scheduling id, or -1. */
    public int getSchedulingActive(int type, int schedulingId) {
        Integer active = schedulingActive.get(((type & 0xFF) << 8) | (schedulingId & 0xFF));
        return active == null ? -1 : active;
    }

    /** The stored set_awake frame, or null. */
    public byte[] getAwake() {
        return copy(awake);
    }

    /** The stored set_prevent_theft frame, or null. */
    public byte[] getPreventTheft() {
        return copy(preventTheft);
    }

    /** The stored set_sunrise_sunset frame of an index, or null. */
    public byte[] getSunriseSunset(int index) {
        return copy(sunriseSunset.get(index & 0xFF));
    }

    /** The stored set_astronomical_clock frame of an id, or null. */
    public byte[] getAstronomicalClock(int id) {
        return copy(astronomicalClocks.get(id & 0xFF));
    }

    /** The device clock now: {year, month (1-12), day, weekday (0 = Sunday), hour, minute, second}. */
    public int[] getClock() {
        Calendar c = clock();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND)};
    }

    /** Frames this device received (the last 200), oldest first. */
    public List<byte[]> getReceivedFrames() {
        List<byte[]> frames = new ArrayList<>();
        for (byte[] f : receivedFrames) {
            frames.add(f.clone());
        }
        return frames;
    }

    // ------------------------------------------------------------------------------------------
    // Radio side, for the controller
    // ------------------------------------------------------------------------------------------

    void setBridge(boolean bridge) {
        this.bridge = bridge;
    }

    void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    String getNetwork() {
        return network;
    }

    byte[] getResetKey() {
        return copy(resetKey);
    }

    BluetoothDevice bluetoothDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getRemoteDevice(address);
    }

    /**
     * The stand-in's advert: flags AD [2,1,6], then a service data AD for 0xFEF1 holding the advert flags
     * and the UUID (16 bytes, big-endian), zero-padded to 31 bytes.
     */
    byte[] advert() {
        byte[] record = new byte[31];
        record[0] = 0x02;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 0x14;
        record[4] = 0x16;
        record[5] = (byte) 0xF1;
        record[6] = (byte) 0xFE;
        record[7] = (byte) ((isAssociated() ? 0 : ADV_FLAG_UNASSOCIATED) | (bridge ? ADV_FLAG_BRIDGE : 0));
        ByteBuffer.wrap(record, 8, 16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits());
        return record;
    }

    /** Reads the UUID of an advert made by {@link #advert()}, or null for any other record. */
    static UUID uuidOfAdvert(byte[] record) {
        if (record.length < 24 || record[3] != 0x14 || record[4] != 0x16 || record[5] != (byte) 0xF1
                || record[6] != (byte) 0xFE) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(record, 8, 16);
        return new UUID(b.getLong(), b.getLong());
    }

    static int flagsOfAdvert(byte[] record) {
        return record[7] & 0xFF;
    }

    void setRoomAddress(int roomAddress) {
        this.roomAddress = roomAddress;
    }

    void join(int deviceId, String network, byte[] resetKey) {
        this.deviceId = deviceId;
        this.network = network;
        this.resetKey = resetKey.clone();
    }

    /** Leaves the network and returns to factory settings; the clock keeps running. */
    void leave() {
        factorySettings();
    }

    /**
     * Handles one frame sent to this device.
     *
     * @return the 10-byte reply, or null when the frame gets none.
     */
    byte[] onFrame(byte[] f) {
        receivedFrames.add(f.clone());
        if (receivedFrames.size() > MAX_KEPT_FRAMES) {
            receivedFrames.remove(0);
        }
        int pact = f[0] & 0xFF;
        int op = f[1] & 0xFF;
        if (pact == 0) {
            return onPublicFrame(op, f);
        } else if (pact == 1) {
            return onLightModulatorFrame(op, f);
        }
        return null;
    }

    private byte[] onPublicFrame(int op, byte[] f) {
        switch (op) {
            case 0x01: // search_device_version
                return frame(0, 0x01, model >> 8, model, softwareVersion, hardwareVersion);
            case 0x03: // search_device_time
                return clockFrame();
            case 0x04: // set_device_time
                setClock(f);
                return null;
            case 0x07: { // quit_mesh: acknowledge, then leave
                byte[] reply = f.clone();
                leave();
                return reply;
            }
            case 0x09: // search_push_setting
                return recordFrame(0, 0x09, f[2], pushRecord(f[2]));
            case 0x0A: { // push_operate_setting
                byte[] rec = pushRecord(f[2]);
                mergeWord(rec, 0, f[3], f[4]);
                for (int i = 2; i < 6; i++) {
                    mergeByte(rec, i, f[i + 3]);
                }
                return recordFrame(0, 0x0A, f[2], rec);
            }
            case 0x0B: { // push_address_setting: [3] 1 binds, 0 unbinds the address [4..5]
                int groupAddress = word(f[4], f[5]);
                if (f[3] == 1) {
                    pushGroups.add(groupAddress);
                } else if (f[3] == 0) {
                    pushGroups.remove(groupAddress);
                }
                return f.clone();
            }
            case 0x0C: { // scene_setting: [3] 2 stores the light state under scene [4], 4 deletes it
                int scene = f[4] & 0xFF;
                if (f[3] == 2) {
                    scenes.put(scene, new int[]{on ? 1 : 0, level, colourTemp});
                } else if (f[3] == 4) {
                    scenes.remove(scene);
                }
                return f.clone();
            }
            case 0x0E: // scheduling_power_onOff: [2] type, [3] active, [4] scheduling id
                schedulingActive.put(((f[2] & 0xFF) << 8) | (f[4] & 0xFF), f[3] & 0xFF);
                return f.clone();
            case 0x0F: { // delete_scheduling
                int id = f[2] & 0xFF;
                schedulings.remove(id);
                Iterator<Integer> it = schedulingActive.keySet().iterator();
                while (it.hasNext()) {
                    if ((it.next() & 0xFF) == id) {
                        it.remove();
                    }
                }
                return f.clone();
            }
            case 0x10: // set_scheduling, keyed by [2]
                schedulings.put(f[2] & 0xFF, f.clone());
                return f.clone();
            case 0x11: // set_awake: [3] 4 deletes
                awake = f[3] == 4 ? null : f.clone();
                return f.clone();
            case 0x12: // set_prevent_theft: [3] 4 deletes
                preventTheft = f[3] == 4 ? null : f.clone();
                return f.clone();
            case 0x14: // set_room_address
                roomAddress = f[3] & 0xFF;
                return f.clone();
            case 0x15: // scene_call
                recallScene(f[2] & 0xFF);
                return null;
            case 0x16: // dimming
                dim(f);
                return null;
            case 0x1A: // set_sunrise_sunset, keyed by [2]
                sunriseSunset.put(f[2] & 0xFF, f.clone());
                return f.clone();
            case 0x1B: // set_astronomical_clock, keyed by [3]
                astronomicalClocks.put(f[3] & 0xFF, f.clone());
                return f.clone();
            case 0x1C: // query_device_status
                return frame(0, 0x1C, on ? 1 : 0, on ? level : 0, colourTemp >> 8, colourTemp, roomAddress);
            default: // flash_mode (identify) and others: no reply
                return null;
        }
    }

    private byte[] onLightModulatorFrame(int op, byte[] f) {
        switch (op) {
            case 0x01: // search_base_setting
                return recordFrame(1, 0x01, f[2], baseRecord(f[2]));
            case 0x02: { // base_setting
                byte[] rec = baseRecord(f[2]);
                for (int i = 0; i < 6; i++) {
                    mergeByte(rec, i, f[i + 3]);
                }
                return recordFrame(1, 0x02, f[2], rec);
            }
            case 0x03: // search_color_temperature
                return recordFrame(1, 0x03, f[2], colourTempRecord(f[2]));
            case 0x04: { // set_color_temperature
                byte[] rec = colourTempRecord(f[2]);
                mergeWord(rec, 0, f[3], f[4]);
                mergeWord(rec, 2, f[5], f[6]);
                return recordFrame(1, 0x04, f[2], rec);
            }
            case 0x05: // search_push_setting2
                return recordFrame(1, 0x05, f[2], sensorRecord(f[2]));
            case 0x06: { // set_push
                byte[] rec = sensorRecord(f[2]);
                mergeByte(rec, 0, f[3]);
                mergeByte(rec, 1, f[4]);
                mergeWord(rec, 2, f[5], f[6]);
                mergeByte(rec, 4, f[7]);
                mergeByte(rec, 5, f[8]);
                return recordFrame(1, 0x06, f[2], rec);
            }
            default:
                return null;
        }
    }

    /**
     * The push frame a press on an input sends: [0, 0x17, input, cmd, addrHi, addrLo, value...] with the
     * input's push address. The value is a level or a scene number in [6], a colour temperature in [6..7].
     */
    byte[] pushFrame(int input, int cmd, int value) {
        byte[] rec = pushRecord(input);
        if (cmd == 4 || cmd == 5) {
            return frame(0, 0x17, input, cmd, rec[0], rec[1], value >> 8, value);
        }
        return frame(0, 0x17, input, cmd, rec[0], rec[1], value);
    }

    /**
     * Obeys a push frame sent to a push address this device is bound to: cmd 0 off, 1 on, 2/3 level,
     * 4/5 colour temperature, 6/7 scene.
     */
    void onPush(byte[] f) {
        if (!pushGroups.contains(word(f[4], f[5]))) {
            return;
        }
        switch (f[3]) {
            case 0:
                on = false;
                break;
            case 1:
                on = true;
                break;
            case 2:
            case 3:
                level = f[6] & 0xFF;
                on = true;
                break;
            case 4:
            case 5:
                colourTemp = word(f[6], f[7]);
                break;
            case 6:
            case 7:
                recallScene(f[6] & 0xFF);
                break;
            default:
                break;
        }
    }

    // ------------------------------------------------------------------------------------------

    /** dimming: [3] 0xFF addresses this device, anything else a room; [4] cmd, [6] and [7] the value. */
    private void dim(byte[] f) {
        int group = f[3] & 0xFF;
        if (group != KEEP && group != roomAddress) {
            return;
        }
        switch (f[4]) {
            case 0:
                on = false;
                break;
            case 1:
                on = true;
                break;
            case 2:
                level = f[6] & 0xFF;
                break;
            case 3:
                colourTemp = word(f[6], f[7]);
                break;
            default:
                break;
        }
    }

    private void recallScene(int scene) {
        int[] state = scenes.get(scene);
        if (state != null) {
            on = state[0] == 1;
            level = state[1];
            colourTemp = state[2];
        }
    }

    private Calendar clock() {
        Calendar c = Calendar.getInstance(UTC);
        c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return c;
    }

    /** [0, 4, year - 2000, month, day, weekday (0 = Sunday), hour, minute, second, offset]. */
    private byte[] clockFrame() {
        int[] t = getClock();
        return frame(0, 0x04, t[0] - 2000, t[1], t[2], t[3], t[4], t[5], t[6], timeOffset);
    }

    private void setClock(byte[] f) {
        Calendar c = Calendar.getInstance(UTC);
        c.clear();
        c.set(2000 + (f[2] & 0xFF), (f[3] & 0xFF) - 1, f[4] & 0xFF, f[6] & 0xFF, f[7] & 0xFF, f[8] & 0xFF);
        clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
        timeOffset = f[9] & 0xFF;
    }

    private byte[] pushRecord(int input) {
        byte[] rec = pushRecords.get(input & 0xFF);
        if (rec == null) {
            // no push address yet, dim button, 3 s dim speed, single and double click 0xFE
            rec = bytes(0, 0, 0, 3, 0xFE, 0xFE);
            pushRecords.put(input & 0xFF, rec);
        }
        return rec;
    }

    private byte[] sensorRecord(int input) {
        byte[] rec = sensorRecords.get(input & 0xFF);
        if (rec == null) {
            // sensor dimming 100 %, standby dimming 10 %, standby time 300, soft on 1.0 s, fade off 1.0 s
            rec = bytes(100, 10, 300 >> 8, 300, 10, 10);
            sensorRecords.put(input & 0xFF, rec);
        }
        return rec;
    }

    private byte[] baseRecord(int light) {
        byte[] rec = baseRecords.get(light & 0xFF);
        if (rec == null) {
            // load type 0, max 100 %, min 1 %, socket 0xFF, soft start 1.0 s, fade off 1.0 s
            rec = bytes(0, 100, 1, 0xFF, 10, 10);
            baseRecords.put(light & 0xFF, rec);
        }
        return rec;
    }

    private byte[] colourTempRecord(int light) {
        byte[] rec = colourTempRecords.get(light & 0xFF);
        if (rec == null) {
            // 6500 K to 2700 K
            rec = bytes(6500 >> 8, 6500, 2700 >> 8, 2700);
            colourTempRecords.put(light & 0xFF, rec);
        }
        return rec;
    }

    /** 0xFF keeps a one-byte field. */
    private static void mergeByte(byte[] rec, int i, byte value) {
        if ((value & 0xFF) != KEEP) {
            rec[i] = value;
        }
    }

    /** A two-byte field is kept only when both bytes are 0xFF. */
    private static void mergeWord(byte[] rec, int i, byte hi, byte lo) {
        if ((hi & 0xFF) != KEEP || (lo & 0xFF) != KEEP) {
            rec[i] = hi;
            rec[i + 1] = lo;
        }
    }

    private static int word(byte hi, byte lo) {
        return ((hi & 0xFF) << 8) | (lo & 0xFF);
    }

    /** [pact, op, key, record...], zero-padded to 10 bytes. */
    private static byte[] recordFrame(int pact, int op, byte key, byte[] rec) {
        byte[] f = new byte[10];
        f[0] = (byte) pact;
        f[1] = (byte) op;
        f[2] = key;
        System.arraycopy(rec, 0, f, 3, rec.length);
        return f;
    }

    /** The values as bytes, zero-padded to 10. */
    private static byte[] frame(int... values) {
        byte[] f = new byte[10];
        for (int i = 0; i < values.length; i++) {
            f[i] = (byte) values[i];
        }
        return f;
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] copy(byte[] b) {
        return b == null ? null : b.clone();
    }

    /** A locally administered address made from the UUID's hash. */
    private static String addressOf(UUID uuid) {
        byte[] hash = MeshController.sha256(MeshController.uuidBytes(uuid));
        StringBuilder sb = new StringBuilder("02");
        for (int i = 0; i < 5; i++) {
            sb.append(String.format(":%02X", hash[i] & 0xFF));
        }
        return sb.toString();
    }
}
