/*
 * Lets the user choose the load type of one mesh lighting device and stores that choice. On resume
 * it registers a mesh data callback and asks the device for its version; the reply sets the option
 * labels and the model family through refreshOption. Clicking a row highlights it and computes
 * deviceModel in refreshSelect, and next sends the chosen type to the device. When a status report
 * then arrives, updateDeviceModel saves deviceModel to the server and the local database if
 * jumpType is 1; otherwise LightStartActivity opens. Pull-to-refresh repeats the version query,
 * and a timer stops the spinner if no reply comes.
 */
package com.garmevex.blelightnew.activity_device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ShareNetResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.NetUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoadTypeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.load_type_header)
    View headerView;
    @Bind(R.id.load_type_connect_status)
    View connect_status;
    @Bind(R.id.load_type_swip)
    SwipeRefreshLayout swip;

    @Bind(R.id.load_type_option1)
    LinearLayout load_type_option1;
    @Bind(R.id.load_type_option2)
    LinearLayout load_type_option2;
    @Bind(R.id.load_type_option3)
    LinearLayout load_type_option3;

    @Bind(R.id.load_type_option1_type)
    TextView load_type_option1_type;
    @Bind(R.id.load_type_option1_typeText)
    TextView load_type_option1_typeText;
    @Bind(R.id.load_type_option2_type)
    TextView load_type_option2_type;
    @Bind(R.id.load_type_option2_typeText)
    TextView load_type_option2_typeText;
    @Bind(R.id.load_type_option3_type)
    TextView load_type_option3_type;
    @Bind(R.id.load_type_option3_typeText)
    TextView load_type_option3_typeText;

    @Bind(R.id.load_type_option1_success)
    ImageView load_type_option1_success;
    @Bind(R.id.load_type_option2_success)
    ImageView load_type_option2_success;
    @Bind(R.id.load_type_option3_success)
    ImageView load_type_option3_success;

    /**
     * Fallback that hides the refresh spinner 15 s after a pull. It is replaced on each pull and
     * cancelled in onDestroy.
     */
    Timer refreshTimer;

    Intent intent;
    /**
     * Index of the selected option row, 0 to 2. It stays 0 when the user presses next without
     * picking a row.
     */
    int type = 0;
    /**
     * All three are read once from the launch intent, with 0 as the default. deviceID addresses
     * the mesh commands, did identifies the device in the server request and the local database,
     * and jumpType chooses what happens after the status report.
     */
    int deviceID, jumpType, did;

    /**
     * model holds the family flag 16, 32 or 64 taken from the version reply, and stays 0 until a
     * reply arrives. deviceModel is that flag with the selected option bit added.
     */
    int model = 0, deviceModel = 0;
    /**
     * Filled from the version reply and passed on to LightStartActivity.
     */
    String softwareVersion = "", hardwareVersion = "";

    DevicesDao deviceDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_type);

        // Must follow setContentView so the bound views exist; init then uses them.
        ButterKnife.bind(this);

        init();
    }

    private void init() {

        deviceDao = new DevicesDao(this);

        intent = getIntent();
        deviceID = intent.getIntExtra("deviceID", 0);
        jumpType = intent.getIntExtra("jumpType", 0);
        did = intent.getIntExtra("did", 0);

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_LoadType);
        setHeaderViewRight(headerView, false, null);

        setConnectStatus(connect_status);

        // Pulling the list down calls onRefresh on this activity.
        swip.setOnRefreshListener(this);
        swip.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    @Override
    protected void onResume() {
        // The callback is set before the version query below is sent, so the reply is not missed.
        // onPause clears it again, so a paused screen does not react to mesh data.
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int deviceType, int nid, byte[] paramsByte) {
                //读版本回调
                if (paramsByte[0] == 0 && paramsByte[1] == 1) {
                    // A version reply must hold at least six bytes. Bytes 2 and 3 carry the model
                    // code, and bytes 4 and 5 carry the software and hardware versions, kept as
                    // signed decimal text. Stopping the spinner here ends a pull-to-refresh before
                    // its 15 s timer fires.
                    if (swip.isRefreshing()) {
                        swip.setRefreshing(false);
                    }
                    softwareVersion = String.valueOf(paramsByte[4]);
                    hardwareVersion = String.valueOf(paramsByte[5]);
                    refreshOption(paramsByte[2],paramsByte[3]);
                }
                //灯具状态变化回调
                else if(paramsByte[0] == 1 && paramsByte[1] == 2){
                    // This status report is what the flow waits for after next sends the load type
                    // to the device.
                    if(jumpType == 1){
                        updateDeviceModel();
                    }
                    else{
                        //跳转到场景灯配置界面
                        Intent intent = new Intent(LoadTypeActivity.this,LightStartActivity.class);
                        // The local intent shadows the field, so the launch intent's extras are
                        // read through LoadTypeActivity.this.intent and forwarded together with
                        // the chosen deviceModel and the version strings.
                        intent.putExtra("deviceName",LoadTypeActivity.this.intent.getStringExtra("deviceName"));
                        intent.putExtra("deviceID",deviceID);
                        intent.putExtra("dhmKey",LoadTypeActivity.this.intent.getStringExtra("dhmKey"));
                        intent.putExtra("deviceModel",deviceModel);
                        intent.putExtra("jumpType",jumpType);
                        intent.putExtra("room",LoadTypeActivity.this.intent.getSerializableExtra("room"));
                        intent.putExtra("softwareVersion",softwareVersion);
                        intent.putExtra("hardwareVersion",hardwareVersion);
                        // This activity is added to MyApp.activityList before the next screen
                        // starts; onKeyDown removes entry 1 of that list on back.
                        MyApp.activityList.add(LoadTypeActivity.this);
                        startActivity(intent);
                    }
                }
            }
        });
        // The version is queried each time the screen resumes, and the answer arrives in the
        // callback above.
        MyApp.lightModulatorPact.search_device_version(deviceID);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyApp.meshManager.setReceiverDataCallback(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending timer from touching swip after the activity is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }

    //根据版本获取当前支持的负载类型
    public void refreshOption(int modelHigh,int modelLow ) {
        // The local model shadows the field, so the field is set through this.model. Both
        // arguments come from bytes. The shift pair keeps the low 8 bits of modelHigh and moves
        // them into bits 8 to 15, and modelLow fills the low byte. For example, modelHigh 0 with
        // modelLow 2 gives 2, which maps to family flag 32. modelHigh 1 with modelLow 0 gives 256,
        // which falls to default and leaves the labels and this.model unchanged.
        int model = (modelHigh << 24 >>> 16) | modelLow;

        switch (model) {
            case 1:
                // No case relabels option 3. Under family 16, onClick ignores option 2 and
                // refreshSelect leaves that row's colour alone.
                this.model = 16;
                load_type_option1_type.setText(getResources().getString(R.string.HY_TrailingEdge));
                load_type_option1_typeText.setText(getResources().getString(R.string.HY_TrailingEdgeInfo));
                load_type_option2_type.setText(getResources().getString(R.string.HY_LeadingEdge));
                load_type_option2_typeText.setText(getResources().getString(R.string.HY_LeadingEdgeInfo));
                break;
            case 2:
                this.model = 32;
                load_type_option1_type.setText(getResources().getString(R.string.HY_1_10V));
                load_type_option1_typeText.setText(getResources().getString(R.string.HY_HY_1_10VInfo));
                load_type_option2_type.setText(getResources().getString(R.string.HY_0_10V));
                load_type_option2_typeText.setText(getResources().getString(R.string.HY_0_10VInfo));
                break;
            case 3:
                this.model = 64;
                load_type_option1_type.setText(getResources().getString(R.string.HY_OnlyDimming));
                load_type_option1_typeText.setText(getResources().getString(R.string.HY_HY_OnlyDimmingInfo));
                load_type_option2_type.setText(getResources().getString(R.string.HY_AdjustableCCT));
                load_type_option2_typeText.setText(getResources().getString(R.string.HY_HY_AdjustableCCTInfo));
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.load_type_option1, R.id.load_type_option2, R.id.load_type_option3, R.id.load_type_next})
    public void onClick(View view) {
        // All four bound views share this handler and are told apart by id.
        switch (view.getId()) {
            case R.id.load_type_option1:
                refreshSelect(0);
                break;
            case R.id.load_type_option2:
                // With family 16, the second row does nothing.
                if (this.model == 16)
                    break;
                refreshSelect(1);
                break;
            case R.id.load_type_option3:
                refreshSelect(2);
                break;
            case R.id.load_type_next:
                next();
                break;
        }
    }

    public void refreshSelect(int index) {
        // Both checks run before any state changes, so a refused click leaves type, deviceModel
        // and the row highlights as they were.
        if(!MyApp.meshManager.isConnected()){
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        if(!NetUtil.isNetworkConnected(this)){
            toast(R.string.HY_NetworkExceptions);
            return;
        }
        // Example: model 32 with index 1 gives deviceModel 32 | 2 = 34.
        type = (byte)index;
        switch (type){
            case 0:
                deviceModel = model | 1;
                break;
            case 1:
                deviceModel = model | 2;
                break;
            case 2:
                deviceModel = model | 4;
                break;
        }


        // Every row is first reset to the normal colour; then the chosen row is highlighted and
        // its check mark shown while the other marks are hidden.
        load_type_option1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        if (model != 16)
            load_type_option2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        load_type_option3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        switch (index) {
            case 0:
                load_type_option1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                load_type_option1_success.setVisibility(View.VISIBLE);
                load_type_option2_success.setVisibility(View.GONE);
                load_type_option3_success.setVisibility(View.GONE);
                break;
            case 1:
                if (model != 16) {
                    load_type_option2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                    load_type_option2_success.setVisibility(View.VISIBLE);
                    load_type_option1_success.setVisibility(View.GONE);
                    load_type_option3_success.setVisibility(View.GONE);
                }
                break;
            case 2:
                load_type_option3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                load_type_option3_success.setVisibility(View.VISIBLE);
                load_type_option1_success.setVisibility(View.GONE);
                load_type_option2_success.setVisibility(View.GONE);
                break;
        }
    }

    //下一页
    private void next() {
        // Uses the same mapping as refreshSelect: type 0, 1 or 2 adds bit 1, 2 or 4. If no version
        // reply came, model is 0 and deviceModel is just the option bit. No connection check is
        // made here. The flow continues when a status report with bytes 1 and 2 reaches the
        // onResume callback.
        deviceModel = model | (1 << type);
        MyApp.lightModulatorPact.base_setting(deviceID,1,type,-1,-1,255,255);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Entry 1 is dropped before normal back handling only when the screen was opened with
        // jumpType 0 and more than two activities are listed.
        if (keyCode == KeyEvent.KEYCODE_BACK && MyApp.activityList.size() > 2 && jumpType == 0) {
            MyApp.activityList.remove(1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // The query is sent only when the mesh is connected, but the timer starts either way, so
        // the spinner still stops after 15 s.
        if (MyApp.meshManager.isConnected()) {
            MyApp.lightModulatorPact.search_device_version(deviceID);
        }

        // Cancelling any earlier timer leaves just one pending stop when the user pulls
        // repeatedly.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A Timer runs its task on a background thread, so the view change is posted to
                // the UI thread.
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

    //修改数据库数据
    public void updateDeviceModel() {
        // alertDialog is paired with closeDialog, which runs first in the response handler.
        alertDialog(null, R.string.HY_SetFail);

        Map map = new HashMap<>();
        // The shared base parameters are copied in first, so the entries put afterwards override
        // any keys with the same name.
        map.putAll(BleSensorConstans.map);
        map.put("uid",BleSensorConstans.uid);
        map.put("nid",BleSensorConstans.currentNid);
        map.put("did",did);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("deviceModel",deviceModel);
        map.put("rtime", String.valueOf(System.currentTimeMillis()));

        // The signature is computed over the finished map, so it must be added last; any field put
        // after it would not be covered by it.
        map.put("sign", HttpUtil.getSign(map));

        HttpUtil.SubmitToNet(HttpUtil.URL + "setDeviceModel", map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                // The response is handled on the UI thread because it touches the dialog, toasts
                // and navigation.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        // A null result is treated as a network failure.
                        if(result==null){
                            toast(R.string.HY_NetworkExceptions);
                            return;
                        }
                        ShareNetResultObj netResultObj = MyApp.gson.fromJson(result,ShareNetResultObj.class);
                        if(netResultObj==null){
                            toast(R.string.HY_SetFail);
                        }
                        else if(netResultObj.getCode()==0){
                            // On success, the local record gets the same deviceModel that was sent
                            // to the server before the screen closes.
                            deviceDao.updateDeviceModel(BleSensorConstans.currentNid,did,deviceModel);
                            finish();//返回上级选项页面
                        }
                        else if(netResultObj.getCode()==ErrorCode.TOKEN_ERROR){
                            // A token error sends a FINISH broadcast, blanks and commits the
                            // stored password and token, clears the token params and jumps to
                            // LoginActivity.
                            LoadTypeActivity.this.sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                            MyApp.sp.edit.putString("password","");
                            MyApp.sp.edit.putString("token", "");
                            MyApp.sp.edit.commit();
                            BleSensorConstans.setTokenParams(null);
                            jumpTo(LoginActivity.class,true);
                        }
                        else{
                            // Any other code is shown as its mapped error message.
                            toast(ErrorCode.getErrorMsg(LoadTypeActivity.this,netResultObj.getCode()));
                        }
                    }
                });
            }
        });
    }
}
