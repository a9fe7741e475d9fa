/*
 * Checks the factory reset of a plain BLE light from the My tab. A device whose address, with its
 * colons removed, matches a stored dhmKey must appear in the known list, and any other device in
 * range must appear in the second list. Tapping the known row shows the progress view until a
 * Success toast. After that the device must have received the expected first two writes in order,
 * be reset and disconnected, and have its stored preferences removed.
 */
package com.garmevex.blelightnew.activity_device;

import static com.garmevex.blelightnew.activity_device.AddDeviceJobsTest.click;
import static com.garmevex.blelightnew.activity_device.AddDeviceJobsTest.go;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.HyBtDevice;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.app.MyApp;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Factory reset over plain BLE: MyFragment "reset device" -> ReSetDeviceActivity with a "HyBt" device. */
@RunWith(RobolectricTestRunner.class)
public class ReSetDeviceJobsTest {
    @Before
    public void setUp() {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    @Test
    public void factoryResetKnownDevice() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        int nid = Fixtures.network(a, "House");
        int kitchen = Fixtures.room(a, nid, 1, 4, "Kitchen");
        // a light added through the app keeps its address as dhmKey
        Fixtures.post(a, "addDevice", "nid", nid, "roomId", kitchen, "bleId", 0x9000, "deviceModel", 66,
                "deviceName", "Lamp", "dhmKey", "A1B2C3D4E5F6", "softwareVersion", "1", "hardwareVersion", "1");
        // This address with its colons removed is the dhmKey posted above, and that match is what
        // puts the device in the known list.
        HyBtDevice known = HyBtDevice.inRange("A1:B2:C3:D4:E5:F6", -50);
        HyBtDevice stranger = HyBtDevice.inRange("0A:0B:0C:0D:0E:0F", -60);
        // Both preference keys begin with the known device's dhmKey, and the reset must delete
        // both of them.
        MyApp.sp.edit.putInt("A1B2C3D4E5F6dim0", 40).putInt("A1B2C3D4E5F6cct1", 3000).commit();
        HomeActivity home = Fixtures.home(a);

        click(home, R.id.home_tab_my);
        click(home, R.id.device_reset_device);
        ReSetDeviceActivity reset = go(home, ReSetDeviceActivity.class);
        ListView knownList = reset.findViewById(R.id.reset_dev_list);
        ListView otherList = reset.findViewById(R.id.reset_dev_list_weizhi);
        // Both lists fill asynchronously, so the test waits until each one shows its device by
        // address.
        TestEnv.waitFor("both listed", () -> TestEnv.texts(knownList).toString().contains(known.getAddress())
                && TestEnv.texts(otherList).toString().contains(stranger.getAddress()));
        assertFalse(TestEnv.texts(knownList).toString().contains(stranger.getAddress()));

        // The known list holds only this one device, so its first row is the known one.
        View row = knownList.getChildAt(0);
        knownList.performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.reset_dev_dialog).getVisibility());
        TestEnv.waitFor("reset reported", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(known.isReset());
        assertFalse(known.isConnected());
        List<byte[]> writes = known.getWrites();
        assertArrayEquals(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88}, writes.get(0));
        // The second write must match this array byte for byte, while the first write is checked
        // separately above.
        byte[] command = {0x00, 0x06, -1, -1, -1, -1, -1, -1, -1, -1};
        assertArrayEquals(command, writes.get(1));
        // The stranger must receive no writes, so only the tapped device is reset.
        assertTrue(stranger.getWrites().isEmpty());
        assertFalse(MyApp.sp.sp.contains("A1B2C3D4E5F6dim0"));
        assertFalse(MyApp.sp.sp.contains("A1B2C3D4E5F6cct1"));
        // Once the reset ends, the progress view is hidden and the device leaves the known list.
        assertEquals(View.GONE, reset.findViewById(R.id.reset_dev_dialog).getVisibility());
        assertFalse(TestEnv.texts(knownList).toString().contains(known.getAddress()));
    }
}
