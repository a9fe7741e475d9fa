/*
 * Robolectric tests of the load-setting screens: Home's load-setting menu leads through the device
 * list to one light's settings, which are read from the simulated light, shown, changed and
 * written back. Changes go through the parameter and load-type screens and reach the light, the
 * server and the local device table. start() builds the account, network, room and the one light
 * and opens Home; preset() writes chosen settings to the light through the app's own protocol
 * first; open() walks the screens and waits until the values are read. Each test calls start()
 * itself, then open() again whenever it needs a fresh read.
 */
package com.garmevex.blelightnew.activity_loadsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calterex.internal.mesh_le.SimulatedDevice;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.activity_device.LoadTypeActivity;
import com.garmevex.blelightnew.activity_inputs.DeviceListActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.db.DevicesDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadSettingJobsTest {
    private static final int BLE_ID = 0x8001;

    private Fixtures.Account a;
    private int nid;
    private SimulatedDevice light;
    private HomeActivity home;

    @Before
    public void setUp() {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /** A dim/CCT light (kind 3) with this stored model in room "Kitchen", Home open and the mesh connected. */
    private void start(int model) {
        a = Fixtures.account("ann@example.com", "secret1", 2);
        nid = Fixtures.network(a, "House");
        int room = Fixtures.room(a, nid, 1, 1, "Kitchen");
        // Model 0x41 is 65, the value the server gets back when the load type is kept.
        light = Fixtures.light(a, nid, room, 1, BLE_ID, "Lamp", 3, model, true);
        home = Fixtures.home(a);
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
    }

    /** The light's settings as left by an earlier setting (through the app's own frames). */
    private void preset(int loadType, int minDim) {
        // Passes 255 for the fields not being preset; the first test relies on 255 leaving a field
        // as it was, since min dim still shows 5% after a second call with 255 in that place.
        MyApp.lightModulatorPact.base_setting(BLE_ID, 1, loadType, 255, minDim, 255, 255);
        // Base record byte 0 holds the load type and byte 2 the minimum dim.
        TestEnv.waitFor("preset", () -> light.getBaseRecord(1)[0] == loadType && light.getBaseRecord(1)[2] == minDim);
    }

    /** Home right menu "load setting" -> device list (jumpType 1) -> the light's load settings, read. */
    private LoadSettingActivity open() {
        home.findViewById(R.id.load_setting).performClick();
        TestEnv.idle(100);
        DeviceListActivity devices = TestEnv.next(home, DeviceListActivity.class);
        ListView list = devices.findViewById(R.id.input_device_listview);
        // The light is the network's only device, so row 0 is it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        LoadSettingActivity ls = TestEnv.next(devices, LoadSettingActivity.class);
        // Waits for the minimum CCT text to end in "k", the sign these tests use that the light's
        // settings were read.
        TestEnv.waitFor("settings read", () -> text(ls, R.id.load_setting_min_cct_text).endsWith("k"));
        return ls;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private LoadParamsActivity params(LoadSettingActivity ls, int row) {
        ls.findViewById(row).performClick();
        TestEnv.idle(100);
        return TestEnv.next(ls, LoadParamsActivity.class);
    }

    private static void type(LoadParamsActivity p, String value) {
        ((TextView) p.findViewById(R.id.load_params_num)).setText(value);
        TestEnv.idle(100);
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestEnv.idle(400);
    }

    @Test
    public void openShowsWhatTheLightReportsAndDrivesIt() {
        start(0x41);
        preset(1, 5);
        // Sets max dim 90, soft start 25 and fade off 35, shown as 2.5s and 3.5s in tenths of a
        // second; the 255 fields keep load type 1 and min dim 5 from preset.
        MyApp.lightModulatorPact.base_setting(BLE_ID, 1, 255, 90, 255, 25, 35);
        // Bytes 0x17, 0x70 make 6000 and 0x0B, 0xB8 make 3000: the maximum and minimum colour
        // temperature, shown as 6000k and 3000k.
        MyApp.lightModulatorPact.set_color_temperature(BLE_ID, 1, (byte) 0x17, (byte) 0x70, (byte) 0x0B, (byte) 0xB8);
        TestEnv.waitFor("preset", () -> light.getColourTempRecord(1)[3] == (byte) 0xB8);

        LoadSettingActivity ls = open();
        List<String> shown = TestEnv.texts(ls.getWindow().getDecorView());
        for (String s : new String[]{"Kitchen", "Lamp", ls.getString(R.string.HY_AdjustableCCT), "90%", "5%",
                "2.5s", "3.5s", "6000k", "3000k"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        click(ls, R.id.load_setting_on_off);
        TestEnv.waitFor("light on", () -> light.isOn());
        SeekBar dim = ls.findViewById(R.id.load_setting_dim_light);
        dim.setProgress(40);
        // setProgress alone does not call onStopTrackingTouch, so it is called by hand to send the
        // level.
        ls.onStopTrackingTouch(dim);
        TestEnv.waitFor("dimmed", () -> light.getLevel() == 40);
        SeekBar cct = ls.findViewById(R.id.load_setting_cct_light);
        // The bar's progress is not the kelvin value: progress 3000 must set the light to 5000.
        cct.setProgress(3000);
        ls.onStopTrackingTouch(cct);
        TestEnv.waitFor("colour temperature", () -> light.getColourTemp() == 5000);
        click(ls, R.id.load_setting_on_off);
        TestEnv.waitFor("light off", () -> !light.isOn());
        // Switching off also stores false under the light's uuid plus "on_off" in the shared
        // preferences.
        assertFalse(MyApp.sp.sp.getBoolean(light.getUuid() + "on_off", true));
    }

    @Test
    public void changeLoadTypeReachesLightServerAndStoredModel() {
        start(0x41);
        LoadSettingActivity ls = open();
        // Without a preset the load type shows as only dimming.
        assertEquals(ls.getString(R.string.HY_OnlyDimming), text(ls, R.id.load_setting_load_type_text));

        click(ls, R.id.load_setting_load_type);
        LoadTypeActivity lt = TestEnv.next(ls, LoadTypeActivity.class);
        TestEnv.waitFor("options", () -> ls.getString(R.string.HY_AdjustableCCT)
                .equals(text(lt, R.id.load_type_option2_type)));
        // Option 2 is adjustable CCT; afterwards the light holds load type 1 and the stored model
        // goes from 65 (0x41) to 66.
        click(lt, R.id.load_type_option2);
        click(lt, R.id.load_type_next);
        TestEnv.waitFor("load type set", lt::isFinishing);

        assertEquals(1, light.getBaseRecord(1)[0]);
        assertEquals("66", TestEnv.server.lastParams("setDeviceModel").get("deviceModel"));
        assertEquals(66, new DevicesDao(ls).getDeviceByNidAndBleId(nid, BLE_ID).getDeviceModel());
        // A fresh open reads the new type and shows the CCT rows.
        LoadSettingActivity again = open();
        assertEquals(ls.getString(R.string.HY_AdjustableCCT), text(again, R.id.load_setting_load_type_text));
        assertEquals(View.VISIBLE, again.findViewById(R.id.load_setting_cct_layout).getVisibility());
    }

    @Test
    public void nextWithoutAChoiceKeepsTheFirstOptionInTheStoredModel() {
        start(0x41);
        LoadSettingActivity ls = open();
        click(ls, R.id.load_setting_load_type);
        LoadTypeActivity lt = TestEnv.next(ls, LoadTypeActivity.class);
        TestEnv.waitFor("options", () -> ls.getString(R.string.HY_OnlyDimming)
                .equals(text(lt, R.id.load_type_option1_type)));
        // Next with no option clicked sends model 65, the one already stored, and the table keeps
        // 0x41.
        click(lt, R.id.load_type_next);
        TestEnv.waitFor("load type set", lt::isFinishing);
        assertEquals("65", TestEnv.server.lastParams("setDeviceModel").get("deviceModel"));
        assertEquals(0x41, new DevicesDao(ls).getDeviceByNidAndBleId(nid, BLE_ID).getDeviceModel());
    }

    @Test
    public void limitsAndTimesAreWrittenAndShownAgain() {
        start(0x41);
        // Min dim is preset to 1, so one plus click gives 2.
        preset(1, 1);
        LoadSettingActivity ls = open();

        type(params(ls, R.id.load_setting_max_dim), "80");
        click(params(ls, R.id.load_setting_min_dim), R.id.load_params_add);
        click(params(ls, R.id.load_setting_max_cct), R.id.load_params_sub);
        click(params(ls, R.id.load_setting_min_cct), R.id.load_params_add);
        click(params(ls, R.id.load_setting_soft_start), R.id.load_params_add);
        click(params(ls, R.id.load_setting_fade_off), R.id.load_params_sub);
        // Fade off is written last, so its byte 5 reaching 9 is waited on before the earlier
        // values are checked.
        TestEnv.waitFor("written", () -> light.getBaseRecord(1)[5] == 9);

        assertEquals(80, light.getBaseRecord(1)[1]);
        assertEquals(2, light.getBaseRecord(1)[2]);
        // Soft start and fade off are stored in tenths of a second: 11 shows as 1.1s and 9 as
        // 0.9s.
        assertEquals(11, light.getBaseRecord(1)[4]);
        LoadSettingActivity again = open();
        assertEquals("80%", text(again, R.id.load_setting_max_dim_text));
        assertEquals("2%", text(again, R.id.load_setting_min_dim_text));
        assertEquals("6400k", text(again, R.id.load_setting_max_cct_text));
        assertEquals("2800k", text(again, R.id.load_setting_min_cct_text));
        assertEquals("1.1s", text(again, R.id.load_setting_soft_start_text));
        assertEquals("0.9s", text(again, R.id.load_setting_fade_off_text));

        // a cleared field steps from the value last set
        LoadParamsActivity cleared = params(again, R.id.load_setting_max_dim);
        type(cleared, "");
        click(cleared, R.id.load_params_sub);
        // 80 was the value last set, so one minus step gives 79.
        assertEquals("79", text(cleared, R.id.load_params_num));
    }

    @Test
    public void maxSetBelowMinIsHeldAtMin() {
        start(0x41);
        preset(1, 40);
        LoadSettingActivity ls = open();

        type(params(ls, R.id.load_setting_max_dim), "30");
        type(params(ls, R.id.load_setting_max_cct), "2500");
        // Waits for colour-temperature byte 0 to hold the high byte of 2700: the typed 2500 is
        // below the minimum and is raised to it.
        TestEnv.waitFor("written", () -> light.getColourTempRecord(1)[0] == (2700 >> 8));

        // Max dim 30 lies below the preset minimum 40 and is held at 40.
        assertEquals(40, light.getBaseRecord(1)[1]);
        // Byte 1 holds the low byte of 2700, so both bytes together read 2700.
        assertEquals((byte) 2700, light.getColourTempRecord(1)[1]);
        LoadSettingActivity again = open();
        assertEquals("40%", text(again, R.id.load_setting_max_dim_text));
        assertEquals("2700k", text(again, R.id.load_setting_max_cct_text));
    }
}
