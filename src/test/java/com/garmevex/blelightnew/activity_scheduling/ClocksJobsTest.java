/*
 * Drives the app's clock screens end to end under Robolectric, against simulated mesh lights and a
 * test server. Astronomical and wake-up clocks are built through their screens and saved. Each is
 * then checked in three places: the server's scheduling list, the local SchedulingDao tables, and
 * the frames or state each light holds. setUp builds an account, a network, one room and two
 * lights, opens Home, waits for the mesh connection and stores a fixed latitude and longitude.
 * Tests walk screens in the order they open, picking up each new screen with TestEnv.next, so
 * every click comes before the matching next call. The helpers at the end read frames, views and
 * server rows.
 */
package com.garmevex.blelightnew.activity_scheduling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.calterex.internal.mesh_le.SimulatedDevice;
import com.contrarywind.view.WheelView;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.util.SharedPreferenceUtil;
import com.garmevex.blelightnew.util.SunriseSunsetUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClocksJobsTest {
    /**
     * The same coordinates are saved as preferences in setUp and passed to SunriseSunsetCalculator
     * and SunriseSunsetUtils, so the expected sunrise and sunset values come from the same place
     * the app reads.
     */
    static final float LAT = 52.52f;
    static final float LNG = 13.40f;
    Fixtures.Account a;
    int nid;
    /**
     * Both lights are read back after each save to prove that the data reached every picked
     * device, not just the first.
     */
    SimulatedDevice lamp;
    SimulatedDevice strip;
    HomeActivity home;

    @Before
    public void setUp() {
        TestEnv.setUp();
        a = Fixtures.account("clara@example.com", "secret1", 2);
        nid = Fixtures.network(a, "House");
        int room = Fixtures.room(a, nid, 1, 1, "Kitchen");
        lamp = Fixtures.light(a, nid, room, 1, 0x8001, "Lamp", 64, true);
        strip = Fixtures.light(a, nid, room, 1, 0x8002, "Strip", 64, false);
        home = Fixtures.home(a);
        // Clock screens send frames to the lights, so the tests must not start before the mesh
        // reports a connection.
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
        // The coordinates are stored with Home as the context, so this runs only after Home has
        // been built.
        SharedPreferenceUtil.saveFloat(home, "latitude", LAT);
        SharedPreferenceUtil.saveFloat(home, "longitude", LNG);
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * Builds an astronomical clock for both lights, saves it, then edits only its turn-off offset.
     * It checks that the untouched turn-on offset and the device count survive the update.
     */
    @Test
    public void astronomicalClockIsCreatedThenUpdated() {
        SchedulingsActivity list = openList(R.id.ll_create_astro_timer);
        list.findViewById(R.id.edit_awake).performClick();
        AstronomicalClockActivity astro = TestEnv.next(list, AstronomicalClockActivity.class);
        pickLights(TestEnv.next(astro, CommonClockLightsActivity.class), 0, 1);
        astro.findViewById(R.id.awake_setName).performClick();
        CreateSchedulingNameActivity n = TestEnv.next(astro, CreateSchedulingNameActivity.class);
        ((EditText) n.findViewById(R.id.create_scehu_name_name)).setText("Dusk");
        n.findViewById(R.id.create_scehu_name_ok).performClick();
        // Gives the name screen time to finish and hand its result back before the seek bars are
        // moved.
        TestEnv.idle(100);
        ((SeekBar) astro.findViewById(R.id.sb_open_time)).setProgress(75);
        ((SeekBar) astro.findViewById(R.id.sb_close_time)).setProgress(45);
        // The asserted texts fit an offset of progress minus 60. The open bar at 75 gives +15,
        // shown after sunset, and the close bar at 45 gives −15, shown before sunrise. Later, 80
        // gives +20 after sunrise.
        assertEquals("15 min after sunset", text(astro, R.id.tv_open_time));
        assertEquals("15 min before sunrise", text(astro, R.id.tv_close_time));

        astro.findViewById(R.id.awake_save).performClick();
        AstronomicalClockBindSyncActivity sync = TestEnv.next(astro, AstronomicalClockBindSyncActivity.class);
        // The bind-sync screen closes itself once saving is done, and by then the clock screen
        // behind it must also be finishing.
        TestEnv.waitFor("clock saved", sync::isFinishing);
        assertTrue(astro.isFinishing());
        // Type 4 is the scheduleType under which this flow's row appears on the server; the helper
        // fails the test if no row has it.
        JsonObject server = serverSched(4);
        assertEquals("Dusk", server.get("scheduleName").getAsString());
        assertEquals(15, server.get("turnsOn").getAsInt());
        assertEquals(-15, server.get("turnsOff").getAsInt());
        assertEquals(2, server.getAsJsonArray("devices").size());
        // Each light must have received the frame carrying the same +15 and −15 offsets the server
        // got, with −15 stored as a signed byte.
        for (SimulatedDevice d : new SimulatedDevice[]{lamp, strip}) {
            byte[] f = lastFrame(d, 0x1B);
            assertEquals(0x41, f[2]);
            assertEquals(15, f[3]);
            assertEquals(-15, f[4]);
        }
        // The local row must carry the server's scheduleId, which links the two copies for the
        // later edit.
        Schedulings local = new SchedulingDao(sync).getSchedulingsByNid(nid).get(0);
        assertEquals(server.get("scheduleId").getAsInt(), local.getScheduleId());
        assertEquals(2, new SchedulingDao(sync).getAllDevice(local.getScheduleId()).size());

        // edit it: the screen opens with the stored offsets
        SchedulingsActivity list2 = openList(R.id.ll_create_astro_timer);
        list2.findViewById(R.id.edit_awake).performClick();
        AstronomicalClockActivity edit = TestEnv.next(list2, AstronomicalClockActivity.class);
        assertEquals("15 min before sunrise", text(edit, R.id.tv_close_time));
        pickLights(TestEnv.next(edit, CommonClockLightsActivity.class));
        ((SeekBar) edit.findViewById(R.id.sb_close_time)).setProgress(80);
        edit.findViewById(R.id.awake_save).performClick();
        AstronomicalClockBindSyncActivity sync2 = TestEnv.next(edit, AstronomicalClockBindSyncActivity.class);
        TestEnv.waitFor("clock updated", sync2::isFinishing);
        assertEquals(20, serverSched(4).get("turnsOff").getAsInt());
        assertEquals(15, serverSched(4).get("turnsOn").getAsInt());
        assertEquals(20, lastFrame(lamp, 0x1B)[4]);
        assertEquals(20, new SchedulingDao(sync2).getSchedulingsByNid(nid).get(0).getTurnsOff());
        assertEquals(2, new SchedulingDao(sync2).getAllDevice(local.getScheduleId()).size());
        // The list is opened again so its rows are rebuilt from the updated data rather than from
        // the earlier screen.
        List<String> row = TestEnv.texts(openList(R.id.ll_create_astro_timer).findViewById(R.id.schedulings_listview));
        assertTrue(row.toString(), row.contains("Dusk") && row.contains("15 min after sunset")
                && row.contains("20 min after sunrise"));
    }

    /**
     * Creates a wake-up clock, then toggles its switch. The switch must change state on both
     * lights without any server request.
     */
    @Test
    public void wakeUpClockIsCreatedThenSwitchedOffAndOn() {
        home.findViewById(R.id.ll_Biological_Clock).performClick();
        AwakeActivity awake = TestEnv.next(home, AwakeActivity.class);
        // With no clock saved yet, the save button reads "click to edit", and pressing it opens
        // the light picker instead of saving.
        assertEquals(awake.getString(R.string.HY_ClickToEdit), text(awake, R.id.awake_save));
        awake.findViewById(R.id.awake_save).performClick();
        pickLights(TestEnv.next(awake, CommonClockLightsActivity.class), 0, 1);
        awake.findViewById(R.id.awake_setName).performClick();
        CreateSchedulingNameActivity n = TestEnv.next(awake, CreateSchedulingNameActivity.class);
        ((EditText) n.findViewById(R.id.create_scehu_name_name)).setText("Rise");
        n.findViewById(R.id.create_scehu_name_ok).performClick();
        TestEnv.idle(100);
        awake.findViewById(R.id.awake_setTurnOn).performClick();
        TurnActivity turn = TestEnv.next(awake, TurnActivity.class);
        ((WheelView) turn.findViewById(R.id.wheelview)).setCurrentItem(6);
        ((WheelView) turn.findViewById(R.id.wheelview2)).setCurrentItem(45);
        turn.findViewById(R.id.turns_done).performClick();
        TestEnv.idle(100);
        // Wheel items 6 and 45 are shown as "06 : 45", which is stored as minutes since midnight:
        // 6 × 60 + 45 = 405.
        assertEquals("06 : 45", text(awake, R.id.awake_turnOn));

        awake.findViewById(R.id.awake_save).performClick();
        AwakeBindSyncActivity sync = TestEnv.next(awake, AwakeBindSyncActivity.class);
        TestEnv.waitFor("wake-up clock saved", sync::isFinishing);
        JsonObject server = serverSched(2);
        assertEquals("Rise", server.get("scheduleName").getAsString());
        assertEquals(405, server.get("turnsOn").getAsInt());
        assertEquals(1, server.get("active").getAsInt());
        assertEquals(2, server.getAsJsonArray("devices").size());
        Schedulings local = new SchedulingDao(sync).getAllSchedulingsByNid(nid).get(0);
        assertEquals(2, local.getScheduleType());
        for (SimulatedDevice d : new SimulatedDevice[]{lamp, strip}) {
            byte[] f = d.getAwake();
            assertNotNull(f);
            // The light holds the time as two big-endian bytes: 405 = 0x0195, so f[4] is 0x01 and
            // f[5] is 0x95.
            assertEquals(405, ((f[4] & 0xFF) << 8) | (f[5] & 0xFF));
        }

        // opened again it shows the clock; the switch goes straight to the lights
        home.findViewById(R.id.ll_Biological_Clock).performClick();
        AwakeActivity again = TestEnv.next(home, AwakeActivity.class);
        assertEquals("Rise", text(again, R.id.awake_name));
        Switch sw = (Switch) again.findViewById(R.id.sw_active);
        assertTrue(sw.isChecked());
        // The light-side scheduling slot is addressed by the clock's bleId, not by its server
        // scheduleId.
        int id = local.getBleId();
        sw.setChecked(false);
        TestEnv.waitFor("switched off", () -> lamp.getSchedulingActive(1, id) == 0 && strip.getSchedulingActive(1, id) == 0);
        sw.setChecked(true);
        TestEnv.waitFor("switched on", () -> lamp.getSchedulingActive(1, id) == 1 && strip.getSchedulingActive(1, id) == 1);
        // The switch talks to the lights only, so no setSchedActive call may appear in the
        // server's request log.
        assertFalse(TestEnv.server.requestLog().stream().anyMatch(r -> r.contains("setSchedActive")));
    }

    @Test
    public void deviceClockIsShownAndResynchronised() {
        // the lights' clocks are off: 03:07
        MyApp.lightModulatorPact.set_device_time_test(3, 7, 0);
        // getClock index 4 holds the hour and index 5 the minute, as onTime reads them; index 2
        // holds the day of the month.
        TestEnv.waitFor("clocks set", () -> lamp.getClock()[4] == 3 && strip.getClock()[4] == 3);
        SchedulingsActivity list = openList(R.id.ll_create_timer);
        assertEquals(View.VISIBLE, list.findViewById(R.id.header_right_image).getVisibility());
        list.findViewById(R.id.header_right_image).performClick();
        CheckTimeActivity check = TestEnv.next(list, CheckTimeActivity.class);
        // Only hour and minute are fixed; the seconds keep running, so only the prefix is
        // compared.
        TestEnv.waitFor("device time shown", () -> text(check, R.id.check_time_device_time).startsWith("03 : 07 : "));
        // The expected times use the same coordinates and the default time zone for today's date,
        // matching what the check screen shows.
        SunriseSunsetCalculator calc = new SunriseSunsetCalculator(new Location(LAT, LNG), TimeZone.getDefault());
        assertEquals(calc.getOfficialSunriseForDate(Calendar.getInstance()), text(check, R.id.tv_sunrise));
        assertEquals(calc.getOfficialSunsetForDate(Calendar.getInstance()), text(check, R.id.tv_sunset));

        check.findViewById(R.id.check_time_resync_clock).performClick();
        TestEnv.waitFor("clocks resynchronised", () -> onTime(lamp) && onTime(strip));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), lamp.getClock()[2]);
    }

    @Test
    public void sunriseSunsetTablesAreSentToAllLights() {
        SchedulingsActivity list = openList(R.id.ll_create_timer);
        list.findViewById(R.id.header_right_image).performClick();
        CheckTimeActivity check = TestEnv.next(list, CheckTimeActivity.class);
        check.findViewById(R.id.bt_sync_sunrise_of_sunset).performClick();
        SyncSunriseSunsetTimeActivity sync = TestEnv.next(check, SyncSunriseSunsetTimeActivity.class);
        // Frames are stored at slots 1, 3, … 11, and the last slot, 11, being filled on both
        // lights is taken as the sign that the table is complete.
        TestEnv.waitFor("tables stored", () -> lamp.getSunriseSunset(11) != null && strip.getSunriseSunset(11) != null);
        Map<String, List<Integer>> table = SunriseSunsetUtils.getSunriseSunset(LAT, LNG);
        List<Integer> rise = table.get("sunrise");
        List<Integer> set = table.get("sunset");
        for (SimulatedDevice d : new SimulatedDevice[]{lamp, strip}) {
            // Each frame holds two rise and set pairs, so six frames cover entries 0 to 11. Entry
            // i goes to slot i + 1, for example i = 10 → slot 11.
            for (int i = 0; i < 12; i += 2) {
                byte[] f = d.getSunriseSunset(i + 1);
                assertNotNull(f);
                // Each 3-byte group packs sunrise into the low 11 bits and sunset into the bits
                // above. For example, rise 390 and set 1100 give 390 | 1100 << 11.
                assertArrayEquals(new int[]{rise.get(i), set.get(i), rise.get(i + 1), set.get(i + 1)},
                        new int[]{packed(f, 3) & 0x7FF, packed(f, 3) >> 11, packed(f, 6) & 0x7FF, packed(f, 6) >> 11});
            }
        }
        // each light is ticked once it acknowledged
        TestEnv.idle(2500);
        // Ticks are collected from the whole window, not from the list alone, so exactly one
        // visible tick per light must exist.
        List<View> ticks = new ArrayList<>();
        find(sync.getWindow().getDecorView(), R.id.iv_succeed, ticks);
        assertEquals(2, ticks.size());
        for (View v : ticks) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        assertTrue(TestEnv.texts(sync.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Lamp", "Strip")));
    }

    // ---------------------------------------------------------------------------------------------

    SchedulingsActivity openList(int row) {
        home.findViewById(row).performClick();
        return TestEnv.next(home, SchedulingsActivity.class);
    }

    /**
     * When called with no rows, only the wait and the save run, which keeps whatever selection the
     * screen loaded.
     */
    static void pickLights(CommonClockLightsActivity lights, int... rows) {
        // the rows come after 300 ms; a light can be ticked once it answered its version query
        TestEnv.waitFor("lights reachable", () -> lights.customDeviceList.stream().allMatch(d -> d.isDeviceStaus()));
        TestEnv.idle(400);
        ListView lv = (ListView) lights.findViewById(R.id.awake_lights_listview);
        for (int r : rows) {
            ((CheckBox) lv.getAdapter().getView(r, null, lv).findViewById(R.id.add_scene_device_check)).setChecked(true);
        }
        lights.findViewById(R.id.awake_lights_save).performClick();
        TestEnv.idle(100);
    }

    /**
     * Compares the light's hour and minute with the phone's, allowing one minute either way.
     */
    static boolean onTime(SimulatedDevice d) {
        Calendar now = Calendar.getInstance();
        int[] c = d.getClock();
        int diff = Math.abs(c[4] * 60 + c[5] - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)));
        // 1439 = 24 × 60 − 1 covers the wrap at midnight: 23:59 against 00:00 gives a difference
        // of 1439, which counts as on time.
        return diff <= 1 || diff >= 1439;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scans every received frame and keeps the last one whose first byte is 0 and second byte is
     * op. The assertion fails the test when none matches.
     */
    static byte[] lastFrame(SimulatedDevice d, int op) {
        byte[] last = null;
        for (byte[] f : d.getReceivedFrames()) {
            if (f[0] == 0 && f[1] == op) {
                last = f;
            }
        }
        assertNotNull("no frame " + op, last);
        return last;
    }

    /**
     * Reads three bytes from index at as one unsigned big-endian 24-bit value; the masks stop sign
     * extension of negative bytes.
     */
    static int packed(byte[] f, int at) {
        return ((f[at] & 0xFF) << 16) | ((f[at + 1] & 0xFF) << 8) | (f[at + 2] & 0xFF);
    }

    /**
     * A depth-first walk that checks v itself and then every descendant, adding every view with
     * the id to out.
     */
    static void find(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Returns the first server scheduling of the given type and throws AssertionError when none
     * exists, so a missing clock fails the test at once.
     */
    JsonObject serverSched(int type) {
        JsonArray all = Fixtures.post(a, "searchScheduling", "nid", nid).getAsJsonArray("schedulings");
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getAsJsonObject().get("scheduleType").getAsInt() == type) {
                return all.get(i).getAsJsonObject();
            }
        }
        throw new AssertionError("no scheduling of type " + type);
    }
}
