/*
 * Pushes one scheduling to a set of mesh lighting devices, then records it on the server and in
 * the local database. The device list comes from a JSON array of "did" entries passed in the
 * intent. setDevice sends a scene setting to each device. Each device's scene-stored reply (type
 * 12) triggers sending the scheduling, and each scheduling-stored reply (type 16) marks that
 * device done. A one-second timer submits the full array once every device has answered. After ten
 * seconds it instead marks the silent devices failed and shows a button that submits only the
 * devices collected in loadArray. A broadcast can retry a single failed device.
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
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.ScenesDao;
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

public class SchedulingBindSyncActivity extends BaseActivity {
    @Bind(R.id.scheduling_bind_sync_header)View headerView;
    @Bind(R.id.scheduling_bind_sync_listview)ListView listview;
    @Bind(R.id.scheduling_bind_sync_btn)Button scheduling_bind_sync_btn;
    /**
     * One bean per device in the intent's array, in array order. status_type is 0 while waiting, 1
     * once the scheduling is stored and 2 when the device is marked failed.
     */
    List<BindSyncBean>list = new ArrayList<>();
    BindSyncAdapter adapter;
    DevicesDao deviceDao ;
    /**
     * The intent's device array. It is submitted whole when every device answered, and getJSONObj
     * searches it to fill loadArray.
     */
    JSONArray jsonArray;
    Schedulings scheduling;
    /**
     * Mesh scene id sent in every scene-setting and scheduling message. It is -1 when the intent
     * lacks it.
     */
    int scene_bleID;
    int scene_id;
    ScenesDao sceneDao;
    SchedulingDao schedulingDao;
    /**
     * timer polls overall progress every second. resetTimer times out a single-device retry after
     * ten seconds.
     */
    Timer timer;
    Timer resetTimer;
    /**
     * Entries of the devices that answered, collected once the ten-second wait has run out. The
     * sync button submits this array instead of jsonArray.
     */
    JSONArray loadArray = new JSONArray();
    /**
     * Counts "scheduling stored" replies and is compared with list.size() to decide that every
     * device answered. A repeated reply from a device already marked stored, or a reply from a
     * device not in the list, is not counted.
     */
    int setCount;
    /**
     * Stays true until the ten-second wait ends with devices still missing. After that, each late
     * type-16 reply adds its device to loadArray.
     */
    boolean isFtrue = true;
    /**
     * Set once the progress timer has either submitted or given up, so its later ticks do nothing.
     */
    boolean isOk = false;
    /**
     * Chooses the updateScheduling request over addScheduling when submitting.
     */
    boolean isUpdate;
    /**
     * When true, the request sends request_type 0 and omits the scene fields, and no scene row is
     * inserted locally.
     */
    boolean sclectScene = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduling_bind_sync);
        ButterKnife.bind(this);
        init();
    }
    /**
     * Reads the intent, builds the device list, wires up the header, receiver and mesh callback,
     * and starts the sync only if at least one device was listed.
     */
    private void init(){
        deviceDao = new DevicesDao(this);
        sceneDao = new ScenesDao(this);
        schedulingDao = new SchedulingDao(this);
        Intent intent = getIntent();
        isUpdate = intent.getBooleanExtra("isUpdate",false);
        String jsArray = intent.getStringExtra("jsonArray");
        scheduling = (Schedulings) intent.getSerializableExtra("scheduling");
        scene_bleID = intent.getIntExtra("scene_bleID",-1);
        scene_id = intent.getIntExtra("scene_id",-1);
        sclectScene = intent.getBooleanExtra("sclectScene",false);
        // Without the array, the list stays empty and setDevice is never called.
        if(jsArray!=null){
            try {
                 jsonArray = new JSONArray(jsArray);
                if(jsonArray!=null){
                    for(int i = 0;i<jsonArray.length();i++){
                        JSONObject json = jsonArray.getJSONObject(i);
                        int did  = json.getInt("did");
                        // Each did is looked up among the current network's devices. A parse error
                        // ends the loop but keeps the beans already added.
                        Device device = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid,did);
                        BindSyncBean sync = new BindSyncBean(device,0);
                        list.add(sync);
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
        setHeaderViewRight(headerView, false, null);
        // The adapter is given this same list, so status changes followed by notifyDataSetChanged
        // show up in the rows.
        adapter = new BindSyncAdapter(this,list);
        listview.setAdapter(adapter);

        receiver = new BindReceiver();
        // The receiver takes per-device retry requests (see BindReceiver) and is unregistered in
        // onDestroy.
        myRegisterReceiver(receiver,"com.hytronik.blesensor.BIND_SYNC_RESET");
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int src, int msgType, byte[] data) {
                // Replies that arrive while the activity is finishing are dropped, so the list and
                // dialogs are not touched.
                if(isFinishing()){
                    return;
                }
                // Only replies whose first byte is 0 are handled. The second byte selects the
                // reply type.
                switch (data[0]){
                    case 0:
                        switch ((int)data[1]){
                            // scene stored on the device: send the scheduling
                            case 12:
                                // The scheduling goes back to the device that sent the reply,
                                // addressed by its mesh id src.
                                int bleId      = src;
                                int schedId    = scheduling.getBleId();
                                int sceneId    = scene_bleID;
                                int repeat     = scheduling.getRepeat();
                                int fadeTime   = scheduling.getFadeTime();
                                int turnsOn    = scheduling.getTurnsOn();
                                int turnsOff   = scheduling.getTurnsOff();
                                // The three bytes from getTurn are passed in array order, so the
                                // most significant byte goes first.
                                byte[]    turn = getTurn(turnsOn,turnsOff);
                                byte turnsOff1 = turn[0];
                                byte turnsOn1  = turn[1];
                                byte repeat1   = turn[2];
                                int active     = 255;
                                MyApp.lightModulatorPact.set_scheduling(bleId,schedId,sceneId,repeat,turnsOff1,turnsOn1,repeat1,fadeTime,active);
                                break;
                            // scheduling stored on the device
                            case 16:
                                // Duplicate replies from a device already at status 1, and replies
                                // from unlisted devices, stop here.
                                if(!isPendingReply(src)){
                                    break;
                                }
                                setCount++;
                                setBindSyncBean(src);
                                // Before the ten-second wait ends, only the count and the row
                                // status change. The progress timer submits on its next tick.
                                if(!isFtrue){
                                    int did = getDidByBleId(src);
                                    if(did!=-1){
                                        JSONObject json = getJSONObj(did);
                                        // After the wait, a late reply adds its device to
                                        // loadArray. If it was the last one missing, the full
                                        // jsonArray is submitted. Otherwise the retry dialog
                                        // closes and the retry timeout is cancelled, so the row is
                                        // not marked failed again.
                                        loadArray.put(json);
                                        if(setCount==list.size()){
                                            if(isUpdate){
                                                updateSchedulings(jsonArray);
                                            }else {
                                                createSchedulings(scheduling.getScheduleName(),jsonArray);
                                            }
                                        }else {
                                            closeDialog();
                                            if(resetTimer!=null){
                                                resetTimer.cancel();
                                                resetTimer = null;
                                            }
                                        }
                                    }
                                }

                                break;
                        }
                        break;
                }
            }
        });
        if(list.size()>0){
            setDevice();
        }

    }

    /**
     * Submits only the devices that answered (loadArray). When none answered, it shows a toast and
     * makes no request.
     */
    @OnClick(R.id.scheduling_bind_sync_btn)
    public void onClick(View view){
       if(loadArray.length()==0){
           toast(R.string.HY_NotDeviceInfo);
       }else {
           alertDialog(getResources().getString(R.string.HY_Syncing), R.string.HY_SyncFail);
           if(isUpdate){
               updateSchedulings(loadArray);
           }else {
               createSchedulings(scheduling.getScheduleName(),loadArray);
           }
       }
    }
    /**
     * Shifts turnOff left 11 bits and ORs in turnOn, then reads the 24-digit binary form as three
     * bytes, most significant first. Example: turnOn 5 and turnOff 3 give 3<<11|5 = 6149 =
     * 0x001805, so the result is {0x00, 0x18, 0x05}.
     */
    public byte[] getTurn(int turnOn,int turnOff){
        byte[] Turn = new byte [3];
        int data = turnOff << 11 | turnOn;
        String str = Integer.toBinaryString(data);
        // Padding to 24 digits makes the fixed substring positions line up. For example, 6149 has
        // 13 binary digits and gets 11 leading zeros.
        while (str.length()<24){
            str = "0"+str;
        }
        int Tigger_data = Integer.parseInt(str.substring(16,24),2);
        int Turn_off    = Integer.parseInt(str.substring(8,16),2);
        int Turn_on     = Integer.parseInt(str.substring(0,8),2);
        Turn[0] = (byte) Turn_on;
        Turn[1] = (byte) Turn_off;
        Turn[2] = (byte) Tigger_data;
        return Turn;
    }
    /**
     * Marks the first bean whose device has this mesh id as stored (status 1) and refreshes the
     * list. An unknown id only refreshes.
     */
    public void setBindSyncBean(int bleId){
        for (BindSyncBean bean:list){
            Device device = bean.getDevice();
            if(device.getBleId()==bleId){
                bean.setStatus_type(1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * True only for a listed device not yet at status 1. A device marked failed (2) therefore
     * still counts when it answers late.
     */
    private boolean isPendingReply(int bleId){
        for (BindSyncBean bean:list){
            if(bean.getDevice().getBleId()==bleId){
                return bean.getStatus_type()!=1;
            }
        }
        return false;
    }
    /**
     * Returns the did of the first listed device with this mesh id, or -1 when none matches.
     */
    public int getDidByBleId(int bleId){
        int did = -1;
        for (BindSyncBean bean:list){
            Device device = bean.getDevice();
            if(device.getBleId()==bleId){
               did = device.getDid();
               break;
            }
        }
        return  did;
    }
    /**
     * Linear search of jsonArray for the first entry whose "did" equals the argument. Entries that
     * fail to parse are logged and skipped, and null is returned when nothing matches.
     */
    public JSONObject getJSONObj(int did){
        for (int i = 0;i<jsonArray.length();i++){
            JSONObject json = null;
            try {
                json = jsonArray.getJSONObject(i);
                int id = json.getInt("did");
                if(id==did){
                    return json;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return  null;
    }
    /**
     * Shows the progress dialog, starts the progress timer, then sends the scene setting that
     * begins each device's reply chain.
     */
    public void setDevice(){
        alertDialog(getResources().getString(R.string.HY_Syncing), R.string.HY_SyncFail);
        // curTime marks the start of the ten-second wait that every tick measures against.
        long curTime = System.currentTimeMillis();
        // Cancelling any earlier timer keeps only one progress poll running.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The task runs at once and then every second. Its body is posted to the UI thread, where
        // the list, adapter and flags are updated.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Past ten seconds, a complete count submits. Otherwise the timer gives up
                        // exactly once.
                        if(System.currentTimeMillis()-curTime>10000){
                            if(!isOk){
                                if(setCount==list.size()){
                                    isOk = true;
                                    if(isUpdate){
                                        updateSchedulings(jsonArray);
                                    }else {
                                        createSchedulings(scheduling.getScheduleName(),jsonArray);
                                    }

                                }else {
                                    // Giving up sets isOk so later ticks stop, and clears isFtrue
                                    // so late replies go to loadArray. It then marks silent
                                    // devices failed (2) and collects the stored ones.
                                    isOk = true;
                                    isFtrue = false;
                                    for (BindSyncBean bean:list){
                                        int type = bean.getStatus_type();

                                        if(type!=1){
                                            bean.setStatus_type(2);
                                        }else {
                                            Device device = bean.getDevice();
                                            JSONObject json = getJSONObj(device.getDid());
                                            loadArray.put(json);
                                        }
                                    }
                                    // After giving up, this button is the only way to submit a
                                    // partial set.
                                    scheduling_bind_sync_btn.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }else {
                            // Within the first ten seconds, a complete count submits right away.
                            // With 3 devices, the tick after the third type-16 reply sees setCount
                            // 3 and sends the whole jsonArray.
                            if(!isOk){
                                if(setCount==list.size()){
                                    isOk = true;
                                    if(isUpdate){
                                        updateSchedulings(jsonArray);
                                    }else {
                                        createSchedulings(scheduling.getScheduleName(),jsonArray);
                                    }

                                }
                            }

                        }

                    }
                });
            }
        },0,1000);
        // Scene settings go out after the timer starts. Each device's type-12 reply then triggers
        // its scheduling message.
        for (BindSyncBean bean:list){
            Device device = bean.getDevice();
            int scene_group= 1;
            int scene_model = 2;
            int scene_id = scene_bleID;
            MyApp.lightModulatorPact.scene_setting(device.getBleId(),scene_group,scene_model,scene_id);
        }
    }

    BindReceiver receiver;

    /**
     * Posts addScheduling with the scheduling fields and the given device array. On code 0 it
     * stores the scheduling with the ids the server returned, plus a new scene row when the scene
     * was not selected.
     */
    public void createSchedulings(final String sceneName, final JSONArray jsonArray){
        Map<String,Object> params = new HashMap<>();
        // The shared base parameters go in first, so the fields put below replace any key with the
        // same name.
        params.putAll(BleSensorConstans.map);
        params.put("uid",BleSensorConstans.uid);
        params.put("nid",BleSensorConstans.currentNid);
        params.put("scheduling_bleId",scheduling.getBleId());
        // request_type is 0 for a selected scene. Otherwise it is 2, and the scene fields further
        // down are added.
        if(sclectScene){
            params.put("request_type",0);
        }else {
            params.put("request_type",2);
        }


        params.put("scheduleName",scheduling.getScheduleName());
        params.put("sceneId",scheduling.getSceneId());
        params.put("scheduleType",scheduling.getScheduleType());
        params.put("pauseStart",0);
        params.put("pauseEnd",0);
        params.put("active",scheduling.getActive());
        params.put("turnsOn",scheduling.getTurnsOn());
        params.put("turnsOff",scheduling.getTurnsOff());
        params.put("repeat",scheduling.getRepeat());
        params.put("fadeTime",scheduling.getFadeTime());
        if(!sclectScene) {
            params.put("scene_bleId",scene_bleID);
            params.put("sceneName",sceneName);
            params.put("scheduleScene",1);
            params.put("sceneHide",1);
            params.put("ID",0);
        }
        params.put("devices",jsonArray);
        params.put("bundle", BaseParamsUtil.getBundleId(this));
        params.put("rtime",String.valueOf(System.currentTimeMillis()));
        // getSign is given the map holding every field except sign, and sign is added after it.
        String sign = HttpUtil.getSign(params);
        params.put("sign",sign);
        HttpUtil.SubmitToNet(HttpUtil.URL + "addScheduling", params,  new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                // The response is handled on the UI thread because it closes the dialog, shows
                // toasts and finishes activities.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        // With no response or an error code, the scenes are left as they are.
                        if(result==null){
                            toast(R.string.HY_NetworkExceptions);
                        }else {

                            AddSchedulingResultObj resultObj = MyApp.gson.fromJson(result,AddSchedulingResultObj.class);
                            // A response that Gson turns into null counts as a sync failure.
                            if(resultObj==null){
                                toast(R.string.HY_SyncFail);
                            }else {
                                if(resultObj.getCode()==0){
                                    if(!sclectScene){
                                        // The new scene row uses the server's scene id, the mesh
                                        // scene id from the intent and the device array that was
                                        // submitted.
                                        Scenes scene = new Scenes(resultObj.getSceneId(), BleSensorConstans.currentNid,scene_bleID,"SchedulingScene",1,1,0);
                                        sceneDao.insertScene(scene,jsonArray);
                                        scheduling.setSceneId(resultObj.getSceneId());
                                    }

                                    scheduling.setScheduleId(resultObj.getScheduleId());
                                    schedulingDao.insertSchedulings(scheduling);
                                    // Both timers stop, so no later tick resubmits or marks a
                                    // device failed after the save.
                                    if(timer!=null){
                                        timer.cancel();
                                        timer = null;
                                    }
                                    if(resetTimer!=null){
                                        resetTimer.cancel();
                                        resetTimer = null;
                                    }
                                    // After the ten-second wait, the activity closes when every
                                    // device answered or the wait was given up (isOk). Before the
                                    // wait ends, success closes it at once. Each close also
                                    // finishes the activities in MyApp.activityList.
                                    if(!isFtrue){
                                        if(setCount==list.size()){

                                            for (Activity activity:MyApp.activityList){
                                                activity.finish();
                                                MyApp.activityList.clear();
                                            }
                                            finish();
                                        }else {
                                            if(isOk){
                                                for (Activity activity:MyApp.activityList){
                                                    activity.finish();
                                                    MyApp.activityList.clear();
                                                }
                                                finish();
                                            }
                                        }
                                    }else {
                                        for (Activity activity:MyApp.activityList){
                                            activity.finish();
                                            MyApp.activityList.clear();
                                        }
                                        finish();
                                    }
                                }else if(resultObj.getCode()== ErrorCode.TOKEN_ERROR){
                                    //退出
                                    sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                    // Together with the FINISH broadcast above, a token error
                                    // wipes the stored password and token, drops the token
                                    // parameters and opens the login screen.
                                    MyApp.sp.edit.putString("password", "");
                                    MyApp.sp.edit.putString("token", "");
                                    MyApp.sp.edit.commit();
                                    BleSensorConstans.setTokenParams(null);
                                    jumpTo(LoginActivity.class, true);
                                }else {
                                    // Any other code is shown as the message ErrorCode maps it to.
                                    toast(ErrorCode.getErrorMsg(SchedulingBindSyncActivity.this,resultObj.getCode()));
                                }
                            }
                        }

                    }
                });
            }
        });

    }
    /**
     * Posts updateScheduling for the existing scheduleId. On code 0 it rewrites the local scene
     * row and the stored scheduling, then closes under the same conditions as createSchedulings.
     */
    public void updateSchedulings(final JSONArray jsonArray){
        Map<String,Object> params = new HashMap<>();
        params.putAll(BleSensorConstans.map);
        params.put("uid",BleSensorConstans.uid);
        params.put("nid",BleSensorConstans.currentNid);
        params.put("scheduleId",scheduling.getScheduleId());
        // request_type is 0 for a selected scene and 1 otherwise. The device array is sent only in
        // the second case.
        if(sclectScene){
            params.put("request_type",0);
        }else {
            params.put("request_type",1);
        }
        params.put("scheduleName",scheduling.getScheduleName());
        params.put("sceneId",scheduling.getSceneId());
        params.put("scheduleType",scheduling.getScheduleType());
        params.put("pauseStart",0);
        params.put("pauseEnd",0);
        params.put("active",scheduling.getActive());
        params.put("turnsOn",scheduling.getTurnsOn());
        params.put("turnsOff",scheduling.getTurnsOff());
        params.put("repeat",scheduling.getRepeat());
        params.put("fadeTime",scheduling.getFadeTime());
        if(!sclectScene) {
            params.put("devices", jsonArray);
        }
        params.put("bundle", BaseParamsUtil.getBundleId(this));
        params.put("rtime",String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getSign(params);
        params.put("sign",sign);
        HttpUtil.SubmitToNet(HttpUtil.URL + "updateScheduling", params, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        if(result==null){
                            toast(R.string.HY_NetworkExceptions);

                        }else {
                            ResultObj resultObj = MyApp.gson.fromJson(result,ResultObj.class);
                            if(resultObj==null){
                                toast(R.string.HY_SyncFail);
                            }else {
                                if(resultObj.getCode()==0){
                                    // The local scene row takes the schedule name and the given
                                    // array even when sclectScene kept the devices out of the
                                    // request.
                                    sceneDao.updateScene(scheduling.getSceneId(),scheduling.getScheduleName(),1,1,0,jsonArray);
                                    schedulingDao.updateSchedulings(scheduling);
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

                                            for (Activity activity:MyApp.activityList){
                                                activity.finish();
                                                MyApp.activityList.clear();
                                            }
                                            finish();
                                        }else {
                                            if(isOk){
                                                for (Activity activity:MyApp.activityList){
                                                    activity.finish();
                                                    MyApp.activityList.clear();
                                                }
                                                finish();
                                            }
                                        }
                                    }else {
                                        for (Activity activity:MyApp.activityList){
                                            activity.finish();
                                            MyApp.activityList.clear();
                                        }
                                        finish();
                                    }
                                }else if(resultObj.getCode()== ErrorCode.TOKEN_ERROR){
                                    //退出
                                    sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                    MyApp.sp.edit.putString("password", "");
                                    MyApp.sp.edit.putString("token", "");
                                    MyApp.sp.edit.commit();
                                    BleSensorConstans.setTokenParams(null);
                                    jumpTo(LoginActivity.class, true);
                                }else {
                                    toast(ErrorCode.getErrorMsg(SchedulingBindSyncActivity.this,resultObj.getCode()));

                                }
                            }
                        }

                    }
                });
            }
        });

    }

    /**
     * Deletes the scheduling's scene on the server. On code 0 it removes the local scene row and
     * its device rows, then finishes. Errors are handled as in the other requests.
     */
    public void deleteScene(){


        Map<String,Object> params = new HashMap<>();
        params.putAll(BleSensorConstans.map);
        params.put("uid",BleSensorConstans.uid);
        params.put("nid",BleSensorConstans.currentNid);
        params.put("sceneId",scheduling.getSceneId());
        params.put("bundle", BaseParamsUtil.getBundleId(this));
        params.put("rtime",String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getSign(params);
        params.put("sign",sign);

        HttpUtil.SubmitToNet(HttpUtil.URL + "deleteScene", params, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        if(result==null){
                            toast(R.string.HY_NetworkExceptions);
                        }else {
                            ResultObj resultObj = MyApp.gson.fromJson(result,ResultObj.class);
                            if(resultObj==null){
                                toast(R.string.HY_SyncFail);
                            }else {
                                if(resultObj.getCode()==0){
                                    sceneDao.deleteSceneBySceneId(scheduling.getSceneId());
                                    sceneDao.deleteDeviceBySceneId(scheduling.getSceneId());
                                    finish();
                                }else if(resultObj.getCode()== ErrorCode.TOKEN_ERROR){
                                    //退出
                                    sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                    MyApp.sp.edit.putString("password", "");
                                    MyApp.sp.edit.putString("token", "");
                                    MyApp.sp.edit.commit();
                                    BleSensorConstans.setTokenParams(null);
                                    jumpTo(LoginActivity.class, true);
                                }else {
                                    toast(ErrorCode.getErrorMsg(SchedulingBindSyncActivity.this,resultObj.getCode()));
                                }
                            }
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopping both timers keeps their tasks from posting work to a destroyed activity.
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
     * Handles a retry for one device. It re-sends that device's scene setting and gives it ten
     * seconds before marking its row failed.
     */
    class BindReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.hytronik.blesensor.BIND_SYNC_RESET")){
                BindSyncBean bean = (BindSyncBean) intent.getSerializableExtra("bean");
                // position is the row index in list. A missing position (-1) or a bean without a
                // device means no retry happens.
                int position = intent.getIntExtra("position",-1);
                Device device = bean.getDevice();
                if(device!=null){
                    if(position!=-1){
                        alertDialog(null, R.string.HY_SetFail);
                        //重置
                        int scene_group= 1;
                        int scene_model = 2;
                        int scene_id = scene_bleID;
                        // The retry restarts the same chain as setDevice: scene setting, type-12
                        // reply, scheduling message, type-16 reply.
                        MyApp.lightModulatorPact.scene_setting(device.getBleId(),scene_group,scene_model,scene_id);
                        // Only one retry timeout runs at a time, because a new retry cancels the
                        // previous one.
                        if(resetTimer!=null){
                            resetTimer.cancel();
                            resetTimer = null;
                        }
                        resetTimer = new Timer();
                        resetTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Marks list's own bean at position failed. After the
                                        // ten-second wait, a late type-16 reply that leaves other
                                        // devices missing cancels this timer first.
                                        list.get(position).setStatus_type(2);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        },10000);

                    }
                }
            }
        }
    }

}
