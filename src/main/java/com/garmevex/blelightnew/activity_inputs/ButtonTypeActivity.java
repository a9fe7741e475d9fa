/*
 * Lets the user choose how a given input behaves, one of three modes, for every device listed in
 * the "devices" JSON extra, and shows which mode is active. init reads the extras, parses that
 * list into jsonArray and ticks the checkbox for the incoming mode. onClick walks the same
 * jsonArray, resolves each entry's did to a stored device in the current network and sends it a
 * setting command carrying inputId and the chosen mode. Incoming mesh packets reach a callback
 * that is registered in onResume and cleared in onPause, and after init that callback is the only
 * code that moves the checkmarks.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.PushDevice;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ButtonTypeActivity extends BaseActivity {

    @Bind(R.id.button_type_dim)
    LinearLayout button_type_dim;
    @Bind(R.id.button_type_cct)
    LinearLayout button_type_cct;
    @Bind(R.id.button_type_sensor)
    LinearLayout button_type_sensor;
    @Bind(R.id.button_type_dim_check)
    CheckBox button_type_dim_check;
    @Bind(R.id.button_type_cct_check)
    CheckBox button_type_cct_check;
    @Bind(R.id.button_type_sensor_check)
    CheckBox button_type_sensor_check;
    @Bind(R.id.button_type_header)
    View headerView;
    @Bind(R.id.button_type_connect_status)
    View connect_status;
    DevicesDao deviceDao;
    int deviceId;
    int btn_type;
    int inputId;
    List<PushDevice> dev_list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button_type);
        ButterKnife.bind(this);
        init();
    }
    /**
     * Parsed device list shared by init and onClick; it stays null when the extra is absent or is
     * not valid JSON, in which case the cct visibility check never runs and every click returns
     * without sending anything.
     */
    JSONArray jsonArray;
    private void init() {
        deviceDao=new DevicesDao(this);
        Intent intent=getIntent();
        // -1 means no current mode was passed, so the switch below ticks no checkbox.
        btn_type=intent.getIntExtra("button_type",-1);
        deviceId=intent.getIntExtra("deviceId",0);
        inputId=intent.getIntExtra("inputId",0);
        String str = intent.getStringExtra("devices");
        if (str!=null) {
            try {
                jsonArray = new JSONArray(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_ButtonType);
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);
        // The cct row is made visible if at least one listed device passes the model test; nothing
        // here hides it again, so its starting visibility comes from the layout.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            try {
                int did = jsonArray.getJSONObject(i).getInt("did");
                Device device = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, did);
                if (device != null) {
                    int deviceModel=device.getDeviceModel();
                    // The test needs the bits above the low nibble to equal 4 and the low nibble
                    // to equal 1: 0x41 (65) gives 65>>>4 = 4 and (65<<28)>>>28 = 1 and passes,
                    // while 0x42 fails on the low nibble. onClick applies the same test before
                    // sending the cct mode.
                    if (deviceModel>>>4==4&&deviceModel<<28>>>28==1)
                        button_type_cct.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // A malformed entry is skipped and the loop carries on with the next one.
                e.printStackTrace();
            }
        }

        if (btn_type!=-1){
            // Mode codes 0, 1 and 2 are the same values onClick sends; any other value leaves all
            // three boxes unticked.
            switch (btn_type){
                case 0:
                    button_type_dim_check.setChecked(true);//dim
                    break;
                case 1:
                    button_type_cct_check.setChecked(true);//cct
                    break;
                case 2:
                    button_type_sensor_check.setChecked(true);//sensor
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume and replaced on every resume, so this screen's handler
        // is the one receiving packets while it is in front.
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int srcaddr, int destaddr, byte[] data) {
                // Acts only on packets whose first two bytes are 0 and 10 and takes the mode from
                // byte 5; for modes 0 to 2 exactly one box ends up ticked, and any other value
                // changes nothing.
                if (data[0]==0){
                    if (data[1]==10){
                        switch (data[5]){
                            case 0:
                                button_type_dim_check.setChecked(true);//dim
                                button_type_cct_check.setChecked(false);//cct
                                button_type_sensor_check.setChecked(false);//sensor
                                break;
                            case 1:
                                button_type_cct_check.setChecked(true);//cct
                                button_type_dim_check.setChecked(false);//dim
                                button_type_sensor_check.setChecked(false);//sensor

                                break;
                            case 2:
                                button_type_sensor_check.setChecked(true);//sensor
                                button_type_dim_check.setChecked(false);//dim
                                button_type_cct_check.setChecked(false);//cct
                                break;
                        }
                    }
                }
            }
        });
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clearing the handler stops packets that arrive after the screen leaves the foreground
        // from touching these views.
        MyApp.meshManager.setReceiverDataCallback(null);
        super.onPause();
    }

    @OnClick({R.id.button_type_dim,R.id.button_type_cct,R.id.button_type_sensor})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.button_type_dim:
                // Without a parsed list there is nothing to address, so the click is ignored.
                if (jsonArray == null) return;
                for (int i=0;i<jsonArray.length();i++){
                    try {
                        int did=jsonArray.getJSONObject(i).getInt("did");
                        Device device=deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid,did) ;
                        if (device!=null){
                            // The device's BLE id addresses the command, inputId is narrowed to a
                            // byte, and 0 is the dim mode code.
                            MyApp.lightModulatorPact.push_operate_setting(device.getBleId(), (byte)inputId,(byte)-1,(byte)-1,0, -1, -1, -1);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.button_type_cct:
                if (jsonArray == null) return;
                for (int i=0;i<jsonArray.length();i++){
                    try {
                        int did=jsonArray.getJSONObject(i).getInt("did");
                        Device device=deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid,did) ;
                        if (device!=null){
                            // Only devices that pass the same model test as in init receive the
                            // cct mode; the rest of the list is skipped without notice.
                            if (device.getDeviceModel() >>> 4 == 4 && device.getDeviceModel() << 28 >>> 28 == 1) {
                                MyApp.lightModulatorPact.push_operate_setting(device.getBleId(), (byte)inputId,(byte)-1,(byte)-1,1, -1, -1, -1);

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.button_type_sensor:
                if (jsonArray == null) return;
                for (int i=0;i<jsonArray.length();i++){
                    try {
                        int did=jsonArray.getJSONObject(i).getInt("did");
                        Device device=deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid,did) ;
                        if (device!=null){
                            MyApp.lightModulatorPact.push_operate_setting(device.getBleId(), (byte)inputId,(byte)-1,(byte)-1,2, -1, -1, -1);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
