/*
 * Light picker for common clocks, like the wake-up picker but with a reachability flag per device.
 * init copies the network's devices into CustomDevice objects, sorts them by room and pre-ticks
 * the ones from the "devices" extra. It then picks the adapter's list type, sends a version query
 * per device and sets the adapter 300 ms later. onResume registers a mesh callback that marks a
 * device reachable when a matching reply arrives, then resets the flags and queries again.
 * onRefresh repeats the queries behind a sync dialog, and onClick builds and broadcasts the
 * selection as in the wake-up picker.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.CommonClockLightsAjustListAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.CustomDevice;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.SchedDevice;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.util.StringUtils;
import com.garmevex.blelightnew.util.TimerUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共闹钟 选择设备
 */
public class CommonClockLightsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.awake_lights_header)
    View                    headerView;
    @Bind(R.id.awake_lights_connect_status)
    View                    connect_status;
    @Bind(R.id.awake_lights_listview)
    ListView                awake_lights_listview;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout      swipeRefresh;

    JSONArray               devices;

    int                     id;

    List<CustomDevice>      customDeviceList = new ArrayList<CustomDevice>();
    Map<Integer, Boolean>   checkedMap       = new HashMap<Integer, Boolean>();

    SchedulingDao           schedulingDao;
    DevicesDao              deviceDao;

    CommonClockLightsAjustListAdapter adapter;

    /** 是否是起床闹钟 **/
    boolean                 isAwake          = true;
    /**
     * When true, it forces the adapter list type to 4 whatever the "type" extra says.
     */
    boolean                 isAstClock       = false;
    /** 是否是更新 **/
    boolean                 isUpdate;

    /**
     * Raw "type" extra, default 0; only the values 2, 3 and 4 reach the adapter, and anything else
     * becomes 0.
     */
    private int             type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_clock_lights);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResume() {
        // Each resume installs a new callback on the shared meshManager, replacing whatever
        // receiver it held before.
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {

            @Override
            public void receiverData(int bleId, int sender, byte[] data) {
                // a version reply marks the device as reachable
                if (data[0] == 0 && data[1] == 1) {
                    // The rebuilt list holds the same objects in the same order, so checkedMap
                    // positions stay valid; only the flag of the device with the replying bleId
                    // changes before the adapter redraws.
                    List<CustomDevice> devices = new ArrayList<CustomDevice>();
                    for (CustomDevice info : customDeviceList) {
                        if (info.getBleId() == bleId) {
                            info.setDeviceStaus(true);
                        }
                        devices.add(info);
                    }
                    customDeviceList.clear();
                    customDeviceList.addAll(devices);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Runs after the callback is set, so replies to these queries can reach it. Every flag is
        // first set false, so only devices that answer show as reachable.
        for (CustomDevice info : customDeviceList) {
            info.setDeviceStaus(false);
            MyApp.lightModulatorPact.search_device_version(info.getBleId());
        }
        super.onResume();
    }

    private void init() {

        Intent intent = getIntent();
        isAwake = intent.getBooleanExtra("isAwake", true);
        isAstClock = intent.getBooleanExtra("isAstClock", false);
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        type = intent.getIntExtra("type", 0);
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

        List<Device> deviceList = deviceDao.getDeviceByNid(BleSensorConstans.currentNid);
        // The anonymous TypeToken subclass keeps the generic List<CustomDevice> type, which Gson
        // needs to build typed elements.
        Type listType = new TypeToken<List<CustomDevice>>() {

        }.getType();
        // Serialising the Device list and reading it back makes new CustomDevice objects by
        // matching JSON field names, so the reachability flag set here never touches the database
        // list.
        List<CustomDevice> list = MyApp.gson.fromJson(MyApp.gson.toJson(deviceList), listType);
        customDeviceList.addAll(list);
        // Sorted by room id before checkedMap is filled, because checkedMap keys are positions in
        // this list.
        Collections.sort(customDeviceList, new Comparator<CustomDevice>() {

            @Override
            public int compare(CustomDevice d1, CustomDevice d2) {
                if (d1.getRoomId() > d2.getRoomId()) {
                    return 1;
                } else if (d1.getRoomId() == d2.getRoomId()) {
                    return 0;
                } else {
                    return -1;
                }

            }
        });

        for (int i = 0; i < customDeviceList.size(); i++) {
            checkedMap.put(i, false);
        }

        if (devices != null) {
            for (int i = 0; i < devices.length(); i++) {
                try {
                    int did = devices.getJSONObject(i).getInt("did");
                    for (int j = 0; j < customDeviceList.size(); j++) {
                        if (customDeviceList.get(j).getDid() == did) {
                            checkedMap.put(j, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: type 3 with isAstClock false gives 3; type 5 gives 0; isAstClock true gives 4
        // for any type.
        int listTyoe = 0;
        if (type == 2) {
            listTyoe = 2;
        } else if (type == 3) {
            listTyoe = 3;
        } else if (type == 4) {
            listTyoe = 4;
        }

        if (isAstClock) {
            listTyoe = 4;
        }
        // These queries go out before onResume registers this screen's mesh callback; onResume
        // clears the flags and queries again.
        for (CustomDevice device : customDeviceList) {
            device.setDeviceStaus(false);
            MyApp.lightModulatorPact.search_device_version(device.getBleId());
        }
        adapter = new CommonClockLightsAjustListAdapter(this, customDeviceList, 0, checkedMap, listTyoe, isUpdate,
                id, this);
        // The no-argument Handler posts to the thread that created it; the list shows the adapter,
        // and the dialog closes, only after 300 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                awake_lights_listview.setAdapter(adapter);
                closeDialog();
            }
        }, 300);
        // Pulling the list down calls onRefresh.
        swipeRefresh.setOnRefreshListener(this);

    }

    @OnClick({ R.id.awake_lights_save })
    public void onClick(View view) {
        try {
            JSONArray arr = new JSONArray();
            Map<Integer, Boolean> checkes = adapter.getCheckesMap();
            Map<String, Integer> lightnessMap = adapter.getLightnessMap();
            Map<String, Integer> colorTempMap = adapter.getColorTempMap();
            Map<String, Integer> onOffMap = adapter.getOnOffMap();
            for (int i : checkes.keySet()) {
                if (checkes.get(i)) {
                    // Entries are CustomDevice, used here through the Device type for did lookups.
                    Device device = customDeviceList.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("did", device.getDid());
                    // As in the wake-up picker, stored schedule values for this device take
                    // precedence over the adapter's edited values when id is above 0.
                    if (id > 0) {
                        SchedDevice schedDevice = schedulingDao.getDevice(id, device.getDid());
                        if (schedDevice != null) {
                            obj.put("lightness", schedDevice.getLightness());
                            obj.put("colorTemp", schedDevice.getColorTemp());
                            obj.put("onOff", schedDevice.getOnOff());
                        } else {
                            // Fallbacks when the adapter holds no value for this did: lightness
                            // 100, colorTemp 6000, onOff 0.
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

                    // Fills onOff for the id 0 branch from onOffMap, or 0 when the map has no
                    // entry for this did.
                    if (!obj.has("onOff")) {
                        Integer onOff = onOffMap.get(String.valueOf(device.getDid()));
                        obj.put("onOff", onOff != null ? onOff : 0);
                    }
                    arr.put(obj);
                }
            }

            // The selection goes out as a JSON string under "sched_dev_list"; a JSONException
            // above skips the broadcast and leaves the screen open.
            Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS");
            intent.putExtra("sched_dev_list", arr.toString());
            sendBroadcast(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        alertDialog(StringUtils.getStringByRId(R.string.HY_Syncing), R.string.HY_Done);
        // Clears every reachability flag while keeping the same objects in the same order, so row
        // positions and ticks survive the refresh.
        List<CustomDevice> devices = new ArrayList<CustomDevice>();
        for (CustomDevice info : customDeviceList) {
            info.setDeviceStaus(false);
            devices.add(info);
        }
        customDeviceList.clear();
        customDeviceList.addAll(devices);
        // Each device gets a version query, whose reply the onResume callback turns into a
        // reachable flag, plus a dimming call.
        for (CustomDevice info : devices) {
            MyApp.lightModulatorPact.search_device_version(info.getBleId());
            MyApp.lightModulatorPact.dimming(info.getBleId(), 1, -1, 1, 1, (byte) 0,
                    (byte) 0);
        }
        // After 1500 ms the dialogs close and the spinner stops. An exception in one close call
        // skips the remaining close calls, but the separate try still stops the refresh indicator.
        TimerUtils.startTimer(new TimerTask() {

            @Override
            public void run() {

                try {
                    closeDialog();
                    closeWarnning();
                    closeDeleteDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    swipeRefresh.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }
}
