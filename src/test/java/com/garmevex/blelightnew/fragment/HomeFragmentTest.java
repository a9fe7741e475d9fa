/*
 * Robolectric tests of HomeFragment, the first page of HomeActivity, run against the Fixtures
 * server and simulated mesh lights. Each test first builds accounts, networks, rooms and lights,
 * then opens Home, so the page loads that state when it starts. open finds the fragment's view and
 * waits for the mesh connection. row, tile, roomSwitch, slide and pull then drive the page as a
 * user would. The tests check the effect on the simulated devices, the local database and the
 * views, and each interaction idles the main looper so queued work runs before any assertion.
 */
package com.garmevex.blelightnew.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.calterex.internal.mesh_le.SimulatedDevice;
import com.calterex.internal.mesh_le.SimulatedMesh;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.activity_inputs.DeviceListActivity;
import com.garmevex.blelightnew.activity_loadsetting.LoadSettingActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.db.NetworkDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** HomeFragment jobs: choose and refresh networks, drive lights, reflect wall-button pushes. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set by open, or directly by tests that do not wait for the mesh; page is the HomeFragment's
     * root view, and every lookup searches it.
     */
    HomeActivity home;
    View page;

    @Before
    public void setUp() {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    private void open(Fixtures.Account a) {
        home = Fixtures.home(a);
        // Keeps the view of the HomeFragment and skips Home's other fragments.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                page = f.getView();
            }
        }
        // Light commands go over the mesh, so a test starts only once the app's mesh manager
        // reports a connection.
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
        TestEnv.idle(500);
    }

    /** The row of a list whose text view {@code id} shows {@code text}. */
    private View row(int listId, int id, String text) {
        // Only the rows the RecyclerView has laid out are searched; a missing row fails with the
        // texts that were found.
        RecyclerView list = (RecyclerView) page.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (text.equals(((TextView) v.findViewById(id)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError(text + " not in " + TestEnv.texts(list));
    }

    private View tile(String room) {
        return row(R.id.main_device_list, R.id.room_name, room);
    }

    /** Taps the room's switch (once or twice) until it shows {@code on}. */
    private void roomSwitch(String room, boolean on) {
        // The tile is looked up again before each read, as the list may bind a fresh view after a
        // click. The first tap toggles from an unknown starting state; a second tap is needed only
        // when the first left the switch the wrong way.
        click(tile(room).findViewById(R.id.on_off));
        if (((Switch) tile(room).findViewById(R.id.on_off)).isChecked() != on) {
            click(tile(room).findViewById(R.id.on_off));
        }
        assertEquals(on, ((Switch) tile(room).findViewById(R.id.on_off)).isChecked());
    }

    private void click(View v) {
        v.performClick();
        TestEnv.idle(300);
    }

    /** A drag of the bar to the value, then release. */
    private void slide(View bar, int progress) {
        SeekBar s = (SeekBar) bar;
        // Calls the bar's own listener around setProgress, so code that acts when tracking starts
        // or stops runs as it would for a finger drag.
        SeekBar.OnSeekBarChangeListener l = shadowOf(s).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(s);
        s.setProgress(progress);
        l.onStopTrackingTouch(s);
        TestEnv.idle(300);
    }

    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh directly, the
     * same call a pull gesture ends in.
     */
    private void pull(int id) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page.findViewById(id), "mListener"))
                .onRefresh();
    }

    private String title() {
        return ((TextView) page.findViewById(R.id.header_title)).getText().toString();
    }

    @Test
    public void chooseNetworkFollowsItsRightsAndKey() {
        Fixtures.Account owner = Fixtures.account("ann@example.com", "secret1", 2);
        int house = Fixtures.network(owner, "House");
        int kitchen = Fixtures.room(owner, house, 1, 4, "Kitchen");
        SimulatedDevice lamp = Fixtures.light(owner, house, kitchen, 1, 0x8001, "Lamp", 0x40, true);
        Fixtures.Account b = Fixtures.account("bob@example.com", "secret2", 2);
        int flat = Fixtures.network(b, "Flat");
        int hall = Fixtures.room(b, flat, 1, 2, "Hall");
        SimulatedDevice spot = Fixtures.light(b, flat, hall, 1, 0x8001, "Spot", 0x40, true);
        String key = Fixtures.post(owner, "getNetworkKey", "nid", house).get("userKey").getAsString();
        // b joins ann's House with its user key, so b has two networks: its own Flat and the
        // shared House.
        assertEquals(0, Fixtures.post(b, "bindNetwork", "networkKey", key).get("code").getAsInt());
        // b's rights in House: add device, inputs and manage device on; scenes, settings and
        // scheduling off.
        assertEquals(0, Fixtures.post(owner, "setUserPermission", "nid", house, "userID", b.uid,
                "adddeviceEnable", 1, "scenesEnable", 0, "inputsEnable", 1, "managedeviceEnable", 1,
                "settingsEnable", 0, "schedulingEnable", 0).get("code").getAsInt());
        open(b);

        // Each case gives the network to choose, a room it must list, and a room of the other
        // network that must not appear.
        String[][] cases = {{"Flat", "Hall", "Kitchen"}, {"House", "Kitchen", "Hall"}};
        for (String[] c : cases) {
            // own is true only for Flat, which b created; in House, b holds only the rights set
            // above.
            boolean own = c[0].equals("Flat");
            int nid = own ? flat : house;
            click(page.findViewById(R.id.header_left_image));
            click(row(R.id.network_listView, R.id.net_name, c[0]));
            // The mesh manager's netKey holds the chosen network's id as text, so the choice
            // reaches the mesh as well as the screen.
            assertEquals(String.valueOf(nid), ReflectionHelpers.getField(MyApp.meshManager, "netKey"));
            assertEquals(c[0], title());
            java.util.List<String> rooms = TestEnv.texts(page.findViewById(R.id.main_device_list));
            assertTrue(rooms.toString(), rooms.contains(c[1]) && !rooms.contains(c[2]));
            click(page.findViewById(R.id.iv_back));

            click(page.findViewById(R.id.header_right_image));
            assertEquals(c[0], ((TextView) page.findViewById(R.id.right_menu_headerText)).getText().toString());
            // Add device and configure inputs are granted in both networks; the next four rows are
            // clickable only in b's own network.
            assertTrue(page.findViewById(R.id.add_device).isClickable());
            assertTrue(page.findViewById(R.id.configure_inputs).isClickable());
            assertEquals(own, page.findViewById(R.id.scenes).isClickable());
            assertEquals(own, page.findViewById(R.id.load_setting).isClickable());
            assertEquals(own, page.findViewById(R.id.scheduling).isClickable());
            // the untyped "Scheduling" list would be empty: the row is not shown
            assertEquals(View.GONE, page.findViewById(R.id.scheduling).getVisibility());
            assertEquals(own, page.findViewById(R.id.system_settings).isClickable());
            click(page.findViewById(R.id.right_back));

            // the room switch reaches the chosen network's light
            roomSwitch(c[1], true);
            // The switch must reach the light of the chosen network, not the light of the other
            // one.
            SimulatedDevice mine = own ? spot : lamp;
            TestEnv.waitFor(c[1] + " light on", mine::isOn);
        }
    }

    @Test
    public void pullRefreshesNetworksFromServer() {
        Fixtures.Account owner = Fixtures.account("ann@example.com", "secret1", 2);
        int house = Fixtures.network(owner, "House");
        Fixtures.Account b = Fixtures.account("bob@example.com", "secret2", 2);
        String key = Fixtures.post(owner, "getNetworkKey", "nid", house).get("userKey").getAsString();
        Fixtures.post(b, "bindNetwork", "networkKey", key);
        home = Fixtures.home(b);
        page = home.getSupportFragmentManager().getFragments().get(0).getView();
        NetworkDao dao = new NetworkDao(home);

        // The rename is made only on the server; the page learns of it through the pull refresh
        // below.
        Fixtures.post(owner, "updateNetworkName", "nid", house, "networkName", "Villa");
        click(page.findViewById(R.id.header_left_image));
        pull(R.id.sw_left_refresh);
        // The stored network is checked through NetworkDao first, then the list view after more
        // idle time, and the refresh indicator must have stopped.
        TestEnv.waitFor("renamed network stored", () -> "Villa".equals(dao.getAllNetwork().get(0).getNetworkName()));
        TestEnv.idle(2000);
        assertTrue(TestEnv.texts(page.findViewById(R.id.network_listView)).contains("Villa"));
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.sw_left_refresh)).isRefreshing());

        // the server's list is empty now: the stored networks stay
        Fixtures.post(owner, "deleteUserOfNet", "nid", house, "userID", b.uid);
        // Counting the request log before the pull lets the test wait until the refresh was
        // answered before it checks that the local copy is kept.
        int before = TestEnv.server.requestLog().size();
        pull(R.id.sw_left_refresh);
        TestEnv.waitFor("request answered", () -> TestEnv.server.requestLog().size() > before);
        TestEnv.idle(2000);
        assertEquals(1, dao.getAllNetwork().size());
        assertTrue(TestEnv.texts(page.findViewById(R.id.network_listView)).contains("Villa"));
    }

    @Test
    public void controlLightsFromHome() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        int nid = Fixtures.network(a, "House");
        int kitchen = Fixtures.room(a, nid, 1, 4, "Kitchen");
        int hall = Fixtures.room(a, nid, 2, 2, "Hall");
        SimulatedDevice lamp = Fixtures.light(a, nid, kitchen, 1, 0x8001, "Lamp", 0x40, true);
        SimulatedDevice spot = Fixtures.light(a, nid, hall, 2, 0x8002, "Spot", 0x42, false);
        open(a);

        // room tile: switch and slider go to the room's group
        roomSwitch("Kitchen", true);
        TestEnv.waitFor("lamp on", lamp::isOn);
        // Releasing the slider at 40 sets the kitchen light's level to 40 through the room's
        // group.
        slide(tile("Kitchen").findViewById(R.id.light), 40);
        TestEnv.waitFor("lamp at 40", () -> lamp.getLevel() == 40);
        // The kitchen commands leave the hall light alone: it is still off and at level 100.
        assertFalse(spot.isOn());
        assertEquals(100, spot.getLevel());
        roomSwitch("Kitchen", false);
        TestEnv.waitFor("lamp off", () -> !lamp.isOn());

        // room drawer: the device's switch, dim and colour-temperature sliders go to the device
        click(tile("Hall").findViewById(R.id.room_img));
        View spotRow = row(R.id.main_room_dev_list, R.id.main_right_dev_name, "Spot");
        assertEquals(View.VISIBLE, spotRow.findViewById(R.id.cct_layout).getVisibility());
        // The same two-step toggle as roomSwitch, on the device's own switch; the row is fetched
        // again before it is read.
        click(spotRow.findViewById(R.id.dim_on_off));
        spotRow = row(R.id.main_room_dev_list, R.id.main_right_dev_name, "Spot");
        if (!((Switch) spotRow.findViewById(R.id.dim_on_off)).isChecked()) {
            click(spotRow.findViewById(R.id.dim_on_off));
        }
        TestEnv.waitFor("spot on", spot::isOn);
        slide(row(R.id.main_room_dev_list, R.id.main_right_dev_name, "Spot").findViewById(R.id.dim_light), 70);
        TestEnv.waitFor("spot at 70", () -> spot.getLevel() == 70);
        // The bar's progress is not in kelvin: progress 2500 is expected to reach the light as
        // 4500 K.
        slide(row(R.id.main_room_dev_list, R.id.main_right_dev_name, "Spot").findViewById(R.id.cct_light), 2500);
        TestEnv.waitFor("spot at 4500 K", () -> spot.getColourTemp() == 4500);
        // The device commands leave the kitchen light as the room tile left it: off, at 40.
        assertFalse(lamp.isOn());
        assertEquals(40, lamp.getLevel());

        // status query: the rooms show the lightness the devices report
        pull(R.id.swipe_refresh);
        // The status replies are stored per room in RoomsDao: the hall gets the spot's 70, and the
        // kitchen gets 0 while its light is off. The hall tile's slider shows the stored value.
        RoomsDao rooms = new RoomsDao(home);
        TestEnv.waitFor("hall lightness", () -> rooms.getLightness(hall) == 70);
        TestEnv.idle(300);
        assertEquals(0, rooms.getLightness(kitchen));
        SeekBar hallBar = (SeekBar) tile("Hall").findViewById(R.id.light);
        assertEquals(70, hallBar.getProgress());
    }

    @Test
    public void aStoredNetworkThatIsGoneLeavesHomeOnTheFirst() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        int nid = Fixtures.network(a, "House");
        // the second network was chosen last time and has since been left
        SharedPreferenceUtil.saveFloat(MyApp.context, "position", 1);
        home = Fixtures.home(a);
        // Only House exists, so stored position 1 has no network; once Home returns to the front,
        // the current nid must be House's.
        TestEnv.comeBack(home);
        assertEquals(nid, BleSensorConstans.currentNid);
    }

    @Test
    public void statusRepliesReachHomeAgainAfterLoadSettings() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        int nid = Fixtures.network(a, "House");
        int hall = Fixtures.room(a, nid, 1, 2, "Hall");
        SimulatedDevice lamp = Fixtures.light(a, nid, hall, 1, 0x8001, "Lamp", 0x40, true);
        open(a);
        TestEnv.meshSettled();
        // right menu -> Load setting -> the light's load settings -> back to Home
        click(page.findViewById(R.id.header_right_image));
        click(page.findViewById(R.id.load_setting));
        DeviceListActivity devices = TestEnv.next(home, DeviceListActivity.class);
        ListView list = devices.findViewById(R.id.input_device_listview);
        // Opens the load settings of the first device, the only light here.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        LoadSettingActivity ls = TestEnv.next(devices, LoadSettingActivity.class);
        // A min-CCT text that ends in k shows the settings were read from the light before the
        // screens close.
        TestEnv.waitFor("settings read", () -> ((TextView) ls.findViewById(R.id.load_setting_min_cct_text)).getText().toString().endsWith("k"));
        ls.finish();
        devices.finish();
        TestEnv.comeBack(home);

        // another controller switches the light on at 40 %
        ReflectionHelpers.setField(lamp, "on", true);
        ReflectionHelpers.setField(lamp, "level", 40);
        pull(R.id.swipe_refresh);
        TestEnv.waitFor("hall tile at 40", () -> ((SeekBar) tile("Hall").findViewById(R.id.light)).getProgress() == 40);
        assertTrue(((Switch) tile("Hall").findViewById(R.id.on_off)).isChecked());
    }

    @Test
    public void wallButtonPushUpdatesSwitchesAndSliders() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        int nid = Fixtures.network(a, "House");
        int kitchen = Fixtures.room(a, nid, 1, 4, "Kitchen");
        SimulatedDevice lamp = Fixtures.light(a, nid, kitchen, 1, 0x8001, "Lamp", 0x40, true);
        open(a);
        // Home asks for the lights' status 200 ms after it opens: let that answer land first
        TestEnv.waitFor("status asked", () -> lamp.getReceivedFrames().stream().anyMatch(f -> f[1] == 28));
        TestEnv.meshSettled();
        View tile = row(R.id.main_device_list, R.id.room_name, "Kitchen");
        Switch sw = (Switch) tile.findViewById(R.id.on_off);
        SeekBar bar = (SeekBar) tile.findViewById(R.id.light);
        assertFalse(sw.isChecked());

        // pressButton returns true once the push is sent. The tile must follow each push in turn:
        // on, then slider at 30 while still on, then off with the slider at 0.
        assertTrue(SimulatedMesh.pressButton(0x8001, 0, 1, 0));
        TestEnv.waitFor("switch on", sw::isChecked);
        assertTrue(SimulatedMesh.pressButton(0x8001, 0, 2, 30));
        TestEnv.waitFor("slider at 30", () -> bar.getProgress() == 30);
        assertTrue(sw.isChecked());
        assertTrue(SimulatedMesh.pressButton(0x8001, 0, 0, 0));
        TestEnv.waitFor("switch off", () -> !sw.isChecked());
        assertEquals(0, bar.getProgress());

        // the room drawer shows the pushed level when the light is switched on again
        assertTrue(SimulatedMesh.pressButton(0x8001, 0, 1, 0));
        // Switching on again brings back the last pushed level of 30 on the tile, and the lamp's
        // row in the drawer must show the same state.
        TestEnv.waitFor("switch on again at 30", () -> sw.isChecked() && bar.getProgress() == 30);
        click(tile.findViewById(R.id.room_img));
        View lampRow = row(R.id.main_room_dev_list, R.id.main_right_dev_name, "Lamp");
        assertTrue(((Switch) lampRow.findViewById(R.id.dim_on_off)).isChecked());
        assertEquals(30, ((SeekBar) lampRow.findViewById(R.id.dim_light)).getProgress());
    }
}
