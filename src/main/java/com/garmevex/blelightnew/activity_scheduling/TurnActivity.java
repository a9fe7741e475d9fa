/*
 * Lets the user pick an hour and minute for a scheduled turn-on or turn-off and passes the result
 * on as a broadcast. The intent chooses the mode and may supply an earlier time. init sets up the
 * header, the views for the mode and the two wheels. onClick checks the connections, converts the
 * wheel positions to minutes after midnight, sends the broadcast and closes the screen. In
 * turn-off mode a check box decides whether a time is sent at all.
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

public class TurnActivity extends BaseActivity {
    @Bind(R.id.turn_on_header)
    View headerView;
    @Bind(R.id.turns_connect_status)
    View connect_status;
    @Bind(R.id.turns_check)
    CheckBox turns_check;
    @Bind(R.id.pick_layout)
    LinearLayout pick_layout;
    @Bind(R.id.wheelview)
    WheelView wheelview;
    @Bind(R.id.wheelview2)
    WheelView wheelview2;
    @Bind(R.id.turns_text)
    TextView turns_text;
    @Bind(R.id.turns_tishi)
    TextView turns_tishi;

    /**
     * isTurnOn is fixed from the intent; isCheck mirrors the check box and only matters in
     * turn-off mode.
     */
    boolean isTurnOn, isCheck;
    /**
     * Starting time from the intent in minutes after midnight; a value of 0 or less means none was
     * given.
     */
    int time;

    WheelViewAdapter hourAdapter, minuteAdapter;
    List<String> hourList = new ArrayList<>();
    List<String> minuteList = new ArrayList<>();

    /**
     * Used only to read the current hour and minute as two-digit 24-hour fields.
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        isTurnOn = intent.getBooleanExtra("isTurnOn", false);
        time = intent.getIntExtra("time", 0);
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (isTurnOn) {
            setHeaderViewTitlt(headerView, R.string.HY_TurnsOn);
            turns_check.setVisibility(View.GONE);
            pick_layout.setVisibility(View.VISIBLE);
            turns_tishi.setText(getResources().getString(R.string.HY_TurnsOnInfo));
            turns_text.setText(getResources().getString(R.string.HY_TurnsOn));
        } else {
            setHeaderViewTitlt(headerView, R.string.HY_TurnsOff);
            turns_check.setVisibility(View.VISIBLE);
            pick_layout.setVisibility(View.GONE);
            turns_tishi.setText(getResources().getString(R.string.HY_TurnsOffInfo));
            turns_text.setText(getResources().getString(R.string.HY_TurnsOff));
            // Registered before the wheel setup below, so setChecked(true) there also shows the
            // picker and sets isCheck.
            turns_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        pick_layout.setVisibility(View.VISIBLE);
                        isCheck = true;
                    } else {
                        pick_layout.setVisibility(View.GONE);
                        isCheck = false;
                    }
                }
            });
        }
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);
        // Each list entry at index i is the text of i, so a wheel position equals the hour or
        // minute it shows.
        for (int i = 0; i < 24; i++)
            hourList.add(String.valueOf(i));
        for (int i = 0; i < 60; i++)
            minuteList.add(String.valueOf(i));
        hourAdapter = new WheelViewAdapter(hourList);
        minuteAdapter = new WheelViewAdapter(minuteList);
        wheelview.setTextSize(20);
        wheelview.setAdapter(hourAdapter);
        wheelview2.setTextSize(20);
        wheelview2.setAdapter(minuteAdapter);
        // Splits the stored minutes into wheel positions, e.g. 450 gives hour 7 and minute 30. In
        // turn-on mode the check box is hidden and has no listener, so checking it there changes
        // nothing.
        if (time > 0) {
            turns_check.setChecked(true);
            int hour = time / 60;
            wheelview.setCurrentItem(hour);
            int minute = time % 60;
            wheelview2.setCurrentItem(minute);
        } else {
            // Without a starting time both wheels start at the current local time; parseInt of
            // "07" gives 7, which is also the index of that hour.
            Date date = new Date();
            String dateStr = format.format(date);
            String[] strs = dateStr.split(":");
            int hour = Integer.parseInt(strs[0]);
            wheelview.setCurrentItem(hour);
            int minute = Integer.parseInt(strs[1]);
            wheelview2.setCurrentItem(minute);
        }
    }

    @OnClick(R.id.turns_done)
    public void onClick(View v) {
        // Nothing is sent unless both the network and the mesh are connected; each failure only
        // shows a toast and keeps the screen open.
        if (!NetUtil.isNetworkConnected(MyApp.context)) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }
        if (!MyApp.meshManager.isConnected()) {
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        int hourNum = Integer.parseInt(hourList.get(wheelview.getCurrentItem()));
        int minuteNum = Integer.parseInt(minuteList.get(wheelview2.getCurrentItem()));
        // Minutes after midnight, from 0 for 0:00 up to 1439 for 23:59; 7:30 gives 450.
        int time = hourNum*60+minuteNum;
        if (isTurnOn) {
            Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_TURNON");
            intent.putExtra("turnOn", time);
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_TURNOFF");
            if(isCheck) {
                intent.putExtra("turnOff", time);
            } else {
                // With the box unchecked, 255 is sent in place of a time.
                intent.putExtra("turnOff", 255);
            }
            sendBroadcast(intent);
        }
        finish();
    }

}
