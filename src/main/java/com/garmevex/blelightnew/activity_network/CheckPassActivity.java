/*
 * Screen that asks for the account password before deleting either the current network or one
 * device, chosen by the jumpType extra. Both paths first require a mesh connection and network
 * access, then show a confirmation dialog. A network delete posts the AES-encoded password to the
 * deleteNetwork endpoint. On success it removes the local record and finishes the screens listed
 * in MyApp.edit_activity. A device delete first sends quit_mesh to the lamp and polls once a
 * second with a Timer. Either a lamp reply seen by the mesh callback, or the user forcing deletion
 * after ten unanswered ticks, leads to deleteDevice, which calls the deleteDevice endpoint and
 * removes the local row.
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
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.NetworkDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.AES256Cipher;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.NetUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 校验密码
 */
public class CheckPassActivity extends BaseActivity {

    @Bind(R.id.checkpass_header)
    View headerView;

    @Bind(R.id.checkpass_password)
    EditText checkpass_password;


    /**
     * The network and device stores are changed only after the server accepts a delete; roomDao is
     * created in init like the others.
     */
    NetworkDao networkDao;
    DevicesDao deviceDao;
    RoomsDao roomDao;

    /**
     * 跳转类型 0 代表删除网络 1代表删除设备
     */
    int jumpType;
    /**
     * Set in init only when jumpType is 1; the device path reads its BLE id for quit_mesh and its
     * did for the server request.
     */
    Device device;
    Rooms room;
    /**
     * Holds the text read from the password field when delete was tapped. It is kept in a field so
     * the mesh callback and the timer's force-delete prompt can reuse it later.
     */
    String password;
    /**
     * Non-null only while a device delete is waiting for the lamp's reply. The mesh callback
     * checks this, so it acts on a reply only during that wait.
     */
    Timer deleteTimer;
    boolean hasResult = false;//是否删除成功或失败后重新连的
    /**
     * Counts timer ticks without a reply; it is reset to 0 whenever the wait ends, by reply or by
     * timeout.
     */
    int delectCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pass);

        // Binding must run before init, because init configures headerView.
        ButterKnife.bind(this);

        init();
    }

    private void init() {

        networkDao = new NetworkDao(this);
        deviceDao = new DevicesDao(this);
        roomDao = new RoomsDao(this);

        Intent intent = getIntent();
        // A missing extra defaults to 0, so the screen falls back to deleting the network.
        jumpType = intent.getIntExtra("jumpType", 0);

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the device path reads the Device extra; for jumpType 0 the device field stays null.
        if (jumpType == 1) {
            device = (Device) intent.getSerializableExtra("device");
            setHeaderViewTitlt(headerView, R.string.HY_DeleteLamp);
        } else {
            setHeaderViewTitlt(headerView, R.string.HY_DeleteSystem);
        }
        setHeaderViewRight(headerView, false, null);
    }

    @Override
    protected void onResume() {

        // The mesh receiver is registered only while the screen is in the foreground and removed
        // in onPause, so lamp replies that arrive while the screen is paused are not seen here.
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int action_type, int net_id, byte[] payload) {

                // reply to quit_mesh from the lamp
                if (payload[0] == 0
                        && payload[1] == 7
                        && deleteTimer != null) {
                    // The deleteTimer check limits this to a device delete that is still waiting.
                    // Replies before a delete starts, or after the ten-tick timeout has nulled the
                    // timer, are ignored.
                    hasResult = true;
                    // A lamp reply during the wait goes straight to the server delete; hasResult
                    // lets the polling timer stop on its next tick.
                    deleteDevice(password);
                }
            }
        });
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Clearing the callback stops mesh data from reaching a paused or finishing screen.
        MyApp.meshManager.setReceiverDataCallback(null);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Stops any running poll, so its thread does not go on counting and opening dialogs for a
        // destroyed activity.
        if (deleteTimer != null) {
            deleteTimer.cancel();
            deleteTimer = null;
        }
        super.onDestroy();
    }

    @OnClick({R.id.checkpass_delete})
    public void onClick(View v) {

        // Both checks apply to both delete paths and run before the password field is read.
        if (!MyApp.meshManager.isConnected()) {
            toast(R.string.HY_MeshNoConnected);
            return;
        }

        if (!NetUtil.isNetworkConnected(this)) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }

        // Any jumpType other than 0 or 1 does nothing once the checks pass.
        switch (jumpType) {

            case 0:
                // Empty input stops here with a prompt; the password is not checked locally and is
                // only sent to the server.
                password = checkpass_password.getText().toString();

                if (TextUtils.isEmpty(password)) {
                    toast(R.string.HY_PasswordInfo);
                    return;
                }

                deleteNetWork(password);

                break;

            case 1:

                password = checkpass_password.getText().toString();

                if (TextUtils.isEmpty(password)) {
                    toast(R.string.HY_PasswordInfo);
                    return;
                }

                // Device deletion asks for confirmation first; the lamp is told to leave the mesh
                // only when the user taps OK.
                alertDeleteDialog(getResources().getString(R.string.HY_CheckPassWarninig),
                        getResources().getString(R.string.HY_OK), getResources().getString(R.string.HY_Cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeDeleteDialog();
                                alertDialog(getResources().getString(R.string.HY_Deleting), R.string.HY_DeleteFail);

                                // The lamp is asked to leave the mesh before anything is sent to
                                // the server. The server record is removed only after the lamp
                                // replies or the user forces it.
                                MyApp.lightModulatorPact.quit_mesh(device.getBleId());

                                // Any earlier timer is cancelled so that only one poll runs at a
                                // time.
                                if (deleteTimer != null) {
                                    deleteTimer.cancel();
                                    deleteTimer = null;
                                }

                                deleteTimer = new Timer();
                                // Ticks start at once and repeat every 1000 ms on the timer's own
                                // thread. Example: with no reply, ticks at 0 s through 9 s raise
                                // delectCount to 10, so the force-delete prompt appears after
                                // about nine seconds.
                                deleteTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // A reply has already started the server delete in the
                                        // mesh callback. This tick only stops the polling and
                                        // resets the state for the next attempt.
                                        if (hasResult) {
                                            deleteTimer.cancel();
                                            deleteTimer = null;
                                            hasResult = false;
                                            delectCount = 0;
                                        } else {

                                            delectCount++;

                                            // On timeout the state is reset first, so a late lamp
                                            // reply finds deleteTimer null and is ignored.
                                            if (delectCount >= 10) {
                                                deleteTimer.cancel();
                                                deleteTimer = null;
                                                hasResult = false;

                                                delectCount = 0;
                                                closeDialog();
                                                // The prompt is built through runOnUiThread because
                                                // this code runs on the timer thread.
                                                CheckPassActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Force deletion skips the lamp reply: only the
                                                        // server record and the local row are removed.
                                                        alertDeleteDialog(getResources().getString(R.string.HY_CheckPassForcDelete),
                                                                getResources().getString(R.string.HY_OK), getResources().getString(R.string.HY_Cancel),
                                                                new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        closeDeleteDialog();
                                                                        alertDialog(getResources().getString(R.string.HY_Deleting), R.string.HY_DeleteFail);

                                                                        deleteDevice(password);
                                                                    }
                                                                },
                                                                new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        closeDeleteDialog();
                                                                    }
                                                                });
                                                    }
                                                });
                                            }
                                        }

                                    }
                                }, 0, 1000);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeDeleteDialog();
                            }
                        });
                break;
        }
    }

    /**
     * 删除网络
     */
    private void deleteNetWork(final String pass) {
        // The request is sent only after the user confirms. The deleting dialog shown on OK is
        // closed when the response arrives.
        alertDeleteDialog(getResources().getString(R.string.HY_CheckPassDeleteNet),
                getResources().getString(R.string.HY_OK), getResources().getString(R.string.HY_Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDeleteDialog();
                        alertDialog(getResources().getString(R.string.HY_Deleting), R.string.HY_DeleteFail);

                        // Starts from the shared base parameters, then adds the request fields.
                        // Every field, rtime included, is in the map before getSign runs, and sign
                        // is added last.
                        Map<String, Object> map = new HashMap<>();
                        map.putAll(BleSensorConstans.map);
                        map.put("uid", BleSensorConstans.uid);
                        map.put("bundle", BaseParamsUtil.getBundleId(CheckPassActivity.this));
                        map.put("nid", BleSensorConstans.currentNid);
                        // The password is sent encoded through AES256Cipher, not as typed.
                        map.put("password", AES256Cipher.AES_Encode(pass));
                        map.put("rtime", System.currentTimeMillis() + "");
                        String sign = HttpUtil.getSign(map);
                        map.put("sign", sign);

                        HttpUtil.SubmitToNet(HttpUtil.URL + "deleteNetwork", map, new HttpRequestCallback() {
                            @Override
                            public void callback(final String result) {
                                // All response handling goes through runOnUiThread because it
                                // touches dialogs, toasts and activities.
                                CheckPassActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        closeDialog();

                                        // A null result is reported as a network error and nothing
                                        // else changes.
                                        if (result == null) {
                                            toast(R.string.HY_NetworkExceptions);
                                            return;
                                        }

                                        ResultObj resultObj = MyApp.gson.fromJson(result, ResultObj.class);

                                        if (resultObj == null) {
                                            toast(R.string.HY_DeleteFail);
                                        } else {
                                            // Code 0 means success, the token error code logs the
                                            // user out, and any other code is shown as its mapped
                                            // message.
                                            if (resultObj.getCode() == 0) {
                                                // The local network row is removed only after the
                                                // server accepted the delete. netWorkPosition is
                                                // then reset to 0 and a broadcast is sent.
                                                networkDao.deleteNetwork(BleSensorConstans.currentNid);
                                                BleSensorConstans.netWorkPosition = 0;
                                                sendBroadcast(new Intent("com.hytronik.blesensor.CLOSE_DRAWLAYOUT"));

                                                // Every activity in MyApp.edit_activity is finished,
                                                // then this one.
                                                for (Activity acticity : MyApp.edit_activity) {
                                                    acticity.finish();
                                                }

                                                CheckPassActivity.this.finish();

                                            } else if (resultObj.getCode() == ErrorCode.TOKEN_ERROR) {
                                                // On a token error the stored password and token are
                                                // cleared, the token parameters are reset, a FINISH
                                                // broadcast is sent and the login screen is opened.
                                                sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                                MyApp.sp.edit.putString("password", "");
                                                MyApp.sp.edit.putString("token", "");
                                                MyApp.sp.edit.commit();
                                                BleSensorConstans.setTokenParams(null);
                                                jumpTo(LoginActivity.class, true);
                                            } else {
                                                toast(ErrorCode.getErrorMsg(CheckPassActivity.this, resultObj.getCode()));
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDeleteDialog();
                    }
                });
    }

    /**
     * 删除设备
     */
    private void deleteDevice(final String pass) {

        // Uses the same signed-request layout as the network delete, with did added to name the
        // device. device must be non-null here, which holds only on the jumpType 1 path.
        Map<String, Object> map = new HashMap<>();
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("nid", BleSensorConstans.currentNid);
        map.put("did", device.getDid());
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("password", AES256Cipher.AES_Encode(pass));
        map.put("rtime", System.currentTimeMillis() + "");
        String sign = HttpUtil.getSign(map);
        map.put("sign", sign);

        HttpUtil.SubmitToNet(HttpUtil.URL + "deleteDevice", map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                CheckPassActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The deleting dialog is closed on every outcome, including a null result.
                        closeDialog();
                        if (result == null) {
                            toast(R.string.HY_NetworkExceptions);
                            return;
                        }

                        ResultObj resultObj = MyApp.gson.fromJson(result, ResultObj.class);

                        if (resultObj == null) {
                            toast(R.string.HY_DeleteFail);
                        } else {
                            if (resultObj.getCode() == 0) {

                                // On success the device row is removed for the current network and
                                // a DELETE_DEVICE_AFTER broadcast is sent before this screen
                                // finishes.
                                deviceDao.deleteDevice(BleSensorConstans.currentNid, device.getDid());

                                CheckPassActivity.this.sendBroadcast(new Intent("com.hytronik.blesensor.DELETE_DEVICE_AFTER"));

                                CheckPassActivity.this.finish();

                            } else {
                                // A token error gets no special handling here; it is shown like
                                // any other code.
                                toast(ErrorCode.getErrorMsg(CheckPassActivity.this, resultObj.getCode()));
                            }
                        }
                    }
                });
            }
        });
    }

}
