/*
 * Shows and edits the settings of one input of a mesh lighting device. init reads the device and
 * input from the intent, then loads the saved push record and its device list from PushDao, or
 * prepares defaults when none exists. onResume installs a mesh reply callback and queries the
 * input. Replies fill in the button type, dim speed, click actions and sensor values, and on a
 * first setup they drive a chain that writes the push address, sends the operate setting and
 * registers the push with the server and database. Row taps open editor screens, and a broadcast
 * or a swipe refresh reloads the data.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.PushDevice;
import com.garmevex.blelightnew.bean.Pushs;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.PushDao;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.AddPushResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.input_header)
    View headerView;
    @Bind(R.id.input_connect_status)
    View connect_status;
    @Bind(R.id.input_devices_number)
    TextView input_devices_number;
    @Bind(R.id.input_btn_type_text)
    TextView input_btn_type_text;
    @Bind(R.id.input_dim_speed_text)
    TextView input_dim_speed_text;
    @Bind(R.id.input_single_click_text)
    TextView input_single_click_text;
    @Bind(R.id.input_double_click_text)
    TextView input_double_click_text;
    @Bind(R.id.input_sensor_text)
    TextView input_sensor_text;
    @Bind(R.id.input_dim_speed)
    LinearLayout input_dim_speed;
    @Bind(R.id.input_single_click)
    LinearLayout input_single_click;
    @Bind(R.id.input_double_click)
    LinearLayout input_double_click;
    @Bind(R.id.input_sensor)
    LinearLayout input_sensor;
    @Bind(R.id.input_swip)
    SwipeRefreshLayout swip;

    /**
     * Device whose input is shown. init dereferences it without a null check, so the "device"
     * extra must be present.
     */
    Device device;
    /**
     * Saved push record for this device and input, or null until the server accepts one in
     * insertPush.
     */
    Pushs push;
    PushDao pushDao;
    ScenesDao sceneDao;
    int inputId;
    /**
     * ble_id and groupId are sent to the server as pushID and bleId. For a saved push they come
     * from push.getPushID() and push.getBleId(), in that crossed order.
     */
    int ble_id;
    int groupId;
    int pushId;
    int pid;

    /**
     * Last values decoded from the device's replies; the click values are stored as 0..255.
     */
    int buttonType;
    int dimSpeed;
    int singleClick;
    int doubleClick;
    int sensor_dimming;
    int soft_on;
    int fade_off;
    int standby_dimming;
    int standby_time;

    /**
     * Ends the swipe spinner after 15 s if no reply stops it first.
     */
    Timer refreshTimer;
    /**
     * True while a first setup is in progress. It gates the handlers for replies 11 and 10, and it
     * is cleared once the server accepts the push.
     */
    boolean isFirst;
    /**
     * Group address from the intent; 0 means none was given, and the next free group id is taken
     * instead.
     */
    int push_address;

    List<PushDevice> push_dev_list = new ArrayList<>();
    InputReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        sceneDao = new ScenesDao(this);
        pushDao = new PushDao(this);

        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        inputId = intent.getIntExtra("inputId",0);
        push_address = intent.getIntExtra("push_address",0);

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);

        swip.setOnRefreshListener(this);
        swip.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Looks up the push saved for this network, device ble id and input id. The inputId used
        // here comes from the intent, and the device's reply may later replace it.
        push = pushDao.selectPushByNidAndPushIdAndInputId(BleSensorConstans.currentNid,device.getBleId(),inputId);
        if (push != null){
            // Existing push: the ids come from the record, and the bound device list is loaded
            // from the database by its pid.
            ble_id = push.getPushID();
            groupId = push.getBleId();
            pid = push.getPid();
            push_dev_list.addAll(pushDao.selectDeviceByPid(push.getPid()));
        }else {
            // No saved push: the list starts with this device as its only member, with all its
            // other values 0. The group address is either passed in or the next unused one for the
            // network.
            ble_id = device.getBleId();
            if (push_address == 0){
                groupId = pushDao.getNextGroupId(BleSensorConstans.currentNid);
            }else {
                groupId = push_address;
            }
            push_dev_list.add(new PushDevice(device.getDid(),0,0,0,0));
        }

        input_devices_number.setText(String.valueOf(push_dev_list.size()));

        receiver = new InputReceiver();
        // The receiver reloads the device list whenever this action is broadcast; onDestroy
        // unregisters it.
        myRegisterReceiver(receiver,"com.hytronik.blesensor.INPUT_DEVICES");

    }

    @Override
    protected void onResume() {

        // Replies are dispatched on params[0] and params[1]. The callback is set here and cleared
        // in onPause, so replies reach this screen only while it is in front.
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int sonceStatus, int source_mac, byte[] params) {
                // 推的配置
                if(params[0]==0
                        &&params[1]==9) {
                    // This reply ends a swipe refresh. params[2] holds the input id, which also
                    // chooses the header title.
                    if (swip.isRefreshing())
                        swip.setRefreshing(false);
                    inputId = params[2];
                    if (inputId==0)
                        setHeaderViewTitlt(headerView,device.getDeviceName()+getResources().getString(R.string.HY_Input));
                    else
                        setHeaderViewTitlt(headerView,device.getDeviceName()+getResources().getString(R.string.HY_Input2));
                    // Both address bytes 0, or no saved push, means the input is not set up yet.
                    // isFirst then starts the setup chain that replies 11 and 10 continue.
                    // Otherwise only the device list is reloaded.
                    if (params[3]==0x00&&params[4]==0x00 || push==null) {
                        isFirst =true;
                        firstSetting();
                    } else {
                        refreshDevice();
                    }

                    setButtonType(params[5]);
                    // params[6] is the dim speed in seconds; a value of 3 shows as "3 s".
                    dimSpeed = params[6];
                    input_dim_speed_text.setText(String.valueOf(dimSpeed)+" s");

                    setSingleClick(params[7]);
                    setDoubleClick(params[8]);
                }
                else if (params[0]==0
                        &&params[1]==11
                        &&isFirst==true){
                    // Splits the 16-bit group id into a high and a low address byte. For groupId
                    // 0x1234, address1 is 0x12 and address2 is 0x34, and any bits above 16 are
                    // dropped.
                    int address1 =(groupId<<16)>>>24;
                    int address2 =(groupId<<24)>>>24;
                    MyApp.lightModulatorPact.push_operate_setting(device.getBleId(),inputId,(byte) address1,
                            (byte)address2,-1,-1,-1,-1);
                }
                else if (params[0]==0
                        &&params[1]==10
                        &&isFirst==true){
                    // The push is registered only once; if a push is already saved, nothing is
                    // sent.
                    if (push==null){
                        insertPush();
                    }
                }
                else if (params[0]==1
                        &&params[1]==5){
                    // Sensor reply: soft on and fade off in tenths of a second, dimming levels in
                    // percent, and a 16-bit standby time split over params[5] (high byte) and
                    // params[6] (low byte).
                    soft_on = params[7];
                    sensor_dimming=params[3];
                    fade_off = params[8];
                    standby_dimming = params[4];
                    // Java bytes are signed, so 256 is added to negative values to get 0..255
                    // before combining. Example: params[5]=0x01 and params[6]=(byte)0xF4 (-12)
                    // give 1 and 244, so standby_time = (1<<8)|244 = 500.
                    if (params[5]>=0)
                        standby_time = params[5];
                    else
                        standby_time = params[5]+256;
                    if (params[6]>=0)
                        standby_time = (standby_time<<8)|params[6];
                    else
                        standby_time = (standby_time<<8)|(params[6]+256);
                    setSensor();
                }

            }
        });

        // Asks the device for this input's push settings; the answer arrives through the callback
        // above.
        if (device!=null)
            MyApp.lightModulatorPact.search_push_setting(device.getBleId(),inputId);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops replies from touching this screen's views while it is not shown.
        MyApp.meshManager.setReceiverDataCallback(null);
        super.onPause();
    }

    /**
     * 添加推到数据库并服务器
     */
    protected  void insertPush(){
        // Serialises every bound device with the same five fields the button-type screen uses,
        // then posts addPush. An exception while building is only printed, and no request is sent.
        try {
            JSONArray transitsArr = new JSONArray();
            for (PushDevice d : push_dev_list) {
                JSONObject jo = new JSONObject();
                jo.put("did", d.getDid());
                jo.put("selfDiming", d.getSelfDiming());
                jo.put("lightness", d.getLightness());
                jo.put("colorTemp", d.getColorTemp());
                jo.put("onOff", d.getOnOff());
                transitsArr.put(jo);
            }
            Map<String, Object> param = new HashMap<>();
            param.putAll(BleSensorConstans.map);
            param.put("uid", BleSensorConstans.uid);
            param.put("nid", BleSensorConstans.currentNid);
            param.put("pushID", ble_id);
            param.put("bleId", groupId);
            param.put("inputID", inputId);
            param.put("devices", transitsArr);
            param.put("bundle", BaseParamsUtil.getBundleId(this));
            param.put("rtime",String.valueOf(System.currentTimeMillis()));
            // The sign is computed from the map as filled so far, so it must be the last entry
            // added.
            param.put("sign", HttpUtil.getSign(param));
            HttpUtil.SubmitToNet(HttpUtil.URL+"addPush", param, new HttpRequestCallback() {
                @Override
                public void callback(final String result) {
                    // The response handling is moved to the UI thread because it updates views,
                    // isFirst and the stored push. A null body, or one Gson cannot parse, shows
                    // the network error.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                toast(R.string.HY_NetworkExceptions);
                                return;
                            }
                            AddPushResultObj obj;
                            try {
                                obj = MyApp.gson.fromJson(result, AddPushResultObj.class);
                            } catch (Exception e) {
                                obj = null;
                            }
                            if (obj == null) {
                                toast(R.string.HY_NetworkExceptions);
                                return;
                            }
                            if (obj.getCode()==0){
                                // Success: saves the push under the server's pid, ends the first
                                // setup, and reloads the record and device list from the database,
                                // which also sets push.
                                pushDao.insertPush(obj.getPid(), BleSensorConstans.currentNid,groupId,ble_id,inputId,0,push_dev_list);
                                isFirst = false;
                                refreshDevice();
                            }else if (obj.getCode()==ErrorCode.TOKEN_ERROR){
                                sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                MyApp.sp.edit.putString("password","");
                                MyApp.sp.edit.putString("token","");
                                MyApp.sp.edit.commit();
                                BleSensorConstans.setTokenParams(null);
                                jumpTo(LoginActivity.class,true);
                            }else {
                                toast(ErrorCode.getErrorMsg(InputActivity.this,obj.getCode()));
                            }
                        }
                    });
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * 第一次绑定推地址
     */
    protected void firstSetting(){
        // Sends the group id as two address bytes, split the same way as in the handler for reply
        // 11. For example, groupId 5 gives 0x00 and 0x05.
        int address1 =(groupId<<16)>>>24;
        int address2 =(groupId<<24)>>>24;
        MyApp.lightModulatorPact.push_address_setting(device.getBleId(),1,1,(byte) address1,
                (byte)address2,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00);
    }

    public void setSensor(){
        // Builds a one-line summary. Times are in tenths of a second, so soft_on 25 shows "2.5s",
        // and a dimming level of 0 shows OFF instead of 0%.
        String s = getResources().getString(R.string.HY_SoftOn) + ": " +(double)soft_on/10+"s, ";
        if (sensor_dimming==0){
            s+=getResources().getString(R.string.HY_SensorDimming) + ": "+"OFF, ";
        }else {
            s+=getResources().getString(R.string.HY_SensorDimming) + ": " +sensor_dimming+"%, ";
        }
        s+=getResources().getString(R.string.HY_SoftOff) + ": " + (double)fade_off/10+"s, ";
        if (standby_dimming==0){
            s+=getResources().getString(R.string.HY_StandbyDimming)+ ": "+"OFF, ";
        }else {
            s+=getResources().getString(R.string.HY_StandbyDimming)+ ": "+standby_dimming+"%, ";
        }
        s+=getResources().getString(R.string.HY_StandbyTime) + ": ";
        // Values of 65534 and above show ∞; the 16-bit value tops out at 65535.
        if (standby_time<65534){
            s+=standby_time+" ";
        }else {
            s+="∞ ";
        }
        input_sensor_text.setText(s);
    }

    public void refreshDevice(){
        // Loads the push lazily, because it may have been saved after init. With no push saved
        // there is nothing to list, and the count keeps its previous value.
        if ( push == null )
            push = pushDao.selectPushByNidAndPushIdAndInputId(BleSensorConstans.currentNid,device.getBleId(),inputId);
        if (push == null)
            return;
        pid = push.getPid();
        // Clears before reloading so the list and its count match the database for this pid.
        push_dev_list.clear();
        push_dev_list.addAll(pushDao.selectDeviceByPid(pid));
        input_devices_number.setText(String.valueOf(push_dev_list.size()));
    }

    @Override
    protected void onDestroy() {
        myUnRegisterReceiver(receiver);
        // Cancels a pending spinner timer so its task cannot post to a destroyed activity.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }

    @OnClick({R.id.input_devices, R.id.input_btn_type, R.id.input_dim_speed,
            R.id.input_single_click, R.id.input_double_click, R.id.input_sensor})
    public void onClicl(View view) {
        // Each row opens its editor with the current value, the device's ble id and the input id.
        // The device list screen also gets pid, ble_id and groupId, and pid is 0 while no push is
        // saved.
        switch (view.getId()) {

            case R.id.input_devices://设备列表
                Intent intent = new Intent(InputActivity.this, BindingSyncActivity.class);
                intent.putExtra("inputId",inputId);
                intent.putExtra("pid",pid);
                intent.putExtra("bleId",ble_id);
                intent.putExtra("groupId",groupId);
                startActivity(intent);
                break;

            case R.id.input_btn_type://按钮类型
                // The device list is passed as a JSON string. A JSON error stops the loop, and
                // only the devices added so far are sent.
                JSONArray transitsArr = new JSONArray();
                try {
                    for (PushDevice d : push_dev_list) {
                        JSONObject jo = new JSONObject();
                        jo.put("did", d.getDid());
                        jo.put("selfDiming", d.getSelfDiming());
                        jo.put("lightness", d.getLightness());
                        jo.put("colorTemp", d.getColorTemp());
                        jo.put("onOff", d.getOnOff());
                        transitsArr.put(jo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("TAG88", "设备 = " + transitsArr.toString());
                Intent intent2 = new Intent(this, ButtonTypeActivity.class);
                intent2.putExtra("button_type", buttonType);
                intent2.putExtra("deviceId", device.getBleId());
                intent2.putExtra("inputId", inputId);
                intent2.putExtra("devices",transitsArr.toString());
                startActivity(intent2);
                break;

            case R.id.input_dim_speed://调光速度
                Intent intent3 = new Intent(this, DimSpeedActivity.class);
                intent3.putExtra("dim_speed", dimSpeed);
                intent3.putExtra("deviceId", device.getBleId());
                intent3.putExtra("inputId", inputId);
                startActivity(intent3);
                break;

            case R.id.input_single_click://单击
                Intent intent4 = new Intent(this, SingleClickActivity.class);
                intent4.putExtra("single_click", singleClick);
                intent4.putExtra("deviceId", device.getBleId());
                intent4.putExtra("inputId", inputId);
                startActivity(intent4);
                break;

            case R.id.input_double_click://双击
                Intent intent5 = new Intent(this, DoubleClickActivity.class);
                intent5.putExtra("double_click", doubleClick);
                intent5.putExtra("deviceId", device.getBleId());
                intent5.putExtra("inputId", inputId);
                startActivity(intent5);
                break;

            case R.id.input_sensor://感应器设置
                Intent intent6 = new Intent(this, SensorActivity.class);
                // No current value is passed here; the sensor screen gets only the ids.
                intent6.putExtra("deviceId", device.getBleId());
                intent6.putExtra("inputId", inputId);
                startActivity(intent6);
                break;
        }
    }

    /**
     * Stores the type and updates which rows are enabled. It then labels 0 as push dim, 1 as push
     * colour temperature and 2 as scenes; any other value leaves the previous label.
     */
    private void setButtonType(int type) {
        buttonType = type;
        isSensor();
        switch (buttonType) {
            case 0://推调光
                input_btn_type_text.setText(getResources().getString(R.string.HY_PushDim));
                break;
            case 1://推变色
                input_btn_type_text.setText(getResources().getString(R.string.HY_PushCCT));
                break;
            case 2://推场景
                input_btn_type_text.setText(getResources().getString(R.string.HY_Scenes));
                break;
        }
    }

    /**
     * Type 2 enables only the sensor row and requests its settings with search_push_setting2. Any
     * other type enables the dim speed, single click and double click rows, greys out the sensor
     * row and clears its text. Disabled rows get a flat grey background and grey text.
     */
    public void isSensor() {
        if (buttonType!=0x02){
            input_dim_speed.setBackgroundResource(R.drawable.edit_scene_selector);
            input_dim_speed.setClickable(true);
            input_dim_speed_text.setTextColor(Color.parseColor("#007ebb"));

            input_single_click.setBackgroundResource(R.drawable.edit_scene_selector);
            input_single_click.setClickable(true);
            input_single_click_text.setTextColor(Color.parseColor("#007ebb"));

            input_double_click.setBackgroundResource(R.drawable.edit_scene_selector);
            input_double_click.setClickable(true);
            input_double_click_text.setTextColor(Color.parseColor("#007ebb"));

            input_sensor.setBackgroundColor(Color.parseColor("#f0eff4"));
            input_sensor.setClickable(false);
            input_sensor_text.setTextColor(Color.parseColor("#3e3e3e"));
            input_sensor_text.setText("");
        }else {
            MyApp.lightModulatorPact.search_push_setting2(device.getBleId(),inputId);

            input_dim_speed.setBackgroundColor(Color.parseColor("#f0eff4"));
            input_dim_speed_text.setTextColor(Color.parseColor("#3e3e3e"));
            input_dim_speed.setClickable(false);

            input_single_click.setBackgroundColor(Color.parseColor("#f0eff4"));
            input_single_click_text.setTextColor(Color.parseColor("#3e3e3e"));
            input_single_click.setClickable(false);

            input_double_click.setBackgroundColor(Color.parseColor("#f0eff4"));
            input_double_click_text.setTextColor(Color.parseColor("#3e3e3e"));
            input_double_click.setClickable(false);

            input_sensor.setBackgroundResource(R.drawable.edit_scene_selector);
            input_sensor.setClickable(true);
            input_sensor_text.setTextColor(Color.parseColor("#007ebb"));
        }
    }


    protected void setSingleClick(int click) {
        // Shifting left by 24 and then unsigned-right by 24 keeps the low byte as 0..255, so a
        // signed byte -2 becomes 0xfe (254).
        singleClick = click<<24>>>24;
        // 0xfe shows the on/off label.
        if (singleClick == 0xfe) {
            input_single_click_text.setText(getResources().getString(R.string.HY_On_Off));
        } else {
            // Any other value is the scene's ble id on the device, looked up in the current
            // network. A missing scene or name falls back to the generic label.
            Scenes scenes = sceneByBleId(singleClick);
            if (scenes != null) {
                String s = scenes.getSceneName();
                if (s != null) {
                    input_single_click_text.setText(s);
                    return;
                }
            }
            input_single_click_text.setText(getResources().getString(R.string.HY_Scenes));
        }
    }

    protected void setDoubleClick(int click) {
        doubleClick = click<<24>>>24;
        // 0xfe shows the generic scenes label. Other values are looked up as a scene ble id in the
        // current network.
        if (doubleClick == 0xfe){
            input_double_click_text.setText(getResources().getString(R.string.HY_Scenes));
        }
        else {
            Scenes scenes = sceneByBleId(doubleClick);
            if (scenes != null) {
                String s = scenes.getSceneName();
                if (s != null) {
                    input_double_click_text.setText(s);
                    return;
                }
            }
            input_double_click_text.setText(getResources().getString(R.string.HY_Scenes));
        }
    }


    /**
     * Scans the current network's scenes in order and returns the first with that ble id, or null
     * if there is none.
     */
    private Scenes sceneByBleId(int bleId) {
        for (Scenes s : sceneDao.getSenenByNid(BleSensorConstans.currentNid)) {
            if (s.getBleId() == bleId) {
                return s;
            }
        }
        return null;
    }

    @Override
    public void onRefresh() {
        // Asks the device again; the reply with params 0 and 9 ends the spinner.
        if (device!=null)
            MyApp.lightModulatorPact.search_push_setting(device.getBleId(),inputId);
        // Replaces any earlier timer so only one 15 s timeout is pending. If no reply comes, the
        // timer stops the spinner itself on the UI thread.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (swip.isRefreshing())
                            swip.setRefreshing(false);
                    }
                });
            }
        }, 15 * 1000);
    }

    /**
     * Reloads the bound device list and its count when the INPUT_DEVICES broadcast arrives.
     */
    class InputReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hytronik.blesensor.INPUT_DEVICES")){
                refreshDevice();
            }
        }
    }
}
