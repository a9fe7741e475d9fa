/*
 * Binds each room row of a list: its name, device count, type image, an on/off switch and a
 * brightness seek bar. Whether a row shows as on comes from one of four modes kept in shared
 * adapter fields, set by setFromDev, setOpen, setFromPush or setSceneId and read by convert on
 * every bind. Touching a row's switch or seek bar clears those modes. It also sends a dimming
 * command through MyApp.lightModulatorPact and saves room and device state in MyApp.sp
 * preferences, so later binds in the default mode read those saved values. Clicks on the image or
 * device area broadcast the room id, image and current switch state.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.PushDevice;
import com.garmevex.blelightnew.bean.Pushs;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.PushDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.views.ZQImageViewRoundOval;

import java.util.ArrayList;
import java.util.List;

public class MainRecyclerViewAdapter extends BaseQuickAdapter<Rooms,MainRecyclerViewAdapter.ViewHolder> {
    /**
     * Shared by all rows rather than kept per row: convert computes it for the row being bound,
     * and the open branch resets it to false afterwards, so each bind starts from false unless a
     * setter or listener changed it in between.
     */
    boolean isOpen = false;
    Context context;
    List<Rooms> list;
    DevicesDao deviceDao;
    ScenesDao sceneDao;
    RoomsDao roomDao;
    PushDao pushDao;
    LayoutInflater inflater;
    /**
     * The three mode flags are exclusive as set by the setters; the switch and seek bar listeners
     * clear all three, which returns binding to the saved-preference mode.
     */
    boolean fromPUSH= false;
    boolean fromDev= false;
    boolean fromScene= false;
    boolean pushOpen = false;
    /**
     * pushAddress, deviceId and push_pos describe the push event given to setFromPush; pushAddress
     * 0 means deviceId is matched directly against device bleIds.
     */
    int pushAddress;
    int deviceId;
    int sceneId = 0;
    int push_pos;
    /**
     * Room ids of the scene's devices that the scene switches on; a room can appear more than
     * once, which isSceneOpen tolerates because it only tests membership.
     */
    List<Integer> scene_onOff_list = new ArrayList<>();
    List<Pushs> pushs = new ArrayList<>();
    long lastmills = System.currentTimeMillis();

    /**
     * deviceDao comes from the caller, while the scene, room and push DAOs are built here from the
     * context.
     */
    public MainRecyclerViewAdapter(Context context, int layoutResId, @Nullable List<Rooms> data, DevicesDao deviceDao) {
        super(layoutResId, data);
        this.context = context;
        this.list = data;
        this.deviceDao = deviceDao;
        sceneDao = new ScenesDao(context);
        roomDao = new RoomsDao(context);
        pushDao = new PushDao(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void convert(ViewHolder helper, final Rooms item) {
        // Must run first, because the holder's view fields stay null until initViewHolder looks
        // them up.
        helper.initViewHolder();
        // a recycled row still holds the listener of the room it showed before
        helper.on_off.setOnCheckedChangeListener(null);
        //通过房间id获得中当前房间的列表
        final List<Device> dev_list = deviceDao.getDeviceByNidAndRoomId(BleSensorConstans.currentNid, item.getRoomId());

        //从push中获取，如果为push
        if(fromScene){
            // Mode precedence is scene, then device, then the saved room flag, then push; only the
            // branch for the active mode decides isOpen.
            isOpen = isSceneOpen(item.getRoomId());
        }else if(fromDev){
            isOpen = isOnOff(dev_list);
        }else if(!fromPUSH){
            isOpen = MyApp.sp.sp.getBoolean("room_onOff"+String.valueOf(item.getRoomId()),false);
        }else if(fromPUSH ){
            if(pushOpen){
                //不是输入device
                if(pushAddress==0){
                    // When no device of this room has the pushed bleId, isOpen keeps its earlier
                    // value, which is false after a normal previous bind.
                    for(Device device:dev_list){
                        if(device.getBleId() == deviceId){
                            isOpen = true;
                        }
                    }
                }else{
                    //获取push输入对应的写入对应的push-device，并写入
                    storePushDeviceOnOff(dev_list);
                    // The store must come before the read so getPushDeviceOpen sees the on/off
                    // flags just written for this push.
                    isOpen = getPushDeviceOpen(dev_list);
                }
            }else{
                if(pushAddress==0){
                    for(Device device:dev_list){
                        if(device.getBleId() == deviceId){
                            isOpen = false;
                        }
                    }
                }else{
                    storePushDeviceOnOff(dev_list);
                    isOpen = getPushDeviceOpen(dev_list);
                }
            }
        }

        final int bleID = item.getBleId();
        if(item!=null) {
            try {
                // getMaxDim is the largest maxLight among the room's devices, or 100 when there
                // are none.
                helper.light.setMax(getMaxDim(item.getRoomId()));
            }catch (Exception e){
                helper.light.setMax(0);
            }

            final SeekBar seekbar = helper.light;
            final Switch sw = helper.on_off;
            final View black = helper.black_tran;
            final int res = getRoomImgRes(item.getRoomType());
            helper.room_img.setImageResource(res);
            helper.room_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.hytronik.blesensor.MAIN_REFRESH_DEVICE");
                    intent.putExtra("roomId",item.getRoomId());
                    intent.putExtra("roomResImg",res);
                    // The switch is read when the click happens, so the intent carries this
                    // row's state at that moment.
                    intent.putExtra("isOpen",sw.isChecked());
                    context.sendBroadcast(intent);

                }
            });

            String roomName = item.getRoomName();
            if(roomName!=null){
                helper.room_name.setText(roomName);
            }else{
                helper.room_name.setText("");
            }
            // Shows how many devices the current network places in this room.
            helper.room_num.setText(String.valueOf(dev_list.size()));
            helper.devLinearlayot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent("com.hytronik.blesensor.MAIN_REFRESH_DEVICE");
                    intent.putExtra("roomId",item.getRoomId());
                    intent.putExtra("roomResImg",res);
                    intent.putExtra("isOpen",sw.isChecked());
                    context.sendBroadcast(intent);
                }
            });
            // The listener was removed at the start of convert, so these setChecked and
            // setProgress calls only change the look and never send a dimming command.
            if(isOpen){
                sw.setChecked(true);
                black.setVisibility(View.GONE);
                sw.setTag(false);
                // In device mode the open state was read from the per-device flags, so writing
                // them back is skipped; in the other modes the devices are stored as on to match
                // the row.
                if(!fromDev) {
                    setOnOff(dev_list, isOpen);
                }
                // Saved level is keyed by the bare room id; for room 5 with nothing saved and
                // devices of maxLight 60 and 80, progress starts at 80.
                int seek_value = MyApp.sp.sp.getInt(String.valueOf(item.getRoomId()),getMaxDim(item.getRoomId()));
                seekbar.setTag(false);
                seekbar.setProgress(seek_value);
                isOpen = false;
            }else{
                // Outside push mode the closed look is always applied. In push mode it is applied
                // only when this room holds a device whose bleId equals deviceId, and only then
                // are the room's devices stored as off.
                boolean matched = false;
                for(Device device:dev_list){
                    if(device.getBleId() == deviceId){
                        matched = true;
                    }
                }
                if(matched || !fromPUSH){
                    sw.setChecked(false);
                    black.setVisibility(View.VISIBLE);
                    sw.setTag(true);
                    seekbar.setTag(false);
                    seekbar.setProgress(0);
                    if(matched && !fromDev) {
                        setOnOff(dev_list, isOpen);
                    }
                }
            }
            // Attached only after the row's state is set, so the binding itself does not trigger
            // the on/off commands below.
            helper.on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A user toggle leaves any scene, device or push mode, so later binds use the
                    // saved room_onOff values.
                    fromDev= false;
                    fromScene= false;
                    fromPUSH= false;
                    if (isChecked) {

                        // The command is addressed with the room's own bleId, not the bleIds of
                        // its devices.
                        MyApp.lightModulatorPact.dimming(0, 1, bleID, 1, 0, (byte) 255, (byte) 255);
                        black.setVisibility(View.GONE);
                        int seek_value = MyApp.sp.sp.getInt(String.valueOf(item.getRoomId()),getMaxDim(item.getRoomId()));
                        seekbar.setTag(false);
                        seekbar.setProgress(seek_value);
                        isOpen = true;
                        setOnOff(dev_list, isOpen);
                        sw.setTag(false);
                        // For room 5 the key is "room_onOff5", the same key convert reads in the
                        // default mode.
                        MyApp.sp.edit.putBoolean("room_onOff"+String.valueOf(item.getRoomId()),true);
                        MyApp.sp.edit.commit();
                        // Only switching on broadcasts refresh_device; switching off saves the
                        // state without it.
                        context.sendBroadcast(new Intent("refresh_device"));
                    } else {
                        seekbar.setTag(false);
                        seekbar.setProgress(0);
                        black.setVisibility(View.VISIBLE);
                        MyApp.lightModulatorPact.dimming(0, 1, bleID, 0, 0, (byte) 255, (byte) 255);
                        isOpen = false;
                        setOnOff(dev_list, isOpen);
                        sw.setTag(true);
                        MyApp.sp.edit.putBoolean("room_onOff"+String.valueOf(item.getRoomId()),false);
                        MyApp.sp.edit.commit();
                    }
                }
            });
            helper.light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Clearing the modes at touch start means the setOnOff check at release always
                    // runs.
                    fromDev= false;
                    fromScene= false;
                    fromPUSH= false;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    int progress = seekBar.getProgress();
                    // The cast keeps the low 8 bits of progress, so levels up to 255 are sent
                    // unchanged.
                    MyApp.lightModulatorPact.dimming(0, 1, bleID, 2, 0, (byte) progress, (byte) 0);
                    // Saved before the switch is turned on below, because the switch listener
                    // reads this same key to restore the seek bar level.
                    MyApp.sp.edit.putInt(String.valueOf(item.getRoomId()),progress);
                    MyApp.sp.edit.commit();
                    context.sendBroadcast(new Intent("refresh_device"));
                    black.setVisibility(View.GONE);
                    // With the listener attached, setChecked(true) runs onCheckedChanged, which
                    // also sends the on command, stores room_onOff as true and broadcasts
                    // refresh_device.
                    if(!sw.isChecked()){
                        sw.setChecked(true);
                        sw.setTag(false);
                        if(!fromDev) {
                            setOnOff(dev_list, true);
                        }
                    }

                }
            });
        }
    }

    public void reflushUi(){
        this.notifyDataSetChanged();
    }
    /**
     * Example: devices with maxLight 60 and 80 give 80; a room with no devices, or only zero
     * values, gives 100.
     */
    public int getMaxDim(int roomId){
        int max= 0;
        for(Device device:deviceDao.getDeviceByNidAndRoomId(BleSensorConstans.currentNid,roomId)){
            if(device.getMaxLight() > max){
                max = device.getMaxLight();
            }
        }
        max = max==0?100:max;
        return max;
    }
    /**
     * Unlike the other mode setters this does not notify the adapter, so rows change only after
     * reflushUi or another refresh.
     */
    public void setFromDev(boolean b){
        fromDev = b;
        fromScene= false;
        fromPUSH = false;
        pushOpen = false;
        scene_onOff_list.clear();
        this.pushAddress = 0;
        this.deviceId = 0;
        pushs.clear();
    }
    /**
     * The value is reported by isOpen() until the next bind; in the default mode convert replaces
     * it per row from saved preferences.
     */
    public void setOpen(boolean isOpen){
        this.isOpen = isOpen;
        fromDev = false;
        fromScene= false;
        fromPUSH = false;
        pushOpen = false;
        scene_onOff_list.clear();
        this.pushAddress = 0;
        this.deviceId = 0;
        pushs.clear();
        this.notifyDataSetChanged();
    }
    /**
     * type becomes pushOpen; all pushes of the current network are loaded once here so each row's
     * bind can match against them.
     */
    public void setFromPush(boolean type,int push_pos,int deviceId,int pushAddress){
            this.pushOpen = type;
        fromDev = false;
        fromScene= false;
        scene_onOff_list.clear();
        fromPUSH = true;
        this.pushAddress = pushAddress;
        this.push_pos = push_pos;
        this.deviceId = deviceId;
        pushs.clear();
        pushs.addAll(pushDao.getPushsByNid(BleSensorConstans.currentNid));
        this.notifyDataSetChanged();
    }
    public boolean isOpen(){
        return isOpen;
    }
    /**
     * For the push whose bleId is pushAddress and whose input is push_pos, every linked device in
     * this room is stored as on (1) or off (0), following pushOpen.
     */
    public void storePushDeviceOnOff(List<Device> drivelist){

        for(Pushs p:pushs){
            // A push matches only when both its bleId and its input id agree; each linked device
            // found in the room gets its own stored flag.
            if(pushAddress == p.getBleId() && push_pos == p.getInputID()){
                List<PushDevice> list = pushDao.selectDeviceByPid(p.getPid());
                for(PushDevice poushd:list){
                    for(Device device: drivelist){
                        if(poushd.getDid() == device.getDid() ){
                            if(pushOpen){
                                setPushDeviceOnOff(p.getPid(),poushd.getDid(),1);
                            }else{
                                setPushDeviceOnOff(p.getPid(),poushd.getDid(),0);
                            }
                        }
                    }

                }
            }
        }
    }
    /**
     * Scans every loaded push, not only the one matching pushAddress, and returns true at the
     * first push-device that is on and belongs to this room; an empty room gives false.
     */
    public boolean getPushDeviceOpen(List<Device> drivelist){
        for(Pushs p:pushs){
            List<PushDevice> list = pushDao.selectDeviceByPid(p.getPid());
            for(PushDevice poushd:list){
                if(poushd.getOnOff()==1){
                    for(Device device: drivelist){
                        if(poushd.getDid() == device.getDid() ){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Each device's flag is stored under its key followed by "on_off" and committed one device at
     * a time.
     */
    public void setOnOff(List<Device> lights,boolean isOpen){
        for (Device dev : lights) {
            MyApp.sp.edit.putBoolean(dev.getDhmKey()+"on_off" ,isOpen);
            MyApp.sp.edit.commit();
        }
    }
    /**
     * True as soon as any device in the list is stored as on; an empty list gives false.
     */
    public boolean isOnOff(List<Device> lights){
        for (Device dev : lights) {
            boolean bool = MyApp.sp.sp.getBoolean(dev.getDhmKey()+"on_off" ,false);
            if(bool == true){
                return true;
            }
        }
        return false;
    }
    public void setSceneId(int sceneId){

        fromScene= true;
        fromDev= false;
        pushOpen = false;
        fromPUSH = false;
        this.fromScene();
        this.sceneId = sceneId;
        // The list is rebuilt after sceneId is assigned, so it reflects the new scene when
        // notifyDataSetChanged rebinds the rows.
        this.fromScene();
        this.pushAddress = 0;
        this.deviceId = 0;
        pushs.clear();
        this.notifyDataSetChanged();
    }
    private void fromScene(){
        scene_onOff_list.clear();
        // Each device the scene switches on adds its room id.
        List<SceneDevice> list = sceneDao.getDeviceList(sceneId);
        for(SceneDevice sceneDevice:list){
            if(sceneDevice.getOnOff()==1){
                Device device = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid,sceneDevice.getDid());
                scene_onOff_list.add(device.getRoomId());
            }
        }
    }
    private boolean isSceneOpen(int roomId){
        for(Integer i:scene_onOff_list){
            // Comparing int with Integer unboxes, so this is a value comparison, not an identity
            // check.
            if(roomId == i){
                return true;
            }
        }
        return false;
    }
    public void setPushDeviceOnOff(int pid,int did,int onOff){
       pushDao.setOnOffByPid(pid,did,onOff);
    }
    public int getPushDeviceOnOff(int pid,int did){
        return  pushDao.getOnOffByPid(pid,did);
    }

    /**
     * Fields are filled by initViewHolder on each bind instead of in the constructor.
     */
    class ViewHolder extends BaseViewHolder{
        LinearLayout devLinearlayot;
        Switch on_off;
        SeekBar light;
        ZQImageViewRoundOval room_img;
        TextView room_num;
        TextView room_name;
        View black_tran;

        public ViewHolder(View view) {
            super(view);
        }
        @Override
        public BaseViewHolder setProgress(@IdRes int viewId, int progress, int max) {
            SeekBar view = getView(viewId);
            view.setMax(max);
            view.setProgress(progress);
            return this;
        }

        public BaseViewHolder initViewHolder(){
            black_tran = getView(R.id.black_tran);
            on_off = getView(R.id.on_off);
            light = getView(R.id.light);
            room_img=getView(R.id.room_img);
            devLinearlayot = getView(R.id.devLinearlayot);
            room_name = (TextView)getView(R.id.room_name);
            room_num = (TextView)getView(R.id.room_num);
            return this;
        }
    }

    public int getRoomImgRes(int roomType) {

        // Types 1 to 10 choose their own image; any other value, including 0, keeps the bath_room
        // default.
        int res = R.drawable.bath_room;
        switch (roomType) {
            case 1:
                res = R.drawable.bed_room;
                break;
            case 2:
                res = R.drawable.hallway_room;
                break;
            case 3:
                res = R.drawable.kid_room;
                break;
            case 4:
                res = R.drawable.kitchen_room;
                break;
            case 5:
                res = R.drawable.laundry_room;
                break;
            case 6:
                res = R.drawable.living_room;
                break;
            case 7:
                res = R.drawable.office_room;
                break;
            case 8:
                res = R.drawable.outdoor_room;
                break;
            case 9:
                res = R.drawable.storage_room;
                break;
            case 10:
                res = R.drawable.other_room;
                break;
        }
        return res;
    }
}
