/*
 * Drives the timer screens end to end under Robolectric, against two simulated mesh lights and a
 * test server. It covers listing, refreshing, creating (with a scene made from the picked lights
 * or with an existing scene), validation, editing, toggling, deleting, and a save where one light
 * stays silent. Each result is checked in the server's data, the local SchedulingDao tables and
 * each light's stored scheduling and scene. setUp only builds the data; Home is opened later by
 * openTimers, so anything posted to the server before that call is loaded at Home's start. The
 * helpers at the end fill in each timer field through its own screen.
 */
package com.garmevex.blelightnew.activity_scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterex.internal.mesh_le.SimulatedDevice;
import com.calterex.internal.mesh_le.SimulatedMesh;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TimersJobsTest {
    /**
     * There is no Home field: each openTimers call builds a fresh Home, so server data seeded
     * inside a test is picked up.
     */
    Fixtures.Account a;
    int nid;
    SimulatedDevice lamp;
    SimulatedDevice strip;

    @Before
    public void setUp() {
        TestEnv.setUp();
        a = Fixtures.account("tim@example.com", "secret1", 2);
        nid = Fixtures.network(a, "House");
        int room = Fixtures.room(a, nid, 1, 1, "Kitchen");
        lamp = Fixtures.light(a, nid, room, 1, 0x8001, "Lamp", 64, true);
        strip = Fixtures.light(a, nid, room, 1, 0x8002, "Strip", 64, false);
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    @Test
    public void listShowsTimersAndPullRefreshesFromServer() {
        SchedulingsActivity list = openTimers();
        assertFalse(TestEnv.texts(list.findViewById(R.id.schedulings_listview)).contains("Morning"));
        // turnsOn 420 and turnsOff 480 are minutes since midnight, which the list shows as "07:00"
        // and "08:00".
        Fixtures.post(a, "addScheduling", "nid", nid, "scheduling_bleId", 0, "request_type", 1,
                "scheduleName", "Morning", "sceneId", 0, "scheduleType", 1, "pauseStart", 0, "pauseEnd", 0,
                "active", 1, "turnsOn", 420, "turnsOff", 480, "repeat", 2, "fadeTime", 5, "devices", "[]");
        Fixtures.post(a, "addScheduling", "nid", nid, "scheduling_bleId", 1, "request_type", 4,
                "scheduleName", "Astro", "sceneId", 0, "scheduleType", 4, "pauseStart", 0, "pauseEnd", 0,
                "active", 1, "turnsOn", 10, "turnsOff", -10, "repeat", 127, "fadeTime", 5, "devices", "[]");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh);
        // The refresh listener is called directly through SwipeRefreshLayout's private field, in
        // place of a pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        TestEnv.waitFor("timer listed", () ->
                TestEnv.texts(list.findViewById(R.id.schedulings_listview)).contains("Morning"));
        List<String> texts = TestEnv.texts(list.findViewById(R.id.schedulings_listview));
        assertTrue(texts.toString(), texts.contains("07:00") && texts.contains("08:00"));
        // only the timers (type 1) are listed here
        assertFalse(texts.toString(), texts.contains("Astro"));
        // Two rows are expected locally even though only one is listed, because the type 4
        // scheduling is stored as well.
        assertEquals(2, new SchedulingDao(list).getSchedulingsByNid(nid).size());
    }

    @Test
    public void clearingEveryDayLeavesTheTimerToRunOnce() {
        SchedulingsActivity list = openTimers();
        list.findViewById(R.id.add_new_timer).performClick();
        CreateSchedulActivity create = TestEnv.next(list, CreateSchedulActivity.class);
        // Monday is clicked twice, once to set it and once to clear it, leaving no day chosen.
        setRepeat(create, R.id.check_monday_layout);
        setRepeat(create, R.id.check_monday_layout);
        // The expected 128 is the single bit just above the seven low bits that 127 covers. The
        // result is read from the screen's private scheduling field.
        assertEquals(128, ReflectionHelpers.<Schedulings>getField(create, "scheduling").getRepeat());
    }

    /**
     * Creates a timer from two picked lights. The save must write a hidden scene and the
     * scheduling to each light and then add both to the server.
     */
    @Test
    public void createTimerSetsSceneAndTimerOnEachLightThenServer() {
        SchedulingsActivity list = openTimers();
        list.findViewById(R.id.add_new_timer).performClick();
        CreateSchedulActivity create = TestEnv.next(list, CreateSchedulActivity.class);
        setName(create, "Wake");
        pickLights(create, 0, 1);
        setTurn(create, true, 6, 30);
        setTurn(create, false, 7, 15);
        setRepeat(create, R.id.check_monday_layout, R.id.check_friday_layout);
        setFade(create, 3);
        List<String> shown = TestEnv.texts(create.getWindow().getDecorView());
        // The test expects "2" among the texts for the two picked lights, and each time in the "HH
        // : MM" format.
        assertTrue(shown.toString(), shown.contains("Wake") && shown.contains("2") && shown.contains("06 : 30")
                && shown.contains("07 : 15"));

        create.findViewById(R.id.create_schedul_save).performClick();
        SchedulingBindSyncActivity sync = TestEnv.next(create, SchedulingBindSyncActivity.class);
        TestEnv.waitFor("timer saved", sync::isFinishing);
        assertTrue(create.isFinishing());

        Schedulings local = new SchedulingDao(sync).getSchedulingsByNid(nid).get(0);
        assertEquals("Wake", local.getScheduleName());
        JsonObject server = serverSched("Wake");
        assertEquals(local.getScheduleId(), server.get("scheduleId").getAsInt());
        // 06:30 → 6 × 60 + 30 = 390 and 07:15 → 7 × 60 + 15 = 435. Picking Monday and Friday is
        // expected to give 0b0100010 (34), and three fade clicks give 3.
        assertEquals(390, server.get("turnsOn").getAsInt());
        assertEquals(435, server.get("turnsOff").getAsInt());
        assertEquals(0b0100010, server.get("repeat").getAsInt());
        assertEquals(3, server.get("fadeTime").getAsInt());
        // the lights are kept in a hidden scene of the timer's own
        JsonObject scene = network().getAsJsonArray("scenesInfo").get(0).getAsJsonObject();
        assertEquals(server.get("sceneId").getAsInt(), scene.get("sceneId").getAsInt());
        assertEquals(1, scene.get("sceneHide").getAsInt());
        assertEquals(2, scene.getAsJsonArray("devices").size());
        // The hidden scene is expected in slot 0 on each light, since no other scene exists in the
        // network.
        int sceneBle = 0;
        for (SimulatedDevice d : new SimulatedDevice[]{lamp, strip}) {
            assertNotNull(d.getScene(sceneBle));
            byte[] f = d.getScheduling(local.getBleId());
            assertNotNull(f);
            // Bytes 5 to 7 pack turn-on into the low 11 bits and turn-off above them: 390 | 435 <<
            // 11. Byte 4 holds the repeat bits.
            int packed = ((f[5] & 0xFF) << 16) | ((f[6] & 0xFF) << 8) | (f[7] & 0xFF);
            assertEquals(390, packed & 0x7FF);
            assertEquals(435, packed >> 11);
            assertEquals(0b0100010, f[4]);
        }
    }

    @Test
    public void createTimerWithAnExistingScene() {
        // The scene is created on the server before Home opens, so it is loaded and offered in the
        // scene picker.
        int sceneId = Fixtures.post(a, "addScene", "nid", nid, "bleId", 3, "sceneName", "Evening",
                "scheduleScene", 0, "sceneHide", 0, "ID", 0, "devices", lights(60)).get("sceneId").getAsInt();
        SchedulingsActivity list = openTimers();
        list.findViewById(R.id.add_new_timer).performClick();
        CreateSchedulActivity create = TestEnv.next(list, CreateSchedulActivity.class);
        setName(create, "Dusk");
        create.findViewById(R.id.create_schedul_setLights).performClick();
        SelectLightsActivity select = TestEnv.next(create, SelectLightsActivity.class);
        select.findViewById(R.id.select_light_scene).performClick();
        SelectSceneActivity scenes = TestEnv.next(select, SelectSceneActivity.class);
        ListView lv = (ListView) scenes.findViewById(R.id.select_scene_listview);
        assertTrue(TestEnv.texts(lv).contains("Evening"));
        // Picking the scene's row sets the timer's lights from that scene, so no light rows are
        // ticked here.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        TestEnv.idle(100);
        setTurn(create, true, 18, 0);
        assertTrue(TestEnv.texts(create.getWindow().getDecorView()).contains("2"));

        create.findViewById(R.id.create_schedul_save).performClick();
        SchedulingBindSyncActivity sync = TestEnv.next(create, SchedulingBindSyncActivity.class);
        TestEnv.waitFor("timer saved", sync::isFinishing);

        JsonObject server = serverSched("Dusk");
        assertEquals(sceneId, server.get("sceneId").getAsInt());
        // When an existing scene is used, the scheduling is added with request_type "0".
        assertEquals("0", TestEnv.server.lastParams("addScheduling").get("request_type"));
        // no hidden scene of its own: the network still has the one scene
        assertEquals(1, network().getAsJsonArray("scenesInfo").size());
        Schedulings local = new SchedulingDao(sync).getSchedulingsByNid(nid).get(0);
        assertEquals(sceneId, local.getSceneId());
        for (SimulatedDevice d : new SimulatedDevice[]{lamp, strip}) {
            // Byte 3 of each light's scheduling frame holds the scene slot 3 given to the seeded
            // scene, and that scene must be stored on the light.
            assertEquals(3, d.getScheduling(local.getBleId())[3]);
            assertNotNull(d.getScene(3));
        }
    }

    @Test
    public void saveRefusesATimerWithoutNameOrLights() {
        SchedulingsActivity list = openTimers();
        list.findViewById(R.id.add_new_timer).performClick();
        CreateSchedulActivity create = TestEnv.next(list, CreateSchedulActivity.class);
        pickLights(create, 0);
        create.findViewById(R.id.create_schedul_save).performClick();
        TestEnv.idle(100);
        assertEquals(create.getString(R.string.HY_NotNameInfo), ShadowToast.getTextOfLatestToast());
        assertFalse(started(create, SchedulingBindSyncActivity.class));

        // the name screen refuses an empty name
        create.findViewById(R.id.create_schedul_setName).performClick();
        CreateSchedulingNameActivity n = TestEnv.next(create, CreateSchedulingNameActivity.class);
        n.findViewById(R.id.create_scehu_name_ok).performClick();
        TestEnv.idle(100);
        assertEquals(n.getString(R.string.HY_NotSet), ShadowToast.getTextOfLatestToast());
        assertFalse(n.isFinishing());

        // A fresh create screen is opened so that this check starts with a name and no lights.
        CreateSchedulActivity create2 = reopenCreate(list);
        setName(create2, "NoLights");
        create2.findViewById(R.id.create_schedul_save).performClick();
        TestEnv.idle(100);
        assertEquals(create2.getString(R.string.HY_NotDeviceInfo), ShadowToast.getTextOfLatestToast());
        assertFalse(started(create2, SchedulingBindSyncActivity.class));
        assertTrue(TestEnv.server.requestLog().stream().noneMatch(r -> r.contains("addScheduling")));
    }

    @Test
    public void editTimerSetsDevicesAgainThenUpdatesServer() {
        int scheduleId = seedTimer("Morning", 1);
        SchedulingsActivity list = openTimers();
        EditSchedulingMenu menu = openMenu(list, 0);
        menu.findViewById(R.id.edit_scheculing_edit).performClick();
        CreateSchedulActivity edit = TestEnv.next(menu, CreateSchedulActivity.class);
        List<String> shown = TestEnv.texts(edit.getWindow().getDecorView());
        // 420 minutes seeded as turnsOn appears as "07 : 00", and "2" matches the seed's two
        // lights.
        assertTrue(shown.toString(), shown.contains("Morning") && shown.contains("07 : 00") && shown.contains("2"));
        setName(edit, "Later");
        setTurn(edit, true, 9, 45);

        edit.findViewById(R.id.create_schedul_save).performClick();
        SchedulingBindSyncActivity sync = TestEnv.next(edit, SchedulingBindSyncActivity.class);
        TestEnv.waitFor("timer updated", sync::isFinishing);

        JsonObject server = serverSched("Later");
        assertEquals(scheduleId, server.get("scheduleId").getAsInt());
        // 09:45 → 9 × 60 + 45 = 585.
        assertEquals(585, server.get("turnsOn").getAsInt());
        assertEquals("1", TestEnv.server.lastParams("updateScheduling").get("request_type"));
        Schedulings local = new SchedulingDao(sync).getSchedulingsByNid(nid).get(0);
        assertEquals("Later", local.getScheduleName());
        assertEquals(585, local.getTurnsOn());
        byte[] f = lamp.getScheduling(0);
        // Only bytes 6 and 7 are read, because the 11-bit turn-on mask 0x7FF fits within the low
        // 16 bits of the packed value.
        assertEquals(585, (((f[6] & 0xFF) << 8) | (f[7] & 0xFF)) & 0x7FF);
        assertNotNull(strip.getScheduling(0));
    }

    @Test
    public void deactivateActivateAndDeleteATimer() {
        int scheduleId = seedTimer("Morning", 1);
        SchedulingsActivity list = openTimers();
        EditSchedulingMenu menu = openMenu(list, 0);
        TextView active = (TextView) menu.findViewById(R.id.edit_scheculing_active);
        // While the timer is active, the label offers the opposite action and flips once the
        // change is applied.
        assertEquals(menu.getString(R.string.HY_Inactive), active.getText().toString());
        active.performClick();
        TestEnv.waitFor("deactivated", () -> serverSched("Morning").get("active").getAsInt() == 0);
        TestEnv.waitFor("label flips", () -> menu.getString(R.string.HY_Activate).equals(active.getText().toString()));
        // The seeded timer uses bleId 0, so slot 0 is checked on each light.
        assertEquals(0, lamp.getSchedulingActive(0, 0));
        assertEquals(0, strip.getSchedulingActive(0, 0));
        assertEquals(0, new SchedulingDao(menu).getSchedulingsByNid(nid).get(0).getActive());
        TestEnv.waitFor("menu closes after 3 s", menu::isFinishing);

        EditSchedulingMenu menu2 = openMenu(list, 0);
        menu2.findViewById(R.id.edit_scheculing_active).performClick();
        TestEnv.waitFor("activated", () -> serverSched("Morning").get("active").getAsInt() == 1);
        assertEquals(1, lamp.getSchedulingActive(0, 0));
        TestEnv.waitFor("menu closes after 3 s", menu2::isFinishing);

        EditSchedulingMenu menu3 = openMenu(list, 0);
        menu3.findViewById(R.id.edit_scheculing_remove).performClick();
        TestEnv.idle(100);
        // The delete action first shows a confirmation dialog; nothing is removed until its OK
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_ok).performClick();
        TestEnv.waitFor("deleted", menu3::isFinishing);
        assertNull(serverSched("Morning"));
        assertTrue(new SchedulingDao(menu3).getSchedulingsByNid(nid).isEmpty());
        for (SimulatedDevice d : new SimulatedDevice[]{lamp, strip}) {
            // Each light must have received a frame with bytes 1 and 2 equal to 0x0F and 0.
            assertTrue(d.getReceivedFrames().stream().anyMatch(fr -> fr[1] == 0x0F && fr[2] == 0));
        }
        assertTrue(scheduleId > 0);
    }

    @Test
    public void aSilentLightIsMarkedFailedAndOnlyTheOthersAreSaved() {
        SchedulingsActivity list = openTimers();
        list.findViewById(R.id.add_new_timer).performClick();
        CreateSchedulActivity create = TestEnv.next(list, CreateSchedulActivity.class);
        setName(create, "Half");
        pickLights(create, 0, 1);
        setTurn(create, true, 6, 0);
        SimulatedMesh.setInRange(strip.getUuid(), false);
        create.findViewById(R.id.create_schedul_save).performClick();
        SchedulingBindSyncActivity sync = TestEnv.next(create, SchedulingBindSyncActivity.class);
        View retry = sync.findViewById(R.id.scheduling_bind_sync_btn);
        // the screen waits 10 s (clock time) for every light
        TestEnv.waitFor("sync gives up on the silent light", () -> retry.getVisibility() == View.VISIBLE);
        assertNull(serverSched("Half"));
        retry.performClick();
        TestEnv.waitFor("saved", sync::isFinishing);
        JsonArray devs = network().getAsJsonArray("scenesInfo").get(0).getAsJsonObject().getAsJsonArray("devices");
        assertEquals(1, devs.size());
        assertEquals(did("Lamp"), devs.get(0).getAsJsonObject().get("did").getAsInt());
        assertNotNull(serverSched("Half"));
        // The silent light has nothing stored in slot 0, and the hidden scene on the server lists
        // only the lamp.
        assertNull(strip.getScheduling(0));
    }

    // ---------------------------------------------------------------------------------------------

    SchedulingsActivity openTimers() {
        // Home is built here rather than in setUp, and the mesh must report a connection before
        // the timer list is opened.
        HomeActivity home = Fixtures.home(a);
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
        home.findViewById(R.id.ll_create_timer).performClick();
        return TestEnv.next(home, SchedulingsActivity.class);
    }

    CreateSchedulActivity reopenCreate(SchedulingsActivity list) {
        list.findViewById(R.id.add_new_timer).performClick();
        return TestEnv.next(list, CreateSchedulActivity.class);
    }

    EditSchedulingMenu openMenu(SchedulingsActivity list, int row) {
        ListView lv = (ListView) list.findViewById(R.id.schedulings_listview);
        // The row is built through the adapter's getView and its more button is clicked, so the
        // test needs no laid-out list.
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.scheduling_item_more).performClick();
        TestEnv.idle(100);
        return TestEnv.next(list, EditSchedulingMenu.class);
    }

    /** A timer on the server (with its hidden scene of both lights, scene number 0), loaded at Home's start. */
    int seedTimer(String name, int active) {
        // Seeds both a type 1 timer in slot 0 and its hidden scene in scene slot 0 with both
        // lights. The request returns the new scheduleId.
        return Fixtures.post(a, "addScheduling", "nid", nid, "scheduling_bleId", 0, "request_type", 2,
                "scheduleName", name, "sceneId", 0, "scheduleType", 1, "pauseStart", 0, "pauseEnd", 0,
                "active", active, "turnsOn", 420, "turnsOff", 255, "repeat", 127, "fadeTime", 255,
                "scene_bleId", 0, "sceneName", name, "scheduleScene", 1, "sceneHide", 1, "ID", 0,
                "devices", lights(80)).get("scheduleId").getAsInt();
    }

    String lights(int lightness) {
        // Both entries share the same lightness, and each did is looked up from the server on
        // every call.
        return "[{\"did\":" + did("Lamp") + ",\"lightness\":" + lightness + ",\"colorTemp\":4000,\"onOff\":1},"
                + "{\"did\":" + did("Strip") + ",\"lightness\":" + lightness + ",\"colorTemp\":4000,\"onOff\":1}]";
    }

    JsonObject network() {
        return Fixtures.post(a, "getAllNetwork").getAsJsonArray("netInfo").get(0).getAsJsonObject();
    }

    /**
     * Searches every room's device list and returns the did of the first device with that name,
     * failing the test if none matches.
     */
    int did(String name) {
        for (JsonElement r : network().getAsJsonArray("roomInfo")) {
            for (JsonElement d : r.getAsJsonObject().getAsJsonArray("deviceInfo")) {
                if (name.equals(d.getAsJsonObject().get("deviceName").getAsString())) {
                    return d.getAsJsonObject().get("did").getAsInt();
                }
            }
        }
        throw new AssertionError("no device " + name);
    }

    static boolean started(android.app.Activity from, Class<?> type) {
        // Reads started intents until the queue is empty, so a later call sees only activities
        // started after this one.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }


    static void setName(CreateSchedulActivity create, String name) {
        create.findViewById(R.id.create_schedul_setName).performClick();
        CreateSchedulingNameActivity n = TestEnv.next(create, CreateSchedulingNameActivity.class);
        ((EditText) n.findViewById(R.id.create_scehu_name_name)).setText(name);
        n.findViewById(R.id.create_scehu_name_ok).performClick();
        TestEnv.idle(100);
    }

    static void pickLights(CreateSchedulActivity create, int... rows) {
        create.findViewById(R.id.create_schedul_setLights).performClick();
        SelectLightsActivity select = TestEnv.next(create, SelectLightsActivity.class);
        select.findViewById(R.id.select_light_device).performClick();
        SchedulinglightsActivity lights = TestEnv.next(select, SchedulinglightsActivity.class);
        ListView lv = (ListView) lights.findViewById(R.id.scheduling_lights_listview);
        for (int r : rows) {
            View row = lv.getAdapter().getView(r, null, lv);
            ((CheckBox) row.findViewById(R.id.add_scene_device_check)).setChecked(true);
        }
        lights.findViewById(R.id.scheduling_lights_save).performClick();
        TestEnv.idle(100);
    }

    static void setTurn(CreateSchedulActivity create, boolean on, int hour, int minute) {
        // Only the turn-off path ticks turns_check before the wheels are set; the turn-on path
        // leaves it untouched.
        create.findViewById(on ? R.id.create_schedul_setTurnOn : R.id.create_schedul_setTurnOff).performClick();
        TurnActivity turn = TestEnv.next(create, TurnActivity.class);
        if (!on) {
            ((CheckBox) turn.findViewById(R.id.turns_check)).setChecked(true);
        }
        ((com.contrarywind.view.WheelView) turn.findViewById(R.id.wheelview)).setCurrentItem(hour);
        ((com.contrarywind.view.WheelView) turn.findViewById(R.id.wheelview2)).setCurrentItem(minute);
        turn.findViewById(R.id.turns_done).performClick();
        TestEnv.idle(100);
    }

    /**
     * Each given day layout is clicked once, so passing the same day twice sets it and then clears
     * it.
     */
    static void setRepeat(CreateSchedulActivity create, int... days) {
        create.findViewById(R.id.create_schedul_setRepeat).performClick();
        RepeatActivity repeat = TestEnv.next(create, RepeatActivity.class);
        for (int d : days) {
            repeat.findViewById(d).performClick();
            TestEnv.idle(100);
        }
        repeat.findViewById(R.id.repeat_done).performClick();
        TestEnv.idle(100);
    }

    /**
     * Enables fading, then adds one step per click, so 3 clicks give a fadeTime of 3 on the
     * server.
     */
    static void setFade(CreateSchedulActivity create, int steps) {
        create.findViewById(R.id.create_schedul_setFade).performClick();
        FadeActivity fade = TestEnv.next(create, FadeActivity.class);
        ((CheckBox) fade.findViewById(R.id.fade_check)).setChecked(true);
        for (int i = 0; i < steps; i++) {
            fade.findViewById(R.id.fade_add).performClick();
            TestEnv.idle(100);
        }
        fade.findViewById(R.id.fade_done).performClick();
        TestEnv.idle(100);
    }

    /**
     * Matches on scheduleName and returns null when nothing matches, which lets tests assert a
     * timer's absence.
     */
    JsonObject serverSched(String name) {
        JsonArray all = Fixtures.post(a, "searchScheduling", "nid", nid).getAsJsonArray("schedulings");
        for (int i = 0; i < all.size(); i++) {
            JsonObject s = all.get(i).getAsJsonObject();
            if (name.equals(s.get("scheduleName").getAsString())) {
                return s;
            }
        }
        return null;
    }
}
