/*
 * Binds each Device into a row with a name, an on/off switch, a brightness bar and, for one model
 * family, a colour-temperature bar, and turns user changes into dimming commands through
 * MyApp.lightModulatorPact. Per-device state lives in shared preferences under the device's DHM
 * key plus "on_off", "dim" or "cct", and convert reads it back on every bind. Two inputs set from
 * outside override what is shown: a scene list and a room-mode flag, each followed by a full
 * rebind; the "refresh_device" broadcast turns room mode on. View tags mark changes made by code,
 * so binding sends no command, and one shared timestamp throttles slider commands across all rows.
 * The receiver registered in the constructor stays active until unRegisterReceiver is called.
 */
package com.garmevex.blelightnew.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.ArrayList;
import java.util.List;

public class MainRightDevListRecyclerAdapter extends BaseQuickAdapter<Device, MainRightDevListRecyclerAdapter.ViewHolder> {

    List<Device> list;
    Context context;
    LayoutInflater inflater;
    /**
     * Time of the last handled slider change. One value serves every row's brightness and colour
     * bars, so a change on any row within 300 ms of the last handled one, on any row, is ignored.
     */
    long lastmills;
    /**
     * Adapter-owned copy of the current scene's per-device settings; convert matches its entries
     * to rows by device id.
     */
    List<SceneDevice> scene_dev_list;
    /**
     * When true, brightness comes from the value stored for the room rather than for the device.
     * setRoom and the refresh broadcast set it true; a user action on a row sets it false.
     */
    boolean isRoom;
    DevicesDao deviceDao;
    DeviceReceiver receiver;

    public MainRightDevListRecyclerAdapter(Context context, int layoutResId, @Nullable List<Device> data) {
        super(layoutResId, data);
        // Starting at the current time means slider changes in the first 300 ms after construction
        // are dropped.
        lastmills = System.currentTimeMillis();
        scene_dev_list = new ArrayList<>();
        this.context = context;
        this.list = data;
        inflater = LayoutInflater.from(context);
        deviceDao = new DevicesDao(context);
        receiver = new DeviceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_device");
        // Stays registered on the given context for the adapter's lifetime; the owner must call
        // unRegisterReceiver to release it.
        context.registerReceiver(receiver, filter);
    }

    @Override
    protected void convert(final ViewHolder helper, final Device device) {
        // Fills the holder's view fields; every later use of helper's fields depends on this
        // running first.
        helper.initCustomView();
        int modelid = device.getDeviceModel();
        // Keeps only the lowest four bits of the model id. Example: model 0x42 gives type 2, and
        // 0x42 >>> 4 gives 0x04, the only combination that shows the colour-temperature bar.
        int type = modelid << 28 >>> 28; //获取通道类型id
         final Switch dim_onOff = helper.dim_on_off;
         final SeekBar dim_progress = helper.dim_light;

        // Brightness runs 0 to 100; the colour bar runs 0 to 6000, and its value is offset by 2000
        // before sending.
        helper.dim_light.setMax(100);
        helper.cct_light.setMax(6000);
        String name = device.getDeviceName();
        if (name != null) {
            helper.main_right_dev_name.setText(name);
        }
        // A device whose on/off key was never written reads as off.
        if (isOpen(device.getDhmKey())) {
            dim_onOff.setChecked(true);
            // Switch tag false means the next click turns the device off; tag true means it turns
            // it on.
            dim_onOff.setTag(false);
            int cct = 6000;
            int lightness = device.getMinLight();
            if (isRoom) {
                // In room mode the key is the room id alone, and the default is the highest
                // maximum among the room's devices; colour temperature is not read here and stays
                // 6000.
                lightness = MyApp.sp.sp.getInt(String.valueOf(device.getRoomId()), getMaxDim(device.getRoomId()));
            } else {
                lightness = MyApp.sp.sp.getInt(device.getDhmKey() + "dim", device.getMinLight());
                cct = MyApp.sp.sp.getInt(device.getDhmKey() + "cct", 6000);
            }
            // Tag false makes the listener still attached from an earlier bind skip the progress
            // change below, so binding sends no command.
            dim_progress.setTag(false);
            dim_progress.setProgress(lightness);
            // A scene entry for this device overrides stored state. If on, its brightness (and
            // colour temperature for type 2) is written to preferences. If off, the row is shown
            // and stored as off.
            for (SceneDevice dev : scene_dev_list) {
                if (dev.getDid() == device.getDid()) {
                    int onoff = dev.getOnOff();
                    // onOff 1 keeps the row on and adopts the scene's brightness; any other value
                    // forces the row off.
                    if (onoff == 1) {
                        int scene_dim = dev.getLightness();
                        MyApp.sp.edit.putInt(device.getDhmKey() + "dim", scene_dim);
                        dim_progress.setTag(false);
                        dim_progress.setProgress(scene_dim);
                        if (modelid >>> 4 == 0x04 && type == 2) {
                            cct = dev.getColorTemp();
                            MyApp.sp.edit.putInt(device.getDhmKey() + "cct", cct);
                        }
                        MyApp.sp.edit.commit();
                    } else {
                        dim_onOff.setChecked(false);
                        dim_onOff.setTag(true);
                        dim_progress.setTag(false);
                        dim_progress.setProgress(0);
                        helper.cct_light.setTag(false);
                        helper.cct_light.setProgress(0);
                        // Because off is persisted, later binds take the off branch even after the
                        // scene list is cleared.
                        setOpen(device.getDhmKey(), false);
                    }
                }
            }
            // Runs after the scene loop, so a scene's colour temperature takes precedence over the
            // stored one.
            if (modelid >>> 4 == 0x04 && type == 2) {
                helper.cct_light.setTag(false);
                helper.cct_light.setProgress(cct);
            }
        } else {
            dim_onOff.setChecked(false);
            dim_onOff.setTag(true);
            dim_progress.setTag(false);
            dim_progress.setProgress(0);
            helper.cct_light.setTag(false);
            helper.cct_light.setProgress(0);
            setOpen(device.getDhmKey(), false);
        }
        // Listeners are set on every bind, replacing those left from the device this recycled row
        // showed before.
        helper.dim_on_off.setClickable(true);
        helper.dim_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears room mode without a rebind, so other rows pick it up only at their next
                // bind.
                isRoom = false;//切换到单灯开关模式
                boolean on_off = false;
                // A missing tag counts as false, so the click turns the device off.
                if (dim_onOff.getTag() != null) {
                    on_off = (boolean) dim_onOff.getTag();
                }
                if (on_off) {
                    MyApp.lightModulatorPact.dimming(device.getBleId(), 1, 255, 1, 0, (byte) 0, (byte) 0);
                    //回到上次亮度
                    int progress = MyApp.sp.sp.getInt(device.getDhmKey() + "dim", 80);
                    dim_progress.setTag(false);
                    dim_progress.setProgress(progress);
                    setOpen(device.getDhmKey(), true);
                    // Broadcasts the new state in the on_off extra; the off path below does the
                    // same with false.
                    Intent intent = new Intent("com.hytronik.blesensor.REFRESH_ROOM_ON_OFF");
                    intent.putExtra("on_off", true);
                    context.sendBroadcast(intent);
                    dim_onOff.setTag(false);
                } else {
                    dim_progress.setTag(false);
                    dim_progress.setProgress(0);
                    MyApp.lightModulatorPact.dimming(device.getBleId(), 1, 255, 0, 0, (byte) 0, (byte) 0);
                    setOpen(device.getDhmKey(), false);
                    Intent intent = new Intent("com.hytronik.blesensor.REFRESH_ROOM_ON_OFF");
                    intent.putExtra("on_off", false);
                    context.sendBroadcast(intent);
                    dim_onOff.setTag(true);
                }
            }
        });

        helper.dim_light.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A press broadcasts MAIN_SET_DRAWLAYOUT and consumes the down event, so the bar's
                // own handler never receives it; later events fall through.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    context.sendBroadcast(new Intent("com.hytronik.blesensor.MAIN_SET_DRAWLAYOUT"));
                    return true;
                }
                return false;
            }
        });
        helper.dim_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Throttle: a change within 300 ms of the last handled one is dropped, and dropped
                // changes do not reset the timer.
                if (System.currentTimeMillis() - lastmills > 300) {
                    boolean flag = false;
                    if (seekBar.getTag() != null) {
                        flag = (boolean) seekBar.getTag();
                    }
                    // Tag true sends the value as one byte (0 to 100 fits). Tag false means the
                    // value was set by code, so the change is skipped once and the tag is set for
                    // the next one.
                    if (flag) {
                        MyApp.lightModulatorPact.dimming(device.getBleId(), 1, 255, 2, 0, (byte) i, (byte) 0);
                    } else {
                        seekBar.setTag(true);
                    }
                    lastmills = System.currentTimeMillis();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release sends the final value without throttling and saves it, so the device
                // ends at the bar's position even when intermediate changes were dropped.
                isRoom = false;//切换到单灯开关
                int progress = seekBar.getProgress();
                MyApp.lightModulatorPact.dimming(device.getBleId(), 1, 255, 2, 0, (byte) progress, (byte) 0);
                MyApp.sp.edit.putInt(device.getDhmKey() + "dim", progress);
                MyApp.sp.edit.commit();
                // Dragging while the row is off turns it on, persists that and broadcasts, as a
                // switch click would.
                if (!dim_onOff.isChecked()) {
                    dim_onOff.setChecked(true);
                    dim_onOff.setTag(false);
                    setOpen(device.getDhmKey(), true);
                    Intent intent = new Intent("com.hytronik.blesensor.REFRESH_ROOM_ON_OFF");
                    intent.putExtra("on_off", true);
                    context.sendBroadcast(intent);
                }
            }
        });

        if ((modelid >>> 4 == 0x04 && type == 2)) { //cct通道，显示调色温条
            helper.cct_layout.setVisibility(View.VISIBLE);
            helper.cct_light.setMax(6000);
            helper.cct_light.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        context.sendBroadcast(new Intent("com.hytronik.blesensor.MAIN_SET_DRAWLAYOUT"));
                        return true;
                    }
                    return false;
                }
            });
            helper.cct_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Maps the bar's 0 to 6000 onto 2000 to 8000. Example: bar position 3000
                    // becomes 5000.
                    progress += 2000;
                    if (System.currentTimeMillis() - lastmills > 300) {
                        boolean flag = false;
                        if (seekBar.getTag() != null) {
                            flag = (boolean) seekBar.getTag();
                        }
                        if (flag) {
                            // Sends the high byte, then the low byte: 5000 = 0x1388 goes out as
                            // 0x13 and 0x88.
                            MyApp.lightModulatorPact.dimming(device.getBleId(), 1, 255, 3, 0, (byte) (progress >> 8),
                                    (byte) (progress << 24 >>> 24));
                        } else {
                            seekBar.setTag(true);
                        }
                        lastmills = System.currentTimeMillis();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    progress += 2000;
                    MyApp.lightModulatorPact.dimming(device.getBleId(), 1, 255, 3, 0, (byte) (progress >> 8),
                            (byte) (progress << 24 >>> 24));
                    // Stores the bar position, as the other writers of this key do.
                    MyApp.sp.edit.putInt(device.getDhmKey() + "cct", seekBar.getProgress());
                    MyApp.sp.edit.commit();
                    if (!dim_onOff.isChecked()) {
                        dim_onOff.setChecked(true);
                        dim_onOff.setTag(false);
                        setOpen(device.getDhmKey(), true);
                        Intent intent = new Intent("com.hytronik.blesensor.REFRESH_ROOM_ON_OFF");
                        intent.putExtra("on_off", true);
                        context.sendBroadcast(intent);
                    }
                }
            });
        } else { //隐藏调色温条
            helper.cct_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据设备key检测设备的开关状态
     */
    public boolean isOpen(String devkey) {
        // Reads the flag that setOpen writes; a missing key reads as off.
        return MyApp.sp.sp.getBoolean(devkey + "on_off", false);
    }

    /**
     * 设备开关状态保存在sharedpreference
     */
    public void setOpen(String devkey, boolean open) {
        // commit writes synchronously, so the flag is stored before the next bind reads it.
        MyApp.sp.edit.putBoolean(devkey + "on_off", open);
        MyApp.sp.edit.commit();
    }

    /**
     * 设置开关模式，true为房间模式，false为设备开关模式
     */
    public void setRoom(boolean isRoom) {
        this.isRoom = isRoom;
        // Rebinds every row so the new mode takes effect at once.
        notifyDataSetChanged();
    }

    /**
     * 设置当前场景列表，主要是为了检测当前场景中的设备是否打开了
     */
    public void setScene_dev_list(List<SceneDevice> scene_dev_list) {
        // Copies into the adapter's own list, so later changes to the caller's list do not reach
        // it; clearing first replaces the old entries instead of appending to them.
        this.scene_dev_list.clear();
        this.scene_dev_list.addAll(scene_dev_list);
        notifyDataSetChanged();
    }

    /**
     * 清空场景列表
     */
    public void clearScene_dev_list() {
        // No rebind happens: visible rows keep the scene's state until they are bound again, and
        // values the scene wrote to preferences remain.
        this.scene_dev_list.clear();
    }

    /**
     * Returns bits 8 to 15, then bits 0 to 7, of temp. Example: 5000 (0x1388) gives {0x13, 0x88};
     * any bits above 15 are dropped.
     */
    public byte[] getColorTemp(int temp) {
        byte[] buffer = new byte[2];
        int hight = temp << 16;
        hight = hight >>> 24;
        buffer[0] = (byte) hight;
        int low = temp << 24;
        low = low >>> 24;
        buffer[1] = (byte) low;
        return buffer;
    }

    /**
     * Returns the largest getMaxLight among the room's devices in the current network, or 100 when
     * the room has no devices or no maximum above 0.
     */
    public int getMaxDim(int roomid) {
        List<Device> devices = deviceDao.getDeviceByNidAndRoomId(BleSensorConstans.currentNid, roomid);
        int maxlight = 0;
        for (Device device : devices) {
            int light = device.getMaxLight();
            if (light > maxlight) {
                maxlight = light;
            }
        }
        if (maxlight == 0) {
            maxlight = 100;
        }
        return maxlight;
    }

    class ViewHolder extends BaseViewHolder {
        LinearLayout cct_layout;
        TextView main_right_dev_name;
        Switch dim_on_off;
        SeekBar dim_light, cct_light;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Must run before the fields are read; returns the holder itself.
         */
        public ViewHolder initCustomView() {
            cct_layout = (LinearLayout) getView(R.id.cct_layout);
            main_right_dev_name = (TextView) getView(R.id.main_right_dev_name);
            dim_on_off = (Switch) getView(R.id.dim_on_off);
            dim_light = (SeekBar) getView(R.id.dim_light);
            cct_light = (SeekBar) getView(R.id.cct_light);
            return this;
        }
    }

    class DeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The only action registered in the constructor; it turns on room mode and rebinds
            // every row.
            if (action.equals("refresh_device")) {
                setRoom(true);
            }
        }
    }
    
    /**
     * Pairs with the constructor's registration; unregistering a receiver that is no longer
     * registered throws IllegalArgumentException.
     */
    public void unRegisterReceiver() {
    	this.context.unregisterReceiver(receiver);
    }

}
