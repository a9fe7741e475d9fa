/*
 * Screen for creating or editing an astronomical schedule, where lights turn on at an offset from
 * sunset and off at an offset from sunrise. onCreate binds the views and then calls init, which
 * either rebuilds an existing schedule and its device list from the intent and database or creates
 * a new schedule with the next id. After init, initSeekBar puts the schedule's offsets on two seek
 * bars and works out sunrise and sunset minutes, and goSettingAstClock opens the light-selection
 * screen. Child screens send their choices back as broadcasts, which AwakeReceiver writes into the
 * shared scheduling and jsonary. save checks both and passes them to the bind-sync screen. init
 * must run before initSeekBar, because initSeekBar reads scheduling.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.SchedDevice;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.util.LocationUtil;
import com.garmevex.blelightnew.util.NetUtil;
import com.garmevex.blelightnew.util.SharedPreferenceUtil;
import com.garmevex.blelightnew.util.StringUtils;
import com.garmevex.blelightnew.util.TimeUtils;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：天文钟界面
 */
public class AstronomicalClockActivity extends BaseActivity {

    @Bind(R.id.awake_connect_status)
    View connect_status;
    @Bind(R.id.awake_header)
    View headerView;
    @Bind(R.id.awake_name)
    TextView awake_name;
    @Bind(R.id.awake_lights)
    TextView awake_lights;
    @Bind(R.id.awake_turnOn)
    TextView awake_turnOn;
    @Bind(R.id.awake_turnOff)
    TextView awakeTurnOff;
    @Bind(R.id.awake_repeat)
    TextView awake_repeat;
    @Bind(R.id.awake_fade)
    TextView awake_fade;
    @Bind(R.id.tv_open_time)
    TextView tvOpenTime;
    @Bind(R.id.tv_close_time)
    TextView tvCloseTime;
    @Bind(R.id.awake_setTurnOff)
    LinearLayout awakeSetTurnOff;

    /**
     * One JSON object per selected device, with did, lightness, colorTemp and onOff. It is null
     * until loaded in init or received by broadcast, and save refuses to continue while it is null
     * or empty.
     */
    private JSONArray jsonary;

    /**
     * The one schedule object that init, the seek bars and the receiver all change in place; save
     * sends it on as it stands.
     */
    private Schedulings scheduling;  //计划对象
    private int scheduleId;
    /**
     * Decides whether the schedule is loaded from the intent or newly created, and is passed on to
     * the lights and sync screens.
     */
    private boolean isUpdate;
    private AwakeReceiver receiver;//广播接收者

    private DevicesDao deviceDao;  //设备数据库操作管理类
    private SchedulingDao schedulingDao;

    private int setCount = 0;
    @Bind(R.id.sb_open_time)
    SeekBar sbOpenTime;
    @Bind(R.id.sb_close_time)
    SeekBar sbCloseTime;

    /**
     * Minutes computed in initSeekBar from the day's official sunrise and sunset; both stay 0 if
     * every calculation path fails.
     */
    private int sunriseTime = 0;
    private int sunsetTime = 0;

    /**
     * Views must be bound before init, because init writes to the text views and registers the
     * header's click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astronomical_clock);
        ButterKnife.bind(this);

        init();

        initSeekBar();
        // The light-selection screen opens right away, both when creating and when editing.
        goSettingAstClock();
    }

    private void init() {

        schedulingDao = new SchedulingDao(AstronomicalClockActivity.this);
        deviceDao = new DevicesDao(AstronomicalClockActivity.this);

        Intent intent = getIntent();
        // A missing extra means false, so the create branch runs.
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        if (isUpdate) {//修改天文钟
            scheduling = (Schedulings) intent.getSerializableExtra("scheduling");
            if (scheduling != null) {
                scheduleId = scheduling.getScheduleId();
                List<SchedDevice> devices = schedulingDao.getAllDevice(scheduleId);//通过计划id查询该计划关联的所有设备信息
                try {
                    // The array is built before the loop, so a JSONException partway through keeps
                    // the devices added up to that point.
                    jsonary = new JSONArray();
                    for (SchedDevice device : devices) {
                        JSONObject json = new JSONObject();
                        json.put("did", device.getDid());
                        json.put("lightness", device.getLightness());
                        json.put("colorTemp", device.getColorTemp());
                        json.put("onOff", device.getOnOff());
                        jsonary.put(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (scheduling != null) {
                    String scheduleName = scheduling.getScheduleName();
                    if (scheduleName != null) {
                        awake_name.setText(scheduleName);
                    }
                    // The count shown comes from the database rather than from jsonary's length,
                    // though both are built from the same schedule id.
                    int lightsCount = schedulingDao.getDeviceCountByScheduleId(scheduling.getScheduleId());//查询计划对应的设备个数
                    awake_lights.setText(String.valueOf(lightsCount));

                    int pauseStart = scheduling.getPauseStart();
                    // 0xFF marks an unset pause time; in that case the text view keeps its layout
                    // text.
                    if (pauseStart != 0xFF) {
                        awake_turnOn.setText(getTimeStr(pauseStart));
                    }

                    int pauseEnd = scheduling.getPauseEnd();
                    if (pauseEnd != 0xFF) {
                        awakeTurnOff.setText(getTimeStr(pauseEnd));
                    }
                    awake_repeat.setText(getRepeatString(scheduling.getRepeat()));
                    int fade = scheduling.getFadeTime();
                    if (fade != 0xFF) {
                        awake_fade.setText(String.valueOf(fade) + getResources().getString(R.string.HY_Second));
                    }
                }
            }
        } else {//创建天文钟
            // A new schedule takes the next id that the DAO reports for
            // BleSensorConstans.currentNid.
            int id = schedulingDao.getNextBleId(BleSensorConstans.currentNid);
            scheduling = new Schedulings(BleSensorConstans.currentNid, id, 0, 4, 1, 0, 0, 0xFF);
        }

        //标题栏返回按钮
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //设置标题
        setHeaderViewTitlt(headerView, R.string.HY_astrotime);
        setHeaderViewRight(headerView, false, null);
        //设置连接状态
        setConnectStatus(connect_status);

        //注册广播
        receiver = new AwakeReceiver();
        // These actions must match the ones AwakeReceiver checks; the receiver is unregistered in
        // onDestroy.
        myRegisterReceiver(receiver, "com.hytronik.blesensor.CREATE_SCHEDULING_NAME",
                "com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS", "com.hytronik.blesensor.CREATE_SCHEDULING_TURNON",
                "com.hytronik.blesensor.CREATE_SCHEDULING_TURNOFF", "com.hytronik.blesensor.CREATE_SCHEDULING_REPEAT",
                "com.hytronik.blesensor.CREATE_SCHEDULING_FADE");

    }

    /**
     * 初始化seekBar
     */
    private void initSeekBar() {
        // Offsets from -60 to 60 minutes are shifted by 60 onto the 0–120 bar, so a turn-on offset
        // of -15 becomes progress 45.
        int open = scheduling.getTurnsOn() + 60;
        int close = scheduling.getTurnsOff() + 60;

        sbOpenTime.setMax(120);
        sbCloseTime.setMax(120);

        // The text and offset are set explicitly because the change listeners are attached only
        // further down.
        setCloseTime(close);
        sbCloseTime.setProgress(close);

        setOpenTime(open);
        sbOpenTime.setProgress(open);

        float latitude = SharedPreferenceUtil.getFloat(this, "latitude");
        float longitude = SharedPreferenceUtil.getFloat(this, "longitude");

        // A stored latitude of exactly 0 is treated as no saved location, and the device's current
        // location is used instead.
        if (latitude != 0) {
            Location location = new Location(latitude, longitude);
            SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, TimeZone.getDefault());
            String officialSunrise = calculator.getOfficialSunriseForDate(Calendar.getInstance());
            String officialSunset = calculator.getOfficialSunsetForDate(Calendar.getInstance());
            long sunrise = TimeUtils.string2Millis(officialSunrise);
            long sunset = TimeUtils.string2Millis(officialSunset);
            // The parsed millisecond value becomes whole minutes through /1000/60 and is then cast
            // to int.
            sunriseTime = (int) (sunrise / 1000 / 60);
            sunsetTime = (int) (sunset / 1000 / 60);
        } else {
            android.location.Location location = null;
            try {
                location = LocationUtil.getCurrentLocation(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (location != null) {
                try {
                    Location locationSun = new Location(location.getLatitude(), location.getLongitude());
                    SunriseSunsetCalculator calculatorSun = new SunriseSunsetCalculator(locationSun, TimeZone.getDefault());
                    String officialSunriseSun = calculatorSun.getOfficialSunriseForDate(Calendar.getInstance());
                    String officialSunsetSun = calculatorSun.getOfficialSunsetForDate(Calendar.getInstance());
                    long sunriseTimeSun = TimeUtils.string2Millis(officialSunriseSun);
                    long sunsetTimeSun = TimeUtils.string2Millis(officialSunsetSun);
                    sunriseTime = (int) (sunriseTimeSun / 1000 / 60);
                    sunsetTime = (int) (sunsetTimeSun / 1000 / 60);
                } catch (Exception e) {
                    // If the calculation at the device's location throws, it is repeated at
                    // latitude 0, longitude 0; the two getter calls above do not affect the
                    // result.
                    try {
                        location.getLatitude();
                        location.getLongitude();
                        Location locationSun = new Location(0, 0);
                        SunriseSunsetCalculator calculatorSun = new SunriseSunsetCalculator(locationSun, TimeZone.getDefault());
                        String officialSunriseSun = calculatorSun.getOfficialSunriseForDate(Calendar.getInstance());
                        String officialSunsetSun = calculatorSun.getOfficialSunsetForDate(Calendar.getInstance());
                        long sunriseTimeSun = TimeUtils.string2Millis(officialSunriseSun);
                        long sunsetTimeSun = TimeUtils.string2Millis(officialSunsetSun);
                        sunriseTime = (int) (sunriseTimeSun / 1000 / 60);
                        sunsetTime = (int) (sunsetTimeSun / 1000 / 60);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                // With no location at all, the times are computed at latitude 0, longitude 0.
                try {
                    Location locationSun = new Location(0, 0);
                    SunriseSunsetCalculator calculatorSun = new SunriseSunsetCalculator(locationSun, TimeZone.getDefault());
                    String officialSunriseSun = calculatorSun.getOfficialSunriseForDate(Calendar.getInstance());
                    String officialSunsetSun = calculatorSun.getOfficialSunsetForDate(Calendar.getInstance());
                    long sunriseTimeSun = TimeUtils.string2Millis(officialSunriseSun);
                    long sunsetTimeSun = TimeUtils.string2Millis(officialSunsetSun);
                    sunriseTime = (int) (sunriseTimeSun / 1000 / 60);
                    sunsetTime = (int) (sunsetTimeSun / 1000 / 60);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Every progress change, whether from the user or from code, rewrites the label and the
        // schedule's turn-on offset.
        sbOpenTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                int p = seekBar.getProgress();
                setOpenTime(p);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbCloseTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                int p = seekBar.getProgress();
                setCloseTime(p);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Despite its name, this method uses the sunrise strings and sets turnsOff. For example,
     * progress 75 gives an offset of 15 with the "after" text, 40 gives 20 with the "before" text
     * and an offset of -20, and 60 gives 0 with the plain sunrise text.
     */
    private void setCloseTime(int time) {
        String before = StringUtils.getStringByRId(R.string.HY_BeforeSunrise);
        String after = StringUtils.getStringByRId(R.string.HY_AfterSunrise);
        String time3 = StringUtils.getStringByRId(R.string.HY_Sunrise);
        if (time > 60) {
            time -= 60;
            scheduling.setTurnsOff(time);
            tvCloseTime.setText(time + after);

        } else if (time < 60) {
            time = 60 - time;
            scheduling.setTurnsOff(-time);
            tvCloseTime.setText(time + before);
        } else {
            scheduling.setTurnsOff(0);
            tvCloseTime.setText(time3);
        }
    }

    /**
     * Same mapping as setCloseTime, but relative to sunset and setting turnsOn. For example,
     * progress 45 shows 15 with the "before" text and sets turnsOn to -15.
     */
    private void setOpenTime(int time) {
        String before = StringUtils.getStringByRId(R.string.HY_BeforeSunset);
        String after = StringUtils.getStringByRId(R.string.HY_AfterSunset);
        String time2 = StringUtils.getStringByRId(R.string.HY_Sunset);
        if (time > 60) {
            time -= 60;
            tvOpenTime.setText(time + after);
            scheduling.setTurnsOn(time);
        } else if (time < 60) {
            tvOpenTime.setText((60 - time) + before);
            scheduling.setTurnsOn(time - 60);
        } else {
            tvOpenTime.setText(time2);
            scheduling.setTurnsOn(0);
        }
    }

    @Override
    protected void onResume() {
        // The list is emptied each time this screen resumes, so the entry added in save stays only
        // until the user comes back here.
        MyApp.activityList.clear();
        super.onResume();
    }

    @OnClick({R.id.awake_setName, R.id.awake_setLights, R.id.awake_setTurnOn,
            R.id.awake_setTurnOff, R.id.awake_setRepeat,
            R.id.awake_setFade, R.id.awake_save})
    public void onClick(View v) {
        // Both the mesh check and the network check apply to every button, including the name and
        // repeat rows.
        if (!MyApp.meshManager.isConnected()) {//如果没有连接mesh
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        if (!NetUtil.isNetworkConnected(this)) {//如果没有网络
            toast(R.string.HY_NetworkExceptions);
            return;
        }
        switch (v.getId()) {
            case R.id.awake_setName:
                Intent intent0 = new Intent(AstronomicalClockActivity.this, CreateSchedulingNameActivity.class);
                intent0.putExtra("scheduleName", scheduling.getScheduleName());
                startActivity(intent0);
                break;
            case R.id.awake_setLights:
                goSettingAstClock();
                break;
            case R.id.awake_setTurnOn:
                final Intent intent1 = new Intent(AstronomicalClockActivity.this, TurnActivity.class);
                intent1.putExtra("isTurnOn", true);
                intent1.putExtra("time", scheduling.getPauseStart());
                startActivity(intent1);
                break;
            case R.id.awake_setTurnOff:
                final Intent intent2 = new Intent(AstronomicalClockActivity.this, TurnActivity.class);
                intent2.putExtra("isTurnOff", true);

                // The stored pause end, which can be the 0xFF unset marker, is passed to
                // TurnActivity unchanged.
                int pauseEnd = scheduling.getPauseEnd();

                intent2.putExtra("time", pauseEnd);

                startActivity(intent2);
                break;
            case R.id.awake_setRepeat:
                Intent intent3 = new Intent(AstronomicalClockActivity.this, RepeatActivity.class);
                intent3.putExtra("repeat", scheduling.getRepeat());
                startActivity(intent3);
                break;
            case R.id.awake_setFade:
                Intent intent4 = new Intent(this, FadeActivity.class);
                intent4.putExtra("fade", scheduling.getFadeTime());
                startActivity(intent4);
                break;
            // save repeats the connection checks on its own, so it can also be called safely from
            // somewhere other than here.
            case R.id.awake_save://保存
                save();
                break;
        }
    }

    /**
     * 进入天文钟界面
     */
    private void goSettingAstClock() {
        // type 4 and isAstClock mark this request as coming from the astronomical clock. The id is
        // sent only when editing, and the devices only once jsonary exists, so a new schedule
        // opens with nothing preselected.
        Intent intent = new Intent(AstronomicalClockActivity.this, CommonClockLightsActivity.class);
        intent.putExtra("isAstClock", true);
        intent.putExtra("type", 4);
        intent.putExtra("isUpdate", isUpdate);
        if (isUpdate) {
            intent.putExtra("id", scheduling.getScheduleId());
        }
        if (jsonary != null) {
            intent.putExtra("devices", jsonary.toString());
        }
        startActivity(intent);
    }

    /**
     * The checks run in this order: mesh, network, name, the lights count text, jsonary being
     * null, then jsonary being empty. The first one that fails shows a toast and stops.
     */
    private void save() {
        if (!MyApp.meshManager.isConnected()) {
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        if (!NetUtil.isNetworkConnected(this)) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }
        if (TextUtils.isEmpty(awake_name.getText().toString())) {
            toast(R.string.HY_NotSet);
            return;
        }
        if (TextUtils.isEmpty(awake_lights.getText().toString())) {
            toast(R.string.HY_NotDeviceInfo);
            return;
        }

        if (jsonary == null) {
            toast(R.string.HY_NotDeviceInfo);
            return;
        }

        if (jsonary.length() == 0) {
            toast(R.string.HY_NotDeviceInfo);
            return;
        }
        // The offsets go out as the label text shown on screen, alongside the numeric values held
        // in scheduling.
        String openTimeText = tvOpenTime.getText().toString();
        String closeTimeText = tvCloseTime.getText().toString();

        Intent intent = new Intent(AstronomicalClockActivity.this, AstronomicalClockBindSyncActivity.class);
        intent.putExtra("isUpdate", isUpdate);
        intent.putExtra("jsonArray", jsonary.toString());
        intent.putExtra("scheduling", scheduling);
        intent.putExtra("openTime", openTimeText);
        intent.putExtra("closeTime", closeTimeText);
        startActivity(intent);
        // The activity adds itself to the shared list; onResume clears that list again when this
        // screen comes back.
        MyApp.activityList.add(this);
    }

    /**
     * 获得计划中的重复类型字符串
     */
    public String getRepeatString(int repeat) {
        String repeatString = "";
        String repeatBinary = Integer.toBinaryString(repeat);
        if (repeatBinary.length() > 8) {
            return "";
        }
        if (repeatBinary.length() != 8) {//长度不等于8的业务逻辑
            repeatString = "";
            int length8 = 8 - repeatBinary.length();
            for (int i = 0; i < length8; i++) {
                repeatString = repeatString + "0";
            }
            repeatBinary = repeatString + repeatBinary;
        }
        // After the first character is removed, index 6 holds the lowest bit, which is why the
        // loop below counts down from 6.
        repeatBinary = repeatBinary.substring(1, repeatBinary.length());
        repeatString = "";
        for (int i = repeatBinary.length() - 1; i >= 0; i--) {
            String bit = String.valueOf(repeatBinary.charAt(i));
            switch (i) {
                case 0:
                    if (bit.equals("1"))
                        repeatString += getResources().getString(R.string.HY_Saturday);
                    break;
                case 1:
                    if (bit.equals("1"))
                        repeatString += getResources().getString(R.string.HY_Friday) + ", ";
                    break;
                case 2:
                    if (bit.equals("1"))
                        repeatString += getResources().getString(R.string.HY_Thursday) + ", ";
                    break;
                case 3:
                    if (bit.equals("1"))
                        repeatString += getResources().getString(R.string.HY_Wednesday) + ", ";
                    break;
                case 4:
                    if (bit.equals("1"))
                        repeatString += getResources().getString(R.string.HY_Tuesday) + ", ";
                    break;
                case 5:
                    if (bit.equals("1"))
                        repeatString += getResources().getString(R.string.HY_Monday) + ", ";
                    break;
                case 6:
                    if (bit.equals("1"))
                        repeatString += getResources().getString(R.string.HY_Sunday) + ", ";
                    break;
                default:
            }
        }
        // Saturday is added without a separator, so only a list that ends on an earlier day needs
        // the trailing ", " removed.
        if (repeatString.endsWith(", ")) repeatString = repeatString.substring(0, repeatString.length() - 2);
        return repeatString;
    }


    /**
     * 获得计划中需要显示的时间部分
     */
    public String getTimeStr(int timeStr) {
        String hour = String.valueOf(timeStr / 60);
        String minute = String.valueOf(timeStr % 60);
        hour = hour.length() < 2 ? "0" + hour : hour;
        minute = minute.length() < 2 ? "0" + minute : minute;

        return hour + " : " + minute;
    }

    @Override
    protected void onDestroy() {

        myUnRegisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Runs on the main thread and changes scheduling and the text views directly, so the latest
     * broadcast of each kind decides what save sends.
     */
    class AwakeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_NAME")) {//名字
                String name = intent.getStringExtra("scheduleName");
                if (name != null) {
                    scheduling.setScheduleName(name);
                    awake_name.setText(name);
                }

            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS")) {//设备
                String str = intent.getStringExtra("sched_dev_list");
                try {
                    // If parsing fails, jsonary keeps its earlier value, and the count label shows
                    // that earlier value.
                    jsonary = new JSONArray(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonary != null) {
                    awake_lights.setText(String.valueOf(jsonary.length()));
                }
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_TURNON")) {//暂停开始时间
                int turnOn = intent.getIntExtra("turnOn", 0);
                // A value of 0 clears the label but is still stored as 0, whereas init treats 0xFF
                // as the unset marker.
                if (turnOn == 0) {
                    awake_turnOn.setText("");
                } else {
                    awake_turnOn.setText(getTimeStr(turnOn));
                }
                scheduling.setPauseStart(turnOn);
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_TURNOFF")) {//暂停结束时间
                int turnOff = intent.getIntExtra("turnOff", 0);
                if (turnOff == 0) {
                    awakeTurnOff.setText("");
                } else {
                    awakeTurnOff.setText(getTimeStr(turnOff));
                }
                scheduling.setPauseEnd(turnOff);
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_REPEAT")) {//周期
                int repeat = intent.getIntExtra("repeat", 0);
                // A repeat of 0 clears the label; getRepeatString would return "" for it anyway.
                if (repeat == 0) {
                    awake_repeat.setText("");
                } else {
                    awake_repeat.setText(getRepeatString(repeat));
                }
                scheduling.setRepeat(repeat);
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_FADE")) {//淡入淡出

                int fade = intent.getIntExtra("fade", 0);
                // A fade of 0 is stored as 255, the same unset marker that init checks for as
                // 0xFF.
                if (fade == 0) {
                    scheduling.setFadeTime(255);
                    awake_fade.setText("");
                } else {
                    scheduling.setFadeTime(fade);
                    awake_fade.setText(String.valueOf(fade) + getResources().getString(R.string.HY_Second));
                }

            }
        }
    }

    /**
     * Both cases do nothing; changes to the seek bars are handled by the change listeners set up
     * in initSeekBar.
     */
    @OnClick({R.id.sb_open_time, R.id.sb_close_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sb_open_time:
                break;
            case R.id.sb_close_time:
                break;
        }
    }
}
