/*
 * Lets the user pick a pause start or pause end time of day, in minutes, depending on the
 * isPauseStart extra. init chooses the texts, fills two wheels with hours 0..23 and minutes 0..59,
 * and preselects either the passed time or the current clock time. The check box shows the wheels
 * and sets isCheck. On done, the picked time, or 255 when the box is off, is broadcast under the
 * start or end action and key, and the screen closes.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.contrarywind.view.WheelView;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.WheelViewAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.util.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PauseActivity extends BaseActivity {

    @Bind(R.id.pause_header)
    View headerView;

    @Bind(R.id.paush_tishi)
    TextView paush_tishi;

    @Bind(R.id.pause_connect_status)
    View connect_status;

    @Bind(R.id.pause_check)
    CheckBox pause_check;

    @Bind(R.id.pause_pick_layout)
    LinearLayout pause_pick_layout;

    @Bind(R.id.pause_wheelview)
    WheelView pause_wheelview;

    @Bind(R.id.pause_wheelview2)
    WheelView pause_wheelview2;


    @Bind(R.id.pause_text)
    TextView pause_text;


    /**
     * Each adapter wraps one of the lists below, so a wheel index equals the number it shows.
     */
    WheelViewAdapter hourAdapter;
    WheelViewAdapter minuteAdapter;

    List<String> hourList = new ArrayList<>();
    List<String> minuteList = new ArrayList<>();

    /**
     * Used only to read the current hour and minute when no time is passed in.
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");


    /**
     * Set only by the check box listener. onClick reads it to send either the picked time or 255.
     */
    boolean isCheck;

    /**
     * Set by the caller. It decides the title, texts, broadcast action and extra key.
     */
    boolean isPauseStart;
    /**
     * Minutes since midnight from the intent; for example, 615 means 10:15.
     */
    int time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pause);
        ButterKnife.bind(this);

        init();

    }

    private void init() {

        Intent intent = getIntent();
        isPauseStart = intent.getBooleanExtra("isPauseStart", false);
        time = intent.getIntExtra("time", 0);


        //设置导航
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (isPauseStart){
            setHeaderViewTitlt(headerView, R.string.HY_PauseStart);
            pause_text.setText(getResources().getString(R.string.HY_PauseStart));
            paush_tishi.setText(getResources().getString(R.string.HY_PauseStartInfo));
        }else {
            setHeaderViewTitlt(headerView, R.string.HY_PauseEnd);
            pause_text.setText(getResources().getString(R.string.HY_PauseEnd));
            paush_tishi.setText(getResources().getString(R.string.HY_PauseEndInfo));
        }

        // Hidden before the listener is attached; it reappears only when the box becomes checked.
        pause_pick_layout.setVisibility(View.GONE);

        pause_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pause_pick_layout.setVisibility(View.VISIBLE);
                    isCheck = true;
                } else {
                    pause_pick_layout.setVisibility(View.GONE);
                    isCheck = false;
                }
            }
        });
        setHeaderViewRight(headerView, false, null);

        //设置网关连接状态
        setConnectStatus(connect_status);


        for (int i = 0; i < 24; i++) {
            hourList.add(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(String.valueOf(i));
        }

        hourAdapter = new WheelViewAdapter(hourList);
        minuteAdapter = new WheelViewAdapter(minuteList);

        pause_wheelview.setTextSize(20);
        pause_wheelview.setAdapter(hourAdapter);

        pause_wheelview2.setTextSize(20);
        pause_wheelview2.setAdapter(minuteAdapter);



        // Only a positive time counts as set, so 0 (midnight) falls through to the clock branch.
        // For example, 615 ticks the box, which shows the wheels through the listener, and selects
        // hour 615/60 = 10 and minute 615%60 = 15.
        if (time > 0){

            pause_check.setChecked(true);
            int hour = time /60 ;
            pause_wheelview.setCurrentItem(hour);

            int minute = time %60 ;
            pause_wheelview2.setCurrentItem(minute);

        }else {
            // HH:mm always yields two numeric fields. For example, 09:05 gives hour 9 and minute
            // 5, which match the wheel indexes.
            Date date = new Date();
            String format1 = format.format(date);
            String[] split = format1.split(":");
            int hour = Integer.parseInt(split[0]);
            pause_wheelview.setCurrentItem(hour);
            int minute = Integer.parseInt(split[1]);
            pause_wheelview2.setCurrentItem(minute);
        }
        
    }

    @OnClick(R.id.pause_done)
    public void onClick(View v) {

        // Either failed check toasts and keeps the screen open. Network is checked before the mesh
        // here.
        if (!NetUtil.isNetworkConnected(MyApp.context)) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }

        if (!MyApp.meshManager.isConnected()) {
            toast(R.string.HY_MeshNoConnected);
            return;
        }

        // Wheel indexes are mapped back through the lists, which hold the numbers in order from 0,
        // so index and value agree.
        int currentItemHour = pause_wheelview.getCurrentItem();
        int hour = Integer.parseInt(hourList.get(currentItemHour));
        int currentItemMimute = pause_wheelview2.getCurrentItem();
        int min = Integer.parseInt(minuteList.get(currentItemMimute));

        // This local shadows the field. For example, hour 10 and minute 15 give 615.
        int time = hour*60+min;

        if (isPauseStart) {
            Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_PAUSE_START");
            if (isCheck) {

                intent.putExtra("pauseStart", time);


            } else {
                // 255 is sent in place of a time when the box is off; the end branch below does
                // the same.
                intent.putExtra("pauseStart", 255);
            }
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_PAUSE_END");
            if (isCheck) {
                intent.putExtra("pauseEnd", time);

            } else {
                intent.putExtra("pauseEnd", 255);
            }
            sendBroadcast(intent);
        }
        finish();
    }
}
