/*
 * Shows and edits the load parameters of one mesh lighting device, which arrives in the launching
 * intent as "device". On resume it installs a mesh data callback and sends a base-setting query. A
 * base-setting reply fills in the load type, dimming limits and fade times and then triggers a
 * colour-temperature query, whose reply fills in the colour-temperature limits. User actions flow
 * the other way: the switch and the two seek bars send dimming commands and store the last values
 * in shared preferences under keys that start with the device's DHM key, and tapping a parameter
 * row opens an editor with the cached value. A broadcast receiver copies dimming pushes for the
 * same device back onto the controls.
 */
package com.garmevex.blelightnew.activity_loadsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_device.LoadTypeActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for the switch, both seek bars and the pull-to-refresh gesture,
 * so one instance handles all of them and tells the two bars apart by view id.
 */
public class LoadSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, SwipeRefreshLayout.OnRefreshListener{

    @Bind(R.id.load_setting_header)
    View headerView;
    @Bind(R.id.load_setting_connect_status)
    View connect_status;
    @Bind(R.id.load_setting_dev_roomName)
    TextView load_setting_dev_roomName;
    @Bind(R.id.load_setting_dev_name)
    TextView load_setting_dev_name;
    @Bind(R.id.load_setting_on_off)
    Switch load_setting_on_off;
    @Bind(R.id.load_setting_dim_light)
    SeekBar load_setting_dim_light;
    @Bind(R.id.load_setting_cct_light)
    SeekBar load_setting_cct_light;
    @Bind(R.id.load_setting_load_type_text)
    TextView load_setting_load_type_text;
    @Bind(R.id.load_setting_max_dim_text)
    TextView load_setting_max_dim_text;
    @Bind(R.id.load_setting_min_dim_text)
    TextView load_setting_min_dim_text;
    @Bind(R.id.load_setting_max_cct_text)
    TextView load_setting_max_cct_text;
    @Bind(R.id.load_setting_min_cct_text)
    TextView load_setting_min_cct_text;
    @Bind(R.id.load_setting_soft_start_text)
    TextView load_setting_soft_start_text;
    @Bind(R.id.load_setting_fade_off_text)
    TextView load_setting_fade_off_text;
    @Bind(R.id.load_setting_load_type)
    LinearLayout load_setting_load_type;
    @Bind(R.id.load_setting_max_dim)
    LinearLayout load_setting_max_dim;
    @Bind(R.id.load_setting_min_dim)
    LinearLayout load_setting_min_dim;
    @Bind(R.id.load_setting_soft_start)
    LinearLayout load_setting_soft_start;
    @Bind(R.id.load_setting_fade_off)
    LinearLayout load_setting_fade_off;

    /**
     * Visible only when setParamsLayout sees model 4 with load type 1; in every other case it is
     * set to GONE.
     */
    @Bind(R.id.load_setting_cct_layout)
    LinearLayout load_setting_cct_layout;
    @Bind(R.id.load_setting_max_cct)
    LinearLayout load_setting_max_cct;
    @Bind(R.id.load_setting_min_cct)
    LinearLayout load_setting_min_cct;
    /**
     * The refresh spinner is cleared either by a base-setting reply in the mesh callback or by the
     * 15-second timer started in onRefresh.
     */
    @Bind(R.id.load_setting_swip)
    SwipeRefreshLayout swip;


    // 设备型号的高 4 位
    int model;
    // 设备型号的低 4 位
    int type;

    RoomsDao roomDao;
    DevicesDao deviceDao;
    /**
     * Read from the intent in init; every command uses its BLE id and every preference key starts
     * with its DHM key, so the screen needs this extra to be present.
     */
    Device device;
    /**
     * Time of the last seek-bar event that passed the time gate in onProgressChanged. Both bars
     * share it, so moving one bar also holds back sends from the other for 100–120 ms.
     */
    long lastmills = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_setting);
        // Binding must follow setContentView, because the binder resolves every id against the
        // inflated layout.
        ButterKnife.bind(this);
        init();
    }
    private void init(){
        roomDao = new RoomsDao(this);
        deviceDao = new DevicesDao(this);
        device = (Device) getIntent().getSerializableExtra("device");
        int in = device.getDeviceModel();
        // Example: a device model of 0x41 (65) gives 65 >>> 4 = 4.
        model = in >>> 4;
        // Shifting left by 28 keeps only the low 4 bits at the top of the int, and the unsigned
        // shift brings them back down, so 0x41 gives 1.
        type = (in << 28) >>>28;
        // The header's back control closes the screen; the right-hand control is hidden because
        // null is passed with false.
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView,R.string.HY_LoadSetting);
        setHeaderViewRight(headerView,false,null);
        setConnectStatus(connect_status);

        // Pull-to-refresh calls onRefresh on this activity, which re-sends the base-setting query.
        swip.setOnRefreshListener(this);
        swip.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        load_setting_on_off.setOnCheckedChangeListener(this);
        // The brightness bar runs from 0 to 100 and matches the percentage sent. The
        // colour-temperature bar runs from 0 to 6000 and gets 2000 added when sent, so it covers
        // 2000–8000 K.
        load_setting_dim_light.setMax(100);
        load_setting_dim_light.setOnSeekBarChangeListener(this);
        load_setting_cct_light.setMax(6000);
        load_setting_cct_light.setOnSeekBarChangeListener(this);
        // The room name is looked up by the current network id and the device's room id. Each text
        // view keeps its layout text when the name is null.
        if(device != null){
            String roomName = roomDao.getRoomsByNidAndRoomId(BleSensorConstans.currentNid, device.getRoomId()).getRoomName();
            if(roomName != null){
                load_setting_dev_roomName.setText(roomName);
            }
            String deviceName = device.getDeviceName();
            if(deviceName != null){
                load_setting_dev_name.setText(deviceName);
            }
        }
        // Registered here and unregistered in onDestroy, so pushes keep updating the controls
        // while the activity is paused.
        receiver = new LoadSettingReceiver();
        myRegisterReceiver(receiver,"com.hytronik.blesensor.PUSH_DIMMING");
    }
    @Override
    protected void onResume() {

        // Restores the switch from the stored "on_off" flag, which defaults to false. setChecked
        // fires onCheckedChanged only when the state actually changes, and in that case it also
        // sends the matching on or off commands.
        final boolean on_off = MyApp.sp.sp.getBoolean(device.getDhmKey() + "on_off", false);
        load_setting_on_off.setChecked(on_off);
        // Replies are told apart by their first two bytes: 1,1 is the base-setting reply and 1,3
        // is the colour-temperature reply. The UI work is posted with runOnUiThread because it
        // touches views.
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int code, int dst_addr, final byte[] data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Base-setting layout: byte 3 is the load type, 4 and 5 are the maximum
                        // and minimum dimming levels, and 7 and 8 are the soft-start and fade-off
                        // times in tenths of a second.
                        if(data[0] == 1 && data[1] == 1){
                            if(swip.isRefreshing()){
                                swip.setRefreshing(false);
                            }
                            // The colour-temperature query is sent only after a base-setting reply
                            // arrives, which chains the two requests on every resume or refresh.
                            MyApp.lightModulatorPact.search_color_temperature(device.getBleId(),1);
                            max_dim = data[4];
                            min_dim = data[5];
                            soft_start = data[7];
                            fade_off = data[8];
                            initLoadTypeData(data);
                        }else if(data[0] == 1 && data[1] == 3){
                            // Each limit is a 16-bit big-endian value in bytes 3–4 (maximum) and
                            // 5–6 (minimum). Shifting left by 24 and then unsigned right strips
                            // the byte's sign extension. Example: bytes 0x17 and 0x70 give 0x1700
                            // | 0x70 = 6000, and a low byte of 0x88 (−120 as a signed byte)
                            // becomes 136.
                            int max_color_temp_top = (data[3] << 24) >>> 16;
                            int max_color_temp_buttom = (data[4] << 24) >>> 24;
                            int min_color_temp_top = (data[5] << 24) >>> 16;
                            int min_color_temp_buttom = (data[6] << 24) >>> 24;
                            int color_max = max_color_temp_top | max_color_temp_buttom;
                            int color_min = min_color_temp_top | min_color_temp_buttom;
                            load_setting_max_cct_text.setText(String.valueOf(color_max)+"k");
                            load_setting_min_cct_text.setText(String.valueOf(color_min)+"k");
                            // These cached values are what onClick passes to the editor screens as
                            // the current value and as the opposite bound.
                            max_cct = color_max;
                            min_cct = color_min;
                        }
                    }
                });
            }
        });

        // The query is sent after the callback has been installed, so its reply reaches the
        // handler above.
        MyApp.lightModulatorPact.search_base_setting(device.getBleId(), 1);
        super.onResume();
    }

    /**
     * Sets which parameter rows are enabled. type is the load-type byte from a base-setting reply,
     * not the field of the same name. Enabled rows get the selector background, become clickable
     * and use the #007ebb text colour; disabled rows get the gray-blue colour, stop taking clicks
     * and use #3e3e3e. The load-type row is never changed here.
     */
    public void setParamsLayout(int model,byte type){
        // 可调色温：显示并启用色温设置
        if (model == 4 && type == 1) {
            load_setting_cct_layout.setVisibility(View.VISIBLE);
            load_setting_max_cct.setBackgroundResource(R.drawable.edit_scene_selector);
            load_setting_max_cct.setClickable(true);
            load_setting_max_cct_text.setTextColor(Color.parseColor("#007ebb"));
            load_setting_min_cct.setBackgroundResource(R.drawable.edit_scene_selector);
            load_setting_min_cct.setClickable(true);
            load_setting_min_cct_text.setTextColor(Color.parseColor("#007ebb"));
            load_setting_max_dim.setBackgroundResource(R.drawable.edit_scene_selector);
            load_setting_max_dim.setClickable(true);
            load_setting_max_dim_text.setTextColor(Color.parseColor("#007ebb"));
            load_setting_min_dim.setBackgroundResource(R.drawable.edit_scene_selector);
            load_setting_min_dim.setClickable(true);
            load_setting_min_dim_text.setTextColor(Color.parseColor("#007ebb"));
            load_setting_soft_start.setBackgroundResource(R.drawable.edit_scene_selector);
            load_setting_soft_start.setClickable(true);
            load_setting_soft_start_text.setTextColor(Color.parseColor("#007ebb"));
            load_setting_fade_off.setBackgroundResource(R.drawable.edit_scene_selector);
            load_setting_fade_off.setClickable(true);
            load_setting_fade_off_text.setTextColor(Color.parseColor("#007ebb"));
        } else {
            load_setting_cct_layout.setVisibility(View.GONE);
            // Load type 2 is labelled switch type for every model in initLoadTypeData, and it
            // disables all six parameter rows.
            if (type == 2) {
                load_setting_max_dim.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGrayBlue));
                load_setting_max_dim.setClickable(false);
                load_setting_max_dim_text.setTextColor(Color.parseColor("#3e3e3e"));
                load_setting_min_dim.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGrayBlue));
                load_setting_min_dim.setClickable(false);
                load_setting_min_dim_text.setTextColor(Color.parseColor("#3e3e3e"));
                load_setting_soft_start.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGrayBlue));
                load_setting_soft_start.setClickable(false);
                load_setting_soft_start_text.setTextColor(Color.parseColor("#3e3e3e"));
                load_setting_fade_off.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGrayBlue));
                load_setting_fade_off.setClickable(false);
                load_setting_fade_off_text.setTextColor(Color.parseColor("#3e3e3e"));

                load_setting_max_cct.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGrayBlue));
                load_setting_max_cct.setClickable(false);
                load_setting_max_cct_text.setTextColor(Color.parseColor("#3e3e3e"));
                load_setting_min_cct.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGrayBlue));
                load_setting_min_cct.setClickable(false);
                load_setting_min_cct_text.setTextColor(Color.parseColor("#3e3e3e"));
            } else {
                // All other cases enable the dimming and fade rows but keep both
                // colour-temperature rows disabled, even though their container is already hidden.
                load_setting_max_dim.setBackgroundResource(R.drawable.edit_scene_selector);
                load_setting_max_dim.setClickable(true);
                load_setting_max_dim_text.setTextColor(Color.parseColor("#007ebb"));
                load_setting_min_dim.setBackgroundResource(R.drawable.edit_scene_selector);
                load_setting_min_dim.setClickable(true);
                load_setting_min_dim_text.setTextColor(Color.parseColor("#007ebb"));
                load_setting_soft_start.setBackgroundResource(R.drawable.edit_scene_selector);
                load_setting_soft_start.setClickable(true);
                load_setting_soft_start_text.setTextColor(Color.parseColor("#007ebb"));
                load_setting_fade_off.setBackgroundResource(R.drawable.edit_scene_selector);
                load_setting_fade_off.setClickable(true);
                load_setting_fade_off_text.setTextColor(Color.parseColor("#007ebb"));

                load_setting_max_cct.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGrayBlue));
                load_setting_max_cct.setClickable(false);
                load_setting_max_cct_text.setTextColor(Color.parseColor("#3e3e3e"));
                load_setting_min_cct.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGrayBlue));
                load_setting_min_cct.setClickable(false);
                load_setting_min_cct_text.setTextColor(Color.parseColor("#3e3e3e"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending task from posting to the spinner after the activity
        // has been destroyed.
        myUnRegisterReceiver(receiver);
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }


    /**
     * Filled from the latest replies and passed to the editor screens. They stay 0, the int
     * default, until the first reply arrives.
     */
    int max_dim;
    int min_dim;
    int max_cct;
    int min_cct;
    int soft_start;
    int fade_off;

    /**
     * Maps the load-type byte to a label through a per-model table that covers only models 1, 2
     * and 4 and codes 0–2. Any other combination leaves the label empty. Example: data[7] = 15 is
     * shown as "1.5s".
     */
    public void  initLoadTypeData(byte data[]){
        // data[3] 为负载类型，含义取决于 model
        String loadTypeText = "";
        switch (model){
            case 1: // ac
                switch (data[3]){
                    case 0:
                        loadTypeText = getResources().getString(R.string.HY_TrailingEdge);
                        break;
                    case 1:
                        loadTypeText = getResources().getString(R.string.HY_LeadingEdge);
                        break;
                    case 2:
                        loadTypeText = getResources().getString(R.string.HY_SwitchType);
                        break;
                }
                break;
            case 2: // 0-10v
                switch (data[3]){
                    case 0:
                        loadTypeText = getResources().getString(R.string.HY_1_10V);
                        break;
                    case 1:
                        loadTypeText = getResources().getString(R.string.HY_0_10V);
                        break;
                    case 2:
                        loadTypeText = getResources().getString(R.string.HY_SwitchType);
                        break;
                }
                break;
            case 4:
                switch (data[3]){
                    case 0:
                        loadTypeText = getResources().getString(R.string.HY_OnlyDimming);
                        break;
                    case 1:
                        loadTypeText = getResources().getString(R.string.HY_AdjustableCCT);
                        break;
                    case 2:
                        loadTypeText = getResources().getString(R.string.HY_SwitchType);
                        break;
                }
                break;
        }
        load_setting_load_type_text.setText(loadTypeText);
        load_setting_max_dim_text.setText(String.valueOf(data[4]) + "%");
        load_setting_min_dim_text.setText(String.valueOf(data[5]) + "%");
        load_setting_soft_start_text.setText(String.valueOf((double)data[7] / 10)+"s");
        load_setting_fade_off_text.setText(String.valueOf((double)data[8] / 10)+"s");
        // The row states are set after the texts, using the same load-type byte the label was
        // chosen from.
        setParamsLayout(this.model,data[3]);
    }
    // 开关：选中时发送 1，否则发送 0
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning on sends three identical commands with 1 as the fourth argument and returns the
        // bar to the stored "dim" value (default 80). Turning off sends 0 three times and sets the
        // bar to 0. Either way the new state is stored as "on_off".
        if(isChecked){
            // 开启 模式
            MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,1,0,(byte)0,(byte)0);
            MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,1,0,(byte)0,(byte)0);
            MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,1,0,(byte)0,(byte)0);
            int dim = MyApp.sp.sp.getInt(device.getDhmKey()+"dim", 80);
            // Setting the tag to false before setProgress makes the resulting progress callback
            // arm the tag instead of sending a second brightness command.
            load_setting_dim_light.setTag(false);
            load_setting_dim_light.setProgress(dim);
            MyApp.sp.edit.putBoolean(device.getDhmKey()+"on_off",true);
            MyApp.sp.edit.commit();
        }else{
            load_setting_dim_light.setTag(false);
            load_setting_dim_light.setProgress(0);
            MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,0,0,(byte)0,(byte)0);
            MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,0,0,(byte)0,(byte)0);
            MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,0,0,(byte)0,(byte)0);
            MyApp.sp.edit.putBoolean(device.getDhmKey() + "on_off", false);
            MyApp.sp.edit.commit();
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both bars pass a time gate (120 ms for brightness, 100 ms for colour temperature). When
        // the tag is false, the first change that passes the gate only sets the tag to true and
        // sends nothing, so programmatic setProgress calls are not echoed back to the device. With
        // the tag true, a brightness progress of 40 sends fourth argument 2 with byte 40.
        switch (seekBar.getId()){
            case R.id.load_setting_dim_light:
                if(System.currentTimeMillis() - lastmills > 120){
                    boolean tag = false;
                    if(seekBar.getTag() != null){
                        tag = (boolean) seekBar.getTag();
                    }
                    if(tag){
                        MyApp.lightModulatorPact.dimming(device.getBleId(), 1, 255, 2, 0, (byte) progress, (byte) 0);
                    }else{
                        seekBar.setTag(true);
                    }
                    lastmills = System.currentTimeMillis();
                }
                break;
            case R.id.load_setting_cct_light:
                if(System.currentTimeMillis() - lastmills > 100){
                    boolean tag = false;
                    if(seekBar.getTag() != null){
                        tag = (boolean) seekBar.getTag();
                    }
                    if(tag){
                        // Example: progress 3000 gives 5000 K = 0x1388, sent as high byte 5000 >>
                        // 8 = 19 and low byte 0x88.
                        int color_temperature = progress + 2000;
                        MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,3,0,(byte)(color_temperature >> 8),(byte)((color_temperature << 24) >>>24));
                    }else{
                        seekBar.setTag(true);
                    }
                    lastmills = System.currentTimeMillis();
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the refresh layout from taking over the gesture when a horizontal drag drifts
        // vertically.
        swip.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        swip.requestDisallowInterceptTouchEvent(true);
        // On release the final value is sent regardless of the time gate or the tag, so the device
        // ends at the value where the bar stopped.
        int progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.load_setting_dim_light:
                MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,2,0,(byte)progress,(byte)0);
                MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,2,0,(byte)progress,(byte)0);
                MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,2,0,(byte)progress,(byte)0);
                // Brightness is stored as the 0–100 progress value. If the switch was off, turning
                // it on runs onCheckedChanged, which sends the on commands and resets the bar to
                // this just-stored value.
                MyApp.sp.edit.putInt(device.getDhmKey() + "dim",progress);
                MyApp.sp.edit.commit();
                if(!load_setting_on_off.isChecked()){
                    load_setting_on_off.setChecked(true);
                }
                break;
            case R.id.load_setting_cct_light:
                int color_temperature = progress + 2000;
                MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,3,0,(byte)(color_temperature >> 8),(byte)((color_temperature << 24) >>>24));
                // Colour temperature is stored as bar progress (kelvin minus 2000), the same scale
                // the receiver writes.
                MyApp.sp.edit.putInt(device.getDhmKey()+"cct",progress);
                MyApp.sp.edit.commit();
                break;
        }
    }

    /**
     * Each parameter row opens the editor with a jumpType code (0 maximum dim, 1 minimum dim, 2
     * maximum CCT, 3 minimum CCT, 4 soft start, 5 fade off) and the cached current value as
     * "param". The limit rows also pass the opposite limit as a bound, and the time rows pass the
     * model.
     */
    @OnClick({R.id.load_setting_load_type,R.id.load_setting_max_dim, R.id.load_setting_min_dim,
            R.id.load_setting_soft_start,R.id.load_setting_fade_off,R.id.load_setting_max_cct,
            R.id.load_setting_min_cct})
    public void onClick(View view){
        Intent intent;
        switch (view.getId()){
            // The load-type row goes to a separate screen keyed by the BLE id and the device's
            // did, with jumpType 1.
            case R.id.load_setting_load_type:
                intent = new Intent(this,LoadTypeActivity.class);
                intent.putExtra("deviceID",device.getBleId());
                intent.putExtra("did", device.getDid());
                intent.putExtra("jumpType",1);
                startActivity(intent);
                break;
            case R.id.load_setting_max_dim:
                intent = new Intent(this,LoadParamsActivity.class);
                intent.putExtra("bleId",device.getBleId());
                intent.putExtra("jumpType",0);
                intent.putExtra("param",max_dim);
                intent.putExtra("min_dim", min_dim);
                startActivity(intent);
                break;
            case R.id.load_setting_min_dim:
                intent = new Intent(this,LoadParamsActivity.class);
                intent.putExtra("bleId",device.getBleId());
                intent.putExtra("jumpType",1);
                intent.putExtra("param",min_dim);
                intent.putExtra("max_dim", max_dim);
                startActivity(intent);
                break;
            case R.id.load_setting_soft_start:
                intent = new Intent(this,LoadParamsActivity.class);
                intent.putExtra("bleId",device.getBleId());
                intent.putExtra("jumpType",4);
                intent.putExtra("param",soft_start);
                intent.putExtra("model",model);
                startActivity(intent);
                break;
            case R.id.load_setting_fade_off:
                intent = new Intent(this,LoadParamsActivity.class);
                intent.putExtra("bleId",device.getBleId());
                intent.putExtra("jumpType",5);
                intent.putExtra("param",fade_off);
                intent.putExtra("model",model);
                startActivity(intent);
                break;
            case R.id.load_setting_max_cct:
                intent = new Intent(this,LoadParamsActivity.class);
                intent.putExtra("bleId",device.getBleId());
                intent.putExtra("jumpType",2);
                intent.putExtra("param",max_cct);
                intent.putExtra("min_cct",min_cct);
                startActivity(intent);
                break;
            case R.id.load_setting_min_cct:
                intent = new Intent(this,LoadParamsActivity.class);
                intent.putExtra("bleId",device.getBleId());
                intent.putExtra("jumpType",3);
                intent.putExtra("param",min_cct);
                intent.putExtra("max_cct",max_cct);
                startActivity(intent);
                break;
        }
    }

    /**
     * Holds at most one pending task: onRefresh cancels the previous timer before starting a new
     * one, and onDestroy cancels it.
     */
    Timer refreshTimer;
    @Override
    public void onRefresh() {
        // The query is skipped when the mesh is not connected, but the timer still runs, so the
        // spinner always stops within 15 seconds.
        if (MyApp.meshManager.isConnected()) {
            MyApp.lightModulatorPact.search_base_setting(device.getBleId(), 1);
        }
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
                        if (swip.isRefreshing()) {
                            swip.setRefreshing(false);
                        }
                    }
                });
            }
        }, 15000);
    }

    /**
     * Created and registered in init for the dimming push action, and unregistered in onDestroy.
     */
    LoadSettingReceiver receiver;
    class LoadSettingReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // data[3] 为推送类型：0 关，1 开，2/3 亮度，4/5 色温，6/7 场景
            if(intent.getAction().equals("com.hytronik.blesensor.PUSH_DIMMING")){
                // Byte 3 is the push type and byte 6 carries the brightness or scene number; bytes
                // 5–6 carry the colour temperature.
                byte data[] = intent.getByteArrayExtra("data");
                int bleId = intent.getIntExtra("bleId",0);
                // Pushes for other devices are ignored, so only this device's state reaches the
                // controls.
                if (bleId != LoadSettingActivity.this.device.getBleId()) return;
                byte type = data[3];
                // The device is read again from the database by network id and BLE id, and its DHM
                // key prefixes the preference keys below.
                Device device = deviceDao.getDeviceByNidAndBleId(BleSensorConstans.currentNid,bleId);
                switch (type){
                    case 0:
                        // Off resets both bars to 0 with the tag false, so neither reset sends a
                        // command; setChecked(false) still runs onCheckedChanged if the switch was
                        // on.
                        load_setting_on_off.setChecked(false);
                        load_setting_dim_light.setTag(false);
                        load_setting_dim_light.setProgress(0);
                        load_setting_cct_light.setTag(false);
                        load_setting_cct_light.setProgress(0);
                        break;
                    case 1:
                        load_setting_on_off.setChecked(true);
                        // On restores both bars from stored values, which default to 0 here,
                        // unlike the 80 used by onCheckedChanged.
                        int dim = MyApp.sp.sp.getInt(device.getDhmKey()+"dim",0);
                        load_setting_dim_light.setTag(false);
                        load_setting_dim_light.setProgress(dim);
                        int cct = MyApp.sp.sp.getInt(device.getDhmKey()+"cct",0);
                        load_setting_cct_light.setTag(false);
                        load_setting_cct_light.setProgress(cct);
                        break;
                    case 2:
                    case 3:
                        if(data[3] == 2 || data[3] == 3){
                            // The pushed brightness is stored first, so the on branch of
                            // onCheckedChanged, triggered by setChecked(true), reads the new
                            // value.
                            MyApp.sp.edit.putInt(device.getDhmKey() + "dim", data[6]);
                            MyApp.sp.edit.commit();
                        }
                        load_setting_on_off.setChecked(true);
                        load_setting_dim_light.setTag(false);
                        load_setting_dim_light.setProgress(data[6]);
                        break;
                    case 4:
                    case 5:
                        // Example: bytes 0x13 and 0x88 give 0x1300 | 0x88 = 5000 K, which is
                        // stored and shown as progress 3000.
                        int temp = (data[5] << 24) >>> 16;
                        int temp1 = temp | (data[6] & 0xFF);
                        if(data[3] == 4 || data[3] == 5){
                            MyApp.sp.edit.putInt(device.getDhmKey()+"cct",temp1 - 2000);
                            MyApp.sp.edit.commit();
                        }
                        load_setting_cct_light.setTag(false);
                        load_setting_cct_light.setProgress(temp1 - 2000);
                        break;
                    case 6:
                    case 7:
                        // A scene push is sent back to the device twice as a scene call, and then
                        // both bars return to the stored brightness and colour-temperature values.
                        MyApp.lightModulatorPact.scene_call(bleId,data[6]);
                        MyApp.lightModulatorPact.scene_call(bleId,data[6]);
                        load_setting_on_off.setChecked(true);
                        int dim1 = MyApp.sp.sp.getInt(device.getDhmKey()+"dim",0);
                        load_setting_dim_light.setTag(false);
                        load_setting_dim_light.setProgress(dim1);
                        int cct1 = MyApp.sp.sp.getInt(device.getDhmKey()+"cct",0);
                        load_setting_cct_light.setTag(false);
                        load_setting_cct_light.setProgress(cct1);
                        break;
                }
            }
        }
    }
}
