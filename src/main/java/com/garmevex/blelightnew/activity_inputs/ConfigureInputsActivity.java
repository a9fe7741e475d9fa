/*
 * Waits for a device on the mesh to report an input and then opens InputActivity for it, or lets
 * the user pick a device through DeviceListActivity instead. While resumed it listens for packets
 * starting with bytes 0 and 0x17; the first such packet becomes an intent carrying the input
 * number, the sending device and a 16-bit address. The isResume flag keeps later packets from
 * opening more screens until the next resume.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.PushDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

public class ConfigureInputsActivity extends BaseActivity {

    @Bind(R.id.configure_input_header)
    View headerView;
    @Bind(R.id.configure_input_connect_status)View connect_status;
    /**
     * True from onResume until one matching packet has been handled.
     */
    boolean isResume;
    DevicesDao deviceDao;
    PushDao pushDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputs);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        deviceDao=new DevicesDao(this);
        pushDao=new PushDao(this);
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_ConfigureInputs);
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);
    }

    @OnClick(R.id.configure_input_choose)
    public void onClick(View view){
        if (view.getId()==R.id.configure_input_choose){
            // DeviceListActivity treats a missing jumpType as 0, which sends the chosen device on
            // to SelectInputActivity.
            jumpTo(DeviceListActivity.class);
        }
    }

    @Override
    protected void onResume() {
        isResume=true;
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int srcaddr, int dstaddr, byte[] data) {
                if (data[0]==0&&data[1]==0x17&&isResume){
                    // The sender is looked up by its mesh source address within the current
                    // network; if no stored device matches, null goes into the intent.
                    Device device=deviceDao.getDeviceByNidAndBleId(BleSensorConstans.currentNid,srcaddr);
                    Intent intent=new Intent(ConfigureInputsActivity.this,InputActivity.class);
                    intent.putExtra("inputId", (int) data[2]);
                    intent.putExtra("device", device);
                    // Big-endian from bytes 4 and 5; masking with 0xff stops negative bytes from
                    // sign-extending, so 0x12 and (byte)0xAB give 0x12AB = 4779 rather than a
                    // negative number.
                    int address = (data[4] &0xff)<< 8 | (data[5] & 0xff);
                    intent.putExtra("push_address", address);
                    startActivity(intent);
                    // Cleared after starting the activity so a second matching packet before
                    // onPause does nothing.
                    isResume=false;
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
}
