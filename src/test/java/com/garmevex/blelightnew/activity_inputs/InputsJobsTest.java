/*
 * Robolectric tests that drive the input screens as a user would, against a simulated mesh and a
 * test server. A press on a wall button's input opens its page, which binds that input to a new
 * push group. Lights are then ticked in or out, and button type, dim speed, clicks and sensor
 * values are written to the device and read back. Each test builds an account, network, room and
 * two lights in setUp, opens Home through startHome, then walks screens with open() and back(),
 * which share the stack of live activity controllers in screens. Results are checked in three
 * places: the simulated devices' records and received frames, the server's network listing, and
 * the local push table.
 */
package com.garmevex.blelightnew.activity_inputs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.calterex.internal.mesh_le.SimulatedDevice;
import com.calterex.internal.mesh_le.SimulatedMesh;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.activity_scenes.CreateSceneActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Pushs;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.PushDao;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Inputs (wall buttons and sensors): found, bound, configured and used, from Home on. */
@RunWith(RobolectricTestRunner.class)
public class InputsJobsTest {
    /**
     * Mesh addresses (bleId) of the two simulated lights; BUTTON is the one whose inputs are
     * pressed and bound, LAMP is only ever bound to them.
     */
    private static final int BUTTON = 0x8001;
    private static final int LAMP = 0x8002;

    private Fixtures.Account account;
    private int nid;
    private SimulatedDevice button;
    private SimulatedDevice lamp;
    private HomeActivity home;
    private PushDao pushes;
    /**
     * Stack of activities opened by open(), newest on top; Home itself is never on it. open()
     * pauses the top before pushing and back() pops it and resumes the one below, so only the top
     * screen is resumed.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Before
    public void setUp() {
        TestEnv.setUp();
        account = Fixtures.account("ann@example.com", "secret1", 2);
        nid = Fixtures.network(account, "House");
        int room = Fixtures.room(account, nid, 1, 1, "Kitchen");
        // the wall button is a light modulator with inputs (model 4, type 1: it offers colour temperature)
        button = Fixtures.light(account, nid, room, 1, BUTTON, "Switch", 0x41, true);
        lamp = Fixtures.light(account, nid, room, 1, LAMP, "Lamp", 0x40, false);
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * Must run before pressToOpen or any helper that reads home or pushes, since both fields are
     * set only here; PushDao is built on the Home activity as its context.
     */
    private void startHome() {
        home = Fixtures.home(account);
        pushes = new PushDao(home);
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
    }

    @Test
    public void pressingAnInputOpensItAndBindsIt() {
        startHome();
        // Input index 1 is shown to the user as Input 2: the page numbers inputs from 1.
        InputActivity input = pressToOpen(1);
        int group = waitForFirstBinding();

        assertTrue(texts(input).contains("Switch Input 2"));
        // Only the button itself is bound so far, so the device count reads 1.
        assertEquals("1", text(input, R.id.input_devices_number));
        // the device got the push address of the new group for input 1, and obeys it
        assertEquals(group, word(button.getPushRecord(1), 0));
        assertTrue(button.getPushGroups().contains(group));
        // the server and the local table hold the push: device, input, group and the device itself
        JsonObject push = serverPush();
        assertEquals(BUTTON, push.get("pushID").getAsInt());
        assertEquals(1, push.get("inputID").getAsInt());
        assertEquals(group, push.get("bleId").getAsInt());
        Pushs local = pushes.selectPushByNidAndPushIdAndInputId(nid, BUTTON, 1);
        // The local row must carry the server's pid, which is the key its device rows are looked
        // up by.
        assertEquals(push.get("pid").getAsInt(), local.getPid());
        assertEquals(group, local.getBleId());
        // One device row per bound device: here just the button.
        assertEquals(1, pushes.selectDeviceByPid(local.getPid()).size());

        // opened again, the bound input is read back and not bound a second time
        screens.peek().pause();
        screens.peek().resume();
        TestEnv.waitFor("queried again", () -> frames(button, 0, 9) == 2);
        // settle() gives a second addPush time to be sent before counting, so a duplicate binding
        // would show as a count of 2.
        settle();
        assertEquals(1, count("addPush"));
        assertEquals(1, serverPushes().size());
    }

    @Test
    public void choosingAnInputFromTheDeviceList() {
        startHome();
        click(home.findViewById(R.id.configure_inputs));
        ConfigureInputsActivity configure = open(ConfigureInputsActivity.class);
        click(configure.findViewById(R.id.configure_input_choose));
        DeviceListActivity list = open(DeviceListActivity.class);
        // Finds the row of BUTTON in the device list; the loop keeps the last matching index.
        int position = -1;
        for (int i = 0; i < list.list.size(); i++) {
            if (list.list.get(i).getBleId() == BUTTON) {
                position = i;
            }
        }
        ListView lv = list.findViewById(R.id.input_device_listview);
        // The position is passed as the item id as well.
        lv.performItemClick(null, position, position);
        SelectInputActivity select = open(SelectInputActivity.class);
        assertTrue(texts(select).contains("Switch"));
        click(select.findViewById(R.id.select_input1));
        // waitStarted only peeks at the started intent, so open() can still take it.
        waitStarted(select, InputActivity.class);
        InputActivity input = open(InputActivity.class);
        waitForFirstBinding();
        // select_input1 is the first input: shown as Input 1 and stored with inputID 0, the same
        // off-by-one numbering as in the press test.
        assertTrue(texts(input).contains("Switch Input 1"));
        assertEquals(0, serverPush().get("inputID").getAsInt());
    }

    @Test
    public void tickingAndUntickingLightsBindsThemToTheInput() {
        startHome();
        InputActivity input = pressToOpen(0);
        int group = waitForFirstBinding();
        // The pid is read before the lamp is ticked; the later waits on the local device rows use
        // it, so the push must keep it through the update.
        int pid = serverPush().get("pid").getAsInt();

        setLampBound();
        assertTrue(lamp.getPushGroups().contains(group));
        // Two devices are bound now: the button and the lamp.
        assertEquals(2, serverPush().getAsJsonArray("devices").size());
        assertEquals(2, pushes.selectDeviceByPid(pid).size());
        back();
        assertEquals("2", text(input, R.id.input_devices_number));
        // the lamp now obeys the button
        SimulatedMesh.pressButton(BUTTON, 0, 1, 0);
        assertTrue(lamp.isOn());

        // Lets pending mesh traffic finish before the binding screen is opened a second time.
        TestEnv.meshSettled();
        click(input.findViewById(R.id.input_devices));
        BindingSyncActivity sync = open(BindingSyncActivity.class);
        tick(sync, "Lamp");
        // Unticking removes the lamp's device row locally, then from the server's push and from
        // the lamp's groups; the one remaining row must be the button's.
        TestEnv.waitFor("push updated", () -> pushes.selectDeviceByPid(pid).size() == 1);
        assertEquals(1, serverPush().getAsJsonArray("devices").size());
        TestEnv.waitFor("lamp unbound", () -> !lamp.getPushGroups().contains(group));
        // did() maps the button's mesh address to its local device id for the comparison.
        assertEquals(did(BUTTON), pushes.selectDeviceByPid(pid).get(0).getDid());
    }

    @Test
    public void buttonTypeAndDimSpeedAreWrittenAndReadBack() {
        startHome();
        InputActivity input = pressToOpen(0);
        waitForFirstBinding();
        // A fresh binding is shown as push dim.
        assertEquals("Push dim", text(input, R.id.input_btn_type_text));

        click(input.findViewById(R.id.input_btn_type));
        ButtonTypeActivity type = open(ButtonTypeActivity.class);
        assertTrue(((CheckBox) type.findViewById(R.id.button_type_dim_check)).isChecked());
        // The CCT option is visible because the button is built as the model that offers colour
        // temperature.
        assertEquals(View.VISIBLE, type.findViewById(R.id.button_type_cct).getVisibility());
        click(type.findViewById(R.id.button_type_cct));
        CheckBox cct = type.findViewById(R.id.button_type_cct_check);
        TestEnv.waitFor("cct confirmed", cct::isChecked);
        // Byte 2 of input 0's push record holds the button type: 1 after choosing CCT, and the
        // sensor type is checked as 2 in the next test.
        assertEquals(1, button.getPushRecord(0)[2]);
        back();
        TestEnv.waitFor("type read back", () -> "Push CCT".equals(text(input, R.id.input_btn_type_text)));

        click(input.findViewById(R.id.input_dim_speed));
        DimSpeedActivity speed = open(DimSpeedActivity.class);
        assertEquals("3", text(speed, R.id.dim_speed_num));
        // Each plus or minus click sends one pact 0, op 10 frame, so the three clicks raise the
        // count by three while the speed goes 3, 4, 5, 4.
        int sent = frames(button, 0, 10);
        click(speed.findViewById(R.id.dim_speed_add));
        click(speed.findViewById(R.id.dim_speed_add));
        click(speed.findViewById(R.id.dim_speed_sub));
        assertEquals("4", text(speed, R.id.dim_speed_num));
        TestEnv.waitFor("speed written", () -> frames(button, 0, 10) == sent + 3);
        // Byte 3 of the push record holds the dim speed, read back as "4 s".
        assertEquals(4, button.getPushRecord(0)[3]);
        back();
        TestEnv.waitFor("speed read back", () -> "4 s".equals(text(input, R.id.input_dim_speed_text)));
    }

    @Test
    public void colourTemperatureTypeGoesOnlyToDevicesThatHaveIt() {
        startHome();
        InputActivity input = pressToOpen(0);
        waitForFirstBinding();
        // The lamp is bound before the type changes, so each type write is expected at both
        // devices unless one lacks that type.
        setLampBound();
        back();
        click(input.findViewById(R.id.input_btn_type));
        ButtonTypeActivity type = open(ButtonTypeActivity.class);
        click(type.findViewById(R.id.button_type_cct));
        CheckBox cct = type.findViewById(R.id.button_type_cct_check);
        TestEnv.waitFor("cct confirmed", cct::isChecked);
        assertEquals(1, button.getPushRecord(0)[2]);
        // After the sensor type is chosen both records must hold 2, so the lamp does receive types
        // it can take.
        click(type.findViewById(R.id.button_type_sensor));
        TestEnv.waitFor("sensor type written", () -> button.getPushRecord(0)[2] == 2
                && lamp.getPushRecord(0)[2] == 2);
        // the lamp (model 0x40) has no colour temperature: it never got that type
        for (byte[] f : lamp.getReceivedFrames()) {
            // A pact 0, op 10 frame with 1 at byte 5 would carry the CCT type; no such frame may
            // have reached the lamp.
            assertFalse(f[0] == 0 && f[1] == 10 && f[5] == 1);
        }
    }

    @Test
    public void clicksAreWrittenAndReadBack() {
        // The server gets scene 3, named Evening, before Home loads, so the scene list can offer
        // it.
        Fixtures.post(account, "addScene", "nid", nid, "bleId", 3, "sceneName", "Evening", "scheduleScene", 0,
                "sceneHide", 0);
        startHome();
        InputActivity input = pressToOpen(0);
        waitForFirstBinding();
        // An unset single click is shown as On/Off.
        assertEquals("On/Off", text(input, R.id.input_single_click_text));

        pickScene(input, R.id.input_single_click, R.id.single_click_scene_layout, R.id.single_click_scene);
        // Bytes 4 and 5 of the push record hold the single and double click; picking Evening
        // stores its scene number 3.
        assertEquals(3, button.getPushRecord(0)[4]);
        TestEnv.waitFor("single read back", () -> "Evening".equals(text(input, R.id.input_single_click_text)));
        pickScene(input, R.id.input_double_click, R.id.double_click_scene_layout, R.id.double_click_scene);
        assertEquals(3, button.getPushRecord(0)[5]);
        TestEnv.waitFor("double read back", () -> "Evening".equals(text(input, R.id.input_double_click_text)));

        click(input.findViewById(R.id.input_double_click));
        DoubleClickActivity dbl = open(DoubleClickActivity.class);
        assertTrue(((CheckBox) dbl.findViewById(R.id.double_click_scene)).isChecked());
        click(dbl.findViewById(R.id.double_click_none));
        CheckBox none = dbl.findViewById(R.id.double_click_none);
        TestEnv.waitFor("none confirmed", () -> none.isChecked()
                && !((CheckBox) dbl.findViewById(R.id.double_click_scene)).isChecked());
        // Choosing None for the double click stores 0xFE, and the row then reads "Scenes".
        assertEquals((byte) 0xFE, button.getPushRecord(0)[5]);
        back();
        TestEnv.waitFor("double none read back", () -> "Scenes".equals(text(input, R.id.input_double_click_text)));

        click(input.findViewById(R.id.input_single_click));
        SingleClickActivity single = open(SingleClickActivity.class);
        // the click's scene is shown ticked in the scene list
        assertTrue(((CheckBox) single.findViewById(R.id.single_click_scene)).isChecked());
        click(single.findViewById(R.id.single_click_scene_layout));
        // The scene list opened from the single-click screen shows Evening ticked, the scene
        // already chosen.
        assertTrue(row(open(SceneListActivity.class), "Evening").isChecked());
        back();
        click(single.findViewById(R.id.single_click_onOff_layout));
        CheckBox onOff = single.findViewById(R.id.single_click_onOff);
        TestEnv.waitFor("on/off confirmed", onOff::isChecked);
        // On/Off also stores 0xFE, here in the single-click byte 4.
        assertEquals((byte) 0xFE, button.getPushRecord(0)[4]);
        back();
        TestEnv.waitFor("single on/off read back", () -> "On/Off".equals(text(input, R.id.input_single_click_text)));
    }

    @Test
    public void withoutScenesTheSceneListOffersToCreateOne() {
        startHome();
        InputActivity input = pressToOpen(0);
        waitForFirstBinding();
        click(input.findViewById(R.id.input_single_click));
        SingleClickActivity single = open(SingleClickActivity.class);
        click(single.findViewById(R.id.single_click_scene_layout));
        SceneListActivity list = open(SceneListActivity.class);
        // With no scene on the server the scene list shows a dialog at once, taken as the latest
        // dialog.
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_content);
        assertEquals("There is no scene yet. Create one now?", content.getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_ok));
        // getNextStartedActivity is read directly because CreateSceneActivity is only checked,
        // never opened.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateSceneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sensorParametersAreWrittenAndReadBack() {
        startHome();
        InputActivity input = pressToOpen(0);
        waitForFirstBinding();
        click(input.findViewById(R.id.input_btn_type));
        ButtonTypeActivity type = open(ButtonTypeActivity.class);
        click(type.findViewById(R.id.button_type_sensor));
        CheckBox sensorCheck = type.findViewById(R.id.button_type_sensor_check);
        TestEnv.waitFor("sensor confirmed", sensorCheck::isChecked);
        back();
        TestEnv.waitFor("sensor read back", () -> text(input, R.id.input_sensor_text).length() > 0);
        assertEquals("Soft on: 1.0s, Sensor dimming: 100%, Soft off: 1.0s, Standby dimming: 10%, "
                + "Standby time: 300 ", text(input, R.id.input_sensor_text));
        // a sensor has no dim speed or clicks
        assertFalse(input.findViewById(R.id.input_dim_speed).isClickable());
        assertFalse(input.findViewById(R.id.input_single_click).isClickable());

        click(input.findViewById(R.id.input_sensor));
        SensorActivity sensor = open(SensorActivity.class);
        TestEnv.waitFor("sensor values", () -> "300".equals(text(sensor, R.id.sensor_standby_tim_num)));
        assertEquals("1.0", text(sensor, R.id.sensor_soft_num));
        assertEquals("100", text(sensor, R.id.sensor_sensor_dim_num));
        click(sensor.findViewById(R.id.sensor_soft_add));
        click(sensor.findViewById(R.id.sensor_sensor_dim_sub));
        click(sensor.findViewById(R.id.sensor_fade_off_sub));
        click(sensor.findViewById(R.id.sensor_standby_dim_add));
        click(sensor.findViewById(R.id.sensor_standby_tim_wuqiongda));
        TestEnv.waitFor("sensor written", () -> frames(button, 1, 6) == 5);
        assertArrayEquals(new byte[]{99, 11, (byte) 0xFF, (byte) 0xFE, 11, 9}, button.getSensorRecord(0));
        back();
        TestEnv.waitFor("new sensor values read back", () -> text(input, R.id.input_sensor_text).equals(
                "Soft on: 1.1s, Sensor dimming: 99%, Soft off: 0.9s, Standby dimming: 11%, Standby time: ∞ "));

        // standby time zero, and the soft-on limit of 5.0 s, read back by the sensor screen itself
        click(input.findViewById(R.id.input_sensor));
        SensorActivity again = open(SensorActivity.class);
        TestEnv.waitFor("sensor values", () -> "∞".equals(text(again, R.id.sensor_standby_tim_num)));
        click(again.findViewById(R.id.sensor_standby_tim_zero));
        ((TextView) again.findViewById(R.id.sensor_soft_num)).setText("9");
        TestEnv.waitFor("limits written", () -> frames(button, 1, 6) == 8);
        assertArrayEquals(new byte[]{99, 11, 0, 0, 50, 9}, button.getSensorRecord(0));
        screens.peek().pause();
        screens.peek().resume();
        TestEnv.waitFor("limits read back", () -> "0".equals(text(again, R.id.sensor_standby_tim_num))
                && "5.0".equals(text(again, R.id.sensor_soft_num)));
    }

    @Test
    public void aSceneClickOfTheButtonRecallsTheSceneAndHomeFollows() {
        Fixtures.post(account, "addScene", "nid", nid, "bleId", 3, "sceneName", "Evening", "scheduleScene", 0,
                "sceneHide", 0);
        startHome();
        // the lamp keeps scene 3 as "on at 40 %" and is off now
        MyApp.lightModulatorPact.dimming(LAMP, 1, 0xFF, 1, 0, (byte) 0, (byte) 0);
        MyApp.lightModulatorPact.dimming(LAMP, 1, 0xFF, 2, 0, (byte) 40, (byte) 0);
        MyApp.lightModulatorPact.scene_setting(LAMP, 1, 2, 3);
        MyApp.lightModulatorPact.dimming(LAMP, 1, 0xFF, 0, 0, (byte) 0, (byte) 0);
        TestEnv.waitFor("scene stored", () -> lamp.getScene(3) != null && !lamp.isOn());
        assertArrayEquals(new int[]{1, 40, 4000}, lamp.getScene(3));

        InputActivity input = pressToOpen(0);
        waitForFirstBinding();
        setLampBound();
        back();
        pickScene(input, R.id.input_single_click, R.id.single_click_scene_layout, R.id.single_click_scene);
        // Closes every screen, so Home is resumed and watched when the button is pressed.
        while (!screens.isEmpty()) {
            back();
        }
        Switch room = home.findViewById(R.id.on_off);
        assertFalse(room.isChecked());
        assertFalse(lamp.isOn());

        // Only frames received after the press are searched, so the earlier writes to the button
        // are skipped.
        int framesBefore = button.getReceivedFrames().size();
        // pressButton must report the press as delivered; input 0's single click was set to scene
        // 3 above.
        assertTrue(SimulatedMesh.pressButton(BUTTON, 0, 6, 3));
        TestEnv.waitFor("Home follows", room::isChecked);
        assertTrue(lamp.isOn());
        assertEquals(40, lamp.getLevel());
        TestEnv.waitFor("scene_call sent", () -> {
            List<byte[]> frames = button.getReceivedFrames();
            for (byte[] f : frames.subList(framesBefore, frames.size())) {
                // A pact 0, op 0x15 frame with 3 at byte 2 is the scene call for scene 3 sent to
                // the button.
                if (f[0] == 0 && f[1] == 0x15 && f[2] == 3) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(View.GONE, home.findViewById(R.id.black_tran).getVisibility());
    }

    // ------------------------------------------------------------------------------------------

    /** Home -> ConfigureInputs, then a press on the button's input opens InputActivity. */
    private InputActivity pressToOpen(int inputNo) {
        // ConfigureInputs is opened first; the simulated press on the chosen input then has to
        // start InputActivity from it.
        click(home.findViewById(R.id.configure_inputs));
        ConfigureInputsActivity configure = open(ConfigureInputsActivity.class);
        assertTrue(SimulatedMesh.pressButton(BUTTON, inputNo, 0, 0));
        waitStarted(configure, InputActivity.class);
        return open(InputActivity.class);
    }

    /** Waits until the server took the first push; returns its group address. */
    private int waitForFirstBinding() {
        // Waits on the local table, then reads the group from the server, where serverPush asserts
        // there is exactly one push.
        TestEnv.waitFor("push stored", () -> !pushes.getPushsByNid(nid).isEmpty());
        return serverPush().get("bleId").getAsInt();
    }

    /** From the open InputActivity: BindingSync, tick the lamp, wait for the server. */
    private void setLampBound() {
        InputActivity input = (InputActivity) screens.peek().get();
        click(input.findViewById(R.id.input_devices));
        BindingSyncActivity sync = open(BindingSyncActivity.class);
        // Takes the network's first local push: every caller has bound only one input.
        int pid = pushes.getPushsByNid(nid).get(0).getPid();
        tick(sync, "Lamp");
        // Two device rows, button and lamp, mean the update reached the local table.
        TestEnv.waitFor("push updated", () -> pushes.selectDeviceByPid(pid).size() == 2);
    }

    /** From InputActivity: the click row, its scene row, the scene list's "Evening"; back to InputActivity. */
    private void pickScene(InputActivity input, int row, int sceneRow, int sceneCheck) {
        click(input.findViewById(row));
        // The click screen is chosen from the row id: any row other than single click is taken as
        // opening DoubleClickActivity.
        Class<? extends Activity> type = row == R.id.input_single_click ? SingleClickActivity.class
                : DoubleClickActivity.class;
        Activity screen = open(type);
        click(screen.findViewById(sceneRow));
        SceneListActivity list = open(SceneListActivity.class);
        tick(list, "Evening");
        // Waits on the click screen's own check box, which confirms the scene choice reached it.
        CheckBox box = screen.findViewById(sceneCheck);
        TestEnv.waitFor("scene confirmed", box::isChecked);
        // The two back() calls pop the scene list and the click screen, leaving InputActivity on
        // top.
        back();
        back();
    }

    /** Clicks the check box of the list row showing this name. */
    private static void tick(Activity a, String name) {
        click(row(a, name));
    }

    /** The check box of the scene or device list row showing this name. */
    private static CheckBox row(Activity a, String name) {
        // The scene list and the binding-sync list use different list and check box ids; any
        // activity that is not a SceneListActivity is treated as the binding-sync screen.
        ListView lv = a.findViewById(a instanceof SceneListActivity ? R.id.scene_list_listview
                : R.id.binding_sync_listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView with a null convertView builds the row from the adapter; its check box is
            // what gets returned.
            View row = lv.getAdapter().getView(i, null, lv);
            if (TestEnv.texts(row).contains(name)) {
                return row.findViewById(a instanceof SceneListActivity ? R.id.input_scene_check
                        : R.id.input_device_check);
            }
        }
        // No row shows the name, so the test fails here.
        throw new AssertionError("no row " + name);
    }

    private static void waitStarted(Activity from, Class<? extends Activity> type) {
        TestEnv.waitFor(type.getSimpleName() + " started", () -> {
            // peekNextStartedActivity leaves the intent in place so a later open() can consume it.
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && type.getName().equals(next.getComponent().getClassName());
        });
    }

    private <T extends Activity> T open(Class<T> type) {
        // The starting screen is the top controller's activity, or Home when the stack is empty.
        Activity from = screens.isEmpty() ? home : screens.peek().get();
        // getNextStartedActivity removes the intent, so each started screen can be opened once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(type.getSimpleName() + " expected, got " + intent, intent != null
                && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName()));
        if (!screens.isEmpty()) {
            // The old top is paused, not stopped, so back() only has to resume it.
            screens.peek().pause();
        }
        // setup() takes the new activity through create, start and resume with the started intent.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.push(c);
        // Lets the new screen's first loads and mesh queries run before the test reads it.
        TestEnv.idle(300);
        return c.get();
    }

    /** The header's back arrow: the top screen finishes and the one below resumes. */
    private void back() {
        // The back arrow is clicked first so the screen runs its own finishing code, then its
        // lifecycle is ended by hand; the screen below is resumed before the top is destroyed.
        ActivityController<? extends Activity> top = screens.pop();
        click(top.get().findViewById(R.id.header_left_back));
        top.pause();
        if (!screens.isEmpty()) {
            screens.peek().resume();
        }
        top.stop().destroy();
        TestEnv.idle(500);
    }

    /** Frames of this pact and op the device received. */
    private static int frames(SimulatedDevice d, int pact, int op) {
        // Counts frames whose byte 0 is the pact and byte 1 the op; the tests use these counts to
        // know how many writes or queries were sent.
        int n = 0;
        for (byte[] f : d.getReceivedFrames()) {
            n += f[0] == pact && f[1] == op ? 1 : 0;
        }
        return n;
    }

    /** MeshManager sends a frame each 120 ms of real time: lets about 1.5 s pass for both clocks. */
    private static void settle() {
        // Fifteen rounds of 100 ms looper time plus 100 ms real sleep; an interrupt fails the
        // test.
        for (int i = 0; i < 15; i++) {
            TestEnv.idle(100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void click(View v) {
        v.performClick();
        TestEnv.idle(100);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity a) {
        return TestEnv.texts(a.getWindow().getDecorView());
    }

    private static int word(byte[] b, int i) {
        // Big-endian unsigned 16-bit value from two bytes, masked so negative bytes don't extend
        // their sign: bytes 0x12 and 0xF0 give 0x12F0.
        return ((b[i] & 0xFF) << 8) | (b[i + 1] & 0xFF);
    }

    private static int count(String endpoint) {
        int n = 0;
        // The server's request log holds endpoint names; each equal entry counts once.
        for (String e : TestEnv.server.requestLog()) {
            n += e.equals(endpoint) ? 1 : 0;
        }
        return n;
    }

    private int did(int bleId) {
        return new DevicesDao(home).getDeviceByNidAndBleId(nid, bleId).getDid();
    }

    private List<JsonObject> serverPushes() {
        List<JsonObject> out = new ArrayList<>();
        // Reads all the account's networks from the server and keeps the pushes of this test's
        // network only.
        for (JsonElement n : Fixtures.post(account, "getAllNetwork").getAsJsonArray("netInfo")) {
            if (n.getAsJsonObject().get("nid").getAsInt() == nid) {
                for (JsonElement p : n.getAsJsonObject().getAsJsonArray("pushs")) {
                    out.add(p.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private JsonObject serverPush() {
        List<JsonObject> pushes = serverPushes();
        // Exactly one push is expected; any other count fails here.
        assertEquals(1, pushes.size());
        return pushes.get(0);
    }
}
