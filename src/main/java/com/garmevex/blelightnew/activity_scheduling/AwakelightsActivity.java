/*
 * Lets the user choose which lights of the current network belong to a schedule, and with what
 * lightness, colour temperature and on/off state. init reads the intent extras and loads the
 * network's devices sorted by room id. It then builds a map from list position to a checked flag,
 * pre-ticked from the "devices" extra, and hands both to the list adapter. onClick reads the
 * adapter's selection and edited values and builds one JSON object per checked device. It
 * broadcasts them as a string and closes.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.CreateSceneListAdapter;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.SchedDevice;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起床闹钟 选择设备
 */
public class AwakelightsActivity extends BaseActivity {

    @Bind(R.id.awake_lights_header)
    View         headerView;
    @Bind(R.id.awake_lights_connect_status)
    View         connect_status;
    @Bind(R.id.awake_lights_listview)
    ListView     awake_lights_listview;

    /**
     * Holds the previously selected devices from the "devices" extra; it stays null when the extra
     * is missing or does not parse, and then no row is pre-checked.
     */
    JSONArray    devices;

    /**
     * Schedule id from the extras, 0 when absent; onClick only consults stored schedule values
     * when this is above 0.
     */
    int          id;

    List<Device> list             = new ArrayList<Device>();
    /**
     * Keys are positions in the sorted list, not device ids, so the list must be sorted before
     * this map is filled.
     */
    Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    SchedulingDao     schedulingDao;
    DevicesDao        deviceDao;

    CreateSceneListAdapter adapter;

    /** 是否是起床闹钟 **/
    boolean isAwake        = true;
    /** 是否是更新 **/
    boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awakelights);
        ButterKnife.bind(this);
        init();
    }

    private void init() {

        Intent intent = getIntent();
        // Defaults when an extra is absent: isAwake true, isUpdate false, id 0.
        isAwake = intent.getBooleanExtra("isAwake", true);
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        id = intent.getIntExtra("id", 0);
        try {
            String devs = intent.getStringExtra("devices");
            if (devs != null) {
                devices = new JSONArray(devs);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        schedulingDao = new SchedulingDao(this);
        deviceDao = new DevicesDao(this);

        setHeaderViewBack(headerView, true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setHeaderViewTitlt(headerView, R.string.HY_SelectLight);
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);

        list.addAll(deviceDao.getDeviceByNid(BleSensorConstans.currentNid));
        // Orders devices by ascending room id; devices in the same room compare equal, and the
        // stable Collections.sort keeps their order from the database.
        Collections.sort(list, new Comparator<Device>() {

            @Override
            public int compare(Device d1, Device d2) {
                if (d1.getRoomId() > d2.getRoomId()) {
                    return 1;
                } else if (d1.getRoomId() == d2.getRoomId()) {
                    return 0;
                } else {
                    return -1;
                }

            }
        });

        // Every row position gets an explicit false so the adapter finds a key for each row.
        for (int i = 0; i < list.size(); i++) {
            checkedMap.put(i, false);
        }

        // Ticks every position whose did matches an entry; ids not in the list are ignored. A
        // malformed entry is logged and the loop moves on to the next one.
        if (devices != null) {
            for (int i = 0; i < devices.length(); i++) {
                try {
                    int did = devices.getJSONObject(i).getInt("did");
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getDid() == did) {
                            checkedMap.put(j, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // adapter list type: 2 for the wake-up clock, 3 otherwise
        int type = 3;
        // Example: isAwake true gives type 2; isAwake false gives 3.
        if (isAwake) {
            type = 2;
        }

        adapter = new CreateSceneListAdapter(this, list, 0, checkedMap, type, isUpdate, id, this);
        awake_lights_listview.setAdapter(adapter);
    }

    @OnClick({R.id.awake_lights_save })
    public void onClick(View view) {
        try {
            JSONArray arr = new JSONArray();
            // The selection is read from the adapter rather than from checkedMap, so ticks changed
            // in the list are what get saved.
            Map<Integer, Boolean> checkes = adapter.getCheckesMap();
            Map<String, Integer> lightnessMap = adapter.getLightnessMap();
            Map<String, Integer> colorTempMap = adapter.getColorTempMap();
            Map<String, Integer> onOffMap = adapter.getOnOffMap();
            // Keys are row positions, used directly to index list. Output order follows HashMap
            // iteration, not the list order.
            for (int i : checkes.keySet()) {
                if (checkes.get(i)) {
                    Device device = list.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("did", device.getDid());
                    // With a stored schedule, the database values for this device win over any
                    // edits in the adapter; the adapter maps are only a fallback when no row
                    // exists.
                    if (id > 0) {
                        SchedDevice schedDevice = schedulingDao.getDevice(id, device.getDid());
                        if (schedDevice != null) {
                            obj.put("lightness", schedDevice.getLightness());
                            obj.put("colorTemp", schedDevice.getColorTemp());
                            obj.put("onOff", schedDevice.getOnOff());
                        } else {
                            // Adapter maps are keyed by the did as a string. Missing values fall
                            // back to lightness 100, colorTemp 6000 and onOff 0.
                            if (lightnessMap.get(String.valueOf(device.getDid())) != null) {
                                obj.put("lightness", lightnessMap.get(String.valueOf(device.getDid())));
                            } else {
                                obj.put("lightness", 100);
                            }
                            if (colorTempMap.get(String.valueOf(device.getDid())) != null) {
                                obj.put("colorTemp", colorTempMap.get(String.valueOf(device.getDid())));
                            } else {
                                obj.put("colorTemp", 6000);
                            }
                            if (onOffMap.get(String.valueOf(device.getDid())) != null) {
                                obj.put("onOff", onOffMap.get(String.valueOf(device.getDid())));
                            } else {
                                obj.put("onOff", 0);
                            }
                        }

                    } else {
                        // Example with id 0: did 5, lightnessMap {"5": 40} and no colour entry
                        // gives lightness 40, colorTemp 6000.
                        if (lightnessMap.get(String.valueOf(device.getDid())) != null) {
                            obj.put("lightness", lightnessMap.get(String.valueOf(device.getDid())));
                        } else {
                            obj.put("lightness", 100);
                        }
                        if (colorTempMap.get(String.valueOf(device.getDid())) != null) {
                            obj.put("colorTemp", colorTempMap.get(String.valueOf(device.getDid())));
                        } else {
                            obj.put("colorTemp", 6000);
                        }

                    }

                    // Only the id 0 branch leaves onOff unset, so this fills it from onOffMap or
                    // 0. Example: no entry for did 5 finally gives
                    // {"did":5,"lightness":40,"colorTemp":6000,"onOff":0}.
                    if (!obj.has("onOff")) {
                        Integer onOff = onOffMap.get(String.valueOf(device.getDid()));
                        obj.put("onOff", onOff != null ? onOff : 0);
                    }
                    arr.put(obj);
                }
            }

            // The receiver of this action gets the selection under "sched_dev_list". A
            // JSONException anywhere above skips both the broadcast and finish, so the screen
            // stays open.
            Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS");
            intent.putExtra("sched_dev_list", arr.toString());
            sendBroadcast(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
