/*
 * Screen for viewing and editing a mesh lighting sensor input's five settings: soft-on time,
 * sensor dimming, fade-off time, standby dimming and standby time. onResume registers a mesh data
 * callback and sends a settings query; the reply fills the five EditTexts and the matching int
 * fields, then clears isSearch. After that, each text change, typed or set by a +/- button, is
 * parsed, clamped and sent as a set_push command carrying only that setting. isSearch is the
 * shared gate that stops replies and refreshes from being echoed back to the device, and
 * pull-to-refresh re-queries under a 15-second timeout.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own refresh listener for the swipe layout and its own editor-action listener for all
 * five number fields.
 */
public class SensorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,TextView.OnEditorActionListener {

    @Bind(R.id.sensor_heaader)
    View headerView;
    @Bind(R.id.sensor_connect_status)
    View connect_status;
    @Bind(R.id.sensor_soft_num)
    EditText sensor_soft_num;
    @Bind(R.id.sensor_sensor_dim_num)
    EditText sensor_sensor_dim_num;
    @Bind(R.id.sensor_fade_off_num)
    EditText sensor_fade_off_num;
    @Bind(R.id.sensor_standby_dim_num)
    EditText sensor_standby_dim_num;
    @Bind(R.id.sensor_standby_tim_num)
    EditText sensor_standby_tim_num;
    @Bind(R.id.sensor_swip)
    SwipeRefreshLayout swip;

    int soft_on; //渐变开时长s --->50
    /**
     * Percentage 0..100; 0 is displayed as "OFF" and the OFF text is turned back into 0 before
     * sending.
     */
    int sensor_dimming;
    /**
     * Same scale as soft_on: tenths of a second, shown as value/10 and kept within 5..50 by the
     * buttons.
     */
    int fade_off;
    int standby_dimming;
    /**
     * 16-bit value sent as a high and a low byte; 0xFFFE and above is displayed as "∞".
     */
    int standby_time;
    /**
     * deviceId and inputId come from the launching intent, default to 0, and address every query
     * and set_push sent from this screen.
     */
    int deviceId;
    int inputId;

    /**
     * True until the device's first reply has been applied; while true, the text watchers only
     * move the cursor and send nothing, so filling fields from a reply does not push values back.
     */
    boolean isSearch = true;

    /**
     * At most one pending timer: onRefresh cancels the previous one, and onDestroy cancels it so
     * its task cannot touch views afterwards.
     */
    Timer refreshTimer ; //刷新定时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        deviceId = intent.getIntExtra("deviceId", 0);
        inputId = intent.getIntExtra("inputId", 0);

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header gets a back action that closes the screen and no right-hand button.
        setHeaderViewTitlt(headerView, R.string.HY_Sensor);
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);

        swip.setOnRefreshListener(this);
        swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        sensor_soft_num.setOnEditorActionListener(this);
        sensor_sensor_dim_num.setOnEditorActionListener(this);
        sensor_fade_off_num.setOnEditorActionListener(this);
        sensor_standby_dim_num.setOnEditorActionListener(this);
        sensor_standby_tim_num.setOnEditorActionListener(this);


        sensor_soft_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end after programmatic setText calls, which would
                // otherwise move it to the start; this runs even while isSearch is true.
                if (s.toString().length() > 0) {
                    sensor_soft_num.setSelection(s.toString().length());
                }
                if (isSearch) return;
                String time = s.toString() ;
                // More than three characters is cut to the first three; that setText fires this
                // watcher again, and the shortened text is what gets sent.
                if(time.length()>3){
                    sensor_soft_num.setText(time.substring(0,3));
                }else{
                    double time_d =0 ;
                    // Text that does not parse as a number, such as a lone ".", sends nothing;
                    // empty text counts as 0 and is then raised to the minimum.
                    if(!TextUtils.isEmpty(time)){ try { time_d = Double.parseDouble(time);} catch (NumberFormatException e) { return; } }

                    // Display is in seconds and the device value in tenths: "2.5" gives 25, while
                    // "0" or empty gives 0, which is raised to 5, and "9" gives 90, which is
                    // lowered to 50.
                    double mTime = time_d*10 ;
                    if (mTime<5) mTime = 5;
                    if (mTime>50) mTime = 50;

                    if(mTime>=0 && mTime<=50){
                        // Only the soft-on slot carries a real value; every other setting slot is
                        // filled with 255 or 0xFF.
                        MyApp.lightModulatorPact.set_push(deviceId,inputId,255,255,(byte)0xFF,(byte)0xFF,(int) mTime,255);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sensor_sensor_dim_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    sensor_sensor_dim_num.setSelection(s.toString().length());
                }
                if (isSearch) return;
                String time = s.toString() ;
                // Any O or F in the text, as in the "OFF" shown for zero, makes it send 0.
                if(time.contains("OFF") || time.contains("O")||time.contains("F")){
                    time = "0" ;
                }
                // Four or more characters become "100"; that setText fires the watcher again,
                // which then sends 100.
                if(time.length()>3){
                    sensor_sensor_dim_num.setText("100");
                }else{
                    int time_int =0 ;
                    // Parsed as a whole number and clamped to 0..100, so "150" sends 100.
                    if(!TextUtils.isEmpty(time)){ time_int = Integer.parseInt(time) ;}
                    if (time_int<0) time_int = 0;
                    if (time_int>100) time_int = 100;
                    if(time_int>=0 && time_int<=100){
                        // The sensor dimming value goes in the first setting slot, and all other
                        // slots get 255 or 0xFF.
                        MyApp.lightModulatorPact.set_push(deviceId,inputId,time_int,255,(byte)0xFF,(byte)0xFF,255,255);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sensor_fade_off_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    sensor_fade_off_num.setSelection(s.toString().length());
                }
                if (isSearch) return;
                String time = s.toString() ;
                if(time.length()>3){
                    sensor_fade_off_num.setText(time.substring(0,3));
                }else{
                    double time_d =0 ;
                    if(!TextUtils.isEmpty(time)){ try { time_d = Double.parseDouble(time);} catch (NumberFormatException e) { return; } }


                    // Same seconds-to-tenths rule as soft-on: "1.2" sends 12, clamped to 5..50.
                    double mTime = time_d*10 ;
                    if (mTime<5) mTime = 5;
                    if (mTime>50) mTime = 50;
                    if(mTime>=0 && mTime<=50){
                        // Fade-off uses the last slot, where soft-on used the one before it.
                        MyApp.lightModulatorPact.set_push(deviceId,inputId,255,255,(byte)0xFF,(byte)0xFF,255,(int) mTime);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sensor_standby_dim_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    sensor_standby_dim_num.setSelection(s.toString().length());
                }
                if (isSearch) return;
                String time = s.toString() ;
                // Standby dimming follows the sensor dimming rules: O or F means 0, more than
                // three characters becomes "100", and the value is clamped to 0..100.
                if(time.contains("OFF") || time.contains("O")||time.contains("F")){
                    time = "0" ;
                }
                if(time.length()>3){
                    sensor_standby_dim_num.setText("100");
                }else{
                    int time_int =0 ;
                    if(!TextUtils.isEmpty(time)){ time_int = Integer.parseInt(time) ;}
                    if (time_int<0) time_int = 0;
                    if (time_int>100) time_int = 100;
                    if(time_int>=0 && time_int<=100){
                        // Standby dimming goes in the second slot, with 255 or 0xFF in the others.
                        MyApp.lightModulatorPact.set_push(deviceId,inputId,255,time_int,(byte)0xFF,(byte)0xFF,255,255);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sensor_standby_tim_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    sensor_standby_tim_num.setSelection(s.toString().length());
                }
                if (isSearch) return;
                String time = s.toString() ;

                // More than five characters becomes "∞"; that setText fires the watcher again and
                // sends 0xFFFE.
                if(time.length()>5){
                    sensor_standby_tim_num.setText("∞");
                }else{
                    int time_int =0 ;
                    // Cleared text sends 1, not 0; any text containing "∞" sends 0xFFFE; anything
                    // else is parsed as an integer and clamped to 0..0xFFFE.
                    if(TextUtils.isEmpty(time)) {time_int = 1 ;}
                    else {
                        if(time.contains("∞")){
                            time_int = 0xFFFE;
                        }else time_int = Integer.parseInt(time) ;
                    }
                    if (time_int<0) time_int = 0;
                    if (time_int>0xFFFE) time_int = 0xFFFE;
                    // The value is split into bytes: the shift left by 16 then unsigned right by
                    // 24 leaves bits 8..15, and the shift by 24 twice leaves bits 0..7. For 300
                    // (0x012C) this sends 0x01 and 0x2C, and for 0xFFFE it sends 0xFF and 0xFE.
                    if(time_int>=0 && time_int<=0xFFFE){
                        // high byte, low byte
                        MyApp.lightModulatorPact.set_push(deviceId,inputId,255,255,(byte) (time_int << 16 >>> 24),(byte) (time_int << 24 >>> 24),255,255);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int rec, int dest, byte[] data) {
                // Only packets with data[0] == 1 and data[1] == 5 are treated as the settings
                // reply; the other packets are ignored here.
                if (data[0] == 1){
                    if(data[1] == 5){
                        if(swip.isRefreshing()) swip.setRefreshing(false);

                        // data[7] is read as a signed byte; for example, 25 is stored and shown as
                        // "2.5".
                        soft_on = data[7];
                        sensor_soft_num.setText(String.valueOf(10*(double)soft_on/100));

                        sensor_dimming = data[3];
                        if(sensor_dimming == 0){
                            sensor_sensor_dim_num.setText("OFF");
                        }else{
                            sensor_sensor_dim_num.setText(String.valueOf(sensor_dimming));
                        }

                        fade_off = data[8];
                        sensor_fade_off_num.setText(String.valueOf(10*(double)fade_off/100));

                        standby_dimming = data[4];
                        if(standby_dimming == 0){
                            sensor_standby_dim_num.setText("OFF");
                        }else{
                            sensor_standby_dim_num.setText(String.valueOf(standby_dimming));
                        }

                        int standby_high = data[5] ;
                        // Bytes arrive signed, so negative values get 256 added to recover 0..255:
                        // -1 becomes 255.
                        int standby_high_int = standby_high < 0 ? standby_high + 256 : standby_high ;

                        int standby_low = data[6];
                        int standby_low_int = standby_low < 0 ? standby_low + 256 : standby_low ;

                        // High byte 0x01 and low byte 0x2C give 300, shown as "300"; 0xFF and 0xFE
                        // give 0xFFFE, shown as "∞".
                        standby_time = (standby_high_int<<8)|standby_low_int ;
                        if(standby_time < 0xFFFE){
                            sensor_standby_tim_num.setText(String.valueOf(standby_time));
                        }else{
                            sensor_standby_tim_num.setText("∞");
                        }

                        // This is cleared only after all five setText calls, so the watchers they
                        // trigger still see isSearch true and send nothing.
                        isSearch = false ;
                    }
                }
            }
        });

        // Asks the device for the current settings; the reply is handled by the callback
        // registered above.
        MyApp.lightModulatorPact.search_push_setting2(deviceId,inputId);
        super.onResume();
    }

    @OnClick({R.id.sensor_soft_sub, R.id.sensor_soft_add, R.id.sensor_sensor_dim_sub, R.id.sensor_sensor_dim_add, R.id.sensor_fade_off_sub, R.id.sensor_fade_off_add, R.id.sensor_standby_dim_sub, R.id.sensor_standby_dim_add, R.id.sensor_standby_tim_zero, R.id.sensor_standby_tim_sub, R.id.sensor_standby_tim_add, R.id.sensor_standby_tim_wuqiongda})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sensor_soft_sub:
                // Lower bound of 5 (0.5 s): a value at or below 5 is first set to 6 so the
                // decrement lands on 5. The setText then triggers the field's watcher, which sends
                // the new value.
                if (soft_on<=5) soft_on=6 ;
                if (soft_on>50) soft_on = 50 ;
                soft_on=soft_on-1;
                sensor_soft_num.setText(String.valueOf(10*(double)soft_on/100));
                break;
            case R.id.sensor_soft_add:
                if (soft_on<5) soft_on=5 ;
                // Upper bound of 50 (5.0 s): 50 or more is set to 49 before the increment, so it
                // stays at 50.
                if (soft_on>=50) soft_on = 49 ;
                soft_on=soft_on+1;
                sensor_soft_num.setText(String.valueOf(10*(double)soft_on/100));
                break;
            case R.id.sensor_sensor_dim_sub:
                // Decrement stops at 0, which is shown as "OFF", and anything above 100 is brought
                // back into range first.
                if (sensor_dimming<=0) sensor_dimming=1 ;
                if (sensor_dimming>100) sensor_dimming = 100 ;
                sensor_dimming=sensor_dimming-1;
                if(sensor_dimming == 0){
                    sensor_sensor_dim_num.setText("OFF");
                }else{
                    sensor_sensor_dim_num.setText(String.valueOf(sensor_dimming));
                }
                break;
            case R.id.sensor_sensor_dim_add:
                if (sensor_dimming<0) sensor_dimming=0 ;
                if (sensor_dimming>=100) sensor_dimming = 99 ;
                sensor_dimming=sensor_dimming+1;
                sensor_sensor_dim_num.setText(String.valueOf(sensor_dimming));
                break;
            case R.id.sensor_fade_off_sub:
                if (fade_off<=5) fade_off=6 ;
                if (fade_off>50) fade_off = 50 ;
                fade_off=fade_off-1;
                sensor_fade_off_num.setText(String.valueOf(10*(double)fade_off/100));
                break;
            case R.id.sensor_fade_off_add:
                if (fade_off<5) fade_off=5 ;
                if (fade_off>=50) fade_off = 49 ;
                fade_off=fade_off+1;
                sensor_fade_off_num.setText(String.valueOf(10*(double)fade_off/100));
                break;
            case R.id.sensor_standby_dim_sub:
                if (standby_dimming<=0) standby_dimming=1 ;
                if (standby_dimming>100) standby_dimming = 100 ;
                standby_dimming=standby_dimming-1;
                if(standby_dimming == 0){
                    sensor_standby_dim_num.setText("OFF");
                }else{
                    sensor_standby_dim_num.setText(String.valueOf(standby_dimming));
                }
                break;
            case R.id.sensor_standby_dim_add:
                if (standby_dimming<0) standby_dimming=0 ;
                if (standby_dimming>=100) standby_dimming = 99 ;
                standby_dimming=standby_dimming+1;
                sensor_standby_dim_num.setText(String.valueOf(standby_dimming));
                break;
            // Decrement stops at 0. Starting from 0xFFFE ("∞"), one press gives 0xFFFD, shown as a
            // number.
            case R.id.sensor_standby_tim_sub:
                if (standby_time<=0) standby_time=1 ;
                if (standby_time>0xFFFE) standby_time = 0xFFFE ;
                standby_time=standby_time-1;
                sensor_standby_tim_num.setText(String.valueOf(standby_time));
                break;
            case R.id.sensor_standby_tim_add:
                if (standby_time<0) standby_time=0 ;
                // Increment stops at 0xFFFE: 0xFFFD + 1 reaches 0xFFFE and is shown as "∞".
                if (standby_time>=0xFFFE) standby_time = 0xFFFD ;
                standby_time=standby_time+1;
                if(standby_time < 0xFFFE){
                    sensor_standby_tim_num.setText(String.valueOf(standby_time));
                }else{
                    sensor_standby_tim_num.setText("∞");
                }

                break;
            case R.id.sensor_standby_tim_zero:
                standby_time = 0 ;
                // Sends the zero standby time directly with both bytes 0; the setText below also
                // triggers the watcher, which sends 0 from the text "0".
                MyApp.lightModulatorPact.set_push(deviceId,inputId,255,255,(byte)0,(byte)0,255,255);
                sensor_standby_tim_num.setText(String.valueOf(standby_time));
                break;
            case R.id.sensor_standby_tim_wuqiongda:
                // Sets the largest value, 0xFFFE, and shows "∞"; the watcher turns that text back
                // into 0xFFFE and sends it.
                standby_time = 0xFFFE ;
                sensor_standby_tim_num.setText("∞");
                break;
            default:
                break;
        }
    }
    @Override
    public void onRefresh() {
        // Only when connected does it re-enter search mode and query; otherwise the spinner just
        // runs until the timer below stops it.
        if(MyApp.meshManager.isConnected()){
            isSearch = true ;
            MyApp.lightModulatorPact.search_push_setting2(deviceId,inputId);
        }

        // Cancels any earlier timer so that a second pull cannot leave two timeouts pending.
        if(refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer = null ;
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the swipe layout is updated on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If no reply has stopped the spinner within 15000 ms, it is stopped here
                        // and isSearch is cleared so edits are sent again.
                        if (swip.isRefreshing()){
                            swip.setRefreshing(false);
                            isSearch = false ;
                        }
                    }
                });
            }
        },15000);
    }

    @Override
    protected void onDestroy() {
        if(refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer = null ;
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // On the keyboard's Done action from any of the five fields, the settings are queried
        // again and focus leaves every field. Returning true marks the action as handled, and any
        // other action is left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            MyApp.lightModulatorPact.search_push_setting2(deviceId,inputId);

            sensor_soft_num.clearFocus();
            sensor_sensor_dim_num.clearFocus();
            sensor_fade_off_num.clearFocus();
            sensor_standby_dim_num.clearFocus();
            sensor_standby_tim_num.clearFocus();

            return true;
        }
        return false;
    }
}
