/*
 * Sends an awake schedule's turn-on settings over the mesh to each device attached to it, tracks
 * which devices confirm, and then saves the schedule to the server and, after the server accepts
 * it, to the local database. init builds one row per device from the intent's device array,
 * registers the mesh reply callback and the reset receiver, and calls setDevice, which sends the
 * settings and starts a one-second checking timer. If every device replies within ten seconds, the
 * full device array is submitted at once. Otherwise unconfirmed rows are marked failed, the sync
 * button appears, and replies arriving later, including those to per-device resends through
 * BindReceiver, are added to loadArray. setCount, isOk and isFtrue are shared by the timer, the
 * mesh callback and the HTTP callbacks, and they decide which path runs.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.app.Activity;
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

/**
 * This page is used to handle exceptional conditions when creating or modify a schedule. 
 * 
 */
public class AwakeBindSyncActivity extends BaseActivity {
    @Bind(R.id.awake_bind_sync_header) View headerView;
    @Bind(R.id.awake_bind_sync_listview) ListView listview;
    /**
     * One row per entry of the intent's device array, in the same order. status_type is 0 when the
     * row is built, 1 once the device replies, and 2 once it is given up on.
     */
    List<BindSyncBean> list = new ArrayList<BindSyncBean>();
    BindSyncAdapter adapter;
    @Bind(R.id.awake_bind_sync_btn) Button bind_sync_btn;

    /**
     * Number of rows that have replied. A row already at status 1 is not counted again, so
     * setCount equal to list.size() means every row has confirmed.
     */
    int setCount;

    /**
     * Read from the intent and defaulting to false. It decides between updateSchedulings and
     * createSchedulings at every point where a submission is made.
     */
    boolean isUpdate;
    /**
     * Every device entry from the intent, each holding at least a did. It is submitted whole when
     * all devices confirm, and getJSONObj searches it.
     */
    JSONArray jsonArray;
    Schedulings scheduling;
    /**
     * Ticks every second from setDevice to check replies. It is cancelled only after a successful
     * submit or in onDestroy.
     */
    Timer timer;
    DevicesDao deviceDao;
    SchedulingDao schedulingDao;
    BindReceiver receiver;

    /**
     * One-shot ten-second timer for the single device resent by BindReceiver. A successful submit
     * cancels it, and so does a reply that still leaves devices missing.
     */
    Timer resetTimer;
    /**
     * JSON entries of confirmed devices, collected once the first ten-second window has closed
     * with replies missing. This partial list is what the sync button submits.
     */
    JSONArray loadArray = new JSONArray();
    /**
     * Stays true until the first window closes with devices missing. After that, the mesh callback
     * adds each late reply to loadArray itself.
     */
    boolean isFtrue = true;
    /**
     * Set once the timer has made its single decision (submit everything, or fall back to the
     * button), so later ticks do nothing.
     */
    boolean isOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awake_bind_sync);
        ButterKnife.bind(this);

        init();
    }

    private void init(){
        deviceDao = new DevicesDao(this);
        schedulingDao = new SchedulingDao(this);

        Intent intent = getIntent();
        // An intent without this extra creates a new schedule.
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        String deviceS = intent.getStringExtra("jsonArray");
        // The schedule supplies both the settings sent to the devices and every field posted to
        // the server.
        scheduling = (Schedulings) intent.getSerializableExtra("scheduling");
        
        if(deviceS!=null){//Get attached device array in start schedule
            try {
                jsonArray = new JSONArray(deviceS);
                if(jsonArray!=null){
                    
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int did = jsonArray.getJSONObject(i).getInt("did");
                        // Each did is looked up within the current network, and each row starts at
                        // status 0.
                        Device device = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid,did);
                        BindSyncBean device_sync = new BindSyncBean(device, 0);
                        list.add(device_sync);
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
        setHeaderViewTitlt(headerView, R.string.HY_SYNCDEVICES);
        setHeaderViewRight(headerView,false,null);
        
        adapter = new BindSyncAdapter(this, list);
        listview.setAdapter(adapter);
        
        // Register broadcast
        receiver = new BindReceiver();
        // The receiver handles per-device resend requests that carry a row and its position.
        myRegisterReceiver(receiver,"com.hytronik.blesensor.BIND_SYNC_RESET");
        //Count the devices that confirm the awake setting
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int src, int dest, byte[] packet) {
                // Replies can still arrive while the activity is finishing, and they are ignored
                // then.
                if(isFinishing()){
                    return;
                }
                // A packet counts only if it starts with 0x00, 17 and comes from a listed device
                // that has not confirmed yet. A row marked 2 still qualifies, so a late reply is
                // accepted.
                if(packet[0]==0x00&&packet[1]==17&&isPendingDevice(src)){
                    setCount++;
                    setBindSyncBean(src);
                    // This runs only after the first window has closed with devices missing. While
                    // isFtrue is true, the timer alone decides what to submit.
                    if(!isFtrue){
                        int did = getDidByBleId(src);
                        // did is -1 only when no row matches src, and isPendingDevice has already
                        // ruled that out.
                        if(did!=-1){
                            loadArray.put(getJSONObj(did));
                            // Example: with three devices of which two replied in time, the late
                            // third reply brings setCount to 3, and the full jsonArray is sent
                            // rather than loadArray.
                            if(setCount==list.size()){
                                if(isUpdate){
                                    updateSchedulings(jsonArray);
                                }else{
                                    createSchedulings(jsonArray);
                                }
                            }else{
                                // With devices still missing, the dialog is closed and resetTimer
                                // stopped, so the row that just replied is not marked failed
                                // afterwards.
                                closeDialog();
                                if(resetTimer!=null){
                                    resetTimer.cancel();
                                    resetTimer = null;
                                }
                            }
                        }
                    }
                }
                
                
            }
        });
        
        // With no devices, nothing is sent and no dialog or timer starts.
        if(list.size()>0){
            setDevice();
        }
        
    }


    /**
     * Submits only the confirmed devices collected in loadArray, so the schedule is saved for
     * those alone. With nothing collected, it only shows a toast.
     */
    @OnClick(R.id.awake_bind_sync_btn)
    public void onClick(View v){
        if(loadArray.length()==0){
            toast(R.string.HY_NotDeviceInfo);
        }else{
            String msg = this.getResources().getString(R.string.HY_Syncing);
            alertDialog(msg, R.string.HY_SyncFail);
            
            if(isUpdate){
                updateSchedulings(loadArray);
            }else{
                createSchedulings(loadArray);
            }
        }

    }
    
    /*
     * Stops the timers and unregisters the receiver on destruction.
     */
    @Override
    protected void onDestroy() {
        // Without this, pending ticks would keep posting to the UI thread and could start a
        // submission after the screen is gone.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        
        if(resetTimer!=null){
            resetTimer.cancel();
            resetTimer = null;
        }
        myUnRegisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Checks the first row whose bleId matches src and returns true unless that row is already at
     * 1. Unknown sources give false.
     */
    private boolean isPendingDevice(int src){
        for(BindSyncBean b : list){
            if(b.getDevice().getBleId()==src){
                return b.getStatus_type()!=1;
            }
        }
        return false;
    }
    
    /**
     * Marks the first matching row as confirmed and refreshes the list. The mesh callback checks
     * isPendingDevice first, so setCount and the statuses stay in step.
     */
    public void setBindSyncBean(int src){
        for(BindSyncBean b : list){
            Device device = b.getDevice();
            if(device.getBleId()==src){
                b.setStatus_type(1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Maps a mesh address back to the device's did, which is the key for entries in jsonArray.
     * Returns -1 when no row matches.
     */
    public int getDidByBleId(int src){
        for(BindSyncBean b : list){
            Device device = b.getDevice();
            if(device.getBleId()==src){
                return device.getDid();
            }
        }
        
        return -1;
        
    }
    
    /**
     * Linear search of jsonArray, returning the intent's own entry so the server gets the same
     * fields. An entry that fails to parse is skipped, and null is returned when none matches.
     */
    public JSONObject getJSONObj(int did){
        int d;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                d = json.getInt("did");
                if(d==did){
                    return json;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
           
        }
        return null;
        
    }

    /**
     * Sends the awake setting to every attached device and checks the results every second, giving up after 10 seconds
     */
    public void setDevice(){
        String msg = this.getResources().getString(R.string.HY_Syncing);
        alertDialog(msg, R.string.HY_SyncFail);
        // The start time is fixed here, so the ten-second limit counts from when the settings are
        // sent, not from each tick.
        final long curTime = System.currentTimeMillis();
        
        // A previous timer is cancelled first so that two checkers never run at once.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The first tick is immediate, then one follows every 1000 ms. The work is posted to the
        // UI thread because it touches the list, the adapter and the button.
        timer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        
                        // Example: ticks at 0 to 10 s only look for full confirmation. The first
                        // tick with more than 10,000 ms elapsed makes the final decision.
                        if(System.currentTimeMillis()-curTime>10*1000) {
                            if(!isOk){//Determine whether the schedule has been updated into to the server
                                if(setCount==list.size()){//All Settings was successful							    
                                    isOk = true;
                                    if(isUpdate){
                                        updateSchedulings(jsonArray);
                                    }else{
                                        createSchedulings(jsonArray);
                                    }
                                        
                                }else{
                                    // Fallback path. isFtrue goes false so later replies are
                                    // handled one by one in the mesh callback. Unconfirmed rows
                                    // become 2, confirmed rows seed loadArray, and the button is
                                    // shown for a partial sync.
                                    isOk = true;
                                    isFtrue = false;
                                    for(BindSyncBean b : list){
                                        
                                        int status_type = b.getStatus_type();
                                        if(status_type!=1){
                                            b.setStatus_type(2);
                                        }else{
                                            Device device = b.getDevice();
                                            loadArray.put(getJSONObj(device.getDid()));
                                        }
                                        
                                    }
                                    bind_sync_btn.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            
                            
                        }else{
                            // Within the window, a submit starts as soon as every device has
                            // replied. isOk stops later ticks from submitting again, although the
                            // timer keeps ticking until the submit succeeds or the activity is
                            // destroyed.
                            if(!isOk){
                                if(setCount==list.size()){//All Settings was successful
                                    isOk = true;
                                    if(isUpdate){
                                        updateSchedulings(jsonArray);
                                    }else{
                                        createSchedulings(jsonArray);
                                    }
                                }
                            }
    
                           
                        }

                    }
                });
                
            }
        }, 0, 1000);
       
        
        // The settings are sent after the timer has started. Every device gets the same call, with
        // turnsOn split into two bytes.
        for (BindSyncBean b : list) {
            Device device = b.getDevice();
            
            int repeat = scheduling.getRepeat();
            int fadeTime = scheduling.getFadeTime();
            int turnsOn = scheduling.getTurnsOn();
            // High byte: the byte cast keeps bits 8 to 15, so turnsOn 1810 gives 7.
            byte timeH = (byte) (turnsOn>>>8);
            // Shifting left 24 and then unsigned right 24 keeps the low 8 bits, so 1810 gives 18.
            byte timeL = (byte) (turnsOn<<24>>>24);
            MyApp.lightModulatorPact.set_awake(device.getBleId(), 1, 2, timeH, timeL, repeat, fadeTime);
        }
    }


    /**
     * Create a lot of awaken device scheduling for sync
     * @param devices After setting attached device array
     */
    public void createSchedulings(final JSONArray devices){
        
        Map<String, Object> map = new HashMap<String, Object>();
        // Starts from the shared base parameters and then adds this schedule's fields. The pause
        // times are sent as 0.
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("nid", BleSensorConstans.currentNid);
        // A new schedule has no server id yet, so it is identified by its bleId, and request_type
        // is 3.
        map.put("scheduling_bleId", scheduling.getBleId());
        map.put("request_type", 3);
        map.put("scheduleName", scheduling.getScheduleName());
        map.put("sceneId", scheduling.getSceneId());
        map.put("scheduleType", scheduling.getScheduleType());
        map.put("pauseStart", 0);
        map.put("pauseEnd", 0);
        map.put("active", scheduling.getActive());
        map.put("turnsOn", scheduling.getTurnsOn());
        map.put("turnsOff", scheduling.getTurnsOff());
        map.put("repeat", scheduling.getRepeat());
        map.put("fadeTime", scheduling.getFadeTime());
        map.put("devices", devices);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        // The sign is computed last so that it is given every other entry, rtime included. An
        // entry added after this line would not be covered.
        map.put("sign", HttpUtil.getSign(map));
        
        // All handling is posted to the UI thread because it touches dialogs, toasts and
        // activities.
        HttpUtil.SubmitToNet(HttpUtil.URL + "addScheduling", map, new HttpRequestCallback() {
            
            @Override
            public void callback(final String result) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        closeDialog();
                        // A null result is treated as a network failure, and a reply that maps to
                        // null gives a sync-failure toast.
                        if(result==null){
                            toast(R.string.HY_NetworkExceptions);
                        }else{
                            AddSchedulingResultObj obj = MyApp.gson.fromJson(result, AddSchedulingResultObj.class);
                            if(obj==null){
                                toast(R.string.HY_SyncFail);
                            }else{
                                // On code 0, the server's scheduleId is set on the schedule before
                                // it is saved locally with the submitted devices, so the local row
                                // carries the server's id.
                                if(obj.getCode()==0){
                                    scheduling.setScheduleId(obj.getScheduleId());
                                    schedulingDao.insertSchedulings(scheduling,devices);
                                    
                                    if(timer!=null){
                                        timer.cancel();
                                        timer = null;
                                    }
                                    if(resetTimer!=null){
                                        resetTimer.cancel();
                                        resetTimer = null;
                                    }
                                    // isFtrue is set false only together with isOk true, so on
                                    // success every branch here finishes this screen and every
                                    // activity in MyApp.activityList, then clears that list.
                                    if(!isFtrue){
                                        if(setCount==list.size()){
                                            for (Activity a : MyApp.activityList) {
                                                a.finish();
                                            }
                                            MyApp.activityList.clear();
                                            finish();
                                        }else{
                                            if(isOk){
                                                for (Activity a : MyApp.activityList) {
                                                    a.finish();
                                                }
                                                MyApp.activityList.clear();
                                                finish();
                                            }
                                        }
                                    }else{
                                        for (Activity a : MyApp.activityList) {
                                            a.finish();
                                        }
                                        MyApp.activityList.clear();
                                        finish();
                                    }
                                    
                                }else if(obj.getCode()==ErrorCode.TOKEN_ERROR){
                                    sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));//Log out time, notice other page quits
                                    // On a token error, the saved password and token are blanked
                                    // and committed, and the token parameters are reset, before
                                    // moving to LoginActivity.
                                    MyApp.sp.edit.putString("password", "");
                                    MyApp.sp.edit.putString("token", "");
                                    MyApp.sp.edit.commit();
                                    BleSensorConstans.setTokenParams(null);
                                    jumpTo(LoginActivity.class,true);
                                }else{
                                    // For other codes, a localized message is shown. The dialog
                                    // was already closed at the top.
                                    toast(ErrorCode.getErrorMsg(AwakeBindSyncActivity.this, obj.getCode()));
                                }
                            } 
                        }
                    }
                });
                
            }
        });
        
    }
    
    /**
     * Update a lot of awaken device scheduling for sync
     * @param devices After setting attached device array
     */
    public void updateSchedulings(final JSONArray devices){
        Map<String, Object> map = new HashMap<String, Object>();
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("nid", BleSensorConstans.currentNid);
        // Unlike create, the schedule is identified by its existing server id, and request_type is
        // 2.
        map.put("scheduleId", scheduling.getScheduleId());
        map.put("request_type", 2);
        map.put("scheduleName", scheduling.getScheduleName());
        map.put("sceneId", scheduling.getSceneId());
        map.put("scheduleType", scheduling.getScheduleType());
        map.put("pauseStart", 0);
        map.put("pauseEnd", 0);
        map.put("active", scheduling.getActive());
        map.put("turnsOn", scheduling.getTurnsOn());
        map.put("turnsOff", scheduling.getTurnsOff());
        map.put("repeat", scheduling.getRepeat());
        map.put("fadeTime", scheduling.getFadeTime());
        map.put("devices", devices);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        map.put("sign", HttpUtil.getSign(map));
        HttpUtil.SubmitToNet(HttpUtil.URL + "updateScheduling", map, new HttpRequestCallback() {
            
            @Override
            public void callback(final String result) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Here the dialog is closed only on the failure paths. On code 0, the
                        // screen finishes instead.
                        if(result==null){
                            toast(R.string.HY_NetworkExceptions);
                            closeDialog();
                        }else{
                            AddSchedulingResultObj obj = MyApp.gson.fromJson(result, AddSchedulingResultObj.class);
                            if(obj==null){
                                toast(R.string.HY_SyncFail);
                                closeDialog();
                            }else{
                                    if(obj.getCode()==0){
                                        // Local data changes only after the server accepts: first
                                        // the schedule row, then its device links, from the
                                        // submitted array.
                                        schedulingDao.updateSchedulings(scheduling);
                                        schedulingDao.updateSchedDevice(devices,scheduling.getScheduleId());
                                        
                                        if(timer!=null){
                                            timer.cancel();
                                            timer = null;
                                        }
                                        if(resetTimer!=null){
                                            resetTimer.cancel();
                                            resetTimer = null;
                                        }
                                        if(!isFtrue){
                                            if(setCount==list.size()){
                                                for (Activity a : MyApp.activityList) {
                                                    a.finish();
                                                }
                                                MyApp.activityList.clear();
                                                finish();
                                            }else{
                                                if(isOk){
                                                    for (Activity a : MyApp.activityList) {
                                                        a.finish();
                                                    }
                                                    MyApp.activityList.clear();
                                                    finish();
                                                }
                                            }                                        
                                        }else{
                                            for (Activity a : MyApp.activityList) {
                                                a.finish();
                                            }
                                            MyApp.activityList.clear();
                                            finish();
                                        }
                                    }else if(obj.getCode()==ErrorCode.TOKEN_ERROR){
                                        sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));//Log out time, notice other page quits
                                        MyApp.sp.edit.putString("password", "");
                                        MyApp.sp.edit.putString("token", "");
                                        MyApp.sp.edit.commit();
                                        BleSensorConstans.setTokenParams(null);
                                        jumpTo(LoginActivity.class,true);
                                    }else{
                                        toast(ErrorCode.getErrorMsg(AwakeBindSyncActivity.this, obj.getCode()));
                                        closeDialog();
                                    }
                                }
                        }
                        
                    }
                });
            }
        });
        
    }
    
    /**
     * This broadcast receiver for resetting device  
     * 
     * Sends the setting again and marks the device as failed if no reply arrives within 10 seconds
     */
    class BindReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The intent carries the row as a serialized bean plus its position in list. The bean
            // is used only for its device, while the failure mark goes to list.get(position).
            if(action.equals("com.hytronik.blesensor.BIND_SYNC_RESET")){
                BindSyncBean b = (BindSyncBean) intent.getSerializableExtra("bean");
                final int position = intent.getIntExtra("position", -1);
                Device device = b.getDevice();
                // A missing position (-1) or a missing device means nothing is resent.
                if(device!=null&&position!=-1){
                    
                    // A dialog is shown while waiting for this one device's reply.
                    alertDialog(null, R.string.HY_SetFail);
                    
                    int repeat = scheduling.getRepeat();
                    int fadeTime = scheduling.getFadeTime();
                    int turnsOn = scheduling.getTurnsOn();
                    byte timeH = (byte) (turnsOn>>>8);
                    byte timeL = (byte) (turnsOn<<24>>>24);
                    // Same call and turnsOn byte split as in setDevice, sent to this device only.
                    MyApp.lightModulatorPact.set_awake(device.getBleId(), 1, 2, timeH, timeL, repeat, fadeTime);
                    
                    
                    // Only one resend is tracked at a time. A new request cancels the previous
                    // device's timer, so that device is no longer marked failed by it.
                    if(resetTimer!=null){
                        resetTimer.cancel();
                        resetTimer = null;
                    }
                    resetTimer = new Timer();
                    // After 10,000 ms without a qualifying reply, the row at position is marked 2.
                    // The mesh callback cancels this timer when the reply arrives and devices are
                    // still missing.
                    resetTimer.schedule(new TimerTask() {
                        
                        @Override
                        public void run() {
                            
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Posted to the UI thread because the list and adapter are
                                    // touched. It changes neither setCount nor loadArray.
                                    list.get(position).setStatus_type(2);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            
                            
                            
                        }
                    }, 10*1000);

                   
                }
                
            }
        }

    }

}
