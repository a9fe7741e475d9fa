/*
 * Robolectric tests that drive the network and room screens by clicks and typing, then check the
 * result in three places: the simulated server (read back through getAllNetwork), the local DAOs,
 * and the views on screen. Each test first calls houseHome, which fills the shared fields a, nid
 * and kitchen; serverNet and serverRoom rely on those values. Every navigating click is followed
 * by TestEnv.next to get the screen the test expects to open. back() pauses and resumes a screen
 * so that whatever it reloads on resume shows the change just made elsewhere.
 */
package com.garmevex.blelightnew.activity_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calterex.internal.mesh_le.SimulatedMesh;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.activity_device.AddDeviceActivity;
import com.garmevex.blelightnew.activity_device.SelectRoomActivity;
import com.garmevex.blelightnew.activity_device.SetDeviceNameActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.db.NetworkDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Networks: create, join by key, rename, delete; rooms: create, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class NetworksJobsTest {
    /**
     * Account created by houseHome and logged in on Home; serverNet and serverRoom query the
     * server as this account.
     */
    Fixtures.Account a;
    /**
     * Network id of "House", the account's first network, which the room and delete tests act on.
     */
    int nid;
    /**
     * Room id returned by Fixtures.room for "Kitchen", the room that holds the bridge light
     * "Lamp".
     */
    int kitchen;

    @Before
    public void setUp() {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    // ------------------------------------------------------------------ helpers

    /** An account whose network "House" has a room "Kitchen" with a bridge light, logged in on Home. */
    private HomeActivity houseHome(String email) {
        // The password "secret1" is the one the delete test later types as the correct password.
        a = Fixtures.account(email, "secret1", 2);
        nid = Fixtures.network(a, "House");
        kitchen = Fixtures.room(a, nid, 1, 4, "Kitchen");
        Fixtures.light(a, nid, kitchen, 1, 0x8001, "Lamp", 64, true);
        HomeActivity home = Fixtures.home(a);
        // Blocks until the mesh manager reports a connection, so no step races the connection
        // setup.
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
        return home;
    }

    /**
     * Asserts the view exists so a wrong id fails here with a clear message instead of a
     * NullPointerException. The 300 ms idle lets the handlers posted by the click (requests,
     * activity starts) run before the next step.
     */
    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
        TestEnv.idle(300);
    }

    /**
     * Sets the text only, without idling; the click that usually follows does the idling.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that has not been bound, so the
     * list is scrolled and idled first to bind that row.
     */
    static void clickItem(Activity activity, int recyclerId, int position) {
        RecyclerView rv = (RecyclerView) activity.findViewById(recyclerId);
        rv.scrollToPosition(position);
        TestEnv.idle(100);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestEnv.idle(300);
    }

    /** Presses OK (or the other button) of the app's warning dialog; returns its message. */
    static String answerDialog(boolean ok) {
        // Works on the most recent dialog and expects the app's warning layout, with its content
        // text and its OK and cancel buttons.
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.delete_dialog_content)).getText().toString();
        d.findViewById(ok ? R.id.delete_dialog_ok : R.id.delete_dialog_cancle).performClick();
        TestEnv.idle(300);
        return text;
    }

    /** The user comes back to a screen: it is paused and resumed. */
    static void back(Activity activity) {
        // performPause and performResume are called on Activity through reflection, so onPause and
        // onResume run as they would when the user returns to the screen. The overload used takes
        // a boolean and a String.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "back"));
        TestEnv.idle(300);
    }

    static void waitToast(String text) {
        // Polls until the latest toast has exactly this text, or the wait fails with a label
        // naming the toast.
        TestEnv.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fetches every network of the account and returns the one with this nid. A null result means
     * the account no longer has that network, which is how the delete test proves the removal on
     * the server.
     */
    static JsonObject serverNet(Fixtures.Account account, int nid) {
        for (JsonElement e : Fixtures.post(account, "getAllNetwork").getAsJsonArray("netInfo")) {
            if (e.getAsJsonObject().get("nid").getAsInt() == nid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject serverRoom(Fixtures.Account account, int nid, String name) {
        // Assumes the network exists: if serverNet returns null, this throws before any room is
        // searched.
        for (JsonElement e : serverNet(account, nid).getAsJsonArray("roomInfo")) {
            if (e.getAsJsonObject().get("roomName").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String homeTitle(HomeActivity home) {
        // header_title is looked up inside main_header, so the title of Home's own header is read.
        return ((TextView) home.findViewById(R.id.main_header).findViewById(R.id.header_title)).getText().toString();
    }

    static NetworkSettingActivity settings(HomeActivity home) {
        click(home, R.id.system_settings);
        return TestEnv.next(home, NetworkSettingActivity.class);
    }

    /**
     * Counts how often the endpoint appears in the server's request log. Tests compare the count
     * before and after an action: if addNetwork has been logged once, an empty-name click must
     * leave the count at 1.
     */
    static int count(String endpoint) {
        int n = 0;
        for (String s : TestEnv.server.requestLog()) {
            n += s.equals(endpoint) ? 1 : 0;
        }
        return n;
    }

    // ------------------------------------------------------------------ networks

    @Test
    public void createNetworkAppearsOnHomeAndIsCurrent() {
        HomeActivity home = houseHome("ann@example.com");
        click(home, R.id.add_network);
        // Home's add button opens a menu screen that offers both creating a network and joining
        // one by key.
        CreateNetMenuNew menu = TestEnv.next(home, CreateNetMenuNew.class);
        click(menu, R.id.createNet);
        CreateNetActivity create = TestEnv.next(menu, CreateNetActivity.class);

        // an empty name sends nothing and keeps the screen
        int before = count("addNetwork");
        click(create, R.id.create_net_add);
        // The extra 500 ms gives any request the click might have started time to reach the log
        // before the count is compared.
        TestEnv.idle(500);
        assertEquals(before, count("addNetwork"));
        assertFalse(create.isFinishing());

        type(create, R.id.create_net_name, "Cottage");
        click(create, R.id.create_net_add);
        TestEnv.waitFor("created", create::isFinishing);
        // After a successful create the new network becomes the current one, so its id is read
        // from currentNid.
        int created = BleSensorConstans.currentNid;
        assertEquals("Cottage", serverNet(a, created).get("networkName").getAsString());
        // The creating account is stored on the server with userType 1. The join test expects 2
        // for a user key and 3 for an installer key.
        assertEquals(1, serverNet(a, created).get("userType").getAsInt());
        assertEquals("Cottage", new NetworkDao(home).getNetworkByNid(created).getNetworkName());
        // The current network is also stored in shared preferences, and the mesh manager's netKey
        // field holds the nid as a string.
        assertEquals(created, MyApp.sp.sp.getInt("currentNid", 0));
        assertEquals(String.valueOf(created), ReflectionHelpers.getField(MyApp.meshManager, "netKey"));

        // Home refreshes only on resume, so it must be resumed before its title shows "Cottage".
        back(home);
        assertEquals("Cottage", homeTitle(home));
        assertEquals(created, BleSensorConstans.currentNid);
        // The left header image opens the network list, whose tile texts are then read.
        click(home, R.id.header_left_image);
        assertTrue(TestEnv.texts(home.findViewById(R.id.network_listView)).contains("Cottage"));
    }

    @Test
    public void joinNetworkByUserKeyAndInstallerKey() {
        // The owner makes both networks and reads their keys from the server; the joining account
        // is the one houseHome then creates and logs in.
        Fixtures.Account owner = Fixtures.account("olga@example.com", "secret1", 2);
        int villa = Fixtures.network(owner, "Villa");
        int office = Fixtures.network(owner, "Office");
        String userKey = Fixtures.post(owner, "getNetworkKey", "nid", villa).get("userKey").getAsString();
        String installerKey = Fixtures.post(owner, "getNetworkKey", "nid", office).get("installerKey").getAsString();
        HomeActivity home = houseHome("jan@example.com");

        // An unknown key must produce the "does not exist" toast and leave the redeem screen open.
        RedeemNetActivity redeem = openRedeem(home);
        type(redeem, R.id.redeem_net_key, "not-a-key");
        click(redeem, R.id.redeem_net_add);
        waitToast("The network does not exist");
        assertFalse(redeem.isFinishing());

        type(redeem, R.id.redeem_net_key, userKey);
        click(redeem, R.id.redeem_net_add);
        TestEnv.waitFor("joined", redeem::isFinishing);
        // The joiner's entry for Villa has userType 2 after joining with the user key.
        assertEquals(2, serverNet(a, villa).get("userType").getAsInt());
        assertEquals("Villa", new NetworkDao(home).getNetworkByNid(villa).getNetworkName());
        // Joining adds the network without removing the joiner's own "House".
        assertNotNull(new NetworkDao(home).getNetworkByNid(nid));
        // The joined network becomes the current network, as a created one does.
        assertEquals(villa, BleSensorConstans.currentNid);
        back(home);
        assertEquals("Villa", homeTitle(home));

        redeem = openRedeem(home);
        type(redeem, R.id.redeem_net_key, installerKey);
        click(redeem, R.id.redeem_net_add);
        TestEnv.waitFor("joined", redeem::isFinishing);
        // The installer key gives the joiner userType 3 on Office.
        assertEquals(3, serverNet(a, office).get("userType").getAsInt());
        back(home);
        assertEquals("Office", homeTitle(home));
        click(home, R.id.header_left_image);
        List<String> tiles = TestEnv.texts(home.findViewById(R.id.network_listView));
        // The list's text is passed as the failure message, so a failing run shows which tiles
        // were present.
        assertTrue(tiles.toString(), tiles.contains("Villa") && tiles.contains("Office") && tiles.contains("House"));
    }

    /**
     * Same path as the create test, but through the menu's add-by-key button.
     */
    private static RedeemNetActivity openRedeem(HomeActivity home) {
        click(home, R.id.add_network);
        CreateNetMenuNew menu = TestEnv.next(home, CreateNetMenuNew.class);
        click(menu, R.id.addNetByKey);
        return TestEnv.next(menu, RedeemNetActivity.class);
    }

    @Test
    public void renameNetwork() {
        HomeActivity home = houseHome("ann@example.com");
        NetworkSettingActivity settings = settings(home);
        // Texts are collected from the whole window, so the label can be found wherever it sits on
        // the screen.
        assertTrue(TestEnv.texts(settings.getWindow().getDecorView()).contains("Current system: House"));
        click(settings, R.id.network_setting_rename);
        UpdateNameActivity rename = TestEnv.next(settings, UpdateNameActivity.class);
        // The rename screen opens prefilled with the current network name.
        assertEquals("House", ((TextView) rename.findViewById(R.id.update_name_name)).getText().toString());
        type(rename, R.id.update_name_name, "Manor");
        click(rename, R.id.update_name_done);
        TestEnv.waitFor("renamed", rename::isFinishing);
        assertEquals("Manor", serverNet(a, nid).get("networkName").getAsString());
        assertEquals("Manor", new NetworkDao(home).getNetworkByNid(nid).getNetworkName());
        // The settings screen shows the new name only after it has been resumed.
        back(settings);
        assertTrue(TestEnv.texts(settings.getWindow().getDecorView()).contains("Current system: Manor"));
    }

    @Test
    public void deleteNetworkChecksPassword() {
        HomeActivity home = houseHome("ann@example.com");
        NetworkSettingActivity settings = settings(home);
        click(settings, R.id.network_setting_delete);
        CheckPassActivity check = TestEnv.next(settings, CheckPassActivity.class);

        // The warning dialog is confirmed before the password is checked, so a wrong password gets
        // as far as a "Wrong password" toast and changes nothing.
        type(check, R.id.checkpass_password, "wrong1");
        click(check, R.id.checkpass_delete);
        answerDialog(true);
        waitToast("Wrong password");
        assertNotNull(serverNet(a, nid));
        assertNotNull(new NetworkDao(home).getNetworkByNid(nid));
        // After the refusal the password screen stays open, so the correct password can be tried
        // on the same screen.
        assertFalse(check.isFinishing());

        type(check, R.id.checkpass_password, "secret1");
        click(check, R.id.checkpass_delete);
        answerDialog(true);
        TestEnv.waitFor("deleted", check::isFinishing);
        // A successful delete also closes the settings screen of the deleted network.
        assertTrue(settings.isFinishing());
        assertNull(serverNet(a, nid));
        assertNull(new NetworkDao(home).getNetworkByNid(nid));
        // The network's rooms are removed from the local database along with the network.
        assertTrue(new RoomsDao(home).getRoomsByNid(nid).isEmpty());
        back(home);
        // With its only network gone, Home shows no current network (-1), and the main_tishi view
        // becomes visible.
        assertEquals(-1, BleSensorConstans.currentNid);
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_tishi).getVisibility());
    }

    // ------------------------------------------------------------------ rooms

    @Test
    public void createEditAndDeleteRooms() {
        HomeActivity home = houseHome("ann@example.com");
        NetworkSettingActivity settings = settings(home);
        click(settings, R.id.network_setting_rooms);
        RoomsActivity rooms = TestEnv.next(settings, RoomsActivity.class);
        // The rooms list starts with the fixture room "Kitchen".
        assertTrue(TestEnv.texts(rooms.findViewById(R.id.rooms_room_list)).contains("Kitchen"));

        // create: the type fills the name
        click(rooms, R.id.header_right_image);
        CreateRoomActivity create = TestEnv.next(rooms, CreateRoomActivity.class);
        // Picking type position 6 fills the name "Living room", and the server record then gets
        // roomType 6. Position 7 gives type 7 the same way below.
        clickItem(create, R.id.create_room_listview, 6);
        assertEquals("Living room", ((TextView) create.findViewById(R.id.create_room_roomName)).getText().toString());
        click(create, R.id.create_room_save);
        TestEnv.waitFor("room added", create::isFinishing);
        JsonObject living = serverRoom(a, nid, "Living room");
        assertEquals(6, living.get("roomType").getAsInt());
        // A room created in the app gets bleId 0. Because the list is sorted by bleId, that puts
        // it ahead of Kitchen at position 0.
        assertEquals(0, living.get("bleId").getAsInt());
        // The local row is found by the roomId the server assigned, which shows both sides agree
        // on the id.
        Rooms local = new RoomsDao(home).getRoomsByNidAndRoomId(nid, living.get("roomId").getAsInt());
        assertEquals("Living room", local.getRoomName());
        back(rooms);
        assertTrue(TestEnv.texts(rooms.findViewById(R.id.rooms_room_list)).contains("Living room"));

        // edit: rooms are listed by bleId, the new room (0) first
        clickItem(rooms, R.id.rooms_room_list, 0);
        EditRoomActivity edit = TestEnv.next(rooms, EditRoomActivity.class);
        // Editing reuses the create screen, opened from the room's edit screen.
        click(edit, R.id.edit_room_edit);
        CreateRoomActivity change = TestEnv.next(edit, CreateRoomActivity.class);
        clickItem(change, R.id.create_room_listview, 7);
        type(change, R.id.create_room_roomName, "Study");
        click(change, R.id.create_room_save);
        TestEnv.waitFor("room updated", change::isFinishing);
        // Saving the change also closes the edit screen it came from.
        assertTrue(edit.isFinishing());
        JsonObject study = serverRoom(a, nid, "Study");
        assertEquals(7, study.get("roomType").getAsInt());
        // The same roomId proves the room was updated in place and not created again.
        assertEquals(living.get("roomId"), study.get("roomId"));
        local = new RoomsDao(home).getRoomsByNidAndRoomId(nid, study.get("roomId").getAsInt());
        assertEquals("Study", local.getRoomName());
        assertEquals(7, local.getRoomType());

        // delete: refused while the room holds a device
        back(rooms);
        // Position 1 is Kitchen, which still holds Lamp.
        clickItem(rooms, R.id.rooms_room_list, 1);
        edit = TestEnv.next(rooms, EditRoomActivity.class);
        click(edit, R.id.edit_room_remove);
        assertEquals("Please remove the devices of this room first", answerDialog(true));
        TestEnv.idle(500);
        // When devices remain, the dialog only informs the user: no deleteRoom request is sent and
        // the room stays on the server.
        assertFalse(TestEnv.server.requestLog().contains("deleteRoom"));
        assertNotNull(serverRoom(a, nid, "Kitchen"));
        // Leaves the edit screen without deleting, so the rooms list can be used again.
        click(edit, R.id.edit_room_cancel);

        // Position 0 is the now empty "Study", so this delete goes through.
        clickItem(rooms, R.id.rooms_room_list, 0);
        edit = TestEnv.next(rooms, EditRoomActivity.class);
        click(edit, R.id.edit_room_remove);
        assertEquals("Delete this room?", answerDialog(true));
        TestEnv.waitFor("room deleted", edit::isFinishing);
        assertNull(serverRoom(a, nid, "Study"));
        assertNull(new RoomsDao(home).getRoomsByNidAndRoomId(nid, study.get("roomId").getAsInt()));
        back(rooms);
        assertFalse(TestEnv.texts(rooms.findViewById(R.id.rooms_room_list)).contains("Study"));
    }

    @Test
    public void createRoomFromAddDeviceRoomSelection() {
        HomeActivity home = houseHome("ann@example.com");
        // A random UUID keeps the new device from clashing with the fixture light.
        SimulatedMesh.addDevice(UUID.randomUUID().toString(), "New", 64, -50);
        click(home, R.id.add_device);
        AddDeviceActivity add = TestEnv.next(home, AddDeviceActivity.class);
        ListView found = (ListView) add.findViewById(R.id.add_dev_list);
        TestEnv.waitFor("device found", () -> found.getAdapter().getCount() > 0);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Intents without a component are consumed and ignored while waiting, so the wait ends
        // only when an explicit screen start is queued.
        TestEnv.waitFor("associated", () -> {
            Intent next = Shadows.shadowOf(add).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                Shadows.shadowOf(add).getNextStartedActivity(); // the Bluetooth request
                return false;
            }
            return next != null;
        });
        SetDeviceNameActivity name = TestEnv.next(add, SetDeviceNameActivity.class);
        type(name, R.id.setDevName_name, "Spot");
        click(name, R.id.setDevName_Next);
        SelectRoomActivity select = TestEnv.next(name, SelectRoomActivity.class);

        click(select, R.id.select_room_create);
        CreateRoomActivity create = TestEnv.next(select, CreateRoomActivity.class);
        // Type position 1 gives the name "Bedroom" and roomType 1.
        clickItem(create, R.id.create_room_listview, 1);
        click(create, R.id.create_room_save);
        TestEnv.waitFor("room added", create::isFinishing);
        assertEquals(1, serverRoom(a, nid, "Bedroom").get("roomType").getAsInt());
        // The room selection screen lists the new room only after it has been resumed.
        back(select);
        assertTrue(TestEnv.texts(select.findViewById(R.id.select_room_listview)).contains("Bedroom"));
    }
}
