/*
 * Lets the user create a new light schedule or edit an existing one, then hands it to
 * SchedulingBindSyncActivity. onCreate binds the views and runs init. In edit mode, init loads a
 * Schedulings object from the intent and the scene's device list from ScenesDao; otherwise it
 * builds a fresh schedule with the next BLE id. Tapping a row opens a separate editor screen.
 * CreateSchedulingReceiver listens for six broadcast actions, one per field, and writes each value
 * into both the scheduling object and the matching TextView. save checks the collected state and
 * forwards the schedule, the device JSON and the scene ids.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.util.NetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSchedulActivity extends BaseActivity {
    @Bind(R.id.create_schedul_header)
    View headerView;
    @Bind(R.id.create_schedul_connect_status)
    View connect_status;

    @Bind(R.id.create_schedul_name)
    TextView create_schedul_name;
    @Bind(R.id.create_schedul_lights)
    TextView create_schedul_lights;
    @Bind(R.id.create_schedul_turnOn)
    TextView create_schedul_turnOn;
    @Bind(R.id.create_schedul_turnOff)
    TextView create_schedul_turnOff;
    @Bind(R.id.create_schedul_repeat)
    TextView create_schedul_repeat;
    @Bind(R.id.create_schedul_fade)
    TextView create_schedul_fade;

    /**
     * Device settings for the schedule's lights, one JSON object per device. It is null in create
     * mode until a lights broadcast arrives, and save refuses to continue while it is null or
     * empty.
     */
    JSONArray jsonary;
    /**
     * Read from the intent and false when the extra is absent. It picks the header title, whether
     * init reads the scheduling extra, and which extras SelectLightsActivity receives.
     */
    boolean isUpdate;
    ScenesDao scenesDao;
    SchedulingDao schedulingDao;
    /**
     * The schedule being edited. Every receiver branch writes into it, and save sends it whole as
     * an extra, so init must set it before any editor can report back.
     */
    Schedulings scheduling;
    DevicesDao deviceDao;

    boolean sclectScene = false;    //是否选择了场景
    /**
     * Set only in edit mode, from the loaded schedule. The lights broadcast updates the
     * scheduling's scene id but leaves this field as it is.
     */
    int scene_id;                   //所包含的场景的ID
    /**
     * Stays -1 in create mode until a lights broadcast sets it. In edit mode it also stays -1 when
     * no scene matches the current nid and scene id.
     */
    int scene_bleID = -1;           //场景的BLE ID
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_schedul);
        ButterKnife.bind(this);
        init();
    }
    private void init() {
        schedulingDao = new SchedulingDao(this);
        scenesDao = new ScenesDao(this);
       deviceDao = new DevicesDao(this);
        Intent intent=getIntent();
        isUpdate=intent.getBooleanExtra("isUpdate",false);
        if (isUpdate){
            setHeaderViewTitlt(headerView, R.string.HY_EditTimer);
            scheduling=(Schedulings)intent.getSerializableExtra("scheduling");

            //获取到当前定时器关联的scene_id
            scene_id = scheduling.getSceneId();

            Log.i("TAG77","scene_id = " + scene_id);
            //查找对应的场景
            Scenes currentScene = scenesDao.selectSceneByNidSceneId(BleSensorConstans.currentNid, scene_id);
            if(currentScene!=null){
                scene_bleID = currentScene.getBleId();
            }

            /*
              构造JsonArray: jsonary
             */
            List<SceneDevice> deviceList = scenesDao.getDeviceList(scene_id);
            try {
                // jsonary is assigned before the loop, so if a put throws, it keeps the objects
                // added before the failure instead of staying null.
                jsonary = new JSONArray();
                for (SceneDevice scenedev : deviceList) {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("did", scenedev.getDid());
                    jsonobj.put("lightness", scenedev.getLightness());
                    jsonobj.put("colorTemp", scenedev.getColorTemp());
                    jsonobj.put("onOff", scenedev.getOnOff());
                    jsonary.put(jsonobj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(scheduling!=null){
                String schName=scheduling.getScheduleName();

                if(schName!=null){
                    create_schedul_name.setText(schName);
                }

                // The lights row shows the device count the DAO reports for the scene id, not
                // jsonary.length(). After a lights broadcast, the row switches to the array's
                // length.
                create_schedul_lights.setText(String.valueOf(scenesDao.getDeviceCountByScheduleId(scheduling.getSceneId())));

                int turnOnTime=scheduling.getTurnsOn();
                // 255 marks an unset time, and the row is left blank. For example, a stored value
                // of 485 displays as "08 : 05".
                if(turnOnTime!=255){
                    create_schedul_turnOn.setText(getTimeStr(turnOnTime));
                }

                int turnOffStr=scheduling.getTurnsOff();
                if (turnOffStr!=255){
                    create_schedul_turnOff.setText(getTimeStr(turnOffStr));
                }

                create_schedul_repeat.setText(getRepeatString(scheduling.getRepeat()));

                // Fade uses the same 255 marker. Any other value is shown followed by the
                // localized seconds string, for example "3" plus that string.
                if(scheduling.getFadeTime()!=255){
                    create_schedul_fade.setText(String.valueOf(scheduling.getFadeTime())+getResources().getString(R.string.HY_Second));
                }
            }
        }else{
            setHeaderViewTitlt(headerView,R.string.HY_AddTimer);
            // A new schedule belongs to the current network id and takes the next BLE id that
            // SchedulingDao gives for that network. The remaining arguments are fixed starting
            // values.
            scheduling=new Schedulings(
                    BleSensorConstans.currentNid,
                    schedulingDao.getNextBleId(BleSensorConstans.currentNid),
                    0,
                    1,
                    1,
                    0,
                    0,
                    0xFF);
        }

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setHeaderViewRight(headerView, false, null);

        setConnectStatus(connect_status);

        // Registered here and unregistered in onDestroy. The action strings must match exactly
        // what the editor screens broadcast, such as the name action sent by
        // CreateSchedulingNameActivity.
        receiver=new CreateSchedulingReceiver();
        myRegisterReceiver(
                receiver,
                "com.hytronik.blesensor.CREATE_SCHEDULING_NAME",
                "com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS",
                "com.hytronik.blesensor.CREATE_SCHEDULING_TURNON",
                "com.hytronik.blesensor.CREATE_SCHEDULING_TURNOFF",
                "com.hytronik.blesensor.CREATE_SCHEDULING_REPEAT",
                "com.hytronik.blesensor.CREATE_SCHEDULING_FADE"
        );
    }

    @Override
    protected void onResume() {
        // Clears MyApp.activityList whenever this screen comes back to the front, so the entry
        // that save adds is dropped once this screen resumes again.
        MyApp.activityList.clear();
        super.onResume();
    }

    @OnClick({R.id.create_schedul_setName,R.id.create_schedul_setFade
            ,R.id.create_schedul_setRepeat,R.id.create_schedul_setTurnOff
            ,R.id.create_schedul_setTurnOn,R.id.create_schedul_setLights
            ,R.id.create_schedul_save})
    public void onClick(View v) {
        // No row or the save button responds without both a mesh connection and a network
        // connection. save repeats both checks in the opposite order.
        if (!MyApp.meshManager.isConnected()) {
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        if (!NetUtil.isNetworkConnected(this)) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }
        switch (v.getId()){
            case R.id.create_schedul_setName:
                Intent intent1=new Intent(this,CreateSchedulingNameActivity.class);
                // Each editor is given the current value so it can show it as its starting point.
                intent1.putExtra("scheduleName",scheduling.getScheduleName());
                startActivity(intent1);
                break;
            case R.id.create_schedul_setFade:
                Intent intent2=new Intent(this,FadeActivity.class);
                intent2.putExtra("fade",scheduling.getFadeTime());
                startActivity(intent2);
                break;
            case R.id.create_schedul_setRepeat:
                Intent intent3=new Intent(this,RepeatActivity.class);
                intent3.putExtra("repeat",scheduling.getRepeat());
                startActivity(intent3);
                break;
            case R.id.create_schedul_setTurnOff:
                // TurnActivity serves both the on time and the off time. isTurnOn tells it which
                // one, and "time" carries the current value, which is 255 when unset.
                Intent intent4=new Intent(this,TurnActivity.class);
                intent4.putExtra("isTurnOn",false);
                intent4.putExtra("time",scheduling.getTurnsOff());
                startActivity(intent4);
                break;
            case R.id.create_schedul_setTurnOn:
                Intent intent5=new Intent(this,TurnActivity.class);
                intent5.putExtra("isTurnOn",true);
                intent5.putExtra("time",scheduling.getTurnsOn());
                startActivity(intent5);
                break;
            case R.id.create_schedul_setLights:
                Intent intent6=new Intent(this,SelectLightsActivity.class);
                // The device array is passed only once it exists. The scene ids and the update
                // flag are added only in edit mode, so in create mode SelectLightsActivity
                // receives neither.
                if (jsonary!=null){
                    intent6.putExtra("devices",jsonary.toString());
                }
               //set isUpdate,scene_id, bleID;
               if(isUpdate){
                   intent6.putExtra("isUpdate",true);
                   intent6.putExtra("scene_id",scene_id);
                   intent6.putExtra("bleID",scene_bleID);
               }
                startActivity(intent6);
                break;
            case R.id.create_schedul_save:
                save();
                break;
        }
    }

    private void save(){
        if (!NetUtil.isNetworkConnected(this)) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }
        if (!MyApp.meshManager.isConnected()) {
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        // Validation reads the TextViews rather than the scheduling object. The lights row is
        // empty in create mode until a lights broadcast fills it.
        if (TextUtils.isEmpty(create_schedul_name.getText().toString())){
            toast(R.string.HY_NotNameInfo);
            return;
        }
        if (TextUtils.isEmpty(create_schedul_lights.getText().toString())){
            toast(R.string.HY_NotDeviceInfo);
            return;
        }

        // A lights row showing a count is not enough on its own. An edit-mode schedule whose scene
        // has no devices shows "0" but is stopped here by the empty-array check.
        if (jsonary==null){
            toast(R.string.HY_NotDeviceInfo);
            return;
        }
        if (jsonary.length()==0){
            toast(R.string.HY_NotDeviceInfo);
            return;
        }

        Intent intent1=new Intent(this,SchedulingBindSyncActivity.class);
        intent1.putExtra("isUpdate",isUpdate);
        intent1.putExtra("jsonArray",jsonary.toString());
        intent1.putExtra("scheduling",scheduling);
        intent1.putExtra("scene_bleID", scene_bleID);
        intent1.putExtra("scene_id", scene_id);
        intent1.putExtra("sclectScene", sclectScene);
        startActivity(intent1);
        // Added after the sync screen is started, and removed again by the clear in onResume.
        MyApp.activityList.add(this);
    }
    /**
     * Turns a repeat bit mask into a comma-separated list of localized day names, from bit 0
     * (Sunday) to bit 6 (Saturday). Bit 7 is ignored. For example, 67 is binary 1000011, padded to
     * 01000011, cut to 1000011, and gives Sunday, Monday, Saturday. An input of 0 gives an empty
     * string.
     */
    public String getRepeatString(int Repeat){
        String result="";
        String repeatTemp=Integer.toBinaryString(Repeat);
        // Values above 255, and any negative value (whose binary form has 32 digits), return an
        // empty string.
        if (repeatTemp.length()>8){
            return "";
        }
        if(repeatTemp.length()!=8){
            String zeros = "";
            for (int i=0;i<8-repeatTemp.length();i++){
                zeros += "0";
            }
            repeatTemp = zeros + repeatTemp;
        }
        // Drops the leftmost of the eight digits, which is bit 7. The remaining index 0 is bit 6
        // and index 6 is bit 0.
        repeatTemp=repeatTemp.substring(1,repeatTemp.length());
        // Walking from index 6 down to 0 lists the days in order from Sunday to Saturday.
        for(int i=repeatTemp.length()-1;i>=0;i--){
            String temp=String.valueOf(repeatTemp.charAt(i));
            switch(i){
                // Saturday is the only day added without a trailing ", " because it always comes
                // last.
                case 0:
                    if(temp.equals("1")){
                        result+=getResources().getString(R.string.HY_Saturday);
                    }
                    break;
                case 1:
                    if(temp.equals("1")){
                        result+=getResources().getString(R.string.HY_Friday)+", ";
                    }
                    break;
                case 2:
                    if(temp.equals("1")){
                        result+=getResources().getString(R.string.HY_Thursday)+", ";
                    }
                    break;
                case 3:
                    if(temp.equals("1")){
                        result+=getResources().getString(R.string.HY_Wednesday)+", ";
                    }
                    break;
                case 4:
                    if(temp.equals("1")){
                        result+=getResources().getString(R.string.HY_Tuesday)+", ";
                    }
                    break;
                case 5:
                    if(temp.equals("1")){
                        result+=getResources().getString(R.string.HY_Monday)+", ";
                    }
                    break;
                case 6:
                    if(temp.equals("1")){
                        result+=getResources().getString(R.string.HY_Sunday)+", ";
                    }
                    break;
            }
        }
        // When Saturday is not set, the last day added leaves a dangling ", ", which is removed
        // here.
        if(result.endsWith(", ")){
            result=result.substring(0,result.length()-2);
        }
        return result;
    }

    /**
     * Splits a count of minutes into hours and minutes, zero-padded to two digits each, so 65
     * becomes "01 : 05". Hours are not wrapped, so 1500 becomes "25 : 00".
     */
    public String getTimeStr(int Time){
        String h=String.valueOf(Time/60);
        String m=String.valueOf(Time%60);
        if(h.length()<2){
            h="0"+h;
        }
        if(m.length()<2){
            m="0"+m;
        }
        return h+" : "+m;
    }

    CreateSchedulingReceiver receiver;
    @Override
    protected void onDestroy() {
        myUnRegisterReceiver(receiver);
        super.onDestroy();
    }
    class CreateSchedulingReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // One branch per registered action. Each branch updates the scheduling object and its
            // display row together, so the two stay in step.
            if(action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_NAME")) {
                String name=intent.getStringExtra("scheduleName");
                if(name!=null){
                    scheduling.setScheduleName(name);
                    create_schedul_name.setText(name);
                }
            }
            else if(action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS")){
                // The scene chosen in the lights editor replaces the schedule's scene id and the
                // BLE id. If the extras are missing, these become false, 0 and 0.
                sclectScene = intent.getBooleanExtra("sclectScene", false);
                scheduling.setSceneId(intent.getIntExtra("sceneId",0));
                scene_bleID = intent.getIntExtra("bleID", 0);

                String devList = intent.getStringExtra("scene_dev_list");
                try {
                    // If parsing fails, the assignment never happens, so jsonary keeps its
                    // previous value and the count row is left unchanged.
                    jsonary = new JSONArray(devList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(jsonary!=null){
                    create_schedul_lights.setText(String.valueOf(jsonary.length()));
                }
            }
            else if(action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_TURNON")){
                // A missing extra becomes 0, which displays as "00 : 00" rather than blank.
                int turnOn=intent.getIntExtra("turnOn",0);
                create_schedul_turnOn.setText(getTimeStr(turnOn));
                scheduling.setTurnsOn(turnOn);
            }
            else if(action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_TURNOFF")){
                // 255, which is also the default when the extra is missing, clears the row but is
                // still stored, matching the unset marker init checks for.
                int turnOff=intent.getIntExtra("turnOff",255);
                if(turnOff==255){
                    create_schedul_turnOff.setText("");
                }else {
                    create_schedul_turnOff.setText(getTimeStr(turnOff));
                }
                scheduling.setTurnsOff(turnOff);
            }
            else if(action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_REPEAT")){
                int repeat=intent.getIntExtra("repeat",0);
                // 0 means no days selected. The row is cleared, but 0 is still stored as the
                // repeat value.
                if(repeat==0){
                    create_schedul_repeat.setText("");
                }else {
                    create_schedul_repeat.setText(getRepeatString(repeat));
                }
                scheduling.setRepeat(repeat);
            }
            else if(action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_FADE")){
                int fade=intent.getIntExtra("fade",0);
                // A fade of 0 is stored as 255, the same unset marker init uses to leave the fade
                // row blank.
                if (fade==0){
                    scheduling.setFadeTime(255);
                    create_schedul_fade.setText("");
                }else {
                    scheduling.setFadeTime(fade);
                    create_schedul_fade.setText(String.valueOf(fade)+getResources().getString(R.string.HY_Second));
                }
            }
        }
    }
}
