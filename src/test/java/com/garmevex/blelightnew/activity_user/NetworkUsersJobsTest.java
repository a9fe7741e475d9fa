/*
 * Robolectric tests of the network-users screens, run against the server that Fixtures posts to.
 * An owner, a plain user and an installer share one network, and each test opens the users list
 * from Home and drives it. setUp builds that network on the server before any activity starts, so
 * every test begins with three members. The static helpers click, back, users and tapRow drive
 * views and idle the main looper after each step. member and qr read back what the server stored
 * and what a QR image encodes, so each UI step is checked against server state.
 */
package com.garmevex.blelightnew.activity_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Users of a network: list with roles, share keys with QR codes, ownership transfer, roles, rights, removal. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUsersJobsTest {
    Fixtures.Account owner;
    Fixtures.Account user;
    Fixtures.Account installer;
    int nid;
    /**
     * Reply of getNetworkKey for the network; the tests read its userKey, installerKey and
     * ownerKey strings from it.
     */
    JsonObject keys;

    @Before
    public void setUp() {
        TestEnv.setUp();
        owner = Fixtures.account("olga@example.com", "secret1", 2);
        // The room and light are made before the keys are fetched, and the other two accounts join
        // afterwards, so all three are members when a test starts; the tests expect the rows in
        // this join order: owner, user, installer.
        nid = Fixtures.network(owner, "House");
        int room = Fixtures.room(owner, nid, 1, 4, "Kitchen");
        Fixtures.light(owner, nid, room, 1, 0x8001, "Lamp", 64, true);
        keys = Fixtures.post(owner, "getNetworkKey", "nid", nid);
        user = Fixtures.account("ulf@example.com", "secret2", 2);
        // Each account joins with the key of its role: the user key here, the installer key below.
        Fixtures.post(user, "bindNetwork", "networkKey", keys.get("userKey").getAsString());
        installer = Fixtures.account("ines@example.com", "secret3", 3);
        Fixtures.post(installer, "bindNetwork", "networkKey", keys.get("installerKey").getAsString());
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        // Fails at once on a missing id instead of with a NullPointerException in performClick.
        assertNotNull(v);
        v.performClick();
        TestEnv.idle(300);
    }

    static void back(Activity activity) {
        // Runs the activity's pause and resume steps through reflection, as when a child screen
        // closes and this one returns, so its resume work runs again; the tests wait for the
        // reloaded list after each call.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "back"));
        TestEnv.idle(300);
    }

    static ManagerUserActivity users(HomeActivity home) {
        click(home, R.id.manager_users);
        ManagerUserActivity m = TestEnv.next(home, ManagerUserActivity.class);
        // The list fills asynchronously; a non-empty m.list shows that the server's reply has
        // arrived.
        TestEnv.waitFor("users listed", () -> m.list.size() > 0);
        TestEnv.idle(300);
        return m;
    }

    static void tapRow(ManagerUserActivity m, int position) {
        while (Shadows.shadowOf(m).getNextStartedActivity() != null) {
            // earlier starts (the Bluetooth request) are not this tap's
        }
        ListView lv = (ListView) m.findViewById(R.id.manager_user_list);
        // Builds the row view from the adapter and passes the position as both position and id,
        // which reaches the list's item-click listener without a layout pass.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        TestEnv.idle(300);
    }

    /** The member rows of the network on the server, by uid. */
    JsonObject member(int uid) {
        // Asks the server afresh on each call, as the owner, so the result reflects the latest
        // save; returns null once the uid is no longer a member.
        for (JsonElement e : Fixtures.post(owner, "getAllUserInfo", "nid", nid).getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("uid").getAsInt() == uid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The text of the QR code shown in the image view. */
    static String qr(ImageView view) throws Exception {
        // The drawable must be a BitmapDrawable. Its pixels go to ZXing, and PURE_BARCODE lets it
        // decode an image that holds only the code. Decoding throws when no code is found, which
        // fails the test.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void ownerListsUsersWithRolesAndShowsKeys() throws Exception {
        HomeActivity home = Fixtures.home(owner);
        ManagerUserActivity m = users(home);
        List<String> texts = TestEnv.texts(m.findViewById(R.id.manager_user_list));
        // Each row gives name, e-mail and role, rows in join order.
        assertEquals(Arrays.asList("olga", "olga@example.com", "Owner", "ulf", "ulf@example.com", "User",
                "ines", "ines@example.com", "Installer"), texts);
        // The power row is visible to the owner here; in the plain-user test it is GONE.
        assertEquals(View.VISIBLE, m.findViewById(R.id.manager_user_power).getVisibility());
        assertEquals("Add new user", ((TextView) m.findViewById(R.id.manager_user_add_user)).getText().toString());

        click(m, R.id.manager_user_add_user);
        AddUserActivity add = TestEnv.next(m, AddUserActivity.class);
        String userKey = keys.get("userKey").getAsString();
        // The key text arrives asynchronously; the QR image is checked only after the text
        // matches.
        TestEnv.waitFor("user key", () -> userKey.equals(((TextView) add.findViewById(R.id.add_user_key)).getText().toString()));
        assertEquals(userKey, qr((ImageView) add.findViewById(R.id.add_user_key_qr)));

        // This button also opens AddUserActivity, but with the installer key, and that screen
        // hides the transfer-owner row that the user-key screen offers.
        click(m, R.id.manager_user_add_installer);
        AddUserActivity addInstaller = TestEnv.next(m, AddUserActivity.class);
        String installerKey = keys.get("installerKey").getAsString();
        TestEnv.waitFor("installer key", () -> installerKey.equals(
                ((TextView) addInstaller.findViewById(R.id.add_user_key)).getText().toString()));
        assertEquals(installerKey, qr((ImageView) addInstaller.findViewById(R.id.add_user_key_qr)));
        assertEquals(View.GONE, addInstaller.findViewById(R.id.add_user_transfer_owner).getVisibility());
    }

    @Test
    public void plainUserSeesUsersButCannotManageThem() {
        HomeActivity home = Fixtures.home(user);
        ManagerUserActivity m = users(home);
        assertTrue(TestEnv.texts(m.findViewById(R.id.manager_user_list)).contains("olga@example.com"));
        assertEquals(View.GONE, m.findViewById(R.id.manager_user_power).getVisibility());
        // tapRow first empties the queue of started activities, so null below means this tap
        // started nothing.
        tapRow(m, 2);
        assertNull(Shadows.shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void transferOwnershipByOwnerKey() throws Exception {
        HomeActivity home = Fixtures.home(owner);
        ManagerUserActivity m = users(home);
        click(m, R.id.manager_user_add_user);
        AddUserActivity add = TestEnv.next(m, AddUserActivity.class);
        click(add, R.id.add_user_transfer_owner);
        TransferOwnerActivity transfer = TestEnv.next(add, TransferOwnerActivity.class);
        TextView keyView = (TextView) transfer.findViewById(R.id.transfer_owner_key);
        TestEnv.waitFor("owner key", () -> keyView.getText().length() > 0);
        String ownerKey = keyView.getText().toString();
        // The screen shows the ownerKey from the setUp reply, and its QR image encodes the same
        // text.
        assertEquals(keys.get("ownerKey").getAsString(), ownerKey);
        assertEquals(ownerKey, qr((ImageView) transfer.findViewById(R.id.transfer_owner_key_qr)));

        // the user redeems the shown key: owner now, the old owner installer
        assertEquals(0, Fixtures.post(user, "bindNetwork", "networkKey", ownerKey).get("code").getAsInt());
        // In the server's member rows, userType 1 marks the owner.
        assertEquals(1, member(user.uid).get("userType").getAsInt());
        transfer.finish();
        add.finish();
        // Closing both child screens and resuming the list makes it load again from the server.
        back(m);
        // The new owner's row is now listed first.
        TestEnv.waitFor("list reloaded", () -> m.list.get(0).getUid() == user.uid);
        // For the old owner, the add-user button now reads Transfer and cannot be clicked.
        assertEquals("Transfer", ((TextView) m.findViewById(R.id.manager_user_add_user)).getText().toString());
        assertFalse(m.findViewById(R.id.manager_user_add_user).isClickable());
    }

    @Test
    public void changeRoleAndRightsThenRemoveUser() {
        HomeActivity home = Fixtures.home(owner);
        ManagerUserActivity m = users(home);
        // The owner's own row opens no permission screen.
        tapRow(m, 0);
        assertNull(Shadows.shadowOf(m).getNextStartedActivity());

        tapRow(m, 1);
        PermissionActivity p = TestEnv.next(m, PermissionActivity.class);
        assertEquals("ulf@example.com", ((TextView) p.findViewById(R.id.permission_user_email)).getText().toString());
        // One click on each of these rows clears that right. After save both are 0 on the server,
        // manage-device stays 1 and the role stays 2.
        click(p, R.id.permission_add_device);
        click(p, R.id.permission_scene);
        click(p, R.id.permission_save);
        // The test treats the screen finishing as the end of the save and only then reads the
        // server.
        TestEnv.waitFor("rights saved", p::isFinishing);
        JsonObject u = member(user.uid);
        assertEquals(2, u.get("userType").getAsInt());
        assertEquals(0, u.get("adddeviceEnable").getAsInt());
        assertEquals(0, u.get("scenesEnable").getAsInt());
        assertEquals(1, u.get("managedeviceEnable").getAsInt());

        back(m);
        // Each reopen waits until the reloaded list carries the saved value, so the permission
        // screen starts from the server's state and not from the old row.
        TestEnv.waitFor("list reloaded", () -> m.list.get(1).getAdddeviceEnable() == 0);
        // a tap on the Scenes box itself changes the right that save sends
        tapRow(m, 1);
        p = TestEnv.next(m, PermissionActivity.class);
        click(p, R.id.permission_scene_check);
        click(p, R.id.permission_save);
        TestEnv.waitFor("scenes right saved", p::isFinishing);
        assertEquals(1, member(user.uid).get("scenesEnable").getAsInt());
        back(m);
        TestEnv.waitFor("list reloaded", () -> m.list.get(1).getScenesEnable() == 1);
        tapRow(m, 1);
        p = TestEnv.next(m, PermissionActivity.class);
        // Choosing the Installer row makes save send role 3.
        click(p, R.id.permission_installer_layout);
        click(p, R.id.permission_save);
        TestEnv.waitFor("role saved", p::isFinishing);
        assertEquals(3, member(user.uid).get("userType").getAsInt());

        back(m);
        TestEnv.waitFor("list reloaded", () -> m.list.get(1).getUserType() == 3);
        tapRow(m, 1);
        p = TestEnv.next(m, PermissionActivity.class);
        // back to User: the boxes show the rights that save would send
        click(p, R.id.permission_user_layout);
        assertFalse(((CheckBox) p.findViewById(R.id.permission_add_device_check)).isChecked());
        assertTrue(((CheckBox) p.findViewById(R.id.permission_manage_device_check)).isChecked());
        // The header's right image asks for removal in a confirm dialog; its OK button removes the
        // member from the network.
        click(p, R.id.header_right_image);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.delete_dialog_ok).performClick();
        TestEnv.waitFor("removed", p::isFinishing);
        assertNull(member(user.uid));
        back(m);
        // Only the owner and the installer remain.
        TestEnv.waitFor("list reloaded", () -> m.list.size() == 2);
        assertFalse(TestEnv.texts(m.findViewById(R.id.manager_user_list)).contains("ulf@example.com"));
    }
}
