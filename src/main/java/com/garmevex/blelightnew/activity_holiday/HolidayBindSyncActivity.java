/*
 * Sends a holiday scheduling to each device listed in the launching intent over the mesh, tracks
 * which devices acknowledge, and then submits the scheduling to the server as a new or updated
 * record. init builds the device list from the intent JSON, installs the mesh reply callback and
 * the resend receiver, and calls setDevice, whose one-second timer decides what to submit once
 * every device has answered or ten seconds have passed. setCount, isOk, isFtrue and loadArray are
 * shared by the reply callback, the timer task, the receiver and the button, and all of them touch
 * these fields on the UI thread. A successful server reply stores the scheduling locally,
 * broadcasts the change and closes the screen.
 */
package com.garmevex.blelightnew.activity_holiday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.adapter.BindSyncAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.BindSyncBean;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.AddSchedulingResultObj;
import com.garmevex.blelightnew.http.beans.ResultObj;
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

public class HolidayBindSyncActivity extends BaseActivity{

    @Bind(R.id.security_bind_sync_header)
    View headerView;
    @Bind(R.id.security_bind_sync_listview)
    ListView listview;
    @Bind(R.id.security_bind_sync_btn)
    Button bind_sync_btn;
    DevicesDao deviceDao;
    /**
     * One bean per device in the intent JSON, in JSON order; status_type is 0 while waiting, 1
     * once acknowledged and 2 once marked failed.
     */
    List<BindSyncBean> list = new ArrayList<>();
    BindSyncAdapter adapter;
    /**
     * The full device array from the intent; it is submitted unchanged when every device answers,
     * and getJSONObj searches it by did.
     */
    JSONArray jsonArray;
    /**
     * Entries of acknowledged devices only, filled once the ten-second window has closed with
     * devices still missing; the sync button submits this array.
     */
    JSONArray loadArray = new JSONArray();
    BindReceiver receiver;
    /**
     * Ticks every second from setDevice until a successful submission or onDestroy cancels it.
     */
    Timer timer;
    /**
     * One-shot ten-second timeout for a device resent through BindReceiver; an acknowledgement or
     * a successful submission cancels it.
     */
    Timer resetTimer;
    /**
     * Stays true while the first ten-second window is open; the timer sets it false when that
     * window closes with devices still silent, after which each late acknowledgement adds its
     * entry to loadArray.
     */
    boolean isFtrue = true; //判断何时进行后续操作
    /**
     * Set once the timer has made its decision, so the submission or the fallback runs one time
     * even though the timer keeps ticking afterwards.
     */
    boolean isOk = false;
    /**
     * Number of listed devices that have acknowledged; compared against list.size() to decide when
     * every device has answered.
     */
    int setCount; //已经设置的数量的变量
    /**
     * True selects updateScheduling with the existing scheduleId; false selects addScheduling.
     */
    boolean isUpdate;
    boolean isUpActive;     //本来就是开启的状态
    Schedulings scheduling;
    SchedulingDao schedulingDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_bind_sync);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Runs after ButterKnife.bind because it writes to headerView and listview.
     */
    private void init() {
        deviceDao = new DevicesDao(this);
        schedulingDao = new SchedulingDao(this);
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        String json = intent.getStringExtra("jsonArray");
        try {
            isUpActive = intent.getBooleanExtra("isUpActive", false);
        } catch (Exception e) {
        }
        scheduling = (Schedulings) intent.getSerializableExtra("scheduling");
        // Each element must carry an integer did, looked up in the current network; a
        // JSONException stops the loop but keeps the beans already added.
        if (json != null) {
            try {
                jsonArray = new JSONArray(json);
                if (jsonArray != null){
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int did = jsonObject.getInt("did");
                        Device device = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, did);
                        //封装到bean类
                        BindSyncBean bindSyncBean = new BindSyncBean(device, 0);
                        list.add(bindSyncBean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView,R.string.HY_SYNCDEVICES);
        setHeaderViewRight(headerView, false,null);
        adapter = new BindSyncAdapter(this, list);
        listview.setAdapter(adapter);
        receiver = new BindReceiver();
        // Lets another screen ask for a resend to a single device; unregistered in onDestroy.
        myRegisterReceiver(receiver, "com.hytronik.blesensor.BIND_SYNC_RESET");
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int bleId, int ST, byte[] data) {
                // Replies that arrive while the screen is closing are dropped so they cannot touch
                // the list or start a submission.
                if (isFinishing()) {
                    return;
                }
                // A reply counts as a set acknowledgement only when data[0] is 0 and data[1] is 14
                // or 18. Only the first such reply from a listed device adds one to setCount.
                if (data[0] == 0){
                    //设备的设置应答
                    if (data[1] == 14 || data[1] == 18){
                        // Replies from devices outside the list and repeats from a device already
                        // marked 1 are ignored, so setCount never exceeds list.size(); a device
                        // marked failed (2) still counts when it answers later.
                        if (getDidByBleId(bleId) == -1 || isAnswered(bleId)){
                            return;
                        }
                        setCount++;
                        setBindSyncBean(bleId);
                        // While the first window is open only the count and the mark change and
                        // the timer does the submitting; after it, each late device's entry joins
                        // loadArray and the last missing one triggers submission of the full
                        // jsonArray.
                        if (!isFtrue){
                            int did = getDidByBleId(bleId);
                            if (did != -1){
                                JSONObject jsonObj = getJSONObj(did);
                                loadArray.put(jsonObj);
                                if (setCount == list.size()){
                                    //判断是否是修改过来的，从而加之判断执行哪个方法
                                    if (isUpdate){
                                        updateSchedulings(jsonArray);
                                    }else {
                                        createSchedulings(jsonArray);
                                    }
                                }else {
                                    // Still incomplete: the dialog shown by a resend is closed and
                                    // its timeout cancelled, so this device is not marked failed.
                                    closeDialog();
                                    if (resetTimer != null){
                                        resetTimer.cancel();
                                        resetTimer = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // With no devices nothing is sent and no timer starts, and the button then only toasts
        // because loadArray stays empty.
        if (list.size() > 0){
            setDevice();
        }
    }

    @OnClick({R.id.security_bind_sync_btn})
    public void onClick(View v){
        // loadArray stays empty until the ten-second window has closed and at least one device has
        // acknowledged, so nothing can be submitted before that.
        if (loadArray.length() == 0){
            toast(R.string.HY_NotDeviceInfo);
            return;
        }
        // Submits only the acknowledged devices' entries, not the whole jsonArray.
        alertDialog(getResources().getString(R.string.HY_Syncing), R.string.HY_SyncFail);
        if (isUpdate){
            updateSchedulings(loadArray);
        }else {
            createSchedulings(loadArray);
        }
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so their tasks stop posting work for this activity after it is
        // destroyed.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (resetTimer != null){
            resetTimer.cancel();
            resetTimer = null;
        }
        myUnRegisterReceiver(receiver);
        super.onDestroy();
    }

    //更改循环设置的状态
    public void setBindSyncBean(int bleId){
        // Marks the first bean whose device has this bleId as answered; an unknown bleId changes
        // nothing but still refreshes the list.
        for (BindSyncBean bean : list){
            Device device = bean.getDevice();
            if (device.getBleId() == bleId){
                bean.setStatus_type(1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isAnswered(int bleId){
        // Checks only the first bean with this bleId; returns false both for an unknown bleId and
        // for a device still waiting or marked failed.
        for (BindSyncBean bean : list){
            if (bean.getDevice().getBleId() == bleId){
                return bean.getStatus_type() == 1;
            }
        }
        return false;
    }

    //根据bleId来得到did
    public int getDidByBleId(int bleId){
        // -1 means the bleId belongs to no listed device, which the reply callback treats as a
        // reason to ignore the reply.
        int did = -1;
        for (BindSyncBean bean : list){
            Device device = bean.getDevice();
            if (device.getBleId() == bleId){
                did = device.getDid();
                break;
            }
        }
        return did;
    }

    public JSONObject getJSONObj(int did){
        // Returns the first entry whose did matches, or null; an entry without a readable did is
        // skipped rather than ending the search.
        for (int i = 0; i < jsonArray.length(); i++){
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int did2 = jsonObject.getInt("did");
                if (did2 == did){
                    return jsonObject;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setDevice(){
        alertDialog(getResources().getString(R.string.HY_Syncing), R.string.HY_SyncFail);
        // Captured before the timer starts, so every tick measures the ten-second window from the
        // same moment.
        final long curTime = System.currentTimeMillis();
        // Cancelling any earlier timer keeps a repeated call from leaving two timers ticking.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // Fires immediately and then every 1000 ms; each tick is posted to the UI thread, where
        // the reply callback also runs.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //如果十秒之后，已经有操作了，则执行操作
                        if (System.currentTimeMillis() - curTime > 10 * 1000){    //十秒之后
                            if (!isOk){
                                if (setCount == list.size()){
                                    isOk = true;
                                    if (isUpdate){
                                        updateSchedulings(jsonArray);
                                    }else {
                                        createSchedulings(jsonArray);
                                    }
                                }else {
                                    isOk = true;
                                    //更改是否是之后要执行的操作，这部分是如果十秒之后没有设置成功的手机，也的进行操作
                                    isFtrue = false;
                                    // Silent devices become 2 and answered ones add their entry,
                                    // so loadArray then holds exactly the entries of beans marked
                                    // 1.
                                    for (BindSyncBean bean : list){
                                        if (bean.getStatus_type() != 1){
                                            bean.setStatus_type(2);
                                        }else {
                                            //成功的话得到jsonobject对象
                                            Device device = bean.getDevice();
                                            JSONObject jsonObject = getJSONObj(device.getDid());
                                            loadArray.put(jsonObject);
                                        }
                                    }
                                    //显示按钮，点击按钮能进行后续操作
                                    bind_sync_btn.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else {
                            // Inside the window the screen submits as soon as every device has
                            // answered and otherwise waits for the next tick.
                            if (!isOk){
                                if (setCount == list.size()){
                                    isOk = true;
                                    if (isUpdate){
                                        updateSchedulings(jsonArray);
                                    }else {
                                        createSchedulings(jsonArray);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1000);

        // Commands go out after the timer starts, and every listed device receives the same
        // command built from scheduling.
        for (BindSyncBean bean : list){
            Device device = bean.getDevice();

            if (isUpActive){    //如果本来就是开启状态的话，执行车定时调光
                MyApp.lightModulatorPact.scheduling_power_onOff(device.getBleId(), 2, 0, scheduling.getBleId());
            }else {
                int turnsOn = scheduling.getTurnsOn();
                int turnsOff = scheduling.getTurnsOff();
                int pauseStart = scheduling.getPauseStart();
                int pauseEnd = scheduling.getPauseEnd();
                byte[] turn = getTurn(turnsOn, turnsOff);
                byte[] pause = null;
                // When both pause bounds are 0, three 0xff bytes are sent in place of packed
                // zeros; any other pair is packed the same way as the on and off times.
                if (pauseStart == 0 && pauseEnd == 0){
                    pause = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff};
                }else {
                    pause = getTurn(pauseStart, pauseEnd);
                }
                MyApp.lightModulatorPact.set_prevent_theft(device.getBleId(), 1, 2, turn[0], turn[1], turn[2], pause[0], pause[1], pause[2]);
            }
        }
    }

    //start 占低 11 位，end 左移 11 位，拼成 3 个字节
    public static byte[] getTurn(int start, int end){
        // Because << binds tighter than |, the value is start | (end << 11). Example: start 480
        // and end 1020 give 0x1FE1E0, which becomes the bytes 0x1F, 0xE1, 0xE0, most significant
        // first. A start of 2048 or more overlaps the end bits.
        byte[] bytes = new byte[3];
        String turns = Integer.toBinaryString(start | end << 11);
        // Left-pads the binary string to 24 digits so the three 8-digit slices exist; the result
        // must fit in 24 bits for the slices to be its low three bytes.
        while (turns.length() < 24){
            turns = "0" + turns;
        }
        String turn24 = turns.substring(0, 8);
        String turn16 = turns.substring(8, 16);
        String turn8 = turns.substring(16, 24);
        // Each slice parses to 0..255, and the byte cast turns 128..255 into negative values with
        // the same bits.
        byte calendarVersion = (byte) Integer.parseInt(turn24, 2);
        byte controllerVersion = (byte) Integer.parseInt(turn16, 2);
        byte boardTopVersion = (byte) Integer.parseInt(turn8, 2);
        bytes[0] = calendarVersion;
        bytes[1] = controllerVersion;
        bytes[2] = boardTopVersion;
        return bytes;
    }

    //把分钟转成 00 ：00 的方式
    public String getTimeStr(int _time){
        // Example: 75 minutes gives "01 : 15". Hours are not wrapped, so 1500 gives "25 : 00".
        String hour = String.valueOf(_time / 60);
        String minute = String.valueOf(_time % 60);
        if (hour.length() < 2){
            hour = "0" + hour;
        }
        if (minute.length() < 2){
            minute = "0" + minute;
        }
        return  hour + " : " + minute;
    }

    //当修改循环安防的时候，并且修改过来的是一个新的，就的进行createSchedulings
    public void createSchedulings(final JSONArray jsonary){
        // Posts the scheduling as a new record with the given device array: the full jsonArray
        // when every device answered, or loadArray from the button.
        Map<String, Object> map = new HashMap<String, Object>();
        // Shared request fields come first, then the scheduling; scheduling_bleId and request_type
        // 3 set this request apart from the update request.
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("nid", BleSensorConstans.currentNid);
        map.put("scheduling_bleId", scheduling.getBleId());
        map.put("request_type", 3);//添加
        map.put("scheduleName", scheduling.getScheduleName());
        map.put("sceneId", scheduling.getSceneId());
        map.put("scheduleType", scheduling.getScheduleType());
        map.put("pauseStart", scheduling.getPauseStart());
        map.put("pauseEnd", scheduling.getPauseEnd());
        map.put("active", scheduling.getActive());
        map.put("turnsOn", scheduling.getTurnsOn());
        map.put("turnsOff", scheduling.getTurnsOff());
        map.put("repeat", scheduling.getRepeat());
        map.put("fadeTime", scheduling.getFadeTime());
        map.put("devices", jsonary);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        // getSign is given the map only after every other entry, including rtime, is in place, so
        // anything added later would not be passed to it.
        map.put("sign", HttpUtil.getSign(map));
        HttpUtil.SubmitToNet(HttpUtil.URL + "addScheduling", map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed before any outcome is handled, including success.
                        closeDialog();
                        if (result == null){
                            toast(R.string.HY_NetworkExceptions);
                            return;
                        }
                        AddSchedulingResultObj resultObj = MyApp.gson.fromJson(result, AddSchedulingResultObj.class);
                        if (resultObj == null){
                            toast(R.string.HY_SyncFail);
                            return;
                        }
                        // On code 0 the scheduleId returned by the server is stored on the
                        // scheduling before the local insert, so the database row and the server
                        // record share that id.
                        if (resultObj.getCode() == 0) {
                            //更新scheduling
                            scheduling.setScheduleId(resultObj.getScheduleId());     //设置这次修改过来的Id，设置过后再进行更改
                            scheduling.setScheduleType(3);    //安防给服务器要设置为3
                            //更新数据
                            schedulingDao.insertSchedulings(scheduling, jsonary);
                            sendBroadcast(new Intent("com.hytronik.blesensor.SECURITY_BIND_SYNC_RESET"));
                            if (scheduling.getActive() == 1){
                                sendBroadcast(new Intent("com.hytronik.blesensor.SECURITY_IS_OPEN"));
                            }
                            // Stopping the timers keeps a later tick or resend timeout from acting
                            // after the submission succeeded.
                            if (timer != null){
                                timer.cancel();
                                timer = null;
                            }
                            if (resetTimer != null){
                                resetTimer.cancel();
                                resetTimer = null;
                            }

                            // The screen closes when every device answered or when the timer has
                            // already made its decision.
                            if (!isFtrue){
                                if (setCount == list.size()){
                                    finish();
                                }else {
                                    if (isOk){
                                        finish();
                                    }
                                }
                            }else {
                                //退出界面
                                finish();
                            }
                        }else if (resultObj.getCode() == ErrorCode.TOKEN_ERROR){
                            sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                            MyApp.sp.edit.putString("password","");//清空保存的密码
                            MyApp.sp.edit.putString("token","");//清空保存的token
                            MyApp.sp.edit.commit();
                            BleSensorConstans.setTokenParams(null);
                            jumpTo(LoginActivity.class, true);
                        } else {
                            // Any other code is shown as its mapped error message, and the screen
                            // stays open so the button can be pressed again.
                            toast(ErrorCode.getErrorMsg(HolidayBindSyncActivity.this,resultObj.getCode()));
                        }
                    }
                });
            }
        });
    }

    //当修改循环安防的时候，对于已经存在的，就的进行updateSchedulings
    public void updateSchedulings(final JSONArray jsonarray){
        //进行数据的网络更新
        Map<String, Object> map = new HashMap<String, Object>();
        // Same request body as createSchedulings, but keyed by the existing scheduleId with
        // request_type 2; here the dialog is closed only on the failure paths.
        map.putAll(BleSensorConstans.map);

        map.put("uid", BleSensorConstans.uid);
        map.put("nid", BleSensorConstans.currentNid);
        map.put("scheduleId", scheduling.getScheduleId());
        map.put("request_type", 2);//更新
        map.put("scheduleName", scheduling.getScheduleName());
        map.put("sceneId",scheduling.getSceneId());
        map.put("scheduleType", scheduling.getScheduleType());
        map.put("pauseStart", scheduling.getPauseStart());
        map.put("pauseEnd", scheduling.getPauseEnd());
        map.put("active", scheduling.getActive());
        map.put("turnsOn", scheduling.getTurnsOn());
        map.put("turnsOff", scheduling.getTurnsOff());
        map.put("repeat", scheduling.getRepeat());
        map.put("fadeTime", scheduling.getFadeTime());
        map.put("devices", jsonarray);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        // The sign is computed last for the same reason as in createSchedulings.
        map.put("sign", HttpUtil.getSign(map));
        HttpUtil.SubmitToNet(HttpUtil.URL + "updateScheduling",map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null){
                            toast(R.string.HY_NetworkExceptions);
                            closeDialog();
                            return;
                        }
                        ResultObj resultObj = MyApp.gson.fromJson(result, ResultObj.class);
                        if (resultObj == null){
                            toast(R.string.HY_SyncFail);
                            closeDialog();
                            return;
                        }
                        if (resultObj.getCode() == 0) {
                            //更改sceduling的数据类型为3
                            scheduling.setScheduleType(3);
                            //更新本地数据
                            schedulingDao.updateSecurity(scheduling);
                            schedulingDao.updateSchedDevice(jsonarray, scheduling.getScheduleId());
                            sendBroadcast(new Intent("com.hytronik.blesensor.SECURITY_BIND_SYNC_RESET"));
                            if (scheduling.getActive() == 1){
                                sendBroadcast(new Intent("com.hytronik.blesensor.SECURITY_IS_OPEN"));
                            }
                            if (timer != null){
                                timer.cancel();
                                timer = null;
                            }
                            if (resetTimer != null){
                                resetTimer.cancel();
                                resetTimer = null;
                            }
                            if (!isFtrue){
                                if (setCount == list.size()){
                                    finish();
                                }else {
                                    if (isOk){
                                        finish();
                                    }
                                }
                            }else {
                                //退出界面
                                finish();
                            }
                        }else if (resultObj.getCode() == ErrorCode.TOKEN_ERROR){
                            sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                            MyApp.sp.edit.putString("password","");//清空保存的密码
                            MyApp.sp.edit.putString("token","");//清空保存的token
                            MyApp.sp.edit.commit();
                            BleSensorConstans.setTokenParams(null);
                            jumpTo(LoginActivity.class,true);
                        } else {
                            toast(ErrorCode.getErrorMsg(HolidayBindSyncActivity.this,resultObj.getCode()));
                            closeDialog();
                        }
                    }
                });
            }
        });
    }

    //广播接收者，接收失败后再次设置
    class BindReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent carries the bean and its list position; a null device or a missing
            // position ends the handling before anything is sent.
            if (intent.getAction().equals("com.hytronik.blesensor.BIND_SYNC_RESET")){
                BindSyncBean bean = (BindSyncBean) intent.getSerializableExtra("bean");
                final int position = intent.getIntExtra("position", -1);
                Device device = bean.getDevice();
                if (device == null || position == -1)
                    return;

                // Shows a dialog, then sends the same command setDevice sends, built the same way
                // from scheduling.
                alertDialog(null,R.string.HY_SetFail);
                if (isUpActive){    //如果本来就是开启状态的话，执行车定时调光
                    MyApp.lightModulatorPact.scheduling_power_onOff(device.getBleId(), 2, 0, scheduling.getBleId());
                }else {
                    int turnsOn = scheduling.getTurnsOn();
                    int turnsOff = scheduling.getTurnsOff();
                    int pauseStart = scheduling.getPauseStart();
                    int pauseEnd = scheduling.getPauseEnd();
                    byte[] turn = getTurn(turnsOn, turnsOff);
                    byte[] pause = null;
                    if (pauseStart == 0 && pauseEnd == 0){
                        pause = new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff};
                    }else {
                        pause = getTurn(pauseStart, pauseEnd);
                    }
                    MyApp.lightModulatorPact.set_prevent_theft(device.getBleId(), 1, 2, turn[0], turn[1], turn[2], pause[0], pause[1], pause[2]);
                }
                // Any pending timeout is replaced, so only the most recent resend is timed.
                if (resetTimer != null){
                    resetTimer.cancel();
                    resetTimer = null;
                }
                resetTimer = new Timer();
                // After ten seconds the bean at position is marked failed, unless an
                // acknowledgement or a successful submission has cancelled this timer first.
                resetTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //重新设置之后十秒内没有应答则设置为失败状态
                                list.get(position).setStatus_type(2);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, 10 * 1000);
            }
        }
    }

}
