/*
 * Robolectric tests for scenes in a network with one room holding two simulated lights, "Lamp" and
 * "Strip". Each test works through the scene screens and then checks three stores: what each
 * simulated light holds for a scene id, the server's scene record, and the ScenesDao tables.
 * Saving goes through SceneBindSyncActivity, which writes the scene to the lights before the
 * server record is added. A server refusal leads the app to send a further frame to the light,
 * after which the light no longer holds the scene. Scenes that a test needs beforehand are posted
 * directly to the server with addServerScene, and storeOnLights can also write them to the lights.
 */
package com.garmevex.blelightnew.activity_scenes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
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
import com.garmevex.blelightnew.activity_comment.SelectNameActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.http.AES256Cipher;
import com.garmevex.blelightnew.util.ErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScenesJobsTest {
    /**
     * Fixture account, logged in by home(); did() and serverScene() query the server as this
     * account.
     */
    Fixtures.Account a;
    int nid;
    /**
     * Simulated lights; tests read their stored scenes, levels, colour temperatures and received
     * frames directly.
     */
    SimulatedDevice lamp;
    SimulatedDevice strip;

    @Before
    public void setUp() {
        TestEnv.setUp();
        a = Fixtures.account("sam@example.com", "secret1", 2);
        nid = Fixtures.network(a, "House");
        int room = Fixtures.room(a, nid, 1, 1, "Kitchen");
        // The two lights are created with the same network, room, group and level argument; they
        // differ in address, name and the last flag.
        lamp = Fixtures.light(a, nid, room, 1, 0x8001, "Lamp", 66, true);
        strip = Fixtures.light(a, nid, room, 1, 0x8002, "Strip", 66, false);
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    @Test
    public void listShowsTheNetworksScenes() {
        // Scenes without devices: the last argument is the hide flag, so "Night" is stored hidden.
        addServerScene("Evening", 0x9001, 0);
        addServerScene("Night", 0x9002, 1);
        ScenesActivity scenes = openScenes(home());
        List<String> texts = TestEnv.texts(scenes.findViewById(R.id.scenes_listview));
        assertTrue(texts.toString(), texts.contains("Evening") && texts.contains("Night"));
        // the hidden scene carries the hidden mark
        RecyclerView grid = (RecyclerView) scenes.findViewById(R.id.scenes_listview);
        // Rows are read by position, so Evening at 0 must not carry the mark and Night at 1 must.
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.scenes_item_hide).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.scenes_item_hide).getVisibility());
    }

    @Test
    public void createSceneStoresEachLightsStateThenTheServerRecord() {
        ScenesActivity scenes = openScenes(home());
        CreateSceneActivity create = openCreate(scenes);
        setName(create, "Dinner");
        RecyclerView grid = (RecyclerView) create.findViewById(R.id.add_scene_listview);
        tick(grid, "Lamp");
        tick(grid, "Strip");
        // Bar values are relative to 2000 K: Lamp's bar at 3000 drives the light to 5000 K, and
        // Strip's bar at 5000 drives it to 7000 K.
        setLight(grid, "Lamp", 40, 3000);
        setLight(grid, "Strip", 70, 5000);
        // the lights follow the editor live; the colour bar runs from 2000 K
        TestEnv.waitFor("lights set", () -> lamp.isOn() && lamp.getLevel() == 40 && lamp.getColourTemp() == 5000
                && strip.isOn() && strip.getLevel() == 70 && strip.getColourTemp() == 7000);

        SceneBindSyncActivity sync = save(create);
        TestEnv.waitFor("scene stored", () -> sync.isFinishing());
        assertTrue(create.isFinishing());

        // The app picks the scene's bleId, so it is read from the stored local scene rather than
        // assumed.
        int bleId = localScenes().get(0).getBleId();
        // The lights hold on, level and absolute kelvin ({1, 40, 5000}), while the server row
        // keeps the bar value (colorTemp 3000).
        assertArrayEquals(new int[]{1, 40, 5000}, lamp.getScene(bleId));
        assertArrayEquals(new int[]{1, 70, 7000}, strip.getScene(bleId));
        JsonObject server = serverScene("Dinner");
        assertEquals(bleId, server.get("bleId").getAsInt());
        JsonArray devs = server.getAsJsonArray("devices");
        assertEquals(2, devs.size());
        JsonObject lampRow = devs.get(0).getAsJsonObject();
        // The server's device order is not fixed, so Lamp's row is picked by its did.
        if (lampRow.get("did").getAsInt() != lampDid()) {
            lampRow = devs.get(1).getAsJsonObject();
        }
        assertEquals(40, lampRow.get("lightness").getAsInt());
        assertEquals(3000, lampRow.get("colorTemp").getAsInt());
        assertEquals(1, lampRow.get("onOff").getAsInt());
        Scenes local = localScenes().get(0);
        assertEquals("Dinner", local.getSceneName());
        assertEquals(server.get("sceneId").getAsInt(), local.getSceneId());
        assertEquals(2, new ScenesDao(create).getDeviceList(local.getSceneId()).size());
    }

    @Test
    public void emptyNameIsRefused() {
        CreateSceneActivity create = openCreate(openScenes(home()));
        // Confirming an empty name on the name screen shows HY_NotName and keeps that screen open.
        create.findViewById(R.id.add_scene_name).performClick();
        SelectNameActivity name = TestEnv.next(create, SelectNameActivity.class);
        name.findViewById(R.id.set_name_done).performClick();
        TestEnv.idle(100);
        assertEquals(name.getString(R.string.HY_NotName), ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        // A light is ticked so that the missing name is the only reason for the second refusal.
        tick((RecyclerView) create.findViewById(R.id.add_scene_listview), "Lamp");
        create.findViewById(R.id.add_scene_save).performClick();
        TestEnv.idle(100);
        assertEquals(create.getString(R.string.HY_SceneNameEmptyInfo), ShadowToast.getTextOfLatestToast());
        // started() consumes the queued intents, so it is asked once.
        assertFalse(started(create, SceneBindSyncActivity.class));
        assertFalse(TestEnv.server.requestLog().contains("addScene"));
    }

    @Test
    public void lightThatDoesNotAnswerIsLeftOutOfTheScene() {
        CreateSceneActivity create = openCreate(openScenes(home()));
        setName(create, "Reading");
        RecyclerView grid = (RecyclerView) create.findViewById(R.id.add_scene_listview);
        tick(grid, "Lamp");
        tick(grid, "Strip");
        // Taking Strip out of range makes it stop answering, while Lamp still answers.
        SimulatedMesh.setInRange(strip.getUuid(), false);
        SceneBindSyncActivity sync = save(create);
        // the sync gives a light 10 s (wall clock) to answer
        TestEnv.waitFor("sync gave up", () -> sync.findViewById(R.id.bind_sync_btn).getVisibility() == View.VISIBLE);
        assertFalse(TestEnv.server.requestLog().contains("addScene"));
        ListView rows = (ListView) sync.findViewById(R.id.bind_sync_listview);
        assertEquals(View.VISIBLE, syncRow(rows, "Strip").findViewById(R.id.bind_sync_item_reset).getVisibility());
        assertEquals(View.VISIBLE, syncRow(rows, "Lamp").findViewById(R.id.bind_sync_item_success).getVisibility());

        // Pressing the button saves the scene with only the lights that answered.
        sync.findViewById(R.id.bind_sync_btn).performClick();
        TestEnv.waitFor("scene stored", () -> sync.isFinishing());
        JsonArray devs = serverScene("Reading").getAsJsonArray("devices");
        assertEquals(1, devs.size());
        assertEquals(1, new ScenesDao(create).getDeviceList(localScenes().get(0).getSceneId()).size());
        assertNotNull(lamp.getScene(localScenes().get(0).getBleId()));
    }

    @Test
    public void serverRefusalUndoesTheSceneOnTheLights() {
        CreateSceneActivity create = openCreate(openScenes(home()));
        setName(create, "Reading");
        RecyclerView grid = (RecyclerView) create.findViewById(R.id.add_scene_listview);
        tick(grid, "Lamp");
        // The network is deleted on the server behind the app's back, so the app's addScene call
        // fails with NETWORK_NOT_EXIST.
        Fixtures.post(a, "deleteNetwork", "nid", nid, "password", AES256Cipher.AES_Encode("secret1"));
        SceneBindSyncActivity sync = save(create);
        TestEnv.waitFor("refused", () -> TestEnv.server.requestLog().contains("addScene")
                && ErrorCode.getErrorMsg(sync, ErrorCode.NETWORK_NOT_EXIST).equals(ShadowToast.getTextOfLatestToast()));
        TestEnv.waitFor("undone", () -> !lamp.getReceivedFrames().isEmpty()
                && lamp.getReceivedFrames().get(lamp.getReceivedFrames().size() - 1)[3] == 4);
        List<byte[]> frames = lamp.getReceivedFrames();
        // The scene id is taken from the last frame Lamp received, so the next check can look for
        // an earlier frame with the same id without knowing which id the app chose.
        int bleId = frames.get(frames.size() - 1)[4];
        assertTrue(frames.stream().anyMatch(f -> f[1] == 12 && f[3] == 2 && f[4] == bleId));
        assertNull(lamp.getScene(bleId));
        assertTrue(localScenes().isEmpty());
        // After the refusal the sync screen stays open and no local scene is kept.
        assertFalse(sync.isFinishing());
    }

    @Test
    public void editChangesALevelAndDropsAnUntickedLight() {
        // The scene uses bleId 5 and holds both lights; storeOnLights(5) also puts it on the
        // lights, as an earlier save would have.
        int sceneId = addServerScene("Evening", 5, 0, lampDid(), stripDid());
        HomeActivity home = home();
        storeOnLights(5);
        EditSceneMenu menu = openMenu(openScenes(home), 0);
        menu.findViewById(R.id.edit_scene).performClick();
        CreateSceneActivity edit = TestEnv.next(menu, CreateSceneActivity.class);
        // Choosing edit closes the menu and opens the create screen filled with the scene.
        assertTrue(menu.isFinishing());
        assertEquals("Evening", ((TextView) edit.findViewById(R.id.add_scene_name)).getText().toString());
        RecyclerView grid = (RecyclerView) edit.findViewById(R.id.add_scene_listview);
        assertTrue(((CheckBox) row(grid, "Strip").findViewById(R.id.add_scene_device_check)).isChecked());

        drag((SeekBar) row(grid, "Lamp").findViewById(R.id.add_scene_device_dim_light), 55);
        ((CheckBox) row(grid, "Strip").findViewById(R.id.add_scene_device_check)).performClick();
        TestEnv.waitFor("strip dropped", () -> strip.getScene(5) == null);
        assertEquals(String.valueOf(stripDid()), TestEnv.server.lastParams("deleteSceneDevice").get("did"));
        TestEnv.waitFor("lamp at 55", () -> lamp.getLevel() == 55);

        SceneBindSyncActivity sync = save(edit);
        TestEnv.waitFor("scene updated", () -> sync.isFinishing());
        assertTrue(edit.isFinishing());
        JsonArray devs = serverScene("Evening").getAsJsonArray("devices");
        assertEquals(1, devs.size());
        assertEquals(lampDid(), devs.get(0).getAsJsonObject().get("did").getAsInt());
        assertEquals(55, devs.get(0).getAsJsonObject().get("lightness").getAsInt());
        // Index 1 of a stored scene is the level, so Lamp now holds 55.
        assertEquals(55, lamp.getScene(5)[1]);
        List<SceneDevice> local = new ScenesDao(edit).getDeviceList(sceneId);
        assertEquals(1, local.size());
        assertEquals(55, local.get(0).getLightness());
    }

    @Test
    public void hideThenShowAScene() {
        int sceneId = addServerScene("Evening", 5, 0, lampDid());
        HomeActivity home = home();
        EditSceneMenu menu = openMenu(openScenes(home), 0);
        TextView toggle = (TextView) menu.findViewById(R.id.show_from_list);
        // The toggle reads HideFromList while the scene is shown and ShowFromList once it is
        // hidden.
        assertEquals(menu.getString(R.string.HY_HideFromList), toggle.getText().toString());
        toggle.performClick();
        TestEnv.waitFor("hidden", () -> menu.isFinishing());
        // The server keeps sceneHide as the string "1"; the local row keeps the integer 1.
        assertEquals("1", serverScene("Evening").get("sceneHide").getAsString());
        assertEquals(1, localScenes().get(0).getSceneHide());
        // The list is opened again so it is rebuilt and shows the hidden mark.
        ScenesActivity scenes = openScenes(home);
        RecyclerView grid = (RecyclerView) scenes.findViewById(R.id.scenes_listview);
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.scenes_item_hide).getVisibility());

        EditSceneMenu menu2 = openMenu(scenes, 0);
        TextView toggle2 = (TextView) menu2.findViewById(R.id.show_from_list);
        assertEquals(menu2.getString(R.string.HY_ShowFromList), toggle2.getText().toString());
        toggle2.performClick();
        TestEnv.waitFor("shown", () -> menu2.isFinishing());
        assertEquals("0", serverScene("Evening").get("sceneHide").getAsString());
        assertEquals(0, new ScenesDao(scenes).selectSceneByNidSceneId(nid, sceneId).getSceneHide());
    }

    @Test
    public void deleteRemovesTheSceneFromTheLightsThenTheServer() {
        int sceneId = addServerScene("Evening", 5, 0, lampDid(), stripDid());
        HomeActivity home = home();
        storeOnLights(5);
        EditSceneMenu menu = openMenu(openScenes(home), 0);
        menu.findViewById(R.id.remove).performClick();
        TestEnv.idle(100);
        // Confirms the app's delete dialog; the scene must then be gone from both lights, the
        // server, and the local scene and device tables.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_ok).performClick();
        TestEnv.waitFor("deleted", () -> menu.isFinishing());
        assertNull(lamp.getScene(5));
        assertNull(strip.getScene(5));
        assertNull(serverScene("Evening"));
        assertTrue(localScenes().isEmpty());
        assertTrue(new ScenesDao(menu).getDeviceList(sceneId).isEmpty());
    }

    // ------------------------------------------------------------------------------------------

    HomeActivity home() {
        HomeActivity home = Fixtures.home(a);
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
        return home;
    }

    ScenesActivity openScenes(HomeActivity home) {
        home.findViewById(R.id.scenes).performClick();
        return TestEnv.next(home, ScenesActivity.class);
    }

    CreateSceneActivity openCreate(ScenesActivity scenes) {
        scenes.findViewById(R.id.create_scene).performClick();
        // Waits 500 ms before taking the started screen, giving the create screen time to be
        // launched.
        TestEnv.idle(500);
        return TestEnv.next(scenes, CreateSceneActivity.class);
    }

    void setName(CreateSceneActivity create, String text) {
        create.findViewById(R.id.add_scene_name).performClick();
        SelectNameActivity name = TestEnv.next(create, SelectNameActivity.class);
        ((TextView) name.findViewById(R.id.set_name_name)).setText(text);
        name.findViewById(R.id.set_name_done).performClick();
        TestEnv.idle(100);
        // Returning to the create screen must show the chosen name.
        assertEquals(text, ((TextView) create.findViewById(R.id.add_scene_name)).getText().toString());
    }

    SceneBindSyncActivity save(CreateSceneActivity create) {
        create.findViewById(R.id.add_scene_save).performClick();
        TestEnv.idle(100);
        // The save click is expected to open the sync screen, which the caller then watches.
        return TestEnv.next(create, SceneBindSyncActivity.class);
    }

    /** Whether the activity started one of the given type (the started intents are consumed). */
    static boolean started(android.app.Activity from, Class<?> type) {
        // Each queued intent is taken off the queue as it is checked. Implicit intents without a
        // component are skipped, and any intents after a match stay queued.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    static View row(RecyclerView grid, int position) {
        TestEnv.idle(50);
        // The list is measured and laid out by hand at 1080×4000 px so the layout manager creates
        // row views. A position that does not fit in that height gets no view, and this returns
        // null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid.getLayoutManager().findViewByPosition(position);
    }

    /** The row of the light with this name. */
    static View row(RecyclerView grid, String light) {
        // Each candidate row is fetched through row(grid, i), which lays the list out again every
        // time.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = row(grid, i);
            if (light.equals(((TextView) row.findViewById(R.id.add_scene_device_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + light);
    }

    static void tick(RecyclerView grid, String light) {
        ((CheckBox) row(grid, light).findViewById(R.id.add_scene_device_check)).performClick();
        TestEnv.idle(400);
    }

    /** Turns the light on, then sets its level and colour temperature as a user drags the bars. */
    static void setLight(RecyclerView grid, String light, int level, int cct) {
        Switch onOff = (Switch) row(grid, light).findViewById(R.id.add_scene_device_dim_on_off);
        if (!onOff.isChecked()) {
            onOff.performClick();
            TestEnv.idle(100);
        }
        drag((SeekBar) row(grid, light).findViewById(R.id.add_scene_device_dim_light), level);
        drag((SeekBar) row(grid, light).findViewById(R.id.add_scene_device_cct_light), cct);
    }

    /**
     * Start and stop tracking are called around setProgress, so a listener that acts on the start
     * or end of a touch runs as it would during a real drag.
     */
    static void drag(SeekBar bar, int value) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(value);
        l.onStopTrackingTouch(bar);
        TestEnv.idle(100);
    }

    List<Scenes> localScenes() {
        // All local scenes of the fixture network.
        return new ScenesDao(MyApp.context).getSenenByNid(nid);
    }

    /** A scene kept on the server holding the given lights at level 30, 3000 K, on. */
    int addServerScene(String name, int bleId, int hide, int... dids) {
        // Each listed did gets level 30, colorTemp 3000 and onOff 1; with no dids the scene has no
        // devices.
        JsonArray devs = new JsonArray();
        for (int did : dids) {
            JsonObject d = new JsonObject();
            d.addProperty("did", did);
            d.addProperty("lightness", 30);
            d.addProperty("colorTemp", 3000);
            d.addProperty("onOff", 1);
            devs.add(d);
        }
        // The devices are sent as a JSON string, and "ID" is sent as 0. The return value is the
        // sceneId the server assigned.
        return Fixtures.post(a, "addScene", "nid", nid, "bleId", bleId, "sceneName", name, "scheduleScene", 0,
                "sceneHide", hide, "ID", 0, "devices", devs.toString()).get("sceneId").getAsInt();
    }

    /** The lights already hold the scene (as a former save left them). */
    void storeOnLights(int bleId) {
        for (SimulatedDevice d : new SimulatedDevice[]{lamp, strip}) {
            // Sends the scene setting straight through the app's protocol object to each light's
            // device id, skipping the screens.
            MyApp.lightModulatorPact.scene_setting(d.getDeviceId(), 1, 2, bleId);
        }
        TestEnv.waitFor("stored on the lights", () -> lamp.getScene(bleId) != null && strip.getScene(bleId) != null);
    }

    int lampDid() {
        return did("Lamp");
    }

    int stripDid() {
        return did("Strip");
    }

    int did(String name) {
        // Reads the first network's first room only, which is enough because setUp creates one of
        // each.
        JsonArray devs = Fixtures.post(a, "getAllNetwork").getAsJsonArray("netInfo").get(0).getAsJsonObject()
                .getAsJsonArray("roomInfo").get(0).getAsJsonObject().getAsJsonArray("deviceInfo");
        for (int i = 0; i < devs.size(); i++) {
            if (name.equals(devs.get(i).getAsJsonObject().get("deviceName").getAsString())) {
                return devs.get(i).getAsJsonObject().get("did").getAsInt();
            }
        }
        throw new AssertionError(name);
    }

    EditSceneMenu openMenu(ScenesActivity scenes, int position) {
        row((RecyclerView) scenes.findViewById(R.id.scenes_listview), position).performClick();
        TestEnv.idle(100);
        return TestEnv.next(scenes, EditSceneMenu.class);
    }


    /**
     * Only rows the ListView has laid out as children can be found, so every light must fit in the
     * 4000 px height.
     */
    static View syncRow(ListView rows, String light) {
        TestEnv.idle(50);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (light.equals(((TextView) row.findViewById(R.id.bind_sync_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + light);
    }

    JsonObject serverScene(String name) {
        // Looks only in the account's first network and returns null when no scene has this name,
        // which the delete test uses.
        JsonObject net = Fixtures.post(a, "getAllNetwork").getAsJsonArray("netInfo").get(0).getAsJsonObject();
        for (com.google.gson.JsonElement e : net.getAsJsonArray("scenesInfo")) {
            if (name.equals(e.getAsJsonObject().get("sceneName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
