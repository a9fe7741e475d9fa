/*
 * Shows and edits what a double click on one device input does: either nothing or a scene. init
 * reads the device, input and current value from the launching intent, checks the matching box and
 * registers a receiver for the whole activity lifetime. Choosing none pushes a setting straight to
 * the device. Choosing a scene opens SceneListActivity, which broadcasts INPUT_SCENE_SELECT back
 * here once the device confirms, so the scene box gets checked.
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

/**
 * 双击
 */
public class DoubleClickActivity extends BaseActivity {
    @Bind(R.id.double_click_header)
    View headerView;
    @Bind(R.id.double_click_connect_status)
    View connect_status;

    @Bind(R.id.double_click_none)
    CheckBox double_click_none;
    @Bind(R.id.double_click_scene)
    CheckBox double_click_scene;
    @Bind(R.id.double_click_none_layout)
    LinearLayout double_click_none_layout;
    @Bind(R.id.double_click_scene_layout)
    LinearLayout double_click_scene_layout;


    /**
     * Both ids are forwarded unchanged to SceneListActivity and used in the setting push.
     */
    int inputId;
    int deviceId;
    /**
     * Raw value from the intent: -1 when none was passed, 0xFE for no scene, and otherwise treated
     * as a scene's ble id.
     */
    int double_click;

    DoubleReceiver receiver;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_click);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        deviceId = intent.getIntExtra("deviceId", 0);
        double_click = intent.getIntExtra("double_click", -1);
        inputId = intent.getIntExtra("inputId", 0);

        setHeaderViewBack(headerView, true,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_DoubleClick);
        setHeaderViewRight(headerView, false,null);

        setConnectStatus(connect_status);

        // 0xFE means no scene is assigned to the double click
        if (double_click != -1){
            if (double_click == 0xFE){
                double_click_none.setChecked(true);
                double_click_scene.setChecked(false);
            }else {
                double_click_none.setChecked(false);
                double_click_scene.setChecked(true);
            }

        }
        receiver = new DoubleReceiver();
        myRegisterReceiver(receiver,"com.hytronik.blesensor.INPUT_SCENE_SELECT");
    }

    /**
     * Reacts to the broadcast that SceneListActivity sends after the device confirms a scene
     * choice.
     */
    class DoubleReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hytronik.blesensor.INPUT_SCENE_SELECT")){
                //selectScene
                double_click_scene.setChecked(true);
                double_click_none.setChecked(false);
            }
        }
    }


    @Override
    protected void onResume() {
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int outH, int intH, byte[] params) {
                if (params[0]==0){
                    if (params[1] == 10){
                        // The shifts and the mask turn the signed byte into 0..255. For example, a
                        // byte of 0xFE (-2) becomes 0xFE000000 after <<24 and 0xFE (254) after
                        // >>>24.
                        int sceneId = 0xFF & (params[8]<<24>>>24);
                        // Only the no-scene result is applied here; any other scene id leaves the
                        // boxes as they are.
                        if (sceneId==0xFE){
                            double_click_none.setChecked(true);
                            double_click_scene.setChecked(false);
                        }
                    }
                }
            }
        });
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clearing the callback stops device replies from changing these checkboxes while another
        // screen is in front.
        MyApp.meshManager.setReceiverDataCallback(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in init, so the receiver stays active even while
        // SceneListActivity is in front.
        myUnRegisterReceiver(receiver);
        super.onDestroy();
    }

    @OnClick({R.id.double_click_none, R.id.double_click_scene_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.double_click_none:
                    // Sends -2 in the last argument, the slot SceneListActivity fills with a
                    // scene's ble id for a double click, and -1 in the other option slots.
                    MyApp.lightModulatorPact.push_operate_setting(deviceId,(byte) inputId, (byte) -1,(byte) -1,-1,-1,-1,-2);
                break;
            case R.id.double_click_scene_layout:
                Intent intent = new Intent(this,SceneListActivity.class);
                intent.putExtra("deviceId",deviceId);
                // The current ble id is passed so the list can preselect the matching scene.
                intent.putExtra("sceneId",double_click);
                intent.putExtra("inputId",inputId);
                intent.putExtra("isSingleClick",false);
                startActivity(intent);
                break;
        }
    }
}
