/*
 * Drives the device-management screens end to end under Robolectric against a simulated mesh and
 * the test server, and checks each change in three places: the simulated light, the local SQLite
 * DAO and the server record. setUp builds one account with a network, two rooms and three kitchen
 * lights, then opens home and waits for the mesh to connect. edit walks from home to one device's
 * edit screen, and remove runs the password-and-confirm sequence that deletion needs. Every screen
 * is reached only through clicks from the shared home activity, so the order of clicks follows
 * what a user must do.
 */
package com.garmevex.blelightnew.activity_device;

import static com.garmevex.blelightnew.activity_device.AddDeviceJobsTest.click;
import static com.garmevex.blelightnew.activity_device.AddDeviceJobsTest.dao;
import static com.garmevex.blelightnew.activity_device.AddDeviceJobsTest.go;
import static com.garmevex.blelightnew.activity_device.AddDeviceJobsTest.serverDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calterex.internal.mesh_le.SimulatedDevice;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.activity_network.CheckPassActivity;
import com.garmevex.blelightnew.activity_network.EditDeviceActivity;
import com.garmevex.blelightnew.activity_network.ManageDevicesActivity;
import com.garmevex.blelightnew.activity_network.NetworkSettingActivity;
import com.garmevex.blelightnew.activity_network.UpdateNameActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.util.ErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Managing devices: NetworkSettingActivity -> ManageDevicesActivity -> EditDeviceActivity -> rename, move, remove. */
@RunWith(RobolectricTestRunner.class)
public class ManageDevicesJobsTest {
    private Fixtures.Account a;
    private int nid;
    private int kitchen;
    private int hall;
    private SimulatedDevice lamp;
    private SimulatedDevice spare;
    private HomeActivity home;

    @Before
    public void setUp() {
        TestEnv.setUp();
        // the phone's Bluetooth is on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The password given here is the one removeDevice must type for deletion to succeed; the
        // test expects the server to refuse any other.
        a = Fixtures.account("ann@example.com", "secret1", 2);
        nid = Fixtures.network(a, "House");
        // Hall is created with 2 for both numeric arguments, and 2 is the room address
        // moveDeviceToAnotherRoom expects the lamp to report after the move.
        kitchen = Fixtures.room(a, nid, 1, 4, "Kitchen");
        hall = Fixtures.room(a, nid, 2, 2, "Hall");
        // The Bridge light is never opened by name, but it is still listed, so the device list
        // holds three rows.
        Fixtures.light(a, nid, kitchen, 1, 0x9000, "Bridge", 3, true);
        lamp = Fixtures.light(a, nid, kitchen, 1, 0x9001, "Lamp", 3, false);
        spare = Fixtures.light(a, nid, kitchen, 1, 0x9002, "Spare", 3, false);
        home = Fixtures.home(a);
        // Tests need a live mesh before they click, since moving and removing a device act on the
        // simulated light.
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /** Home right menu "system settings" -> devices -> the device's edit sheet. */
    private EditDeviceActivity edit(String name) {
        // The right-hand header image opens the menu that holds system settings, and the short
        // idle lets that menu appear before it is clicked.
        home.findViewById(R.id.header_right_image).performClick();
        TestEnv.idle(100);
        click(home, R.id.system_settings);
        NetworkSettingActivity settings = go(home, NetworkSettingActivity.class);
        click(settings, R.id.network_setting_devices);
        ManageDevicesActivity manage = go(settings, ManageDevicesActivity.class);
        ListView list = manage.findViewById(R.id.manager_device_listview);
        // Only rows the ListView has already created are searched, so a device further down than
        // the created rows would be reported as not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (TestEnv.texts(row).contains(name)) {
                // The position comes from the row view rather than the loop index, because child
                // index and adapter position differ once the list scrolls.
                list.performItemClick(row, list.getPositionForView(row), 0);
                return go(manage, EditDeviceActivity.class);
            }
        }
        // Failing here with the listed texts shows what was on screen when a device is missing or
        // renamed.
        throw new AssertionError(name + " not listed: " + TestEnv.texts(list));
    }

    @Test
    public void renameDevice() {
        EditDeviceActivity edit = edit("Lamp");
        click(edit, R.id.edit_device_name);
        UpdateNameActivity update = go(edit, UpdateNameActivity.class);
        EditText name = update.findViewById(R.id.update_name_name);
        assertEquals("Lamp", name.getText().toString());
        // An empty name must be refused with a toast while the rename screen stays open, so a
        // valid name can then be tried on the same screen.
        name.setText("");
        click(update, R.id.update_name_done);
        assertEquals("Please set a name", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
        name.setText("Reading lamp");
        click(update, R.id.update_name_done);
        // Saving finishes asynchronously, so the wait ends only once the rename screen closes, and
        // the edit screen is expected to close along with it.
        TestEnv.waitFor("renamed", update::isFinishing);
        assertTrue(edit.isFinishing());
        // Devices are keyed by the simulated light's UUID in both the DAO lookup and the server
        // lookup.
        String key = lamp.getUuid();
        assertEquals("Reading lamp", dao(home, nid, key).getDeviceName());
        assertEquals("Reading lamp", serverDevice(a, key).get("deviceName").getAsString());
    }

    @Test
    public void moveDeviceToAnotherRoom() {
        EditDeviceActivity edit = edit("Lamp");
        click(edit, R.id.edit_device_room);
        SelectRoomActivity select = go(edit, SelectRoomActivity.class);
        RecyclerView rooms = select.findViewById(R.id.select_room_listview);
        // Every row whose texts contain Hall is clicked, and because the loop has no break, a
        // second matching row would also be clicked.
        for (int i = 0; i < rooms.getChildCount(); i++) {
            if (TestEnv.texts(rooms.getChildAt(i)).contains("Hall")) {
                rooms.getChildAt(i).performClick();
            }
        }
        click(select, R.id.select_room_next);
        TestEnv.waitFor("moved", select::isFinishing);
        // The simulated light itself now reports room address 2, which shows the move was sent
        // over the mesh and not only stored.
        assertEquals(2, lamp.getRoomAddress());
        assertTrue(edit.isFinishing());
        assertEquals(hall, dao(home, nid, lamp.getUuid()).getRoomId());
        assertEquals(hall, serverDevice(a, lamp.getUuid()).get("roomId").getAsInt());
    }

    @Test
    public void removeDevice() {
        // a wrong password: the server refuses, the device stays on the server and in SQLite
        EditDeviceActivity edit = edit("Spare");
        // Spare is removed with a wrong password first, so the refusal can be shown to leave that
        // device untouched.
        CheckPassActivity check = remove(edit, "wrong1");
        // The refusal is detected when the latest toast equals the app's message for
        // ErrorCode.PASS_ERROR, resolved with the password screen as context.
        TestEnv.waitFor("refused", () -> ErrorCode.getErrorMsg(check, ErrorCode.PASS_ERROR)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(check.isFinishing());
        assertFalse(edit.isFinishing());
        assertEquals("Spare", dao(home, nid, spare.getUuid()).getDeviceName());
        assertEquals("Spare", serverDevice(a, spare.getUuid()).get("deviceName").getAsString());

        // the right password: the device leaves the mesh, the server and SQLite forget it
        edit = edit("Lamp");
        CheckPassActivity check2 = remove(edit, "secret1");
        TestEnv.waitFor("deleted", check2::isFinishing);
        assertTrue(edit.isFinishing());
        // isAssociated being false shows the lamp left the mesh, and a null server record shows
        // the server deleted it.
        assertFalse(lamp.isAssociated());
        assertNull(serverDevice(a, lamp.getUuid()));
        // Every device still stored for the network is scanned, because here the DAO is searched
        // by network rather than by key.
        for (Device d : new DevicesDao(home).getDeviceByNid(nid)) {
            assertFalse(lamp.getUuid().equals(d.getDhmKey()));
        }
    }

    /**
     * Returns the password screen so the caller can wait on either outcome. A delete click with no
     * password must first show a toast; then the password is typed, and the OK button of the
     * latest dialog confirms the deletion.
     */
    private CheckPassActivity remove(EditDeviceActivity edit, String password) {
        click(edit, R.id.edit_device_remove);
        CheckPassActivity check = go(edit, CheckPassActivity.class);
        click(check, R.id.checkpass_delete);
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.checkpass_password)).setText(password);
        click(check, R.id.checkpass_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_ok).performClick();
        // The short idle lets the confirmed deletion start before the caller begins waiting.
        TestEnv.idle(100);
        return check;
    }
}
