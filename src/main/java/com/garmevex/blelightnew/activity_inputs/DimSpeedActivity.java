/*
 * Adjusts one input's dimming speed in steps of one between 1 and 10 and sends each new value to
 * the device straight away. init takes the device id, input id and starting speed from the intent;
 * each button press then changes dim_speed, sends it and shows it.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;

public class DimSpeedActivity extends BaseActivity {

    @Bind(R.id.dim_speed_header)
    View headerView;
    @Bind(R.id.dim_speed_num) TextView dim_speed_num;
    @Bind(R.id.dim_speed_connect_status) View connect_status;

    int deviceId;
    int dim_speed;
    int inputId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dim_speed);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        deviceId = intent.getIntExtra("deviceId", 0);
        // -1 means no speed was passed: the text view keeps its layout value, and neither button
        // changes dim_speed, so -1 is what gets sent and shown.
        dim_speed = intent.getIntExtra("dim_speed", -1);
        inputId = intent.getIntExtra("inputId", 0);
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_DimmingSpeed);
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);

        if (dim_speed!=-1){
            dim_speed_num.setText(String.valueOf(dim_speed));
        }
    }

    @OnClick({R.id.dim_speed_sub,R.id.dim_speed_add})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.dim_speed_sub:
                // The two guards keep the value inside 1..10: 5 goes to 4 on minus, 1 stays 1 on
                // minus, and 10 stays 10 on plus.
                if (dim_speed>1&&dim_speed<=10){
                    dim_speed-=1;
                }
                break;
            case R.id.dim_speed_add:
                if (dim_speed>=1&&dim_speed<10){
                    dim_speed+=1;
                }
                break;
        }
        // Sent on every press, even when the guard left the value unchanged. deviceId addresses
        // the command directly, and -1 goes in the mode position (where ButtonTypeActivity passes
        // 0 to 2), with the speed in the next position.
        MyApp.lightModulatorPact.push_operate_setting(deviceId, (byte) inputId,(byte)-1,(byte)-1,-1,(byte) dim_speed, -1, -1);
        dim_speed_num.setText(String.valueOf(dim_speed));
    }
}
