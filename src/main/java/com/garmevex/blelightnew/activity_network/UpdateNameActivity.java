/*
 * Lets the user rename a network or a device, chosen by the jumpType intent extra. init reads the
 * matching serializable extra and pre-fills the name field. onClick checks the mesh link, internet
 * access and a non-empty name, then dispatches on the same jumpType. The network and device paths
 * build a signed parameter map, show a dialog and post it with HttpUtil.SubmitToNet. Back on the
 * UI thread they update the local DAO and close screens when the code is 0, or show an error
 * message otherwise.
 */
package com.garmevex.blelightnew.activity_network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.NetWork;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.NetworkDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置名称界面
 */
public class UpdateNameActivity extends BaseActivity {
    @Bind(R.id.update_name_header)
    View headerView;
    @Bind(R.id.update_name_name)
    EditText update_name_name;


    /**
     * Any value other than 0, 1 or 2 leaves every entity field null, and onClick then does nothing
     * after its checks pass.
     */
    int jumpType;//0,讲入的界面是设置名称，1,跳转进入的界面是设置设备,2,跳转进来的是房间
    NetWork network;
    NetworkDao networkDao;
    /**
     * Must be non-null when jumpType is 1, because updateDeviceName calls device.getDid() without
     * a check.
     */
    Device device;
    DevicesDao deviceDao;
    Rooms room;
    RoomsDao roomsDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        networkDao = new NetworkDao(this);
        deviceDao = new DevicesDao(this);
        roomsDao = new RoomsDao(this);
        // Defaults to 0, so an intent without jumpType is handled as a network rename.
        jumpType = intent.getIntExtra("jumpType", 0);
        switch (jumpType) {
            case 0:
                network = (NetWork) intent.getSerializableExtra("network");
                // A missing extra or a null name leaves the field empty, and onClick then refuses
                // to submit until the user types a name.
                if (network != null && network.getNetworkName() != null) {
                    update_name_name.setText(network.getNetworkName());
                }
                break;

            case 1:
                device = (Device) intent.getSerializableExtra("device");
                if (device != null && device.getDeviceName() != null) {
                    update_name_name.setText(device.getDeviceName());
                }
                break;
            case 2:
                room = (Rooms) intent.getSerializableExtra("room");
                if (room != null && room.getRoomName() != null) {
                    update_name_name.setText(room.getRoomName());
                }
                break;

            default:
                break;
        }

        setHeaderViewBack(headerView, true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_SetName);
        setHeaderViewRight(headerView, false, null);
    }

    @OnClick(R.id.update_name_done)
    public void onClick(View view) {
        // The checks run in this order and stop at the first failure, each with its own toast. The
        // mesh link is required even though the rename request itself goes over HTTP.
        if (!MyApp.meshManager.isConnected()) {
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        if (!NetUtil.isNetworkConnected(this)) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }
        String name = update_name_name.getText().toString();
        // isEmpty rejects only a null or zero-length string, so a name made only of spaces is
        // submitted.
        if (TextUtils.isEmpty(name)) {
            toast(R.string.HY_NotNameInfo);
            return;
        }
        switch (jumpType) {
            case 0:

                updateNetName(name);

                break;
            case 1:
                updateDeviceName(name);
                break;
            case 2:
                updateRoomName(name);
                break;

            default:
                break;
        }

    }

    /**
     * 开始请求的设置网络名称的接口
     */
    private void updateNetName(final String name) {
        // Copies the shared base parameters into a fresh map, so the entries added below never
        // alter BleSensorConstans.map.
        Map map = new HashMap<>();
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("nid", BleSensorConstans.currentNid);
        map.put("networkName", name);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", System.currentTimeMillis() + "");
        // The sign is computed over the map as it stands here, so it has to be added after every
        // other entry.
        map.put("sign", HttpUtil.getSign(map));
        alertDialog(null, R.string.HY_SetFail);
        HttpUtil.SubmitToNet(HttpUtil.URL + "updateNetworkName", map, new HttpRequestCallback() {
            @Override
            public void callback(String result) {
                // The view and toast work is posted to the UI thread, whichever thread delivers
                // the HTTP callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs first, so the dialog opened before the request is dismissed on
                        // every outcome, including a null result.
                        closeDialog();
                        // A null result is reported as a network failure, while a body that parses
                        // to null is reported as a failed set.
                        if (result == null) {
                            toast(R.string.HY_NetworkExceptions);
                            return;
                        }
                        ResultObj resultObj = MyApp.gson.fromJson(result, ResultObj.class);
                        if (resultObj == null) {
                            toast(R.string.HY_SetFail);
                            return;
                        }
                        if (resultObj.getCode() == 0) { //设置成功
                            // The local record changes only after the server confirms with code 0,
                            // so a rejected rename leaves the stored name untouched.
                            networkDao.updateNetWorkName(name, BleSensorConstans.currentNid);
                            finish();
                            return;
                        } else if (resultObj.getCode() == ErrorCode.TOKEN_ERROR) {
                            // On a token error the session is reset. Screens listening for this
                            // broadcast close, the saved password and token are blanked and
                            // committed together, the token parameters are cleared, and
                            // LoginActivity opens.
                            sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                            MyApp.sp.edit.putString("password", "");// 把现在该用户的密码清空保存，重新登录使用
                            MyApp.sp.edit.putString("token", "");
                            MyApp.sp.edit.commit();

                            BleSensorConstans.setTokenParams(null);
                            jumpTo(LoginActivity.class, true);
                        } else {
                            toast(ErrorCode.getErrorMsg(UpdateNameActivity.this, resultObj.getCode()));
                        }
                    }

                });
            }
        });
    }

    /**
     * 更新设备名称
     */
    private void updateDeviceName(final String name) {

        // Builds the same request as updateNetName plus the device's did. This callback has no
        // token-error branch, so that code gets the generic error toast.
        Map map = new HashMap<>();
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("nid", BleSensorConstans.currentNid);
        map.put("did", device.getDid());
        map.put("deviceName", name);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", System.currentTimeMillis() + "");
        map.put("sign", HttpUtil.getSign(map));
        alertDialog(null, R.string.HY_SetFail);
        HttpUtil.SubmitToNet(HttpUtil.URL + "setDeviceName", map, new HttpRequestCallback() {

            @Override
            public void callback(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        if (result == null) {
                            toast(R.string.HY_NetworkExceptions);
                            return;
                        }
                        ResultObj resultObj = MyApp.gson.fromJson(result, ResultObj.class);
                        if (resultObj == null) {
                            toast(R.string.HY_SetFail);
                            return;
                        }
                        if (resultObj.getCode() == 0) { //设置成功
                            // On success, every activity held in MyApp.edit_activity is finished
                            // along with this one, so the whole editing chain closes at once.
                            deviceDao.updateName(BleSensorConstans.currentNid, device.getDid(), name);
                            for (Activity a : MyApp.edit_activity) {
                                a.finish();
                            }
                            finish();
                        } else {
                            toast(ErrorCode.getErrorMsg(UpdateNameActivity.this, resultObj.getCode()));
                        }
                    }

                });
            }
        });
    }

    private void updateRoomName(String name){
    }
}
