/*
 * Sends one astronomical-clock setting to every device in the JSON array passed in the intent,
 * shows each device's reply state in a list, and then saves the schedule to the server and the
 * local database. init builds one BindSyncBean per array entry, hooks the mesh reply callback and
 * the row-resend broadcast, and calls setDevice, which starts a one-second polling timer and sends
 * the setting. Each reply marks its row as replied and raises setCount; if every device replies,
 * the full array is submitted. Otherwise, after 10 seconds the unreplied rows are marked failed,
 * and the button lets the user submit only the replied devices gathered in loadArray. Submission
 * goes to createSchedulings or updateSchedulings depending on isUpdate, and a successful save
 * finishes the activities in MyApp.activityList.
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

public class AstronomicalClockBindSyncActivity extends BaseActivity {


    @Bind(R.id.awake_bind_sync_header)
    View headerView ;

    @Bind(R.id.awake_bind_sync_listview)
    ListView listview ;
    @Bind(R.id.awake_bind_sync_btn)
    Button bind_sync_btn ;


    BindSyncAdapter adapter ;

    /**
     * Holds one bean per entry of jsonArray, in array order, so a row position from the adapter
     * indexes this list directly; status 0 means waiting, 1 means replied and 2 means failed by
     * timeout.
     */
    List<BindSyncBean> list = new ArrayList<>() ;

    Schedulings scheduling ;

    /**
     * Selects updateSchedulings when true and createSchedulings when false for every submission;
     * it comes from the isUpdate intent extra and defaults to false.
     */
    boolean isUpdate ;

    DevicesDao deviceDao ;
    SchedulingDao  schedulingDao ;

    /**
     * Registered in init for the row-resend action and unregistered in onDestroy.
     */
    BindReceiver receiver ;

    /**
     * Holds the full device array from the intent; it is submitted whole when every device
     * replies, and getJSONObj searches it to copy single entries into loadArray.
     */
    JSONArray jsonArray ;

    //成功加载的设备的json数组
    JSONArray loadArray = new JSONArray() ;

    //当前是否在同步中
    boolean isFtrue = true ;

    /**
     * Polling timer from setDevice; it keeps firing every second until a successful server reply
     * or onDestroy cancels it, and isOk stops it from submitting or timing out twice.
     */
    Timer timer ;


    /**
     * Counts devices that have replied. It is compared with list.size(); a repeated reply, or one
     * from a device not in the list, is not counted.
     */
    int setCount ;//同步成功的次数

    //是否有超时回调执行过
    boolean isOk =false ;


    /**
     * One-shot 10-second timeout for a single device resent through BindReceiver; a newer resend
     * cancels and replaces it, so only one resent device is timed at a time.
     */
    Timer resetTimer ;

    // bleId of the device resent from a row, whose timeout resetTimer holds.
    int resetBleId ;

    // Set in onDestroy; mesh replies are ignored from then on.
    boolean destroyed ;

    // Set once the user saves the confirmed devices.
    boolean isSubmitting ;

    //每个设备的开灯和关灯时间  key：did
    Map<Integer ,String> deviceOpenTime =new HashMap<>() ;
    Map<Integer ,String> deviceCloseTime =new HashMap<>() ;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astronmical_clock_bind_sync);
        // Binding must happen before init, which uses headerView, listview and bind_sync_btn
        // directly and through the timer.
        ButterKnife.bind(this);
        init();
    }

    /**
     * Reads the intent extras, builds the rows, and wires the header, adapter, receiver and mesh
     * callback; a bad entry in the array stops parsing there and keeps the rows built so far,
     * while an unparsable string leaves jsonArray null and the list empty.
     */
    private void init() {
        deviceDao = new DevicesDao(this) ;
        schedulingDao =new SchedulingDao(this) ;
        Intent intent = getIntent() ;
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        String array = intent.getStringExtra("jsonArray") ;
        scheduling =(Schedulings) intent.getSerializableExtra("scheduling") ;
        String openTime=intent.getStringExtra("openTime") ;
        String closeTime=intent.getStringExtra("closeTime") ;

        if (array!=null){
            try {
                jsonArray = new JSONArray(array) ;
                if (jsonArray!=null){
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject json =jsonArray.getJSONObject(i) ;
                        int did = json.getInt("did") ;
                        // Looks up the stored device by the current network id and the entry's
                        // did; every bean starts at status 0.
                        Device device = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid,did);
                        BindSyncBean bean = new BindSyncBean(device,0) ;
                        deviceOpenTime.put(did,openTime) ;
                        deviceCloseTime.put(did,closeTime) ;
                        list.add(bean) ;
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
        adapter = new BindSyncAdapter(this, list) ;
        listview.setAdapter(adapter);
        receiver =new BindReceiver() ;
        myRegisterReceiver(receiver, "com.hytronik.blesensor.BIND_SYNC_RESET");


        // Installs this handler on the shared MyApp.meshManager, so mesh replies from any device
        // reach it until destroyed is set.
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int bleId, int nid, byte[] data) {
                if (destroyed) {
                    return;
                }
                if (data[0] == 0x00) {
                    //设置天文钟的应答
                    if (data[1] == 27) {
                        int did = getDidByBleId(bleId);
                        // isNew is computed before setBindSyncBean marks the row, because
                        // afterwards the row would already read as replied.
                        boolean isNew = did != -1 && !isSynced(bleId);
                        //置为已经同步成功
                        if (isNew) {
                            setCount++;
                        }
                        setBindSyncBean(bleId);
                        //超时之后收到的应答才在此保存设备信息
                        if (!isFtrue) {
                            if (did != -1) {
                                //同步成功的设备信息保存
                                if (isNew) {
                                    loadArray.put(getJSONObj(did));
                                }
                                //判断是否已经设置完成
                                if (isNew && setCount == list.size()) {
                                    if (isSubmitting) {
                                        return;
                                    }
                                    if (isUpdate) {
                                        //编辑
                                        updateSchedulings(jsonArray);
                                    } else {
                                        //创建
                                        createSchedulings(jsonArray);
                                    }
                                } else {
                                    // Closes any progress dialog still shown, such as the one a
                                    // row resend opens.
                                    closeDialog();

                                    // A late reply from the resent device cancels its pending
                                    // timeout.
                                    if (resetTimer != null && bleId == resetBleId) {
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
        // With no parsed devices, nothing is sent and no timer runs, so the timer never reveals
        // the button.
        if (list.size()>0){
            setDevice();
        }

    }




    /**
     * Saves only the devices that replied, as collected in loadArray; isSubmitting keeps a later
     * reply that completes the set from submitting the full array as well.
     */
    @OnClick(R.id.awake_bind_sync_btn)
    public void onClick(View view){
        if (loadArray.length()==0){
            toast(R.string.HY_NotDeviceInfo);
        }else {
            alertDialog(getResources().getString(R.string.HY_Syncing), R.string.HY_SyncFail);
            isSubmitting = true;
            if (isUpdate) {
                //编辑
                updateSchedulings(loadArray);
            } else {
                createSchedulings(loadArray);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Set first, so that a mesh reply arriving during teardown is dropped before it touches
        // the list or the adapter.
        destroyed = true;
        if (timer!=null){
            timer.cancel();
            timer =null ;
        }

        if (resetTimer!=null){
            resetTimer.cancel();
            resetTimer =null ;
        }
        myUnRegisterReceiver(receiver);
        super.onDestroy();
    }

	//将对应设备标记为同步成功
    public void setBindSyncBean(int bleId){
        // Only the first row with this bleId is marked; the adapter is refreshed whether or not a
        // row matched.
        for (BindSyncBean bean:list){
            if (bean.getDevice().getBleId()==bleId){
                bean.setStatus_type(1);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports whether the first row with this bleId already has status 1; returns false for a
     * bleId not in the list.
     */
    private boolean isSynced(int bleId){
        for (BindSyncBean bean:list){
            if (bean.getDevice().getBleId()==bleId){
                return bean.getStatus_type()==1;
            }
        }
        return false;
    }

    /**
     * Maps a mesh bleId to the row's did, or to -1 when no listed device has it; the mesh callback
     * uses -1 to ignore replies from other devices.
     */
    public int getDidByBleId(int bleId){
        int did =-1 ;
        for (BindSyncBean bean:list){
            Device device =bean.getDevice() ;
            if (device.getBleId()==bleId){
                did =device.getDid() ;
                break;
            }
        }
        return did ;
    }

    /**
     * Searches jsonArray in order for the first entry with this did; an entry that fails to parse
     * is skipped, and null is returned when none matches.
     */
    public JSONObject getJSONObj(int did){
        for (int i=0;i<jsonArray.length() ;i++){
            try {
                JSONObject json = jsonArray.getJSONObject(i) ;
                if (json.getInt("did")==did){
                    return json ;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null ;
    }


    /**
     * Shows the progress dialog, starts the polling timer, and then sends the setting to every
     * row; curTime is taken before the sends, so the 10-second window includes the send loop.
     */
    public void setDevice(){
        alertDialog(getResources().getString(R.string.HY_Syncing), R.string.HY_SyncFail);

        final long curTime = System.currentTimeMillis() ;
        //轮询
        if (timer!=null){
            timer.cancel();
            timer =null ;
        }
        timer =new Timer() ;
        // The first check runs at once and then every 1000 ms; each check is posted to the UI
        // thread before it reads setCount and the rows.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: if 2 of 3 devices have replied at the first check more than 10
                        // 000 ms after the start, isFtrue goes false, row 3 becomes status 2,
                        // loadArray receives the two replied entries and the button is shown.
                        if (System.currentTimeMillis()-curTime>10*1000){

                            if (!isOk){
                                // Every device replied by the time the window closed, so the full
                                // array is submitted, as on the early path.
                                if (setCount==list.size()){
                                    isOk=true ;
                                    if (isUpdate) {
                                        //编辑
                                        updateSchedulings(jsonArray);
                                    } else {
                                        //创建
                                        createSchedulings(jsonArray);
                                    }
                                }else {
                                    //超时
                                    isOk=true ;
                                    isFtrue =false ;
                                    //保存同步成功的设备信息,不保存同步超时的设备
                                    for (BindSyncBean bean:list){
                                        if (bean.getStatus_type()==1){
                                            Device device =bean.getDevice() ;
                                            loadArray.put(getJSONObj(device.getDid())) ;
                                        }else {
                                            //同步失败
                                            bean.setStatus_type(2);
                                        }
                                    }
                                    bind_sync_btn.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }else {
                            //处理还没有超时之前，同步全部设备的情况
                            if (!isOk){
                                // Before 10 s, submission happens as soon as a poll sees that
                                // every row has replied; until then, each poll does nothing.
                                if (setCount==list.size()){
                                    //已经同步完成
                                    isOk=true ;
                                    if (isUpdate) {
                                        //编辑
                                        updateSchedulings(jsonArray);
                                    } else {
                                        //创建
                                        createSchedulings(jsonArray);
                                    }
                                }
                            }
                        }
                    }
                });

            }
        },0,1000);

        //向每个设备发送天文钟设置
        for (BindSyncBean bean:list){
            Device device =bean.getDevice() ;

            // The same scheduling values are sent to every device, and only the bleId differs
            // between sends.
            int repeat=scheduling.getRepeat() ;
            int fadeTime =scheduling.getFadeTime() ;
            int turnsOn =scheduling.getTurnsOn() ;
            int turnsOff =scheduling.getTurnsOff() ;

            // The pause start and end are packed by getTurn into the three bytes passed after the
            // on and off times.
            byte[] turn = getTurn(scheduling.getPauseStart(), scheduling.getPauseEnd());

            MyApp.lightModulatorPact.set_astronomical_clock(device.getBleId(), 0x41, turnsOn, turnsOff,
                    turn[0], turn[1], turn[2], fadeTime, repeat);


        }
    }

    /**
     * Posts the schedule with the given device array to addScheduling; the array is jsonArray when
     * every device replied or loadArray when the user saves a partial set, and the same array is
     * stored locally on success.
     */
    public void createSchedulings(JSONArray array){

        Map<String,Object> paramsMap=new HashMap<>() ;
        // The base parameters are copied first, so any key put afterwards replaces a base entry
        // with the same name.
        paramsMap.putAll(BleSensorConstans.map) ;
        paramsMap.put("uid", BleSensorConstans.uid) ;
        paramsMap.put("nid", BleSensorConstans.currentNid) ;

        paramsMap.put("scheduling_bleId", scheduling.getBleId()) ;//排定id
        paramsMap.put("request_type", 4) ;
        paramsMap.put("scheduleName",scheduling.getScheduleName()) ;
        paramsMap.put("sceneId",scheduling.getSceneId()) ;

        paramsMap.put("scheduleType",scheduling.getScheduleType()) ;//排程类型
        paramsMap.put("pauseStart",scheduling.getPauseStart()) ;//暂停期开始
        paramsMap.put("pauseEnd",scheduling.getPauseEnd()) ;//暂停期结束
        paramsMap.put("active",scheduling.getActive()) ;//是否激活
        paramsMap.put("turnsOn",scheduling.getTurnsOn()) ;
        paramsMap.put("turnsOff",scheduling.getTurnsOff()) ;
        paramsMap.put("repeat",scheduling.getRepeat()) ;
        paramsMap.put("fadeTime",scheduling.getFadeTime()) ;

        paramsMap.put("devices",array) ;

        paramsMap.put("bundle", BaseParamsUtil.getBundleId(this));

        paramsMap.put("rtime", String.valueOf(System.currentTimeMillis()));
        // The sign is computed from the map as filled so far, so an entry added after this line
        // would not be part of what getSign received.
        paramsMap.put("sign",HttpUtil.getSign(paramsMap));

        String url =HttpUtil.URL + "addScheduling" ;

        HttpUtil.SubmitToNet(url, paramsMap, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                //body中的响应
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The dialog is closed on every outcome here, before the result is
                        // checked.
                        closeDialog();

                        if (result == null) {
                            toast(R.string.HY_NetworkExceptions);
                            return;
                        }

                        AddSchedulingResultObj rObj = MyApp.gson.fromJson(result, AddSchedulingResultObj.class);

                        if (rObj == null) {
                            toast(R.string.HY_SyncFail) ;
                            return;
                        }
                        // Server code 0 stores type 4 and the returned scheduleId before
                        // inserting, then cancels both timers so that no later poll or resend
                        // timeout acts on a finishing activity.
                        if (rObj.getCode() == 0) {
                            //保存排程
                            scheduling.setScheduleType(4);
                            scheduling.setScheduleId(rObj.getScheduleId());
                            //存入数据库
                            schedulingDao.insertSchedulings(scheduling, array);

                            if (timer!=null){
                                timer.cancel();
                                timer =null ;
                            }

                            if (resetTimer!=null){
                                resetTimer.cancel();
                                resetTimer =null ;
                            }

                            // When finishing, each activity in MyApp.activityList is finished and
                            // the list is cleared before this activity finishes.
                            if (!isFtrue){
                                if (setCount==list.size()){
                                    for (Activity activity : MyApp.activityList) {
                                        activity.finish();
                                    }
                                    MyApp.activityList.clear();
                                    AstronomicalClockBindSyncActivity.this.finish();
                                }else {
                                    if (isOk){
                                        for (Activity activity : MyApp.activityList) {
                                            activity.finish();
                                        }
                                        MyApp.activityList.clear();
                                        AstronomicalClockBindSyncActivity.this.finish();
                                    }

                                }
                            }else {
                                //直接返回了
                                for (Activity activity : MyApp.activityList) {
                                    activity.finish();
                                }
                                MyApp.activityList.clear();
                                AstronomicalClockBindSyncActivity.this.finish();
                            }


                        } else if (rObj.getCode() == ErrorCode.TOKEN_ERROR) {
                            // For a rejected token, other screens get the FINISH broadcast, the
                            // stored password and token are cleared and committed, the token
                            // parameters are reset, and the user is sent to LoginActivity.
                            sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                            MyApp.sp.edit.putString("password", "");
                            MyApp.sp.edit.putString("token", "");
                            MyApp.sp.edit.commit();
                            BleSensorConstans.setTokenParams(null);
                            jumpTo(LoginActivity.class, true);
                        } else {
                            // Any other code is shown as its mapped error message, and the
                            // activity stays open.
                            toast(ErrorCode.getErrorMsg(AstronomicalClockBindSyncActivity.this, rObj.getCode()));
                        }

                    }
                });
            }
        });
    }

    /**
     * Sends the same request as createSchedulings, but identified by scheduleId and posted to
     * updateScheduling; on success, the stored schedule and its device records are updated from
     * array.
     */
    public void updateSchedulings(JSONArray array){
        Map<String,Object> paramsMap =new HashMap<>() ;
        paramsMap.putAll(BleSensorConstans.map) ;
        paramsMap.put("uid", BleSensorConstans.uid) ;
        paramsMap.put("nid", BleSensorConstans.currentNid) ;
        paramsMap.put("scheduleId", scheduling.getScheduleId()) ;
        paramsMap.put("request_type", 4) ;
        paramsMap.put("scheduleName",scheduling.getScheduleName()) ;
        paramsMap.put("sceneId",scheduling.getSceneId()) ;

        paramsMap.put("scheduleType",scheduling.getScheduleType()) ;//排程类型
        paramsMap.put("pauseStart",scheduling.getPauseStart()) ;//暂停期开始
        paramsMap.put("pauseEnd",scheduling.getPauseEnd()) ;//暂停期结束
        paramsMap.put("active",scheduling.getActive()) ;//是否激活
        paramsMap.put("turnsOn",scheduling.getTurnsOn()) ;
        paramsMap.put("turnsOff",scheduling.getTurnsOff()) ;
        paramsMap.put("repeat",scheduling.getRepeat()) ;
        paramsMap.put("fadeTime",scheduling.getFadeTime()) ;

        paramsMap.put("devices",array) ;

        paramsMap.put("bundle", BaseParamsUtil.getBundleId(this));


        paramsMap.put("rtime", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("sign", HttpUtil.getSign(paramsMap));

        String url =HttpUtil.URL +"updateScheduling" ;

        HttpUtil.SubmitToNet(url, paramsMap, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Each failure path closes the dialog itself, while the success path
                        // finishes the activity instead.
                        if (result == null) {
                            toast(R.string.HY_NetworkExceptions);
                            closeDialog();
                            return;
                        }

                        AddSchedulingResultObj rObj = MyApp.gson.fromJson(result, AddSchedulingResultObj.class);

                        if (rObj == null) {
                            toast(R.string.HY_SyncFail);
                            closeDialog();
                            return;
                        }
                        if (rObj.getCode() == 0) {
                            //更新成功
                            scheduling.setScheduleType(4);
                            //更新
                            schedulingDao.updateAstonomicalClock(scheduling);
                            schedulingDao.updateSchedDevice(array, scheduling.getScheduleId());

                            // The timers are cancelled before finishing, as in createSchedulings,
                            // so no poll or resend timeout runs afterwards.
                            if (timer!=null){
                                timer.cancel();
                                timer =null ;
                            }
                            

                            if (resetTimer!=null){
                                resetTimer.cancel();
                                resetTimer =null ;
                            }

                            if (!isFtrue){
                                if (setCount==list.size()){
                                    for (Activity activity : MyApp.activityList) {
                                        activity.finish();
                                    }
                                    MyApp.activityList.clear();
                                    AstronomicalClockBindSyncActivity.this.finish();
                                }else {
                                    if (isOk){
                                        for (Activity activity : MyApp.activityList) {
                                            activity.finish();
                                        }
                                        MyApp.activityList.clear();
                                        AstronomicalClockBindSyncActivity.this.finish();
                                    }

                                }
                            }else {
                                for (Activity activity : MyApp.activityList) {
                                    activity.finish();
                                }
                                MyApp.activityList.clear();
                                AstronomicalClockBindSyncActivity.this.finish();

                            }
                        } else if (rObj.getCode() == ErrorCode.TOKEN_ERROR) {
                            sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                            MyApp.sp.edit.putString("password", "");
                            MyApp.sp.edit.putString("token", "");
                            MyApp.sp.edit.commit();
                            BleSensorConstans.setTokenParams(null);
                            jumpTo(LoginActivity.class, true);
                        } else {
                            toast(ErrorCode.getErrorMsg(AstronomicalClockBindSyncActivity.this, rObj.getCode()));
                            closeDialog();
                        }

                    }
                });




            }
        });

    }

    //将两个时间打包成3个字节：第二个参数左移11位后与第一个参数合并
    public static byte[] getTurn(int turnsOn, int turnsOff){
        // Example: (5, 3) gives 3<<11 | 5 = 6149 = 0x001805, which becomes the bytes 0x00, 0x18
        // and 0x05, most significant first.
        int turn =(turnsOff<<11) | turnsOn ;

        String str =Integer.toBinaryString(turn) ;
        // Left-pads to 24 binary digits so that the three 8-digit slices line up with bits 23-16,
        // 15-8 and 7-0.
        while (str.length()<24){
            str ="0"+str ;
        }
        String high = str.substring(0, 8);
        String middle = str.substring(8, 16);
        String low = str.substring(16, 24);
        int i1 = Integer.parseInt(high, 2);
        int i2 = Integer.parseInt(middle, 2);
        int i3 = Integer.parseInt(low, 2);
        byte[] b = new byte[3];
        b[0] = (byte) i1;
        b[1] = (byte) i2;
        b[2] = (byte) i3;

        return b ;
    }

    /**
     * Handles a row's resend request: it resends the setting to that row's device and starts a
     * 10-second timeout that marks the row at position as status 2 unless a reply cancels it
     * first.
     */
    class BindReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action =intent.getAction() ;
            if (action.equals("com.hytronik.blesensor.BIND_SYNC_RESET")){
                BindSyncBean bean = (BindSyncBean) intent.getSerializableExtra("bean") ;
                // position is the row index into list; a missing extra (-1) or a null device makes
                // the broadcast do nothing.
                final int position =intent.getIntExtra("position",-1) ;
                final Device device =bean.getDevice() ;
                if (device!=null&&position!=-1){
                    alertDialog(null, R.string.HY_SetFail);

                    int repeat=scheduling.getRepeat() ;
                    int fadeTime =scheduling.getFadeTime() ;
                    int turnsOn =scheduling.getTurnsOn() ;
                    int turnsOff =scheduling.getTurnsOff() ;

                    byte[] turn = getTurn(scheduling.getPauseStart(), scheduling.getPauseEnd());

                    MyApp.lightModulatorPact.set_astronomical_clock(device.getBleId(), 0x41, turnsOn, turnsOff,
                            turn[0], turn[1], turn[2], fadeTime, repeat);

                    // Only one resend timeout is kept; a new resend cancels the previous one, so
                    // that earlier device is never marked as failed by it.
                    if (resetTimer!=null){
                        resetTimer.cancel();
                        resetTimer =null ;
                    }
                    resetBleId =device.getBleId() ;
                    resetTimer =new Timer() ;
                    //超时没有回调的算同步失败
                    resetTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            // Posted to the UI thread before it changes the row status and
                            // refreshes the adapter.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //超时
                                    list.get(position).setStatus_type(2);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }
                    },10*1000);
                }
            }

        }
    }
}
