/*
 * Edits one awake-alarm schedule (type 2) for the current network id and hands it off for syncing.
 * On creation it loads the first stored type-2 schedule and its devices from the database, or
 * builds a new default schedule. It shows the values in read-only rows, and a save button toggles
 * between viewing and editing. Edit rows open separate picker screens, which send results back
 * through broadcasts caught by AwakeReceiver; the receiver updates the shared scheduling, jsonary
 * and labels. Saving validates those and passes them to AwakeBindSyncActivity. Toggling the active
 * switch on a loaded schedule sends power on/off commands to its devices at once.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.SchedDevice;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.util.NetUtil;
import com.garmevex.blelightnew.views.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bound fields are package-private because the generated ViewBinder in this package assigns
 * them directly; making them private would break binding.
 */
public class AwakeActivity extends BaseActivity {
    @Bind(R.id.header_left_image)
    ImageView headerLeftImage;
    @Bind(R.id.header_left_back)
    ImageView headerLeftBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_right_image)
    ImageView headerRightImage;
    @Bind(R.id.awake_header)
    View headerView;
    @Bind(R.id.tv_active)
    TextView tvActive;
    @Bind(R.id.sw_active)
    Switch swActive;
    @Bind(R.id.awake_setName)
    LinearLayout awakeSetName;
    @Bind(R.id.awake_set_active)
    LinearLayout awakeSetActive;
    @Bind(R.id.awake_setLights)
    LinearLayout awakeSetLights;
    @Bind(R.id.awake_setTurnOn)
    LinearLayout awakeSetTurnOn;
    @Bind(R.id.awake_setRepeat)
    LinearLayout awakeSetRepeat;
    @Bind(R.id.awake_setFade)
    LinearLayout awakeSetFade;
    @Bind(R.id.awake_connect_status)
    View connect_status;
    @Bind(R.id.awake_save)
    Button awakeSave;
    @Bind(R.id.conn_progress)
    ProgressWheel connProgress;
    @Bind(R.id.conn_warnning_text)
    TextView connWarnningText;
    @Bind(R.id.conn_reconn)
    ImageView connReconn;
    @Bind(R.id.awake_name)
    TextView awake_name;
    @Bind(R.id.awake_lights)
    TextView awake_lights;
    @Bind(R.id.awake_turnOn)
    TextView awake_turnOn;
    @Bind(R.id.awake_repeat)
    TextView awake_repeat;
    @Bind(R.id.awake_fade)
    TextView awake_fade;

    /**
     * True while the rows are editable and the button reads Save. False in view mode, where the
     * button reads the click-to-edit text.
     */
    boolean isSave = true;
    /**
     * Marks that something may need submitting. When true, pressing Save calls save(); when false,
     * it just drops back to view mode.
     */
    boolean isUp =false;
    AwakeReceiver receiver;
    /**
     * True when an existing schedule was loaded rather than built new. It is passed on to the sync
     * screen as "isUpdate".
     */
    boolean isUpdate;
    int setCount = 0;
    boolean isChange = false;

    private List<Schedulings> mList = new ArrayList<>();
    SchedulingDao schedulingDao;
    DevicesDao deviceDao;

    Schedulings scheduling;
    /**
     * Devices of the schedule as JSON objects with did, lightness, colorTemp and onOff. It is
     * filled from the database in init or replaced by the lights broadcast, and save() refuses to
     * go on while it is null or empty.
     */
    JSONArray jsonary;
    int scheduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awake);
        ButterKnife.bind(this);
        init();
        // Runs after init so the screen always starts in view mode with rows locked, whether a
        // schedule was loaded or created.
        initBackground();
    }


    private void initBackground(){
        clickToEdit(false);
        isSave = false;
    }

    private void init() {
        schedulingDao = new SchedulingDao(this);
        deviceDao = new DevicesDao(this);
        // Keeps only schedules whose type is 2. If several match, only the first in the database's
        // order is shown and edited.
        List<Schedulings> list = schedulingDao.getAllSchedulingsByNid(BleSensorConstans.currentNid);
        for(Schedulings s:list){
            if(2 == s.getScheduleType()){
                mList.add(s);
            }
        }
        if(mList != null && mList.size()>0){
            scheduling = mList.get(0);
            isUpdate = true;
            if(scheduling != null) {
                // The switch is set here, before its listener is attached below, so loading the
                // stored state does not send any on/off commands.
                if(scheduling.getActive() == 1){
                    swActive.setChecked(true);
                }else{
                    swActive.setChecked(false);
                }
                isUp = true;
                scheduleId = scheduling.getScheduleId();
                List<SchedDevice> list2 = schedulingDao.getAllDevice(scheduleId);
                try {
                    jsonary = new JSONArray();
                    // Rebuilds the device list as JSON so it has the same shape the lights
                    // broadcast delivers, letting save() and the light picker treat both sources
                    // alike.
                    for(SchedDevice s:list2){
                        JSONObject json = new JSONObject();
                        json.put("did",s.getDid());
                        json.put("lightness",s.getLightness());
                        json.put("colorTemp",s.getColorTemp());
                        json.put("onOff",s.getOnOff());
                        jsonary.put(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (scheduling != null) {
                    String name = scheduling.getScheduleName();
                    if (name != null)
                        awake_name.setText(name);
                    // The count comes from a separate database query rather than from jsonary's
                    // length. After a lights broadcast it is replaced by jsonary's length.
                    awake_lights.setText(String.valueOf(schedulingDao.getDeviceCountByScheduleId(scheduling.getScheduleId())));
                    int turnsOn = scheduling.getTurnsOn();
                    // A stored 255 leaves the label blank. Otherwise the value is formatted by
                    // getTimeStr; for example, 450 becomes "07 : 30".
                    if (turnsOn != 255)
                        awake_turnOn.setText(getTimeStr(turnsOn));
                    awake_repeat.setText(getRepeatString(scheduling.getRepeat()));
                    int fade = scheduling.getFadeTime();
                    if (fade != 255) {
                        awake_fade.setText(String.valueOf(fade) + getResources().getString(R.string.HY_Second));
                    }
                }

                swActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            if(scheduling != null){
                                scheduling.setActive(1);
                            }
                        }else{
                            if(scheduling!=null){
                                scheduling.setActive(0);
                            }
                        }
                        isUp = true;
                        isUp = true;
                        // For each device of the schedule, it looks up the Device by current
                        // network id and device id and sends the schedule's new active value (1 or
                        // 0) together with the schedule's bleId.
                        List<SchedDevice> devices = schedulingDao.getAllDevice(scheduling.getScheduleId());
                        for(SchedDevice s:devices){
                            Device d = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid,s.getDid());
                            MyApp.lightModulatorPact.scheduling_power_onOff(d.getBleId(),1,scheduling.getActive(),scheduling.getBleId());
                        }
                    }
                });
            }
        }else{
            // For a new schedule the switch gets no listener, so toggling it only changes what
            // save() reads from swActive.isChecked().
            isUpdate = false;
            isUp = true;
            isSave = false;
            swActive.setChecked(true);
            // The new schedule takes the next free bleId for this network from the database.
            // jsonary stays null, so saving is refused until a lights result arrives.
            scheduling = new Schedulings(BleSensorConstans.currentNid,schedulingDao.getNextBleId(BleSensorConstans.currentNid),0,2,1,0,0,255);
        }


        setHeaderViewBack(headerView, true,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView,R.string.HY_BioAlarm);
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);

        receiver = new AwakeReceiver();
        // Registers for the five result actions that AwakeReceiver handles. The receiver is
        // unregistered in onDestroy.
        myRegisterReceiver(receiver, "com.hytronik.blesensor.CREATE_SCHEDULING_NAME", "com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS", "com.hytronik.blesensor.CREATE_SCHEDULING_TURNON", "com.hytronik.blesensor.CREATE_SCHEDULING_REPEAT", "com.hytronik.blesensor.CREATE_SCHEDULING_FADE");
    }

    @Override
    protected void onResume() {
        // Cleared before each resume. save() adds this activity to the list after starting the
        // sync screen.
        MyApp.activityList.clear();
        super.onResume();
    }

    @OnClick({R.id.awake_save, R.id.awake_setName, R.id.awake_setLights, R.id.awake_setTurnOn, R.id.awake_setRepeat, R.id.awake_setFade, R.id.awake_set_active})
    public void onClick(View view) {
        // Every click, including rows that only open a picker, needs both a mesh connection and
        // network access. Without either, the user sees a toast and nothing else happens.
        if(!MyApp.meshManager.isConnected()){
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        if(!NetUtil.isNetworkConnected(this)){
            toast(R.string.HY_NetworkExceptions);
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.awake_save:
                // In edit mode, Save submits when isUp is set and otherwise returns to view mode.
                // In view mode, the button unlocks the rows and opens the light picker straight
                // away.
                if (isSave) {

                    if(isUp){
                        save();
                    }else{
                        clickToEdit(false);
                    isSave = false;
                    }

                } else{
                    clickToEdit(true);
                    isSave = true;
                    JampToAwakeActivity();
                }
                break;
            case R.id.awake_setName:
                intent = new Intent(this, CreateSchedulingNameActivity.class);
                // Each picker gets the current value as an extra. Its result comes back later
                // through AwakeReceiver, not through an activity result.
                intent.putExtra("scheduleName",scheduling.getScheduleName());
                startActivity(intent);
                break;
            case R.id.awake_setLights:
                JampToAwakeActivity();
                break;
            case R.id.awake_setTurnOn:
                intent = new Intent(this, TurnActivity.class);
                intent.putExtra("isTurnOn", true);
                intent.putExtra("time", scheduling.getTurnsOn());
                startActivity(intent);
                break;
            case R.id.awake_setRepeat:
                intent = new Intent(this, RepeatActivity.class);
                intent.putExtra("repeat", scheduling.getRepeat());
                startActivity(intent);
                break;
            case R.id.awake_setFade:
                intent = new Intent(this, FadeActivity.class);
                intent.putExtra("fade", scheduling.getFadeTime());
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks run in order: connection, network, a non-empty name label, a non-empty lights label,
     * then a non-null and non-empty jsonary. The first failure shows a toast and stops.
     */
    private void save() {
        if(!MyApp.meshManager.isConnected()){
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        if(!NetUtil.isNetworkConnected(this)){
            toast(R.string.HY_NetworkExceptions);
            return;
        }

        if(TextUtils.isEmpty(awake_name.getText().toString())){
            toast(R.string.HY_NotSet);
            return;
        }
        if(TextUtils.isEmpty(awake_lights.getText().toString())){
            toast(R.string.HY_NotDeviceInfo);
            return;
        }

        if(jsonary ==null){
            toast(R.string.HY_NotDeviceInfo);
            return;
        }
        if(jsonary.length() == 0){
            toast(R.string.HY_NotDeviceInfo);
            return;
        }

        // The switch state is copied into scheduling only here. For a new schedule, this is the
        // sole place its active flag is set from the UI.
        if(swActive.isChecked()){
            scheduling.setActive(1);
        }else{
            scheduling.setActive(0);
        }

        Intent intent = new Intent(this, AwakeBindSyncActivity.class);
        intent.putExtra("isUpdate", isUpdate);
        intent.putExtra("jsonArray", jsonary.toString());
        // scheduling is passed as an intent extra, so Schedulings must be Serializable or
        // Parcelable for this putExtra call to compile.
        intent.putExtra("scheduling", scheduling);
        startActivity(intent);
        MyApp.activityList.add(this);
    }

    /**
     * Reads the low seven bits as days, from bit 0 Sunday up to bit 6 Saturday, and joins the set
     * ones with ", ". For example, 5 gives binary "101", padded to "00000101". Dropping the top
     * character leaves "0000101". Index 6 (Sunday) and index 4 (Tuesday) are set, so the result is
     * "Sunday, Tuesday". Values above 255 or below 0 produce more than 8 binary digits and return
     * "". 0 returns "".
     */
    public String getRepeatString(int repeat) {
        String str = "";
        String repeatString = Integer.toBinaryString(repeat);
        if (repeatString.length() > 8) {
            return "";
        } else {
            String num = "";
            if (repeatString.length() != 8) {
                for (int i = 0; i < 8 - repeatString.length(); i++) {
                    num += "0";
                }
                repeatString = num + repeatString;
            }
            // Removes the eighth (highest) bit, so bit 7 never affects the text.
            repeatString = repeatString.substring(1, repeatString.length());
            for (int j = repeatString.length() - 1; j >= 0; j--) {
                String s = String.valueOf(repeatString.charAt(j));
                switch (j) {
                    case 0:
                        if (s.equals("1")) {
                            str += getResources().getString(R.string.HY_Saturday);
                        }
                        break;
                    case 1:
                        if (s.equals("1")) {
                            str += getResources().getString(R.string.HY_Friday) + ", ";
                        }
                        break;
                    case 2:
                        if (s.equals("1")) {
                            str += getResources().getString(R.string.HY_Thursday) + ", ";
                        }
                        break;
                    case 3:
                        if (s.equals("1")) {
                            str += getResources().getString(R.string.HY_Wednesday) + ", ";
                        }
                        break;
                    case 4:
                        if (s.equals("1")) {
                            str += getResources().getString(R.string.HY_Tuesday) + ", ";
                        }
                        break;
                    case 5:
                        if (s.equals("1")) {
                            str += getResources().getString(R.string.HY_Monday) + ", ";
                        }
                        break;
                    case 6:
                        if (s.equals("1")) {
                            str += getResources().getString(R.string.HY_Sunday) + ", ";
                        }
                        break;
                }
            }
            // Saturday is added without a separator, but every other day leaves a trailing ", ",
            // which is trimmed here.
            str = (str.endsWith(", ")) ? str.substring(0, str.length() - 2) : str;
            return str;
        }
    }

    /**
     * Splits a minute count into hours and minutes, each padded to two digits. For example, 75
     * gives "01 : 15". Hours do not wrap, so 1500 gives "25 : 00".
     */
    public String getTimeStr(int time) {
        int hour = time / 60;
        String h = String.valueOf(hour);
        h = h.length() < 2 ? ("0" + h) : h;
        int minute = time % 60;
        String s = String.valueOf(minute);
        s = s.length() < 2 ? ("0" + s) : s;
        return h + " : " + s;
    }


    @Override
    protected void onDestroy() {
        myUnRegisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Opens the light picker with type 2 and the schedule id, or 0 when scheduling is null. It
     * also passes the current device list when one exists, so the picker can show what is already
     * chosen.
     */
    private void JampToAwakeActivity() {
        Intent intent = new Intent(this, CommonClockLightsActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("isAwake",false);
        intent.putExtra("id", scheduling != null ? scheduling.getScheduleId() : 0);
        if (jsonary != null) {
            intent.putExtra("devices", jsonary.toString());
        }
        startActivity(intent);
    }

    /**
     * Locks the option rows with a flat background and no clicks, or unlocks them with the edit
     * selector, and switches the save button's style and text to match. The name row stays
     * clickable in both modes.
     */
    private void clickToEdit(boolean isEdit) {
        if (!isEdit) {
            awakeSetActive.setBackgroundColor(Color.parseColor("#f7f7f7"));
            awakeSetActive.setClickable(false);
            awakeSetLights.setBackgroundColor(Color.parseColor("#f7f7f7"));
            awakeSetLights.setClickable(false);
            awakeSetTurnOn.setBackgroundColor(Color.parseColor("#f7f7f7"));
            awakeSetTurnOn.setClickable(false);
            awakeSetRepeat.setBackgroundColor(Color.parseColor("#f7f7f7"));
            awakeSetRepeat.setClickable(false);
            awakeSetFade.setBackgroundColor(Color.parseColor("#f7f7f7"));
            awakeSetFade.setClickable(false);
            awakeSetActive.setBackgroundColor(Color.parseColor("#f7f7f7"));
            awakeSetActive.setClickable(false);
            awakeSetActive.setBackgroundColor(Color.parseColor("#f7f7f7"));
            awakeSetActive.setClickable(false);
            awakeSave.setBackgroundResource(R.drawable.security_btn_selector);
            awakeSave.setText(getResources().getString(R.string.HY_ClickToEdit));

            isChange = false;
        } else {
            awakeSetActive.setBackgroundResource(R.drawable.edit_scene_selector);
            awakeSetActive.setClickable(true);
            awakeSetLights.setBackgroundResource(R.drawable.edit_scene_selector);
            awakeSetLights.setClickable(true);
            awakeSetTurnOn.setBackgroundResource(R.drawable.edit_scene_selector);
            awakeSetTurnOn.setClickable(true);
            awakeSetRepeat.setBackgroundResource(R.drawable.edit_scene_selector);
            awakeSetRepeat.setClickable(true);
            awakeSetFade.setBackgroundResource(R.drawable.edit_scene_selector);
            awakeSetFade.setClickable(true);
            awakeSetActive.setBackgroundResource(R.drawable.edit_scene_selector);
            awakeSetActive.setClickable(true);
            awakeSetActive.setBackgroundResource(R.drawable.edit_scene_selector);
            awakeSetActive.setClickable(true);
            awakeSave.setBackgroundResource(R.drawable.select_room_btn_right_selector);
            awakeSave.setText(getResources().getString(R.string.HY_Save));
            isChange = true;
        }
    }

    /**
     * Each action updates both the shared scheduling (or jsonary) and its label, then sets isUp so
     * the next Save submits.
     */
    class AwakeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_NAME")) {
                String name = intent.getStringExtra("scheduleName");
                if (name != null) {
                    scheduling.setScheduleName(name);
                    awake_name.setText(name);
                }
                isUp = true;
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS")) {
                String jsonArray = intent.getStringExtra("sched_dev_list");
                try {
                    // If parsing throws, the assignment never happens, so jsonary keeps its
                    // previous list and the label shows that list's length.
                    jsonary = new JSONArray(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonary != null) {
                    awake_lights.setText(String.valueOf(jsonary.length()));
                }
                isUp = true;
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_TURNON")) {
                int time = intent.getIntExtra("turnOn", 0);
                // A turn-on time of 0 blanks the label but is still stored as 0.
                if (time == 0) {
                    awake_turnOn.setText("");
                } else {
                    awake_turnOn.setText(getTimeStr(time));
                }
                scheduling.setTurnsOn(time);
                isUp = true;
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_REPEAT")) {
                int repeat = intent.getIntExtra("repeat", 0);
                if (repeat == 0) {
                    awake_repeat.setText("");
                } else {
                    awake_repeat.setText(getRepeatString(repeat));
                }
                scheduling.setRepeat(repeat);
                isUp = true;
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_FADE")) {
                int fade = intent.getIntExtra("fade", 0);
                if (fade == 0) {
                    // A fade of 0 is stored as 255, the same value init treats as unset when it
                    // leaves the fade label blank.
                    scheduling.setFadeTime(255);
                    awake_fade.setText("");
                } else {
                    scheduling.setFadeTime(fade);
                    awake_fade.setText(String.valueOf(fade) + getResources().getString(R.string.HY_Second));
                }
                isUp = true;
            }

        }
    }
}
