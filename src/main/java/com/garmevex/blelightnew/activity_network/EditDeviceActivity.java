/*
 * Shows an animated bottom sheet of actions for one Device passed in the intent under "device".
 * Cancel and close finish the sheet. Rename, change room and remove open other screens, but only
 * when both the mesh and the network are connected. The activity joins the shared
 * MyApp.edit_activity list for its lifetime. It also listens for the DELETE_DEVICE_AFTER broadcast
 * so it closes itself once a removal is reported.
 */
package com.garmevex.blelightnew.activity_network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_device.SelectRoomActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.util.NetUtil;

public class EditDeviceActivity extends BaseActivity {

    @Bind(R.id.edit_device_bottom)
    LinearLayout edit_device_bottom;

    /**
     * Read from the intent extra. It may be null, which is why setName, setRoom and delete check
     * it before starting anything.
     */
    Device device;
    DevicesDao deviceDao;
    EditDeviceReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);
        ButterKnife.bind(this);
        // Registered in the shared list so that EditRoomActivity can finish every open edit sheet
        // after deleting a room. onDestroy removes it again.
        MyApp.edit_activity.add(this);
        init();
    }

    private void init() {
        deviceDao = new DevicesDao(this);
        this.device = (Device) this.getIntent().getSerializableExtra("device");
        turnOut(edit_device_bottom);
        receiver = new EditDeviceReceiver();
        // The broadcast is the only way this sheet closes after a removal. delete itself does not
        // finish the activity.
        this.myRegisterReceiver(receiver, "com.hytronik.blesensor.DELETE_DEVICE_AFTER");
    }
    public void turnOut(View view){
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.turn_into));
    }

    @OnClick({R.id.edit_device_name, R.id.edit_device_room, R.id.edit_device_remove, R.id.edit_device_cancel,R.id.edit_device_black})
    public void onClick(View view) {
        // Cancel and close always dismiss the screen. Every other button needs both a mesh link
        // and a network connection; otherwise the tap only shows a toast.
        if(view.getId()==R.id.edit_device_cancel||view.getId()==R.id.edit_device_black){
            finish();
            return;
        }
        // The mesh check comes before the network check, so with both down the user sees only the
        // mesh message.
        if(!MyApp.meshManager.isConnected()){
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        if(!NetUtil.isNetworkConnected(this)){
            toast(R.string.HY_NetworkExceptions);
            return;
        }
        switch (view.getId()) {
            case R.id.edit_device_name://更改名称
                setName();
                break;
            case R.id.edit_device_room://修改房间
                setRoom();
                break;
            case R.id.edit_device_remove://移除
                delete();
                break;
            case R.id.edit_device_cancel://取消
                finish();
                break;
            case R.id.edit_device_black://取消
                this.finish();
                break;
        }
    }
    private void setName(){
        if(this.device!=null){
            Intent intent = new Intent(this, UpdateNameActivity.class);
            intent.putExtra("device", this.device);
            // jumpType 1 is passed with every target screen opened from this sheet.
            intent.putExtra("jumpType", 1);
            startActivity(intent);
        }
    }
    private void setRoom(){
        if(this.device!=null){
            Intent intent = new Intent(this, SelectRoomActivity.class);
            // The room picker gets the device's BLE id and did rather than the whole Device
            // object.
            intent.putExtra("deviceID", this.device.getBleId());
            intent.putExtra("jumpType", 1);
            intent.putExtra("did",this.device.getDid());
            startActivity(intent);
        }
    }
    /**
     * Starts CheckPassActivity with the device. This sheet stays open until the
     * DELETE_DEVICE_AFTER broadcast arrives.
     */
    private void delete() {
        if(this.device!=null){
            Intent intent = new Intent(this, CheckPassActivity.class);
            intent.putExtra("device", this.device);
            intent.putExtra("jumpType", 1);
            startActivity(intent);
        }
    }
    @Override
    protected void onPause() {
        // Passing 0 for both resources turns off the transition animation when this sheet leaves
        // the screen.
        this.overridePendingTransition(0, 0);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Unregisters the receiver that init registered, so the pair must stay matched if either
        // call moves.
        MyApp.edit_activity.remove(this);
        this.myUnRegisterReceiver(receiver);
        super.onDestroy();
    }
    /**
     * Override 返回键逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the sheet with no animation. The event still goes to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }
    class EditDeviceReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the delete-complete action closes the sheet. Any other action delivered here is
            // ignored.
            if(intent.getAction().equals("com.hytronik.blesensor.DELETE_DEVICE_AFTER")){
                EditDeviceActivity.this.finish();
            }
        }
    }
}
