/*
 * Walks the add-light flow end to end: AddDeviceActivity lists nearby unassociated mesh devices,
 * then SetDeviceNameActivity, SelectRoomActivity, LoadTypeActivity and LightStartActivity follow
 * one after another. addUntilLightStart drives one device through all screens up to
 * LightStartActivity and finishAdd completes it, while go pauses each screen before building the
 * one it started. Each step is checked three ways: what the simulated device received, what SQLite
 * holds through DevicesDao, and what the cloud server returns for the account. Work on real
 * threads is awaited with TestEnv.waitFor, and click advances the main looper after each press.
 */
package com.garmevex.blelightnew.activity_device;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calterex.internal.mesh_le.SimulatedDevice;
import com.calterex.internal.mesh_le.SimulatedMesh;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.db.DevicesDao;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding lights: Home right menu "add device" through association, name, room, load type and power-on settings. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    /**
     * Mesh addresses given to the two rooms; after a room is picked the device's room address must
     * equal one of these.
     */
    static final int KITCHEN_BLE = 1;
    static final int HALL_BLE = 2;

    @Before
    public void setUp() {
        // Bluetooth is switched on after TestEnv.setUp so the add screen can scan for devices.
        TestEnv.setUp();
        // the phone's Bluetooth is on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    @Test
    public void addTwoLights() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        int nid = Fixtures.network(a, "House");
        int kitchen = Fixtures.room(a, nid, KITCHEN_BLE, 4, "Kitchen");
        int hall = Fixtures.room(a, nid, HALL_BLE, 2, "Hall");
        Fixtures.light(a, nid, kitchen, KITCHEN_BLE, 0x9000, "Bridge", 3, true);
        // Two candidates at usable signal strength and one at -90 dBm that must never be listed;
        // only the tunable device reports a version, 7 and 2, later checked on the server.
        SimulatedDevice tunable = SimulatedMesh.addDevice(UUID.randomUUID().toString(), "tunable", 3, -55);
        tunable.setVersion(7, 2);
        SimulatedDevice ac = SimulatedMesh.addDevice(UUID.randomUUID().toString(), "ac", 1, -60);
        SimulatedDevice weak = SimulatedMesh.addDevice(UUID.randomUUID().toString(), "weak", 3, -90);
        HomeActivity home = Fixtures.home(a);
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
        // A room without lights is not shown, so the hall tile may appear only after a light is
        // added to it.
        assertFalse(TestEnv.texts(home.getWindow().getDecorView()).contains("Hall"));

        // first light: tunable white, into the hall, adjustable CCT
        LightStartActivity start = addUntilLightStart(home, tunable, weak, "Desk lamp", "Hall", 1,
                "Only dimming", "Adjustable CCT");
        assertEquals(View.VISIBLE, start.findViewById(R.id.light_start_cct).getVisibility());
        ((EditText) start.findViewById(R.id.light_start_dim_num)).setText("40");
        click(start, R.id.light_start_dim_add);
        ((EditText) start.findViewById(R.id.light_start_cct_num)).setText("3000");
        click(start, R.id.light_start_cct_add);
        TestEnv.waitFor("power-on settings written", () -> tunable.getBaseRecord(1)[2] == 41
                && ((tunable.getColourTempRecord(1)[2] & 0xFF) << 8 | tunable.getColourTempRecord(1)[3] & 0xFF) == 3100);
        finishAdd(start);

        // Home was paused when the add screen started, so it is resumed here to refresh its rooms.
        resume(home);
        TestEnv.waitFor("hall tile shown", () -> TestEnv.texts(home.getWindow().getDecorView()).contains("Hall"));
        String key1 = LightStartActivity.getDhmKey(tunable.getUuid()).toUpperCase();
        Device d1 = dao(home, nid, key1);
        assertEquals("Desk lamp", d1.getDeviceName());
        assertEquals(hall, d1.getRoomId());
        // New lights get mesh ids after the bridge's 0x9000, first 0x9001 then 0x9002, and the
        // simulated mesh must agree on which device holds each id.
        assertEquals(0x9001, d1.getBleId());
        // The model stored in SQLite, 64 | 2 = 66, must match the server's deviceModel.
        assertEquals(64 | 2, d1.getDeviceModel());
        assertEquals(tunable, SimulatedMesh.deviceById(0x9001));
        assertEquals(HALL_BLE, tunable.getRoomAddress());
        JsonObject s1 = serverDevice(a, key1);
        assertEquals(hall, s1.get("roomId").getAsInt());
        assertEquals("Desk lamp", s1.get("deviceName").getAsString());
        assertEquals(66, s1.get("deviceModel").getAsInt());
        assertEquals("7", s1.get("softwareVersion").getAsString());
        assertEquals("2", s1.get("hardwareVersion").getAsString());

        // second light: phase-cut dimmer, into the kitchen; the first one is no longer offered
        start = addUntilLightStart(home, ac, weak, "Ceiling", "Kitchen", 0, "Trailing edge", "Leading edge");
        assertEquals(View.GONE, start.findViewById(R.id.light_start_cct).getVisibility());
        finishAdd(start);
        String key2 = LightStartActivity.getDhmKey(ac.getUuid()).toUpperCase();
        assertEquals(0x9002, dao(home, nid, key2).getBleId());
        assertEquals(16 | 1, dao(home, nid, key2).getDeviceModel());
        assertEquals(kitchen, serverDevice(a, key2).get("roomId").getAsInt());
        assertEquals(ac, SimulatedMesh.deviceById(0x9002));
        // Choosing option 0 on the load type screen writes 0 into byte 0 of the device's base
        // record; the weak device was never listed, so it stays unassociated.
        assertEquals(0, ac.getBaseRecord(1)[0]);
        assertFalse(weak.isAssociated());
    }

    @Test
    public void associationFails() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        int nid = Fixtures.network(a, "House");
        int kitchen = Fixtures.room(a, nid, KITCHEN_BLE, 4, "Kitchen");
        Fixtures.light(a, nid, kitchen, KITCHEN_BLE, 0x9000, "Bridge", 3, true);
        SimulatedDevice dev = SimulatedMesh.addDevice(UUID.randomUUID().toString(), "lamp", 3, -55);
        HomeActivity home = Fixtures.home(a);
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
        click(home, R.id.add_device);
        AddDeviceActivity add = go(home, AddDeviceActivity.class);
        ListView list = add.findViewById(R.id.add_dev_list);
        TestEnv.waitFor("device listed", () -> row(list, dev.getUuid()) != null);
        View r = row(list, dev.getUuid());
        // Tapping the row starts association; taking the device out of range right after makes it
        // fail.
        list.performItemClick(r, list.getPositionForView(r), 0);
        // the device goes out of range while it is being associated
        SimulatedMesh.setInRange(dev.getUuid(), false);
        TestEnv.waitFor("failure reported", () -> "Adding the device failed".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the progress dialog is hidden and no next screen is started.
        assertEquals(View.GONE, add.findViewById(R.id.add_dev_dialog).getVisibility());
        assertNull(shadowOf(add).peekNextStartedActivity());
        assertFalse(dev.isAssociated());
        // the list was scanned again: the device is offered once it is back
        TestEnv.idle(500);
        assertNull(row(list, dev.getUuid()));
        SimulatedMesh.setInRange(dev.getUuid(), true);
        TestEnv.waitFor("listed again", () -> row(list, dev.getUuid()) != null);
    }

    /** Home -> add device -> ... -> LightStartActivity for one simulated device, checking each step. */
    private LightStartActivity addUntilLightStart(HomeActivity home, SimulatedDevice dev, SimulatedDevice weak,
                                                  String name, String room, int option, String label1, String label2) {
        // The right header image opens the menu that holds the add device entry.
        home.findViewById(R.id.header_right_image).performClick();
        TestEnv.idle(100);
        click(home, R.id.add_device);
        AddDeviceActivity add = go(home, AddDeviceActivity.class);
        ListView list = add.findViewById(R.id.add_dev_list);
        TestEnv.waitFor("device listed", () -> row(list, dev.getUuid()) != null);
        // Two more seconds of scanning give the weak device time to show up if it were going to,
        // so its absence below means something.
        TestEnv.idle(2000);
        assertNull("a device at -90 dBm is not listed", row(list, weak.getUuid()));
        // Each device already associated, such as the first light on the second pass, must be
        // missing from the list.
        for (SimulatedDevice other : SimulatedMesh.devices()) {
            if (other.isAssociated()) {
                assertNull("associated devices are not offered", row(list, other.getUuid()));
            }
        }
        View r = row(list, dev.getUuid());
        list.performItemClick(r, list.getPositionForView(r), 0);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_dev_dialog).getVisibility());
        // A started next screen is the sign that association finished.
        TestEnv.waitFor("associated", () -> shadowOf(add).peekNextStartedActivity() != null);
        assertTrue(dev.isAssociated());

        SetDeviceNameActivity setName = go(add, SetDeviceNameActivity.class);
        // The frame count before the identify press lets the check below count only frames sent by
        // that press.
        int before = dev.getReceivedFrames().size();
        click(setName, R.id.setDevName_Identify);
        // Identify must send three frames with the first two bytes 0 and 2, and at least three new
        // frames overall.
        TestEnv.waitFor("identify blinks", () -> count(dev, 0, 2) == 3);
        assertTrue(dev.getReceivedFrames().size() - before >= 3);
        // Pressing Next with an empty name shows a toast and starts nothing; the same holds for
        // the room screen with no room picked.
        click(setName, R.id.setDevName_Next);
        assertEquals("Please enter a device name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setName).peekNextStartedActivity());
        ((EditText) setName.findViewById(R.id.setDevName_name)).setText(name);
        click(setName, R.id.setDevName_Next);

        SelectRoomActivity select = go(setName, SelectRoomActivity.class);
        click(select, R.id.select_room_next);
        assertEquals("Please select a room type", ShadowToast.getTextOfLatestToast());
        RecyclerView rooms = select.findViewById(R.id.select_room_listview);
        // Clicks every visible row whose texts contain the room name, so a name that matches more
        // than one row selects each of them in turn.
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (TestEnv.texts(rooms.getChildAt(i)).contains(room)) {
                rooms.getChildAt(i).performClick();
            }
        }
        click(select, R.id.select_room_next);
        TestEnv.waitFor("room address acknowledged", () -> shadowOf(select).peekNextStartedActivity() != null);
        // The room address written to the device must be the mesh address of the room the screen
        // selected.
        assertEquals(select.selectRoom.getBleId(), dev.getRoomAddress());

        LoadTypeActivity load = go(select, LoadTypeActivity.class);
        // The load type screen first asks the device for its version, frames 0 and 1, and its two
        // labels then follow the device's model.
        TestEnv.waitFor("version asked", () -> count(dev, 0, 1) > 0);
        TestEnv.idle(500);
        TestEnv.waitFor("options follow the model", () -> label1.equals(
                ((android.widget.TextView) load.findViewById(R.id.load_type_option1_type)).getText().toString()));
        assertEquals(label2, ((android.widget.TextView) load.findViewById(R.id.load_type_option2_type)).getText()
                .toString());
        // For a phase-cut dimmer the second option is not selectable: clicking it leaves its
        // success mark hidden.
        if (option == 0) {
            // a phase-cut dimmer has no second option to pick
            click(load, R.id.load_type_option2);
            assertEquals(View.GONE, load.findViewById(R.id.load_type_option2_success).getVisibility());
        }
        click(load, option == 0 ? R.id.load_type_option1 : R.id.load_type_option2);
        click(load, R.id.load_type_next);
        TestEnv.waitFor("load type set", () -> shadowOf(load).peekNextStartedActivity() != null);
        // The chosen option index ends up in byte 0 of the device's base record.
        assertEquals(option, dev.getBaseRecord(1)[0]);
        return go(load, LightStartActivity.class);
    }

    private void finishAdd(LightStartActivity start) {
        // Done must lead to the light being saved on the server, after which the screen finishes
        // along with every screen kept in MyApp.activityList.
        click(start, R.id.light_start_done);
        TestEnv.waitFor("added on the server", start::isFinishing);
        for (Activity chained : MyApp.activityList) {
            assertTrue(chained.isFinishing());
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Advancing the main looper by 600 ms lets handlers posted by the click, including delayed
        // ones due in that time, run before the next assertion.
        TestEnv.idle(600);
    }

    /** Pauses the current screen, then builds the one it started. */
    static <T extends Activity> T go(Activity from, Class<T> type) {
        // The current screen is paused first, as it would be when another screen covers it;
        // TestEnv.next then checks the started intent names this type.
        getInstrumentation().callActivityOnPause(from);
        return TestEnv.next(from, type);
    }

    static void resume(Activity activity) {
        getInstrumentation().callActivityOnResume(activity);
        TestEnv.idle(500);
    }

    private static View row(ListView list, String text) {
        // Only rows currently laid out are searched, and none while the list is not shown, so a
        // hidden list reads as not listed.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            if (TestEnv.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Counts every frame the device received whose first byte equals pact and second equals op,
     * over all frames since the device was added.
     */
    private static int count(SimulatedDevice dev, int pact, int op) {
        int n = 0;
        for (byte[] f : dev.getReceivedFrames()) {
            if (f[0] == pact && f[1] == op) {
                n++;
            }
        }
        return n;
    }

    /**
     * Matches the dhmKey exactly, so callers pass it upper-cased; a missing device fails the test.
     */
    static Device dao(Activity context, int nid, String dhmKey) {
        for (Device d : new DevicesDao(context).getDeviceByNid(nid)) {
            if (dhmKey.equals(d.getDhmKey())) {
                return d;
            }
        }
        throw new AssertionError("no device " + dhmKey + " in SQLite");
    }

    /** The server's record of a device (with its roomId), or null. */
    static JsonObject serverDevice(Fixtures.Account a, String dhmKey) {
        // Walks networks, rooms and devices in the server's getAllNetwork reply and copies the
        // enclosing room's roomId onto the matching device object, so callers can read the room
        // from the device alone.
        for (JsonElement net : Fixtures.post(a, "getAllNetwork").getAsJsonArray("netInfo")) {
            for (JsonElement room : net.getAsJsonObject().getAsJsonArray("roomInfo")) {
                for (JsonElement dev : room.getAsJsonObject().getAsJsonArray("deviceInfo")) {
                    JsonObject d = dev.getAsJsonObject();
                    if (dhmKey.equals(d.get("dhmKey").getAsString())) {
                        d.addProperty("roomId", room.getAsJsonObject().get("roomId").getAsInt());
                        return d;
                    }
                }
            }
        }
        return null;
    }
}
