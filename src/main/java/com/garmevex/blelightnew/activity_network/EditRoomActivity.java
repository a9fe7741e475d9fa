/*
 * Shows an animated bottom sheet of actions for one room passed in the intent under "room", with
 * the room name as its title. Edit opens the room-creation screen. Remove first checks the local
 * database for devices in the room and refuses while any remain. Otherwise it asks for
 * confirmation, posts a signed deleteRoom request and handles the reply on the UI thread. A
 * successful delete cleans up the local copy and closes every sheet in MyApp.edit_activity. A
 * token error logs the user out.
 */
package com.garmevex.blelightnew.activity_network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class EditRoomActivity extends BaseActivity {

    @Bind(R.id.edit_room_bottom)
    LinearLayout edit_room_bottom;
    @Bind(R.id.edit_room_name)
    TextView edit_room_name;
    /**
     * Read from the intent in init and used by edit, delete and the server request.
     */
    Rooms room;
    RoomsDao roomDao;
    DevicesDao deviceDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_room);
        ButterKnife.bind(this);
        // Joins the shared list that a successful delete iterates to finish every open edit sheet.
        MyApp.edit_activity.add(this);
        init();
    }
    private void init() {
        roomDao = new RoomsDao(this);
        deviceDao = new DevicesDao(this);
        this.room = (Rooms) this.getIntent().getSerializableExtra("room");
        turnOut(edit_room_bottom);
        String name = room.getRoomName();
        // A null name leaves the text view with its layout default.
        if(name!=null){
            edit_room_name.setText(name);
        }
    }
    public void turnOut(View view){
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.turn_into));
    }

    @OnClick({R.id.edit_room_name, R.id.edit_room_edit, R.id.edit_room_remove, R.id.edit_room_cancel,R.id.edit_room_black})
    public void onClick(View view) {
        if(view.getId()==R.id.edit_room_cancel||view.getId()==R.id.edit_room_black){
            this.finish();
            return;
        }
        if(!MyApp.meshManager.isConnected()){
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        if(!NetUtil.isNetworkConnected(this)){
            toast(R.string.HY_NetworkExceptions);
            return;
        }
        // Only edit and remove reach real work here, after both connectivity checks above have
        // passed.
        switch (view.getId()) {
            case R.id.edit_room_edit://修改
                edit();
                break;
            case R.id.edit_room_remove://移除
                delete();
                break;
            case R.id.edit_room_cancel://取消
                this.finish();
                break;
            case R.id.edit_room_black://取消
                this.finish();
                break;
        }
    }
    private void edit(){
        if(this.room!=null){
            // Opens CreateRoomActivity with the room and jumpType 1.
            Intent intent = new Intent(this, CreateRoomActivity.class);
            intent.putExtra("room", this.room);
            intent.putExtra("jumpType", 1);
            startActivity(intent);
        }
    }
    private void delete() {
        if(this.room!=null){
            // The count is limited to the current network (BleSensorConstans.currentNid) and this
            // room. For example, with 2 devices the user gets the "delete devices first" dialog,
            // and with 0 the flow moves on to deleteRoom.
            int count = deviceDao.getDeviceCountByNidAndRoomId(BleSensorConstans.currentNid, room.getRoomId());
            if(count>0){
                // Both buttons of this dialog only close it, so a room with devices can never be
                // deleted from here.
                this.alertDeleteDialog(getResources().getString(R.string.HY_EditRoomDeleteFeviceFirst),
                        this.getResources().getString(R.string.HY_OK), getResources().getString(R.string.HY_Cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EditRoomActivity.this.closeDeleteDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EditRoomActivity.this.closeDeleteDialog();
                            }
                        });
            }else{
                this.deleteRoom();
            }

        }
    }
    /**
     * Asks for confirmation. Only the OK listener sends the request, and the cancel listener just
     * closes the dialog.
     */
    private void deleteRoom(){
        this.alertDeleteDialog(getResources().getString(R.string.HY_EditRoomDeleteRoomWarning),
                this.getResources().getString(R.string.HY_OK), getResources().getString(R.string.HY_Cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditRoomActivity.this.closeDeleteDialog();
                        // Shows a progress dialog before the request. The callback closes it in
                        // every branch.
                        EditRoomActivity.this.alertDialog(EditRoomActivity.this.getResources().getString(R.string.HY_Deleting),R.string.HY_DeleteFail);
                        Map map = new HashMap();
                        // Starts from a copy of the shared base parameters so that adding uid,
                        // roomId and the others does not change BleSensorConstans.map.
                        map.putAll(BleSensorConstans.map);
                        map.put("uid", BleSensorConstans.uid);
                        map.put("nid", BleSensorConstans.currentNid);
                        map.put("roomId", EditRoomActivity.this.room.getRoomId());
                        map.put("bundle", BaseParamsUtil.getBundleId(EditRoomActivity.this));
                        map.put("rtime", String.valueOf(System.currentTimeMillis()));
                        // sign is computed after every other entry is in the map, so getSign sees
                        // all of them. A parameter added after this line would not be included in
                        // that input.
                        map.put("sign", HttpUtil.getSign(map));
                        HttpUtil.SubmitToNet(HttpUtil.URL + "deleteRoom", map, new HttpRequestCallback() {
                            @Override
                            public void callback(final String result) {
                                // The reply is handled inside runOnUiThread, so the dialog, toasts
                                // and finish calls run on the UI thread whatever thread delivers
                                // the callback.
                                EditRoomActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        EditRoomActivity.this.closeDialog();
                                        // A null result is treated as a network failure. A reply
                                        // that parses to null is reported as a delete failure
                                        // instead.
                                        if (result == null) {
                                            toast(R.string.HY_NetworkExceptions);
                                            return;
                                        }
                                        ResultObj resultObj = MyApp.gson.fromJson(result, ResultObj.class);
                                        if (resultObj == null) {
                                            toast(R.string.HY_DeleteFail);
                                            return;
                                        }
                                        if (resultObj.getCode() == 0) {//删除成功
                                            // On code 0 the room row is deleted and the preference
                                            // keyed by the room id is removed and committed. Then
                                            // every sheet in the shared list is finished,
                                            // including any open EditDeviceActivity, and this one
                                            // is finished too.
                                            roomDao.deleteRoom(EditRoomActivity.this.room.getRoomId());
                                            MyApp.sp.edit.remove(String.valueOf(EditRoomActivity.this.room.getRoomId()));
                                            MyApp.sp.edit.commit();
                                            for(Activity a:MyApp.edit_activity){
                                                a.finish();
                                            }
                                            EditRoomActivity.this.finish();
                                        } else {
                                            // On an expired login it broadcasts FINISH, blanks the
                                            // saved password and token, clears the token
                                            // parameters and jumps to LoginActivity.
                                            if(resultObj.getCode() == ErrorCode.TOKEN_ERROR){//登录过期，跳转到登录界面
                                                EditRoomActivity.this.sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                                MyApp.sp.edit.putString("password", "");
                                                MyApp.sp.edit.putString("token", "");
                                                MyApp.sp.edit.commit();
                                                BleSensorConstans.setTokenParams(null);
                                                EditRoomActivity.this.jumpTo(LoginActivity.class, true);
                                            }else{
                                                // Any other non-zero code is turned into a message
                                                // by ErrorCode.
                                                toast(ErrorCode.getErrorMsg(EditRoomActivity.this,resultObj.getCode()));
                                            }
                                        }
                                    }
                                });

                            }
                        });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditRoomActivity.this.closeDeleteDialog();
                    }
                });
    }
    @Override
    protected void onPause() {
        this.overridePendingTransition(0, 0);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Unlike EditDeviceActivity, this sheet registers no receiver, so leaving the shared list
        // is the only cleanup.
        MyApp.edit_activity.remove(this);
        super.onDestroy();
    }
    /**
     * Override 返回键逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without animation and is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
