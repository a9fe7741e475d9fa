/*
 * Lets the user create or edit a holiday lighting schedule for the current network, then hands it
 * to HolidayBindSyncActivity. init takes the Schedulings passed in the intent, or builds a new
 * one, and fills the views through refresh. It also registers SecurityReceiver and opens the light
 * picker immediately. Each row opens a picker activity, and the receiver's broadcasts write each
 * picked value into both the view and the shared scheduling object. jsonary carries the chosen
 * devices between refresh, the receiver, the picker and save. The active switch sends its new
 * state to each stored light over the mesh as soon as it changes.
 */
package com.garmevex.blelightnew.activity_holiday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_scheduling.CommonClockLightsActivity;
import com.garmevex.blelightnew.activity_scheduling.CreateSchedulingNameActivity;
import com.garmevex.blelightnew.activity_scheduling.PauseActivity;
import com.garmevex.blelightnew.activity_scheduling.TurnActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.SchedDevice;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.util.NetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Holiday Create Activity
public class HolidayActivity extends BaseActivity {


    @Bind(R.id.security_header)
    View headerView;
    @Bind(R.id.security_connect_status)
    View connect_status;
    @Bind(R.id.security_active_onOff)
    Switch security_active_onOff;
    @Bind(R.id.security_lights)
    TextView security_lights;
    @Bind(R.id.security_turnOn)
    TextView security_turnOn;
    @Bind(R.id.security_turnOff)
    TextView security_turnOff;
    @Bind(R.id.security_pause_start)
    TextView security_pause_start;
    @Bind(R.id.security_pause_end)
    TextView security_pause_end;
    @Bind(R.id.security_save)
    Button security_save;
    @Bind(R.id.security_active)
    LinearLayout security_active;
    @Bind(R.id.security_setLights)
    LinearLayout security_setLights;
    @Bind(R.id.security_setTurnOn)
    LinearLayout security_setTurnOn;
    @Bind(R.id.security_setTurnOff)
    LinearLayout security_setTurnOff;
    @Bind(R.id.security_setPauseStart)
    LinearLayout security_setPauseStart;
    @Bind(R.id.security_setPauseEnd)
    LinearLayout security_setPauseEnd;
    @Bind(R.id.holiday_name)
    TextView holidayName;


    /**
     * Registered in init and unregistered in onDestroy. It carries the picked values, the device
     * list and the name back into this screen.
     */
    SecurityReceiver receiver;


    /**
     * Set true when refresh works on a stored or passed-in scheduling. save passes it on, so the
     * sync screen can tell an edit from a new entry.
     */
    boolean isUpdate = false;
    boolean isSave = true;

    /**
     * Set by each receiver branch and by the active switch. It marks that the scheduling has been
     * changed since it was loaded.
     */
    boolean isUp = false;
    Schedulings scheduling;
    SchedulingDao schedulingDao;
    DevicesDao deviceDao;
    /**
     * Holds the selected devices as a JSON array of objects with did, lightness, colorTemp and
     * onOff. It stays null until refresh loads stored devices or the picker reports a list. save
     * refuses to continue while it is null or empty.
     */
    JSONArray jsonary;
    int setCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_create);
        // Views must be bound before init runs, because init writes to them.
        ButterKnife.bind(this);

        init();

    }

    boolean isUpActive;

    private void init() {

        schedulingDao = new SchedulingDao(HolidayActivity.this);
        deviceDao = new DevicesDao(HolidayActivity.this);

        // This may be null. In that case refresh(true) builds a new Schedulings rather than
        // reading one from the database.
        scheduling = (Schedulings) this.getIntent().getSerializableExtra("scheduling");

        // Runs before the switch listener is attached, so setting the switch's checked state here
        // sends no mesh commands.
        refresh(true);


        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setHeaderViewTitlt(headerView, R.string.HY_holiday);
        setHeaderViewRight(headerView, false, null);

        setConnectStatus(connect_status);

        receiver = new SecurityReceiver();
        myRegisterReceiver(receiver
                , "com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS"
                , "com.hytronik.blesensor.CREATE_SCHEDULING_TURNON"
                , "com.hytronik.blesensor.CREATE_SCHEDULING_TURNOFF"
                , "com.hytronik.blesensor.CREATE_SCHEDULING_PAUSE_START"
                , "com.hytronik.blesensor.CREATE_SCHEDULING_PAUSE_END"
                , "com.hytronik.blesensor.SECURITY_BIND_SYNC_RESET"
                , "com.hytronik.blesensor.SECURITY_IS_OPEN"
                , "com.hytronik.blesensor.CREATE_SCHEDULING_NAME"
        );

        // Fires on user toggles and on any later setChecked call alike. It sets active to 1 or 0
        // and sends that value to each device stored for this schedule. Each device is looked up
        // by the current network id and its did.
        security_active_onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isServer) {
                if (isServer) {
                    if (scheduling != null) {
                        scheduling.setActive(1);
                    }
                } else {
                    if (scheduling != null) {
                        scheduling.setActive(0);
                    }
                }

                isUp = true;
                isUpActive = true;
                // The device list comes from the database, not from jsonary. Lights picked in the
                // picker but not yet saved are therefore not sent this command.
                List<SchedDevice> schedDevices = schedulingDao.getAllDevice(scheduling.getScheduleId());
                for (SchedDevice schedDevice : schedDevices) {
                    Device device = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, schedDevice.getDid());
                    MyApp.lightModulatorPact.scheduling_power_onOff(device.getBleId(), 2, scheduling.getActive(), scheduling.getBleId());
                }
            }
        });
        // refresh has already replaced a null scheduling with a new one, so this read always sees
        // an object.
        holidayName.setText(scheduling.getScheduleName());

        // The light picker opens as soon as the screen is created, so choosing devices comes
        // first.
        toClockLights();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.security_setLights, R.id.security_setTurnOn, R.id.security_setTurnOff, R.id.security_setPauseStart, R.id.security_setPauseEnd, R.id.security_save})
    public void onClick(View view) {
        // Each time row opens its picker with the current value in "time" and a flag saying which
        // end of the range is being edited. The chosen value comes back through a SecurityReceiver
        // broadcast rather than an activity result.
        switch (view.getId()) {
            case R.id.security_setLights:
                toClockLights();

                break;
            case R.id.security_setTurnOn:
                Intent nextIntent = new Intent(HolidayActivity.this, TurnActivity.class);
                nextIntent.putExtra("isTurnOn", true);
                nextIntent.putExtra("time", scheduling.getTurnsOn());
                startActivity(nextIntent);
                break;
            case R.id.security_setTurnOff:
                Intent next = new Intent(HolidayActivity.this, TurnActivity.class);
                next.putExtra("isTurnOn", false);
                next.putExtra("time", scheduling.getTurnsOff());
                startActivity(next);
                break;
            case R.id.security_setPauseStart:
                Intent nextIntent1 = new Intent(HolidayActivity.this, PauseActivity.class);
                nextIntent1.putExtra("isPauseStart", true);
                nextIntent1.putExtra("time", scheduling.getPauseStart());
                startActivity(nextIntent1);
                break;
            case R.id.security_setPauseEnd:
                Intent nextIntent2 = new Intent(HolidayActivity.this, PauseActivity.class);
                nextIntent2.putExtra("isPauseStart", false);
                nextIntent2.putExtra("time", scheduling.getPauseEnd());
                startActivity(nextIntent2);
                break;
            case R.id.security_save:
                // Saving needs both a live mesh connection and network access. If either is
                // missing, a toast is shown and nothing is changed.
                if (!MyApp.meshManager.isConnected()) {
                    toast(R.string.HY_MeshNoConnected);
                    return;
                }

                if (!NetUtil.isNetworkConnected(HolidayActivity.this)) {
                    toast(R.string.HY_NetworkExceptions);
                    return;
                }

                save();

                break;
        }
    }

    /**
     * The picker gets the schedule id, or 0 when scheduling is null. It gets the current device
     * list only once jsonary exists. A new list reaches this screen through the receiver's
     * CREATE_SCHEDULING_LIGHTS branch.
     */
    private void toClockLights() {
        Intent nextIntent = new Intent(HolidayActivity.this, CommonClockLightsActivity.class);
        nextIntent.putExtra("type", 3);
        nextIntent.putExtra("isAwake", false);
        if (scheduling != null) {
            nextIntent.putExtra("id", scheduling.getScheduleId());
        } else {
            nextIntent.putExtra("id", 0);
        }
        if (jsonary != null) {
            nextIntent.putExtra("devices", jsonary.toString());
        }
        startActivity(nextIntent);
    }

    /**
     * With true, the current scheduling field is used as it is; with false, it is reloaded by
     * getSecurity for the current network. An existing scheduling fills every row and rebuilds
     * jsonary from its stored devices. A null one is replaced by a new Schedulings that takes its
     * ble id from getNextBleId, and the rows keep their layout text.
     */
    public void refresh(boolean isSchedulings) {
        if (!isSchedulings) {
            scheduling = schedulingDao.getSecurity(BleSensorConstans.currentNid);
        }
        if (scheduling != null) {
            isUpdate = true;
            clickToEdit();

            if (scheduling.getActive() == 1) {
                security_active_onOff.setChecked(true);
            } else {
                security_active_onOff.setChecked(false);
            }

            List<SchedDevice> schedDevices = schedulingDao.getAllDevice(scheduling.getScheduleId());
            try {
                // The array is created before the loop, so a JSON error leaves a partly filled
                // array rather than the previous one.
                jsonary = new JSONArray();
                for (SchedDevice schedDevice : schedDevices) {
                    JSONObject jsonobject = new JSONObject();
                    jsonobject.put("did", schedDevice.getDid());
                    jsonobject.put("lightness", schedDevice.getLightness());
                    jsonobject.put("colorTemp", schedDevice.getColorTemp());
                    jsonobject.put("onOff", schedDevice.getOnOff());
                    jsonary.put(jsonobject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This count comes from a separate count query, while the receiver later shows
            // jsonary's length instead.
            security_lights.setText(String.valueOf(schedulingDao.getDeviceCountByScheduleId(scheduling.getScheduleId())));

            int turnsOn = scheduling.getTurnsOn();
            // The stored time is shown through getTimeStr. Unlike in the receiver, a stored 0
            // shows as "00 : 00" rather than as an empty field.
            security_turnOn.setText(getTimeStr(turnsOn));

            int turnsOff = scheduling.getTurnsOff();
            security_turnOff.setText(getTimeStr(turnsOff));


            int pauseStart = scheduling.getPauseStart();
            security_pause_start.setText(getTimeStr(pauseStart));

            int pauseEnd = scheduling.getPauseEnd();
            security_pause_end.setText(getTimeStr(pauseEnd));



        } else {
            isUpdate = false;
            isSave = true;
            security_save.setText(getResources().getString(R.string.HY_Save));
            scheduling = new Schedulings(BleSensorConstans.currentNid,
                    schedulingDao.getNextBleId(BleSensorConstans.currentNid), 0, "", 3, 0, 0, 0, 0, 0, 0, 255);

        }

        // Repeats the switch update so that a newly built scheduling also sets the switch from its
        // active value.
        if (scheduling.getActive() == 1) {
            security_active_onOff.setChecked(true);
        } else {
            security_active_onOff.setChecked(false);
        }
    }

    /**
     * The checks run in order and stop at the first failure. A blank light count, a missing or
     * empty device list, or a blank name each shows a toast and returns before anything is
     * changed.
     */
    private void save() {
        if (TextUtils.isEmpty(security_lights.getText().toString())) {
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

        String holids_name = holidayName.getText().toString();
        if (TextUtils.isEmpty(holids_name)) {
            toast(R.string.HY_NotSet);
            return;
        }

        scheduling.setScheduleName(holids_name);

        Intent nextIntent = new Intent(HolidayActivity.this, HolidayBindSyncActivity.class);
        nextIntent.putExtra("isUpdate", isUpdate);
        nextIntent.putExtra("jsonArray", jsonary.toString());
        // active is set to 1 before scheduling goes into the intent, so the sync screen always
        // receives an active schedule. The field stays 1 here afterwards.
        scheduling.setActive(1);
        nextIntent.putExtra("scheduling", scheduling);
        nextIntent.putExtra("isUpActive", scheduling);
        startActivity(nextIntent);

        // Sent after the sync screen has been started, so listeners react once the next screen is
        // already launched.
        sendBroadcast(new Intent("com.hytronik.blesensor.CLOSE_DRAWLAYOUT"));

    }

    // Packs (low | high << 11) into three big-endian bytes.
    public static byte[] getTurn(int low, int high) {
        // Example: low 5 and high 1 give 5 | 2048 = 2053, which is binary 100000000101. Padded to
        // 24 digits, that yields the bytes 0x00, 0x08 and 0x05. The combined value must fit in 24
        // bits. low is not masked, so any of its bits at position 11 or above merge with high.
        int src = low | (high << 11);

        String string = Integer.toBinaryString(src);



        // Left-padding with zeros to 24 digits lines the three 8-character slices up with the top,
        // middle and bottom bytes.
        while (string.length() < 24) {
            string = "0" + string;
        }

        // Each 8-bit slice parses to a value from 0 to 255. The byte cast turns values above 127
        // negative but keeps the same bits.
        int n1 = Integer.parseInt(string.substring(16, 24), 2);
        int n2 = Integer.parseInt(string.substring(8, 16), 2);
        int n3 = Integer.parseInt(string.substring(0, 8), 2);

        byte[] bytes = new byte[3];
        bytes[0] = (byte) n3;
        bytes[1] = (byte) n2;
        bytes[2] = (byte) n1;

        return bytes;
    }

    /**
     * Each branch updates only the view and scheduling or jsonary. Nothing is sent to devices
     * until save hands the data on.
     */
    class SecurityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS")) {
                String jsonArray = intent.getStringExtra("sched_dev_list");
                try {
                    // If the extra is malformed, the exception is printed and jsonary keeps its
                    // previous value, so the count below still shows the earlier list.
                    jsonary = new JSONArray(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonary != null) {
                    security_lights.setText(String.valueOf(jsonary.length()));
                }
                isUp = true;
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_TURNON")) {
                // A turn time of 0, which is also the default when the extra is absent, blanks the
                // row but is still stored in scheduling.
                int turnOnTime = intent.getIntExtra("turnOn", 0x000);
                if (turnOnTime == 0x000) {
                    security_turnOn.setText("");
                } else {
                    security_turnOn.setText(getTimeStr(turnOnTime));
                }
                scheduling.setTurnsOn(turnOnTime);
                isUp = true;
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_TURNOFF")) {
                int turnOffTime = intent.getIntExtra("turnOff", 0x000);
                if (turnOffTime == 0x000) {
                    security_turnOff.setText("");
                } else {
                    security_turnOff.setText(getTimeStr(turnOffTime));
                }
                scheduling.setTurnsOff(turnOffTime);
                isUp = true;
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_PAUSE_START")) {
                // For pause times, the blank marker is 0xff (255), which is also the default when
                // the extra is absent. It blanks the row but is still stored as 255. Formatting it
                // would show "04 : 15".
                int pauseStartTime = intent.getIntExtra("pauseStart", 0xff);
                if (pauseStartTime == 0xff) {
                    security_pause_start.setText("");
                } else {
                    security_pause_start.setText(getTimeStr(pauseStartTime));
                }
                scheduling.setPauseStart(pauseStartTime);
                isUp = true;
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_PAUSE_END")) {
                int pauseEndTime = intent.getIntExtra("pauseEnd", 0xff);
                if (pauseEndTime == 0xff) {
                    security_pause_end.setText("");
                } else {
                    security_pause_end.setText(getTimeStr(pauseEndTime));
                }
                scheduling.setPauseEnd(pauseEndTime);
                isUp = true;
            } else if (action.equals("com.hytronik.blesensor.SECURITY_BIND_SYNC_RESET")) {

                clickToEdit();

            } else if (action.equals("com.hytronik.blesensor.SECURITY_IS_OPEN")) {
                // A SECURITY_IS_OPEN broadcast closes this screen.
                finish();
            } else if (action.equals("com.hytronik.blesensor.CREATE_SCHEDULING_NAME")) {
                // An empty or missing name leaves the previous text unchanged, but isUp is still
                // set.
                String scheduleName = intent.getStringExtra("scheduleName");
                if (!TextUtils.isEmpty(scheduleName)) {
                    holidayName.setText(scheduleName);
                }
                isUp = true;
            }
        }
    }

    /**
     * Splits a minute count into hours and minutes, each padded to two digits. For example, 125
     * gives "02 : 05". Hours are not wrapped, so 1500 gives "25 : 00".
     */
    public String getTimeStr(int time_i) {
        String hour = String.valueOf(time_i / 60);
        String minute = String.valueOf(time_i % 60);
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        if (minute.length() < 2) {
            minute = "0" + minute;
        }
        return hour + " : " + minute;
    }



    @Override
    protected void onDestroy() {
        // Matches the registration in init. Without it, the receiver would outlive the activity
        // and keep writing to its views.
        myUnRegisterReceiver(receiver);
        super.onDestroy();
    }

    @OnClick({R.id.holiday_name, R.id.security_active})
    public void onViewClicked(View view) {
        // The current name goes in the scheduleName extra. A new name comes back through the
        // receiver's CREATE_SCHEDULING_NAME branch.
        Intent intent = new Intent(HolidayActivity.this, CreateSchedulingNameActivity.class);
        intent.putExtra("scheduleName", scheduling.getScheduleName());
        startActivity(intent);
    }

    private void clickToEdit() {
    }
}
