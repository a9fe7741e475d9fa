/*
 * Starts input setup for one device. Tapping input 1 or 2 pushes a setting carrying that input
 * index to the device, and the device's reply opens InputActivity for the input the reply names.
 * The device arrives serialized in the intent and is passed on to InputActivity. The reply
 * callback is active only between onResume and onPause.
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
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;

public class SelectInputActivity extends BaseActivity {

    @Bind(R.id.select_input_header)
    View headerView;
    @Bind(R.id.select_input_connect_status)
    View connect_status;
    @Bind(R.id.select_input_deviceName)
    TextView select_input_deviceName;

    Device device;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_input);
        ButterKnife.bind(this);
        init();
    }

    private void init() {

        device = (Device) getIntent().getSerializableExtra("device");

        setHeaderViewBack(headerView,true,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView,R.string.HY_Input);
        setHeaderViewRight(headerView,false,null);
        setConnectStatus(connect_status);

        // Without a device, the name keeps its layout text and onClick ignores taps.
        if (device!=null){
            select_input_deviceName.setText(device.getDeviceName());
        }
    }



    @Override
    protected void onResume() {
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int outH, int intH, byte[] params) {
                if (params[0]==0){
                    if (params[1] == 10){
                        // The input index comes from byte 2 of the reply, not from the button
                        // tapped, and casting to int keeps its sign.
                        byte inputType = params[2];
                        Intent intent = new Intent(SelectInputActivity.this,InputActivity.class);
                        intent.putExtra("device",device);
                        intent.putExtra("inputId",(int)inputType);
                        startActivity(intent);
                    }
                }
            }
        });
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyApp.meshManager.setReceiverDataCallback(null);
        super.onPause();
    }

    @OnClick({R.id.select_input1, R.id.select_input2})
    public void onClick(View view) {
        int inputId = 0;
        switch (view.getId()) {
            case R.id.select_input1:
                // Inputs are numbered from 0, so the second button sends 1.
                inputId = 0;
                break;
            case R.id.select_input2:
                inputId = 1;
                break;
            default:
                return;
        }
        if (device == null) {
            return;
        }
        // All option arguments are -1; only the device's ble id and the input index carry values.
        MyApp.lightModulatorPact.push_operate_setting(device.getBleId(), inputId, (byte) -1,(byte) -1,-1,-1,-1,-1);
    }
}
