/*
 * Runs the holiday programme screens against two simulated lights and the test server: listing and
 * refreshing, the three-programme limit, creating, editing, deactivating and deleting. Programmes
 * are seeded on the server through addServerHoliday. Each test then walks the screens from a home
 * activity and checks the result on the lights, on the server through serverHoliday, and in the
 * local SchedulingDao. Each helper opens one screen, drives it and asserts that it closed, so
 * helpers must be called in the order the app opens screens; create and edit both expect
 * HolidayActivity to open the light picker on its own.
 */
package com.garmevex.blelightnew.activity_holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calterex.internal.mesh_le.SimulatedDevice;
import com.contrarywind.view.WheelView;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.activity_scheduling.CommonClockLightsActivity;
import com.garmevex.blelightnew.activity_scheduling.CreateSchedulingNameActivity;
import com.garmevex.blelightnew.activity_scheduling.EditSchedulingMenu;
import com.garmevex.blelightnew.activity_scheduling.PauseActivity;
import com.garmevex.blelightnew.activity_scheduling.TurnActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.CustomDevice;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HolidayJobsTest {
    Fixtures.Account a;
    int nid;
    /**
     * Holds the server-side did that addServerHoliday binds every seeded programme to.
     */
    int lampDid;
    SimulatedDevice lamp;
    SimulatedDevice strip;

    @Before
    public void setUp() {
        TestEnv.setUp();
        a = Fixtures.account("hal@example.com", "secret1", 2);
        nid = Fixtures.network(a, "House");
        int room = Fixtures.room(a, nid, 1, 1, "Hall");
        lamp = Fixtures.light(a, nid, room, 1, 0x8001, "Lamp", 64, true);
        strip = Fixtures.light(a, nid, room, 1, 0x8002, "Strip", 64, false);
        // Only one network and one room exist, and the device at index 0 of that room is taken as
        // the lamp's did.
        lampDid = Fixtures.post(a, "getAllNetwork").getAsJsonArray("netInfo").get(0).getAsJsonObject()
                .getAsJsonArray("roomInfo").get(0).getAsJsonObject().getAsJsonArray("deviceInfo").get(0)
                .getAsJsonObject().get("did").getAsInt();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    @Test
    public void listShowsProgrammesRefreshesFromServerAndReturnsHome() {
        addServerHoliday("Summer", 1, 0);
        HolidayListActivity list = openList(home());
        // The programme seeded before the list opened must appear without any refresh.
        assertTrue(TestEnv.texts(list.findViewById(R.id.schedulings_listview)).contains("Summer"));

        addServerHoliday("Winter", 2, 0);
        // onRefresh is called directly rather than through a swipe, and it must fetch the
        // programme added after the list opened and store both programmes locally.
        list.onRefresh();
        TestEnv.waitFor("refreshed", () -> TestEnv.texts(list.findViewById(R.id.schedulings_listview))
                .contains("Winter"));
        assertEquals(2, new SchedulingDao(list).getAllHolidaySchedulingsByNidAndType(nid).size());

        // Back from the list starts a new home activity and closes the list.
        list.findViewById(R.id.schedulings_header).findViewById(R.id.header_left_back).performClick();
        TestEnv.next(list, HomeActivity.class);
        assertTrue(list.isFinishing());
    }

    @Test
    public void addIsOfferedOnlyBelowThreeProgrammes() {
        addServerHoliday("One", 1, 0);
        addServerHoliday("Two", 2, 0);
        HolidayListActivity list = openList(home());
        // The add row is visible with two programmes but must disappear after a third one and a
        // refresh, so three is the cap.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_add_timer).getVisibility());
        addServerHoliday("Three", 3, 0);
        list.onRefresh();
        TestEnv.waitFor("three listed", () -> list.findViewById(R.id.ll_add_timer).getVisibility() == View.GONE);
    }

    @Test
    public void createWritesTheProgrammeToEachLightThenTheServerAndHomeShowsSecurity() {
        HolidayListActivity list = openList(home());
        list.findViewById(R.id.add_new_timer).performClick();
        HolidayActivity holiday = TestEnv.next(list, HolidayActivity.class);
        // Rows 0 and 1 are the two lights, so the light count on the holiday screen reads 2.
        pickLights(holiday, 0, 1);
        assertEquals("2", text(holiday, R.id.security_lights));
        setName(holiday, "Away");
        // Times go through separate pickers: TurnActivity for on and off, PauseActivity for the
        // pause bounds.
        setTime(holiday, R.id.security_setTurnOn, TurnActivity.class, 18, 30);
        setTime(holiday, R.id.security_setTurnOff, TurnActivity.class, 23, 15);
        setTime(holiday, R.id.security_setPauseStart, PauseActivity.class, 20, 0);
        setTime(holiday, R.id.security_setPauseEnd, PauseActivity.class, 20, 45);
        // The screen shows each time as the hour and the minute separated by " : ".
        assertEquals("18 : 30", text(holiday, R.id.security_turnOn));
        assertEquals("20 : 45", text(holiday, R.id.security_pause_end));
        // the user switches the new programme on before saving
        ((CompoundButton) holiday.findViewById(R.id.security_active_onOff)).performClick();

        // Saving opens a sync screen that pushes the programme to the lights and the server; the
        // wait ends when that screen closes, and the holiday screen must close as well.
        HolidayBindSyncActivity sync = save(holiday);
        TestEnv.waitFor("programme stored", () -> sync.isFinishing());
        assertTrue(holiday.isFinishing());

        // getTurn takes minutes since midnight, so 18:30 gives 1110 and 23:15 gives 1395, and the
        // pause runs from 1200 to 1245.
        byte[] turn = HolidayBindSyncActivity.getTurn(18 * 60 + 30, 23 * 60 + 15);
        byte[] pause = HolidayBindSyncActivity.getTurn(20 * 60, 20 * 60 + 45);
        // Both lights must hold the same frame, so the check runs for each light, and only the
        // fields compared here are pinned down.
        for (SimulatedDevice d : new SimulatedDevice[]{lamp, strip}) {
            byte[] f = d.getPreventTheft();
            assertNotNull(d.getName(), f);
            assertEquals(2, f[3]);
            assertEquals(turn[0], f[4]);
            assertEquals(turn[2], f[6]);
            assertEquals(pause[1], f[8]);
            assertEquals(pause[2], f[9]);
        }
        JsonObject server = serverHoliday("Away");
        // The server stores times as minutes since midnight, so turnsOn is 1110 and pauseEnd is
        // 1245; active is 1 because of the switch clicked before saving.
        assertEquals(3, server.get("scheduleType").getAsInt());
        assertEquals(1, server.get("active").getAsInt());
        assertEquals(18 * 60 + 30, server.get("turnsOn").getAsInt());
        assertEquals(20 * 60 + 45, server.get("pauseEnd").getAsInt());
        assertEquals(2, server.getAsJsonArray("devices").size());
        // The local copy must carry the server's scheduleId, which ties the two records together.
        Schedulings local = new SchedulingDao(list).getSecurity(nid);
        assertEquals("Away", local.getScheduleName());
        assertEquals(server.get("scheduleId").getAsInt(), local.getScheduleId());

        HomeActivity home = backHome(list);
        // Home shows the security view once an active programme exists.
        assertEquals(View.VISIBLE, home.findViewById(R.id.security_dialog).getVisibility());
    }

    @Test
    public void editSwitchesTheLightsAndUpdatesTheServer() {
        addServerHoliday("Away", 7, 1);
        HolidayListActivity list = openList(home());
        EditSchedulingMenu menu = openMenu(list);
        menu.findViewById(R.id.edit_scheculing_edit).performClick();
        HolidayActivity holiday = TestEnv.next(menu, HolidayActivity.class);
        // HolidayActivity opens the light picker on its own when editing too, and finishing the
        // picker unchanged keeps the one light the seeded programme binds.
        CommonClockLightsActivity lights = TestEnv.next(holiday, CommonClockLightsActivity.class);
        lights.finish();
        assertEquals("1", text(holiday, R.id.security_lights));
        CompoundButton active = (CompoundButton) holiday.findViewById(R.id.security_active_onOff);
        assertTrue(active.isChecked());

        // Each switch click reaches the light at once, before any save, so getSchedulingActive
        // with 2 and bleId 7 reads 0 and then 1 again.
        active.performClick();
        TestEnv.waitFor("lamp switched off", () -> lamp.getSchedulingActive(2, 7) == 0);
        active.performClick();
        TestEnv.waitFor("lamp switched on", () -> lamp.getSchedulingActive(2, 7) == 1);

        // Only turn-on moves, to 19:00 (1140), while turn-off stays at the seeded 22:00 (1320),
        // which is why getTurn receives those two values below.
        setTime(holiday, R.id.security_setTurnOn, TurnActivity.class, 19, 0);
        HolidayBindSyncActivity sync = save(holiday);
        TestEnv.waitFor("programme updated", () -> sync.isFinishing());
        // the programme itself (not only the switch) reaches the light
        byte[] turn = HolidayBindSyncActivity.getTurn(19 * 60, 22 * 60);
        assertNotNull(lamp.getPreventTheft());
        // Only byte 6 of the light's frame is compared with the expected turn bytes.
        assertEquals(turn[2], lamp.getPreventTheft()[6]);
        assertEquals(19 * 60, serverHoliday("Away").get("turnsOn").getAsInt());
        assertEquals(1, serverHoliday("Away").get("active").getAsInt());
        assertEquals(19 * 60, new SchedulingDao(list).getSecurity(nid).getTurnsOn());
    }

    @Test
    public void menuDeactivatesThenDeletesTheProgramme() {
        addServerHoliday("Away", 7, 1);
        HomeActivity home = home();
        // A seeded active programme makes home show the security view from the start.
        assertEquals(View.VISIBLE, home.findViewById(R.id.security_dialog).getVisibility());
        HolidayListActivity list = openList(home);

        EditSchedulingMenu menu = openMenu(list);
        // The menu's active item switches the programme off: the DAO, the lamp and the server must
        // each record 0, and the menu closes itself.
        menu.findViewById(R.id.edit_scheculing_active).performClick();
        TestEnv.waitFor("deactivated", () -> new SchedulingDao(menu).getSecurity(nid).getActive() == 0);
        TestEnv.waitFor("menu closed", () -> menu.isFinishing());
        // The matching frame may be any frame the lamp received, not only the last one.
        assertTrue(lamp.getReceivedFrames().stream().anyMatch(f -> f[1] == 0x0E && f[2] == 2 && f[3] == 0));
        assertEquals(0, serverHoliday("Away").get("active").getAsInt());
        // With no active programme left, home hides the security view.
        home = backHome(list);
        assertEquals(View.GONE, home.findViewById(R.id.security_dialog).getVisibility());

        list = openList(home);
        EditSchedulingMenu menu2 = openMenu(list);
        menu2.findViewById(R.id.edit_scheculing_remove).performClick();
        TestEnv.idle(100);
        // Removal needs confirmation in a dialog, which the OK button of the latest dialog gives.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_ok).performClick();
        TestEnv.waitFor("deleted", () -> menu2.isFinishing());
        // The deletion frame must be the last one the lamp received, and neither the server nor
        // the DAO may still hold the programme.
        byte[] last = lamp.getReceivedFrames().get(lamp.getReceivedFrames().size() - 1);
        assertTrue(last[1] == 0x12 && last[3] == 4);
        assertNull(serverHoliday("Away"));
        assertNull(new SchedulingDao(list).getSecurity(nid));
    }

    // ------------------------------------------------------------------------------------------

    HomeActivity home() {
        // Builds a fresh home and waits for the mesh, since later steps send frames to the lights.
        HomeActivity home = Fixtures.home(a);
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
        return home;
    }

    HolidayListActivity openList(HomeActivity home) {
        // Opening the list closes home, so getting back needs backHome, which starts a new home.
        home.findViewById(R.id.security).performClick();
        HolidayListActivity list = TestEnv.next(home, HolidayListActivity.class);
        assertTrue(home.isFinishing());
        return list;
    }

    HomeActivity backHome(HolidayListActivity list) {
        list.findViewById(R.id.schedulings_header).findViewById(R.id.header_left_back).performClick();
        HomeActivity home = TestEnv.next(list, HomeActivity.class);
        // The half-second idle lets the new home load programmes before its views are checked.
        TestEnv.idle(500);
        return home;
    }

    EditSchedulingMenu openMenu(HolidayListActivity list) {
        ListView rows = (ListView) list.findViewById(R.id.schedulings_listview);
        // Rows exist only after layout, so the list is laid out before the more button of row 0 is
        // clicked.
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.scheduling_item_more).performClick();
        TestEnv.idle(100);
        return TestEnv.next(list, EditSchedulingMenu.class);
    }

    /** Ticks the lights at the given rows of the light picker that HolidayActivity opened, then saves. */
    void pickLights(HolidayActivity holiday, int... positions) {
        CommonClockLightsActivity lights = TestEnv.next(holiday, CommonClockLightsActivity.class);
        // The picker's private device list is read by reflection so the test can wait until every
        // device's status flag is set.
        List<CustomDevice> devices = ReflectionHelpers.getField(lights, "customDeviceList");
        TestEnv.waitFor("lights answered", () -> devices.stream().allMatch(CustomDevice::isDeviceStaus));
        TestEnv.idle(500);
        ListView rows = (ListView) lights.findViewById(R.id.awake_lights_listview);
        for (int p : positions) {
            // Layout is redone before each tick so that every requested row has a view.
            layout(rows);
            ((CheckBox) rows.getChildAt(p).findViewById(R.id.add_scene_device_check)).performClick();
            TestEnv.idle(100);
        }
        lights.findViewById(R.id.awake_lights_save).performClick();
        TestEnv.idle(100);
        // Saving must close the picker and return to the holiday screen.
        assertTrue(lights.isFinishing());
    }

    void setName(HolidayActivity holiday, String name) {
        holiday.findViewById(R.id.holiday_name).performClick();
        TestEnv.idle(100);
        CreateSchedulingNameActivity n = TestEnv.next(holiday, CreateSchedulingNameActivity.class);
        ((TextView) n.findViewById(R.id.create_scehu_name_name)).setText(name);
        n.findViewById(R.id.create_scehu_name_ok).performClick();
        TestEnv.idle(100);
        // The holiday screen must show the new name once the name screen closes.
        assertEquals(name, text(holiday, R.id.holiday_name));
    }

    /** Opens the time picker of a row, ticks its box when it has one, picks the time and confirms. */
    void setTime(HolidayActivity holiday, int row, Class<? extends Activity> type, int hour, int minute) {
        holiday.findViewById(row).performClick();
        TestEnv.idle(100);
        Activity picker = TestEnv.next(holiday, type);
        // The pause picker has its own ids for the check box, the two wheels and the done button,
        // and any other type is treated as a TurnActivity. The hour and the minute are passed to
        // the wheels as positions.
        boolean pause = type == PauseActivity.class;
        CheckBox check = (CheckBox) picker.findViewById(pause ? R.id.pause_check : R.id.turns_check);
        // The box is ticked only when it is shown and not yet ticked, since a second click would
        // untick it.
        if (check.getVisibility() == View.VISIBLE && !check.isChecked()) {
            check.performClick();
        }
        ((WheelView) picker.findViewById(pause ? R.id.pause_wheelview : R.id.wheelview)).setCurrentItem(hour);
        ((WheelView) picker.findViewById(pause ? R.id.pause_wheelview2 : R.id.wheelview2)).setCurrentItem(minute);
        picker.findViewById(pause ? R.id.pause_done : R.id.turns_done).performClick();
        TestEnv.idle(100);
        assertTrue(picker.isFinishing());
    }

    HolidayBindSyncActivity save(HolidayActivity holiday) {
        holiday.findViewById(R.id.security_save).performClick();
        TestEnv.idle(100);
        return TestEnv.next(holiday, HolidayBindSyncActivity.class);
    }


    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idles briefly, then measures and lays out at a fixed 1080 by 4000 pixels so that a ListView
     * creates its row views under Robolectric.
     */
    static void layout(View v) {
        TestEnv.idle(50);
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** A holiday programme of the lamp kept on the server: on 20:00, off 22:00, no pause. */
    void addServerHoliday(String name, int bleId, int active) {
        // scheduleType 3 is the same value the created programme carries on the server. The single
        // device entry binds the programme to lampDid, bleId becomes scheduling_bleId, and active
        // is passed as 0 or 1.
        Fixtures.post(a, "addScheduling", "nid", nid, "scheduling_bleId", bleId, "request_type", 3,
                "scheduleName", name, "sceneId", 0, "scheduleType", 3, "pauseStart", 0, "pauseEnd", 0,
                "active", active, "turnsOn", 20 * 60, "turnsOff", 22 * 60, "repeat", 0, "fadeTime", 255,
                "devices", "[{\"did\":" + lampDid + ",\"lightness\":100,\"colorTemp\":6000,\"onOff\":0}]");
    }

    JsonObject serverHoliday(String name) {
        // Returns the first programme of the network with this name, or null when there is none,
        // which the delete test asserts.
        JsonArray all = Fixtures.post(a, "searchScheduling", "nid", nid).getAsJsonArray("schedulings");
        for (int i = 0; i < all.size(); i++) {
            if (name.equals(all.get(i).getAsJsonObject().get("scheduleName").getAsString())) {
                return all.get(i).getAsJsonObject();
            }
        }
        return null;
    }
}
