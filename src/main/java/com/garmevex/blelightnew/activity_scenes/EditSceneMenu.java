/*
 * Shows a bottom menu for one scene taken from the intent, with actions to edit the scene, delete
 * it, or toggle whether it is hidden from the list. Delete and hide each send a signed request to
 * the server. On success they update the local ScenesDao and the screen. On a token error they
 * clear the stored password and token and open LoginActivity. After a successful delete, each
 * device of the scene gets a mesh scene_setting command, and the reply callback set in onResume
 * counts the answers to decide when the screen closes. Every action except closing first needs a
 * connected mesh.
 */
package com.garmevex.blelightnew.activity_scenes;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.AddSceneResultObj;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditSceneMenu extends BaseActivity {

    @Bind(R.id.create_scene_bottom)
    LinearLayout create_scene_bottom;
    @Bind(R.id.show_from_list)
    TextView show_from_list;

    ScenesDao sceneDao;
    Scenes scene;
    DevicesDao deviceDao;
    /**
     * Devices stored for this scene, loaded once in init. deleteScene sends one command per entry,
     * and the reply callback compares its count with this list's size.
     */
    List<SceneDevice> devices = new ArrayList<SceneDevice>();
    int bleID;
    /**
     * Replies counted so far. Reset to 0 once the count reaches devices.size().
     */
    int deleteCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_scene_menu);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        // The caller must put a Scenes under "scene"; the next lines use it without a null check.
        scene = (Scenes) getIntent().getSerializableExtra("scene");
        sceneDao = new ScenesDao(this);
        deviceDao = new DevicesDao(this);
        bleID = scene.getBleId();
        // A sceneHide of 0 gets the "hide" label. Any other value gets the "show" label.
        if (scene.getSceneHide() == 0) {
            show_from_list.setText(getResources().getString(R.string.HY_HideFromList));
        } else {
            show_from_list.setText(getResources().getString(R.string.HY_ShowFromList));
        }
        turnOut(create_scene_bottom);

        devices.addAll(sceneDao.getDeviceList(scene.getSceneId()));
    }

    /**
     * Each resume replaces the mesh manager's data callback with this screen's callback, so mesh
     * replies are routed here while the menu is in front.
     */
    @Override
    protected void onResume() {
        //设置蓝牙回调
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int address, int type, byte[] bytes) {
                // Only packets whose first byte is 0x00 are examined; all others are ignored.
                if (bytes[0] == 0x00) {

                    // count scene-setting replies until every device of the scene has answered
                    if (bytes[1] == 12 &&
                            bytes[3] == 4) {
                        deleteCount++;
                        // With three devices, the third matching reply closes the screen. With no
                        // devices this test never passes, because the count is already 1 on the
                        // first match, so deleteScene closes the screen itself in that case.
                        if (deleteCount == devices.size()) {
                            deleteCount = 0;
                            finish();
                        }
                    }
                }
            }
        });
        super.onResume();
    }

    /**
     * One handler serves all five bound views, told apart by id. The background and the close
     * button both just finish.
     */
    @OnClick({R.id.create_scene_black, R.id.create_scene_menu_close, R.id.edit_scene, R.id.remove, R.id.show_from_list})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_scene_black:
                finish();
                break;
            case R.id.create_scene_menu_close:
                finish();
                break;
            case R.id.edit_scene:
                if (!MyApp.meshManager.isConnected()) {
                    toast(R.string.HY_MeshNoConnected);
                    return;
                }
                // Opens CreateSceneActivity in edit mode with this scene and closes the menu at
                // once.
                Intent intent = new Intent(EditSceneMenu.this, CreateSceneActivity.class);
                intent.putExtra("isUpdate", true);
                intent.putExtra("scene", scene);
                startActivity(intent);
                finish();
                break;
            case R.id.remove:
                if (!MyApp.meshManager.isConnected()) {
                    toast(R.string.HY_MeshNoConnected);
                    return;
                }
                // Asks for confirmation first. Only OK shows the progress dialog and calls
                // deleteScene; Cancel just closes the prompt.
                alertDeleteDialog(getResources().getString(R.string.HY_EditSceneSureDelete), getResources().getString(R.string.HY_OK), getResources().getString(R.string.HY_Cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeDeleteDialog();
                        alertDialog(getResources().getString(R.string.HY_Deleting), R.string.HY_DeleteFail);
                        deleteScene(scene.getSceneId());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeDeleteDialog();
                    }
                });
                break;
            case R.id.show_from_list:
                if (!MyApp.meshManager.isConnected()) {
                    toast(R.string.HY_MeshNoConnected);
                    return;
                }
                alertDialog(null, R.string.HY_SetFail);
                // Requests the opposite of the current value: 0 becomes 1, and any other value
                // becomes 0.
                if (scene.getSceneHide() == 0) {
                    updateSceneHide(scene.getSceneId(), 1);
                } else {
                    updateSceneHide(scene.getSceneId(), 0);
                }
                break;
        }
    }

    /**
     * Builds the request from the shared base parameters plus user, network, scene, bundle id, the
     * new sceneHide and a millisecond timestamp. sign is computed from all the other entries, so
     * any new parameter must be put before it.
     */
    public void updateSceneHide(final int sceneId, final int sceneHide) {
        Map params = new HashMap<>();
        params.putAll(BleSensorConstans.map);
        params.put("uid", BleSensorConstans.uid);
        params.put("nid", BleSensorConstans.currentNid);
        params.put("sceneId", sceneId);
        params.put("bundle", BaseParamsUtil.getBundleId(EditSceneMenu.this));
        params.put("sceneHide", sceneHide);
        params.put("rtime", String.valueOf(System.currentTimeMillis()));
        params.put("sign", HttpUtil.getSign(params));

        HttpUtil.SubmitToNet(HttpUtil.URL + "setSceneHide", params, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                // The HTTP callback may run off the UI thread, so dialog, toast and view work is
                // posted through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        // A null result is shown as a network error. A result that parses to null
                        // is shown as a failed setting.
                        if (result == null) {
                            toast(R.string.HY_NetworkExceptions);
                            return;
                        }
                        AddSceneResultObj resultObj = MyApp.gson.fromJson(result, AddSceneResultObj.class);
                        if (resultObj == null) {
                            toast(R.string.HY_SetFail);
                        } else {
                            // Code 0 stores the new value in the database and on the scene object,
                            // updates the label, then closes the menu.
                            if (resultObj.getCode() == 0) {
                                sceneDao.updateSceneHide(sceneId, sceneHide);
                                scene.setSceneHide(sceneHide);
                                if (sceneHide == 1) {
                                    show_from_list.setText(getResources().getString(R.string.HY_ShowFromList));
                                } else {
                                    show_from_list.setText(getResources().getString(R.string.HY_HideFromList));
                                }
                                finish();
                            } else if (resultObj.getCode() == ErrorCode.TOKEN_ERROR) {
                                sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                MyApp.sp.edit.putString("password", "");
                                MyApp.sp.edit.putString("token", "");
                                MyApp.sp.edit.commit();
                                BleSensorConstans.setTokenParams(null);
                                jumpTo(LoginActivity.class, true);
                            } else {
                                toast(ErrorCode.getErrorMsg(EditSceneMenu.this, resultObj.getCode()));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the same signed-parameter scheme as updateSceneHide, without sceneHide. sign is again
     * added last.
     */
    public void deleteScene(final int sceneId) {
        Map params = new HashMap<>();
        params.putAll(BleSensorConstans.map);
        params.put("uid", BleSensorConstans.uid);
        params.put("nid", BleSensorConstans.currentNid);
        params.put("sceneId", sceneId);
        params.put("bundle", BaseParamsUtil.getBundleId(EditSceneMenu.this));
        params.put("rtime", String.valueOf(System.currentTimeMillis()));
        params.put("sign", HttpUtil.getSign(params));

        HttpUtil.SubmitToNet(HttpUtil.URL + "deleteScene", params, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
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
                            toast(R.string.HY_DeleteFail);
                        } else {
                            if (resultObj.getCode() == 0) {
                                // Each stored device is looked up in the current network to get
                                // its mesh address. It is then sent scene_setting with this
                                // scene's bleID, and the onResume callback counts the replies.
                                for (SceneDevice device : devices) {
                                    Device device1 = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, device.getDid());
                                    MyApp.lightModulatorPact.scene_setting(device1.getBleId(),
                                            1,
                                            4,
                                            bleID);
                                }
                                // Scene row and its device rows go from the local database. The
                                // screen finishes from the reply callback, or here if the scene
                                // has no devices.
                                sceneDao.deleteSceneBySceneId(sceneId);
                                sceneDao.deleteDeviceBySceneId(sceneId);
                                if (devices.isEmpty()) {
                                    finish();
                                }
                            } else if (resultObj.getCode() == ErrorCode.TOKEN_ERROR) {
                                sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                MyApp.sp.edit.putString("password", "");
                                MyApp.sp.edit.putString("token", "");
                                MyApp.sp.edit.commit();
                                BleSensorConstans.setTokenParams(null);
                                jumpTo(LoginActivity.class, true);
                            } else {
                                toast(ErrorCode.getErrorMsg(EditSceneMenu.this, resultObj.getCode()));
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Plays the turn_into animation on v; init uses it to bring in the bottom panel.
     */
    public void turnOut(View v) {
        Animation transAnim = AnimationUtils.loadAnimation(this, R.anim.turn_into);
        v.startAnimation(transAnim);

    }

    public void turnIn(View v) {
        Animation transAnim = AnimationUtils.loadAnimation(this, R.anim.turn_out);
        v.startAnimation(transAnim);
    }

    @Override
    protected void onPause() {
        // Passing 0, 0 turns off the transition animation when the screen leaves the foreground.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                // 设置动画
                EditSceneMenu.this.overridePendingTransition(0, 0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
