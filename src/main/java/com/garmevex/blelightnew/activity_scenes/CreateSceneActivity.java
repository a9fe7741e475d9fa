/*
 * Lets the user pick devices of the current network for a new scene, or change the devices of an
 * existing scene, then passes the choice on to SceneBindSyncActivity. init reads the mode from the
 * intent and loads the network's devices sorted by room. It then marks in checkedMap the positions
 * of devices the scene already holds, and hands both the list and the map to the adapter. The
 * adapter keeps the user's checks and per-device lightness, colour temperature and on/off values,
 * which onClick reads back into a JSON array. The scene name returns from SelectNameActivity as an
 * EventBus event.
 */
package com.garmevex.blelightnew.activity_scenes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_comment.SelectNameActivity;
import com.garmevex.blelightnew.adapter.CreateSceneListRecylerViewAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.NameBean;
import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.util.NetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSceneActivity extends BaseActivity {

    @Bind(R.id.add_scene_header)
    View headerView;
    @Bind(R.id.add_scene_connect_status)
    View connect_status;
    @Bind(R.id.add_scene_name)
    TextView add_scene_name;
    @Bind(R.id.add_scene_listview)
    RecyclerView add_scene_listview;

    /**
     * Scene id used on the mesh. When editing it comes from the scene. When creating it is
     * whatever getNextBleId returns for the current network.
     */
    int bleID;
    CreateSceneListRecylerViewAdapter adapter;
    boolean isSave;
    DevicesDao deviceDao;
    List<Device> list = new ArrayList<Device>();
    /**
     * Keys are positions in list, not device ids. list must therefore keep its sorted order for as
     * long as the adapter and onClick use this map.
     */
    Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    ScenesDao sceneDao;
    boolean isUpdate;
    Scenes scene;
    /**
     * Devices already stored for the scene being edited. In create mode it stays empty.
     */
    List<SceneDevice> scene_dev_list = new ArrayList<SceneDevice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_scene);
        ButterKnife.bind(this);

        init();
        // Registered so that a name picked in SelectNameActivity reaches Event. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    private void init() {
        // The name field is not edited in place. A tap opens SelectNameActivity, and the chosen
        // name comes back as a NameBean event.
        add_scene_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpTo(SelectNameActivity.class);
            }
        });

        sceneDao = new ScenesDao(this);
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("isUpdate", false);

        deviceDao = new DevicesDao(this);
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Edit mode takes the scene from the intent and preloads its stored devices. Create mode
        // builds a new Scenes with an empty name and zeros for its other values.
        if (isUpdate) {
            scene = (Scenes) intent.getSerializableExtra("scene");
            if (scene != null) {
                bleID = scene.getBleId();
                String sceneName = scene.getSceneName();
                if (sceneName != null) {
                    add_scene_name.setText(sceneName);
                }
                setHeaderViewTitlt(headerView, R.string.HY_EditScene);
                scene_dev_list.addAll(sceneDao.getDeviceList(scene.getSceneId()));
            }
        } else {
            bleID = sceneDao.getNextBleId(BleSensorConstans.currentNid);
            scene = new Scenes(bleID, "", 0, 0, 0);
            setHeaderViewTitlt(headerView, R.string.HY_CreateScene);
        }
        setHeaderViewRight(headerView, false, null);

        setConnectStatus(connect_status);
        list.addAll(deviceDao.getDeviceByNid(BleSensorConstans.currentNid));
        // Sorts by room id in ascending order, so devices of one room sit together in the grid.
        // Devices with equal room ids keep their loaded order, because Collections.sort is stable.
        Collections.sort(list, new Comparator<Device>() {
            @Override
            public int compare(Device device, Device device2) {
                if (device.getRoomId() > device2.getRoomId()) {
                    return 1;
                } else if (device.getRoomId() == device2.getRoomId()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        // Every position starts unchecked, so the map has one entry per device even when nothing
        // is selected.
        for (int i = 0; i < list.size(); i++) {
            checkedMap.put(i, false);
        }
        if (scene_dev_list != null) {
            // Each stored device's did is matched against every device in list, and matches are
            // checked. A did with no match in the current network marks nothing. Example: stored
            // dids 5 and 9 with list dids [9, 3, 5] check positions 0 and 2.
            for (int i = 0; i < scene_dev_list.size(); i++) {
                int did = scene_dev_list.get(i).getDid();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getDid() == did) {
                        checkedMap.put(j, true);
                    }
                }
            }
        }
        // Only edit mode passes the real scene id to the adapter; create mode passes 0.
        if (isUpdate) {
            adapter = new CreateSceneListRecylerViewAdapter(CreateSceneActivity.this, R.layout.create_scene_list_item, list, bleID, checkedMap, 0, isUpdate, scene.getSceneId(), this);
        } else {
            adapter = new CreateSceneListRecylerViewAdapter(CreateSceneActivity.this, R.layout.create_scene_list_item, list, bleID, checkedMap, 0, isUpdate, 0, this);
        }
        // Two devices per row.
        add_scene_listview.setLayoutManager(new GridLayoutManager(this, 2));
        add_scene_listview.setAdapter(adapter);

    }

    /**
     * Runs on the main thread, so it can set the TextView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NameBean nameBean) {
        add_scene_name.setText(nameBean.getName());
    }

    @Override
    protected void onResume() {
        // Empties the shared activity list each time this screen resumes. onClick adds this
        // activity to that list just before it opens SceneBindSyncActivity, so coming back here
        // drops the entry again.
        MyApp.activityList.clear();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R.id.add_scene_save})
    public void onClick(View v) {
        // Saving needs both a mesh connection and network access. If either is missing, a toast is
        // shown and nothing else happens.
        if (!MyApp.meshManager.isConnected()) {
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        if (!NetUtil.isNetworkConnected(this)) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }

        String name = add_scene_name.getText().toString();

        if (TextUtils.isEmpty(name)) {
            toast(R.string.HY_SceneNameEmptyInfo);
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                Map<Integer, Boolean> checkesMap = adapter.getCheckesMap();
                Map<String, Integer> lightnessMap = adapter.getLightnessMap();
                Map<String, Integer> colorTempMap = adapter.getColorTempMap();
                Map<String, Integer> onOffMap = adapter.getOnOffMap();
                // Walks every position in the adapter's check map. Each checked device yields one
                // JSON object keyed by its did.
                for (int i : checkesMap.keySet()) {
                    if (checkesMap.get(i)) {
                        Device device = list.get(i);
                        JSONObject json = new JSONObject();
                        json.put("did", device.getDid());
                        // For a scene with a positive id, values already stored for this device in
                        // the scene win over anything set in the adapter. A device not yet stored
                        // for the scene falls back to the adapter's values, as in a new scene.
                        if (scene.getSceneId() > 0) {
                            SceneDevice sceneDevice = sceneDao.getDevice(scene.getSceneId(), device.getDid());
                            if (sceneDevice != null) {
                                json.put("lightness", sceneDevice.getLightness());
                                json.put("colorTemp", sceneDevice.getColorTemp());
                                json.put("onOff", sceneDevice.getOnOff());
                            } else {
                                // Adapter maps are keyed by the did as a string. A value the user
                                // never set falls back to lightness 100, colorTemp 6000 and onOff
                                // 0. Example: did 7 with only lightnessMap["7"] = 40 gives {did:7,
                                // lightness:40, colorTemp:6000, onOff:0}.
                                if (lightnessMap.get(String.valueOf(device.getDid())) != null) {
                                    json.put("lightness", lightnessMap.get(String.valueOf(device.getDid())));
                                } else {
                                    json.put("lightness", 100);
                                }
                                if (colorTempMap.get(String.valueOf(device.getDid())) != null) {
                                    json.put("colorTemp", colorTempMap.get(String.valueOf(device.getDid())));
                                } else {
                                    json.put("colorTemp", 6000);
                                }
                                if (onOffMap.get(String.valueOf(device.getDid())) != null) {
                                    json.put("onOff", onOffMap.get(String.valueOf(device.getDid())));
                                } else {
                                    json.put("onOff", 0);
                                }
                            }
                        } else {
                            if (lightnessMap.get(String.valueOf(device.getDid())) != null) {
                                json.put("lightness", lightnessMap.get(String.valueOf(device.getDid())));
                            } else {
                                json.put("lightness", 100);
                            }
                            if (colorTempMap.get(String.valueOf(device.getDid())) != null) {
                                json.put("colorTemp", colorTempMap.get(String.valueOf(device.getDid())));
                            } else {
                                json.put("colorTemp", 6000);
                            }
                            if (onOffMap.get(String.valueOf(device.getDid())) != null) {
                                json.put("onOff", onOffMap.get(String.valueOf(device.getDid())));
                            } else {
                                json.put("onOff", 0);
                            }
                        }
                        jsonArray.put(json);
                    }
                }
                // With no device checked there is nothing to bind, so only a toast is shown.
                if (jsonArray.length() < 1) {
                    toast(R.string.HY_NotDeviceInfo);
                } else {
                    Log.i("TAG88", "json = " + jsonArray.toString());
                    // The name goes onto the scene only after every check has passed. The scene
                    // then travels in the intent, together with the JSON array as a string.
                    scene.setSceneName(name);
                    Intent intent = new Intent(CreateSceneActivity.this, SceneBindSyncActivity.class);
                    intent.putExtra("isUpdate", isUpdate);
                    intent.putExtra("jsonArray", jsonArray.toString());
                    intent.putExtra("scene", scene);
                    startActivity(intent);
                    // Added after the next screen starts; onResume clears the list again.
                    MyApp.activityList.add(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
