/*
 * Lets the user choose which lights of the current network a schedule controls and hands the
 * choice back as JSON. Setup reads the editing mode, scene id, BLE id and any previously chosen
 * devices from the intent. It then loads the network's devices sorted by room and marks the
 * previously chosen ones before giving the list and the marks to CreateSceneListAdapter. Save
 * reads the adapter's selection and per-device values, fills gaps from the database or from
 * defaults, and broadcasts the resulting device array.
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
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.ScenesDao;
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

public class SchedulinglightsActivity extends BaseActivity {

    @Bind(R.id.scheduling_lights_listview)
    ListView scheduling_lights_listview;
    @Bind(R.id.scheduling_lights_header)
    View headerView;
    @Bind(R.id.scheduling_lights_connect_status)
    View connect_status;
    /**
     * Devices shown in the list. A device's position here is the key used by the checked maps, so
     * the order set by the sort in init must hold until save.
     */
    List<Device> list = new ArrayList<>();
    /**
     * Selection state keyed by list position, seeded in init and passed to the adapter.
     */
    Map<Integer,Boolean> checkedMap = new HashMap<>();
    ScenesDao sceneDao;
    DevicesDao deviceDao;
    boolean isUpdate;
    int scene_id;
    /**
     * When not editing, init replaces the incoming value with the next id from ScenesDao;
     * otherwise the extra is used, or -1 if it is absent.
     */
    int bleID;
    /**
     * Stays null when the "devices" extra is missing or is not valid JSON, and in that case
     * nothing is pre-selected.
     */
    JSONArray devices;
    CreateSceneListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedulinglights);
        ButterKnife.bind(this);
        init();
    }

    private void init() {

        sceneDao = new ScenesDao(this);
        deviceDao = new DevicesDao(this);
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("isUpdate",false);
        scene_id = intent.getIntExtra("scene_id", 0);
        bleID = intent.getIntExtra("bleID", -1);
        try {
            String devices_str = intent.getStringExtra("devices");
            if(devices_str != null){
                devices = new JSONArray(devices_str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_SelectLight);
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);

        if(!isUpdate){
            bleID = sceneDao.getNextBleId(BleSensorConstans.currentNid);
        }
        setHeaderViewRight(headerView,false,null);
        list.addAll(deviceDao.getDeviceByNid(BleSensorConstans.currentNid));
        //从小到大排序
        Collections.sort(list, new Comparator<Device>() {
            @Override
            public int compare(Device lhs, Device rhs) {
                if(lhs.getRoomId() > rhs.getRoomId()){
                    return 1;
                }else if(lhs.getRoomId() == rhs.getRoomId()){
                    return 0;
                }else{
                    return -1;
                }
            }
        });
        // Every position starts unchecked, so the map has one entry per row, including devices not
        // in the incoming list.
        for(int i=0;i<list.size();i++){
            checkedMap.put(i, false);
        }
        if(devices != null){
            // Each entry is matched by its "did" against every row. A malformed entry is skipped
            // on its own without affecting the others, and a did that matches no row is ignored.
            for(int j=0;j<devices.length();j++){
                try {
                    int did = devices.getJSONObject(j).getInt("did");
                    for(int k=0;k<list.size();k++){
                        if(list.get(k).getDid() == did){
                            checkedMap.put(k, true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        adapter = new CreateSceneListAdapter(this, list, bleID,checkedMap,1,isUpdate,scene_id,this);
        scheduling_lights_listview.setAdapter(adapter);
    }

    @OnClick(R.id.scheduling_lights_save)
    public void onClick(View view) {
        // Without a mesh connection the user sees a toast and nothing is saved.
        if(!MyApp.meshManager.isConnected()){
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        try {
            JSONArray scene_devices = new JSONArray();
            // This map is keyed by list position, while the value maps below are keyed by the
            // device id as a string.
            Map<Integer,Boolean> checkesMap = adapter.getCheckesMap();//获取列表中设备选择状态
            Map<String,Integer> lightnessMap = adapter.getLightnessMap();//获取列表中设备亮度数值
            Map<String,Integer> colorTempMap = adapter.getColorTempMap();//获取列表中设备色温数值
            Map<String,Integer> onOffMap = adapter.getOnOffMap();//获取列表中设备开关数值
            for(int i : checkesMap.keySet()){
                if(checkesMap.get(i)){
                    //如果列表中的设备为选中状态时
                    Device device = list.get(i);
                    JSONObject scene_device = new JSONObject();
                    scene_device.put("did", device.getDid());
                    // For an existing scene, stored values for a device take priority over
                    // anything set in the adapter; a device new to the scene falls back as in the
                    // else branch.
                    if(scene_id > 0 ){
                        //从数据库中是否有此设备数据
                        SceneDevice sceneDevice = sceneDao.getDevice(scene_id, device.getDid());
                        if(sceneDevice != null){
                            //从数据库中获取设备各参数
                            scene_device.put("lightness",sceneDevice.getLightness());
                            scene_device.put("colorTemp", sceneDevice.getColorTemp());
                            scene_device.put("onOff", sceneDevice.getOnOff());
                        }else{
                            // Each value falls back on its own: lightness 100, colour temperature
                            // 6000 and onOff 0 when the adapter has no entry. For example, a
                            // device whose only adapter entry is lightness 40 is saved with
                            // lightness 40, colorTemp 6000 and onOff 0.
                            if(lightnessMap.get(String.valueOf(device.getDid())) != null){
                                scene_device.put("lightness", lightnessMap.get(String.valueOf(device.getDid())));
                            }else{
                                scene_device.put("lightness", 100);
                            }
                            if(colorTempMap.get(String.valueOf(device.getDid())) != null){
                                scene_device.put("colorTemp", colorTempMap.get(String.valueOf(device.getDid())));
                            }else{
                                scene_device.put("colorTemp", 6000);
                            }
                            if(onOffMap.get(String.valueOf(device.getDid())) != null){
                                scene_device.put("onOff", onOffMap.get(String.valueOf(device.getDid())));
                            }else{
                                scene_device.put("onOff", 0);
                            }
                        }
                    }else{
                        if(lightnessMap.get(String.valueOf(device.getDid())) != null){
                            scene_device.put("lightness", lightnessMap.get(String.valueOf(device.getDid())));
                        }else{
                            scene_device.put("lightness", 100);
                        }
                        if(colorTempMap.get(String.valueOf(device.getDid())) != null){
                            scene_device.put("colorTemp", colorTempMap.get(String.valueOf(device.getDid())));
                        }else{
                            scene_device.put("colorTemp", 6000);
                        }
                        if(onOffMap.get(String.valueOf(device.getDid())) != null){
                            scene_device.put("onOff", onOffMap.get(String.valueOf(device.getDid())));
                        }else{
                            scene_device.put("onOff", 0);
                        }
                    }
                    scene_devices.put(scene_device);
                }
            }
            Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS");
            // sceneId is sent only when editing, while bleID is always sent.
            if(isUpdate){
                intent.putExtra("sceneId", scene_id);
            }
            intent.putExtra("bleID", bleID);
            intent.putExtra("scene_dev_list",scene_devices.toString());
            sendBroadcast(intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
