/*
 * Lets the user pick lights for a wake, sleep or astronomical-clock schedule. It reads the mesh
 * devices of the current network, sorts them by room, and pre-checks those already listed in the
 * incoming "devices" JSON. It queries each device's version and marks it responding when the reply
 * arrives. On save it turns the checked rows into a JSON array of did, lightness, colorTemp and
 * onOff. That array is broadcast to the creating screen, and the activity then closes.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.AstronomicalClockLightsAjustListAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.SchedDevice;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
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

public class AstronomicalClockLightsActivity extends BaseActivity{

    @Bind(R.id.awake_lights_header)
    View headerView;
    @Bind(R.id.awake_lights_connect_status)
    View connect_status;
    @Bind(R.id.awake_lights_listview)
    ListView awake_lights_listview;

    /**
     * Sorted by room in init; every position-keyed map refers to indices in this order.
     */
    List<Device> list = new ArrayList<Device>();
    /**
     * Keyed by row index in list, not by device id. The adapter receives this map in its
     * constructor, and save reads the adapter's map with the same index keys.
     */
    Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    boolean isUpdate;
    /**
     * A positive id is used at save to look up each device's stored settings in SchedulingDao; 0,
     * the default, skips that lookup.
     */
    int id;

    /**
     * Stays null when the "devices" extra is missing or fails to parse, and then nothing is
     * pre-checked.
     */
    JSONArray devices;

    AstronomicalClockLightsAjustListAdapter adapter;

    boolean isAwake = true;
    boolean isAstClock = false;

    DevicesDao deviceDao;

    SchedulingDao schedulingDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astronmical_lights);
        ButterKnife.bind(this);
        // The callback is registered before init sends the version queries, so replies that come
        // back quickly are not missed.
        initListenner();
        init();
    }

    /**
     * Keyed by BLE address. Each device starts false in init and becomes true only through the
     * mesh callback; the adapter receives this same map.
     */
    private Map<Integer, Boolean> deviceStatus = new HashMap<Integer, Boolean>();

    private void initListenner() {

        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int address, int withoutResponseType, byte[] params) {
                // Mark the device as responding when it answers the version query
                if (params[0] == 0x00) {
                    // Only a reply whose first byte is 0 and second byte is 1 flips the entry to
                    // true. Any other reply leaves the device's status as it was.
                    if (params[1] == 1) {
                        deviceStatus.put(address, true);
                    }
                }
            }
        });
    }

    private void init() {

        Intent intent = getIntent();
        isAwake = intent.getBooleanExtra("isAwake", true);
        isAstClock = intent.getBooleanExtra("isAstClock", false);
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        id = intent.getIntExtra("id", 0);
        // A malformed JSON string is only logged, which leaves devices null.
        try {
            String json = intent.getStringExtra("devices");
            if (json != null) {
                devices = new JSONArray(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        schedulingDao = new SchedulingDao(this);
        deviceDao = new DevicesDao(this);
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_SelectLight);
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);
        list.addAll(deviceDao.getDeviceByNid(BleSensorConstans.currentNid));
        // Orders devices by ascending roomId so each room's lights sit together. Collections.sort
        // is stable, so devices in the same room keep the DAO's order.
        Collections.sort(list, new Comparator<Device>() {
            @Override
            public int compare(Device lhs, Device rhs) {
                if (lhs.getRoomId() > rhs.getRoomId()) {
                    return 1;
                } else if (lhs.getRoomId() == rhs.getRoomId()) {
                    return 0;
                } else {
                    return -1;
                }

            }
        });
        // Every row starts unchecked. This must run after the sort, because the keys are the
        // sorted positions.
        for (int i = 0; i < list.size(); i++) {
            checkedMap.put(i, false);
        }
        if (devices != null) {
            // Pre-check the devices already in the schedule
            for (int i = 0; i < devices.length(); i++) {
                try {
                    // Every list entry with this did is checked. A did not in the list changes
                    // nothing, and an entry without a usable "did" is logged and skipped while the
                    // loop goes on.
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

        // Derives the mode passed to the adapter. For example, isAwake true gives 2 and isAwake
        // false gives 3, but isAstClock true gives 4 whatever isAwake is.
        int type = isAwake ? 2 : 3;
        type = isAstClock ? 4 : type;

        for (Device device : list) {
            deviceStatus.put(device.getBleId(), false);
            MyApp.lightModulatorPact.search_device_version(device.getBleId());
        }

        adapter = new AstronomicalClockLightsAjustListAdapter(this, deviceStatus, list, 0, checkedMap, type, isUpdate, id, this);
        // The list is attached 500 ms later, so version replies received in that window are
        // already in deviceStatus when the rows are first built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                awake_lights_listview.setAdapter(adapter);
            }
        }, 500);
    }

    @OnClick({R.id.awake_lights_save})
    public void onClick(View v) {
        try {
            JSONArray array = new JSONArray();
            // The checked map is indexed by position in list, while the lightness,
            // colour-temperature and on/off maps are keyed by the device id as a string.
            Map<Integer, Boolean> map = adapter.getCheckesMap();
            Map<String, Integer> lightMap = adapter.getLightnessMap();
            Map<String, Integer> tempMap = adapter.getColorTempMap();
            Map<String, Integer> onOffMap = adapter.getOnOffMap();
            for (int i : map.keySet()) {
                if (map.get(i)) {
                    Device device = list.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("did", device.getDid());
                    // When editing a saved schedule, a device's stored values take precedence over
                    // anything changed in the adapter. Adapter values are used only for devices
                    // the DAO does not return.
                    if (id > 0) {
                        SchedDevice d = schedulingDao.getDevice(id, device.getDid());
                        if (d != null) {
                            obj.put("lightness", d.getLightness());
                            obj.put("colorTemp", d.getColorTemp());
                            obj.put("onOff", d.getOnOff());
                        } else {
                            // A missing value falls back to a default. For example, did 7 with
                            // lightMap {"7": 40} and nothing else set becomes
                            // {"did":7,"lightness":40,"colorTemp":6000,"onOff":0}.
                            if (lightMap.get(String.valueOf(device.getDid())) != null) {
                                obj.put("lightness", lightMap.get(String.valueOf(device.getDid())));
                            } else {
                                obj.put("lightness", 100);
                            }
                            if (tempMap.get(String.valueOf(device.getDid())) != null) {
                                obj.put("colorTemp", tempMap.get(String.valueOf(device.getDid())));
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
                        if (lightMap.get(String.valueOf(device.getDid())) != null) {
                            obj.put("lightness", lightMap.get(String.valueOf(device.getDid())));
                        } else {
                            obj.put("lightness", 100);
                        }
                        if (tempMap.get(String.valueOf(device.getDid())) != null) {
                            obj.put("colorTemp", tempMap.get(String.valueOf(device.getDid())));
                        } else {
                            obj.put("colorTemp", 6000);
                        }
                        if (onOffMap.get(String.valueOf(device.getDid())) != null) {
                            obj.put("onOff", onOffMap.get(String.valueOf(device.getDid())));
                        } else {
                            obj.put("onOff", 0);
                        }
                    }
                    array.put(obj);
                }
            }
            // The selection goes back as a broadcast carrying the JSON text under "sched_dev_list"
            // rather than as an activity result, and then the screen closes.
            Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS");
            intent.putExtra("sched_dev_list", array.toString());
            sendBroadcast(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
