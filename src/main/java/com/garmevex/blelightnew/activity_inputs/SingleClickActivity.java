/*
 * Lets the user choose what a single click on one input of a device does: toggle on/off or run a
 * scene. init reads the device, input and current choice from the launching intent, shows that
 * choice in two checkboxes and registers a broadcast receiver that marks the scene option. Tapping
 * the on/off row pushes a 0xFE setting to the device, and the on/off box is only checked when a
 * mesh reply carrying 0xFE arrives through the callback installed in onResume and cleared in
 * onPause. Tapping the scene row opens SceneListActivity.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;

public class SingleClickActivity extends BaseActivity {

    @Bind(R.id.single_click_header)
    View headerView;

    @Bind(R.id.single_click_connect_status)
    View connect_status;

    @Bind(R.id.single_click_onOff)
    CheckBox single_click_onOff;

    @Bind(R.id.single_click_scene)
    CheckBox single_click_scene;

    @Bind(R.id.single_click_onOff_layout)
    LinearLayout single_click_onOff_layout;

    @Bind(R.id.single_click_scene_layout)
    LinearLayout single_click_scene_layout;

    /**
     * -1 when the intent carries no value (nothing chosen yet); 0xFE means on/off; any other value
     * is treated as a scene and passed on as sceneId.
     */
    int single_click;

    int deviceId;

    int inputId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_click);
        // Must run before init, which reads the bound views.
        ButterKnife.bind(this);

        init();
    }

    private void init() {

        Intent intent = getIntent();

        deviceId = intent.getIntExtra("deviceId", 0);

        single_click = intent.getIntExtra("single_click", -1);

        inputId = intent.getIntExtra("inputId", 0);


        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_SingleClick);
        setHeaderViewRight(headerView, false, null);

        setConnectStatus(connect_status);


        // Only the scene box is made non-clickable, so its state changes from the initial value or
        // the scene-select broadcast, not from a direct tap.
        single_click_scene.setClickable(false);

        //如果已有初始化的single_click：0xFE为OnOff，否则为场景
        if (single_click != -1) {

            // Example: single_click 0xFE (254) checks on/off; 3 checks scene; -1 leaves both boxes
            // as the layout defines them.
            if (single_click == 0xFE) {
                single_click_onOff.setChecked(true);
                single_click_scene.setChecked(false);
            } else {
                single_click_scene.setChecked(true);
                single_click_onOff.setChecked(false);
            }

        }


        receiver = new SingleReceiver();
        // Paired with myUnRegisterReceiver in onDestroy.
        myRegisterReceiver(receiver, "com.hytronik.blesensor.INPUT_SCENE_SELECT");

    }


    @Override
    protected void onResume() {
        // Installed on every resume and removed in onPause, so replies only update the boxes while
        // this screen is in front.
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int unicastAddress, int address, byte[] params) {

                // Only messages whose first two bytes are 0x00 and 10 are examined; such a message
                // needs at least eight bytes for params[7].
                if (params[0] == 0x00 && params[1] == 10) {
                    // Turns the signed byte into its unsigned value: byte -2 becomes int
                    // 0xFFFFFFFE, << 24 gives 0xFE000000, >>> 24 gives 0xFE (254), which then
                    // matches.
                    int pact_bit = (params[7] << 24) >>> 24;
                    if (pact_bit == 0xFE) {
                        single_click_onOff.setChecked(true);
                        single_click_scene.setChecked(false);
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

    SingleReceiver receiver;

    @Override
    protected void onDestroy() {
        myUnRegisterReceiver(receiver);
        super.onDestroy();
    }


    class SingleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hytronik.blesensor.INPUT_SCENE_SELECT")) {
                single_click_scene.setChecked(true);
                single_click_onOff.setChecked(false);
            }
        }
    }

    @OnClick({R.id.single_click_onOff_layout, R.id.single_click_scene_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.single_click_onOff_layout:
                // The 0xFE argument is the same on/off value that init and receiverData check; the
                // on/off box is not ticked here but when the device's reply reaches receiverData.
                MyApp.lightModulatorPact.push_operate_setting(deviceId, inputId, (byte) 0xFF, (byte) 0xFF, 0xFF, 0xFF, 0xFE, 0xFF);
                break;
            case R.id.single_click_scene_layout:
                Intent intent = new Intent(this, SceneListActivity.class);
                intent.putExtra("deviceId", deviceId);
                // Forwards the current value as-is, so it can be -1 or 0xFE when no scene is
                // chosen yet.
                intent.putExtra("sceneId", single_click);
                intent.putExtra("inputId", inputId);
                intent.putExtra("isSingleClick", true);

                startActivity(intent);
                break;
        }
    }

}
