/*
 * Binds a list of lighting devices to rows where each device can be picked with a check box and
 * given an on/off state, a brightness from 0 to 100 and, for model 4 type 2 devices only, a colour
 * temperature from 0 to 6000 that is sent with an offset of 2000. getView resets a recycled row,
 * applies the firmware and online limits, and calls adjustLighting, which restores the stored
 * state, sends it through MyApp.lightModulatorPact.dimming and then attaches the listeners that
 * send and store later changes. adapter_type picks the fifth dimming argument (adapter_type + 1)
 * and the store: the scene methods for 0 and 1, the scheduling methods otherwise. An id of 0 keeps
 * edits in the lightness, colour and on/off maps the caller reads back through the getters, while
 * any other id writes them to the DAO. The caller owns checkedMap, keyed by row position, and
 * deviceStatus, keyed by BLE id, and both need an entry for every shown row.
 */
package com.garmevex.blelightnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.bean.SchedDevice;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.DialogUtils;
import com.garmevex.blelightnew.util.StringUtils;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景灯光调节列表适配器
 */
public class AstronomicalClockLightsAjustListAdapter extends BaseAdapter {
    /**
     * Set once when the adapter is built and not changed in this class, so the 300 ms checks in
     * the seek bar listeners only drop progress events in the first 300 ms after construction.
     */
    long lastmills = System.currentTimeMillis();
    Activity context;
    /**
     * Devices shown, one row per element, read by position in getView and in the check box
     * listener.
     */
    List<Device> list;
    LayoutInflater inflater;
    /**
     * Keyed by BLE id and expected to hold an entry for every shown device; false greys out the
     * row, zeroes its bars and blocks checking it.
     */
    Map<Integer, Boolean> deviceStatus;//设备在线离线状态
    // 用来控制CheckBox的选中状况
    Map<Integer, Boolean> checkedMap;
    /**
     * Edits made while id is 0, keyed by the device id as a String: lightness holds bar values 0
     * to 100, colour temperature holds raw bar values 0 to 6000 without the 2000 offset, and
     * on/off holds 1 or 0.
     */
    Map<String, Integer> lightnessMap;
    Map<String, Integer> colorTempMap;
    Map<String, Integer> onOffMap;
    RoomsDao roomDao;
    /**
     * Not assigned in this class, so it stays 0 and the room label is hidden only for devices
     * whose room id is 0.
     */
    int roomId;
    ScenesDao scenesDao;
    SchedulingDao schedulingDao;
    /**
     * BLE id of the scene, used only when deleteDevice tells a light to drop its scene setting.
     */
    int scene_bleId;
    /**
     * 0 and 1 store through the scene methods, any other value through the scheduling methods;
     * values 0 to 4 become a fifth dimming argument of 1 to 5, and other values send no dimming
     * command at all.
     */
    int adapter_type;
    /**
     * When false, deleteDevice returns at once, so unchecking a device only updates checkedMap.
     */
    boolean isUpdate;
    /**
     * Scene or schedule id whose DAO rows are read and written; 0 keeps edits in the in-memory
     * maps instead of the DAO.
     */
    int id;
    BaseActivity activity;


    /**
     * The three edit maps start empty and belong to the adapter. checkedMap and deviceStatus are
     * kept as passed, so the caller's later changes show on the next bind, and setCheck writes
     * into the caller's own checkedMap.
     */
    public AstronomicalClockLightsAjustListAdapter(Activity context, Map<Integer, Boolean> deviceStatus, List<Device> list, int scene_bleId, Map<Integer, Boolean> checkedMap, int adapter_type, boolean isUpdate, int id, BaseActivity activity) {
        this.context = context;
        this.list = list;
        this.scene_bleId = scene_bleId;
        this.checkedMap = checkedMap;
        this.adapter_type = adapter_type;
        this.isUpdate = isUpdate;
        this.id = id;
        this.activity = activity;
        this.deviceStatus = deviceStatus;
        this.lightnessMap = new HashMap<>();
        this.colorTempMap = new HashMap<>();
        this.onOffMap = new HashMap<>();
        this.roomDao = new RoomsDao(context);
        this.scenesDao = new ScenesDao(context);
        this.schedulingDao = new SchedulingDao(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Device getItem(int i) {
        return list.get(i);
    }

    /**
     * The position doubles as the id, so ids do not stay with a device when the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Binds one row in a fixed order: reset recycled state, apply firmware and offline limits,
     * fill the labels, call adjustLighting, then restore the check box and, for checked rows, the
     * switch. Steps after adjustLighting run with the switch and bar listeners live, so a switch
     * or bar change made there also sends a command and stores state.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final Device dev = list.get(position);
        ViewHolder viewHolder;
        // A fresh row caches its views in a ViewHolder stored as the view tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.create_scene_list_item, parent, false);
            viewHolder.add_scene_device_room = (TextView) view.findViewById(R.id.add_scene_device_room);
            viewHolder.add_scene_device_name = (TextView) view.findViewById(R.id.add_scene_device_name);
            viewHolder.add_scene_device_check = (CheckBox) view.findViewById(R.id.add_scene_device_check);
            viewHolder.add_scene_device_params = (LinearLayout) view.findViewById(R.id.add_scene_device_params);
            viewHolder.scene_device_cct = (LinearLayout) view.findViewById(R.id.scene_device_cct);
            viewHolder.add_scene_device_dim_on_off = (Switch) view.findViewById(R.id.add_scene_device_dim_on_off);
            viewHolder.add_scene_device_dim_light = (SeekBar) view.findViewById(R.id.add_scene_device_dim_light);
            viewHolder.add_scene_device_cct_light = (SeekBar) view.findViewById(R.id.add_scene_device_cct_light);
            viewHolder.ll_seekbar = (LinearLayout) view.findViewById(R.id.ll_seekbar);
            // The switch's own track is saved once, so a row that was greyed out for an offline
            // device can get its normal track back.
            viewHolder.track = viewHolder.add_scene_device_dim_on_off.getTrackDrawable();
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Listeners of the device the row showed before must not run during this bind.
        viewHolder.add_scene_device_dim_on_off.setOnCheckedChangeListener(null);
        viewHolder.add_scene_device_dim_light.setOnSeekBarChangeListener(null);
        viewHolder.add_scene_device_cct_light.setOnSeekBarChangeListener(null);
        // A recycled row may have shown an offline or old-firmware device; the checks below disable
        // it again where they apply.
        viewHolder.add_scene_device_dim_on_off.setClickable(true);
        setSeekBarClickable(viewHolder.add_scene_device_dim_light, true);
        setSeekBarClickable(viewHolder.add_scene_device_cct_light, true);
        viewHolder.add_scene_device_params.setBackground(null);
        viewHolder.ll_seekbar.setBackground(null);
        viewHolder.add_scene_device_dim_on_off.setTrackDrawable(viewHolder.track);
        //判断禁止固件拖动
        String softwareVersion = dev.getSoftwareVersion();
        // softwareVersion is parsed as a decimal integer; below 2 both bars are disabled and
        // zeroed, while the switch stays usable.
        if (!TextUtils.isEmpty(softwareVersion))
            if (Integer.parseInt(softwareVersion) < 2) {
                setSeekBarClickable(viewHolder.add_scene_device_dim_light, false);
                setSeekBarClickable(viewHolder.add_scene_device_cct_light, false);
            }
        //离线设备灯光不可点击
        if (!deviceStatus.get(dev.getBleId())) {
            // Offline rows get no input on the switch or bars and a dark background.
            // setSeekBarClickable also zeroes both bars, and since the listeners are still
            // detached at this point, no command is sent.
            viewHolder.add_scene_device_dim_on_off.setClickable(false);
            setSeekBarClickable(viewHolder.add_scene_device_dim_light, false);
            setSeekBarClickable(viewHolder.add_scene_device_cct_light, false);
            viewHolder.add_scene_device_params.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            viewHolder.ll_seekbar.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            viewHolder.add_scene_device_dim_on_off.setTrackDrawable(context.getResources().getDrawable(R.drawable.switch_track_selector_unable));
        }

        //高4位为型号,低4位为类型
        int model = dev.getDeviceModel() >>> 4;
        // With deviceModel 0x42 (66), 66 >>> 4 gives model 4 and 66 << 28 >>> 28 keeps the low
        // four bits, type 2, which is the one combination that shows the colour bar.
        int type = dev.getDeviceModel() << 28 >>> 28;
        final Switch dim_onOff = viewHolder.add_scene_device_dim_on_off; //更新xml布局中的开关
        final SeekBar dim_progress = viewHolder.add_scene_device_dim_light;//更新xml中的调光条
        final SeekBar cct_progress = viewHolder.add_scene_device_cct_light;//更新xml中的调色条

        // The room name is looked up only when the device's room differs from roomId; devices in
        // that room show no label.
        if (dev.getRoomId() != roomId) {
            viewHolder.add_scene_device_room.setVisibility(View.VISIBLE);
            Rooms rooms = roomDao.getRoomsByNidAndRoomId(BleSensorConstans.currentNid, dev.getRoomId());
            if (rooms.getRoomName() != null) {
                viewHolder.add_scene_device_room.setText(rooms.getRoomName());
            }

        } else {
            viewHolder.add_scene_device_room.setVisibility(View.GONE);
        }

        if (dev.getDeviceName() != null) {
            viewHolder.add_scene_device_name.setText(dev.getDeviceName());
        } else {
            viewHolder.add_scene_device_name.setText("");
        }

        // The brightness range is 0 to 100, so each value fits the byte argument of the brightness
        // command unchanged.
        viewHolder.add_scene_device_dim_light.setMax(100);
        // Runs before the check box restore, so the switch and bar listeners it attaches are live
        // for the steps that follow.
        this.adjustLighting(viewHolder, dev, model, type, dim_onOff, dim_progress, cct_progress);
        // The listener is cleared before setChecked, so restoring the stored state neither runs
        // the previous device's handler nor counts as a user change.
        viewHolder.add_scene_device_check.setOnCheckedChangeListener(null);
        // checkedMap is read by row position and needs an entry for every position.
        viewHolder.add_scene_device_check.setChecked(checkedMap.get(position));


        //选中
        viewHolder.add_scene_device_check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, boolean b) {
                int bleId = dev.getBleId();
                // An offline device cannot be picked. A loading dialog shows, a set-failed toast
                // follows one second later and closes it, and the box is put back unchecked while
                // checkedMap is left as it was.
                if (!deviceStatus.get(bleId)) {
                    AstronomicalClockLightsAjustListAdapter.this.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final DialogUtils dialogUtils = new DialogUtils();
                            dialogUtils.loading(activity, StringUtils.getStringByRId(R.string.HY_Syncing), StringUtils.getStringByRId(R.string.HY_SetFail));
                            // Created inside runOnUiThread, so the delayed toast and close run on
                            // the main thread.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AstronomicalClockLightsAjustListAdapter.this.context, StringUtils.getStringByRId(R.string.HY_SetFail), Toast.LENGTH_SHORT).show();
                                    dialogUtils.closeDialog();
                                }
                            }, 1000);
                        }
                    });
                    compoundButton.setChecked(false);
                    return;
                }

                // hasChecked counts checkedMap before this change is recorded, so at most one
                // checked row forces this row back to checked. With one device checked, unchecking
                // it counts 1 and is undone, which keeps at least one device in the set. With two
                // checked, unchecking one counts 2 and goes through.
                if (hasChecked() <= 1) {
                    AstronomicalClockLightsAjustListAdapter.this.setCheck(position, true);
                    return;
                }
                // Only an uncheck asks the server to drop the device, and deleteDevice does
                // nothing unless isUpdate is set.
                if (!b) {
                    AstronomicalClockLightsAjustListAdapter.this.deleteDevice(dev.getDid(), dim_onOff, model, type, dev.getBleId(), position);
                }
                // setCheck records the change and rebinds the rows through notifyDataSetChanged.
                AstronomicalClockLightsAjustListAdapter.this.setCheck(position, b);
            }
        });

        // Checked rows show their parameters and get the switch from the first source that has a
        // value: a scene DAO on/off of 1, then onOffMap, then the saved on_off preference.
        if (checkedMap.get(position)) { //isChecked
            // The switch listener from adjustLighting is attached by now. If setChecked changes
            // the state, it therefore sends the on command and stores the on state.
            if (getSceneOnOff(id, dev.getDid()) == 1) {
                dim_onOff.setChecked(true);
                if (adapter_type == 0 || adapter_type == 1) {
                    // For a colour device whose bar was armed in adjustLighting, a change of
                    // position here is also sent to the light.
                    viewHolder.add_scene_device_cct_light.setProgress(getSceneColorTemp(id, dev));
                } else {
                    viewHolder.add_scene_device_cct_light.setProgress(getSchedulingColorTemp(id, dev));
                }
            } else {
                // onOffMap holds an entry only for devices toggled while id is 0; with no entry,
                // the saved preference decides.
                if (onOffMap.get(String.valueOf(dev.getDid())) != null) {
                    if (onOffMap.get(String.valueOf(dev.getDid())) == 1) {
                        dim_onOff.setChecked(true);
                        if (adapter_type == 0 || adapter_type == 1) {
                            viewHolder.add_scene_device_cct_light.setProgress(getSceneColorTemp(id, dev));
                        } else {
                            viewHolder.add_scene_device_cct_light.setProgress(getSchedulingColorTemp(id, dev));
                        }
                    } else {
                        dim_onOff.setChecked(false);
                    }
                } else {
                    // The preference key is the device's dhmKey followed by on_off, defaulting to
                    // off.
                    if (MyApp.sp.sp.getBoolean(dev.getDhmKey() + "on_off", false)) {
                        dim_onOff.setChecked(true);
                    } else {
                        dim_onOff.setChecked(false);
                    }
                }
            }
            // The box already matches checkedMap from the restore above, so this fires no change
            // event.
            viewHolder.add_scene_device_check.setChecked(true);
            viewHolder.add_scene_device_params.setVisibility(View.VISIBLE);
        } else { //hideChecked
            // Unchecked rows hide their controls but keep the listeners attached in
            // adjustLighting.
            viewHolder.add_scene_device_params.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * 调节灯光,包括调色与调光
     */
    private void adjustLighting(ViewHolder viewHolder, Device dev, int model, int type, Switch dim_onOff, SeekBar dim_progress, SeekBar cct_progress) {
        // id 0 takes state from the in-memory maps and then the preferences, while any other id
        // reads the DAO chosen by adapter_type. Each branch sends the on or off command first,
        // then sets the bars with their tags true. Listeners are attached only afterwards, so
        // these setProgress calls send nothing themselves.
        if (id == 0) {
            // An entry means the device was toggled during this edit; 1 is on and any other value
            // is off.
            Integer onoff = onOffMap.get(String.valueOf(dev.getDid()));
            if (onoff != null) {
                if (onoff == 1) {
                    dim_onOff.setChecked(true);
                    // Throughout this class the fifth dimming argument is adapter_type + 1, and
                    // the fourth is 1 for on, 0 for off, 2 with a brightness byte and 3 with two
                    // colour temperature bytes.
                    switch (this.adapter_type) {
                        case 0:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 1, (byte) 0, (byte) 0);
                            break;
                        case 1:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 2, (byte) 0, (byte) 0);
                            break;
                        case 2:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 3, (byte) 0, (byte) 0);
                            break;
                        case 3:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 4, (byte) 0, (byte) 0);
                            break;
                        case 4:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 5, (byte) 0, (byte) 0);
                            break;
                    }

                    //调光
                    Integer lightness = this.lightnessMap.get(String.valueOf(dev.getDid()));
                    // Lightness falls back to the dhmKey + dim preference, then to the device's
                    // minimum light.
                    if (lightness == null) {
                        lightness = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "dim"), dev.getMinLight());
                    }
                    // A true tag arms the bar, so its later progress changes are forwarded to the
                    // light.
                    dim_progress.setTag(true);
                    dim_progress.setProgress(lightness);
                    //调色
                    if (model == 4 && type == 2) {
                        // Colour falls back to the dhmKey + cct preference, with a default of
                        // 6000, the bar's maximum.
                        Integer cct = this.colorTempMap.get(String.valueOf(dev.getDid()));
                        if (cct == null) {
                            cct = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "cct"), 6000);
                        }
                        viewHolder.add_scene_device_cct_light.setTag(true);
                        viewHolder.add_scene_device_cct_light.setProgress(cct);
                    }
                } else {
                    // Off leaves the bars and their tags as they are; only the switch and the off
                    // command change.
                    dim_onOff.setChecked(false);
                    //直接关灯
                    switch (this.adapter_type) {
                        case 0:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 1, (byte) 0, (byte) 0);
                            break;
                        case 1:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 2, (byte) 0, (byte) 0);
                            break;
                        case 2:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 3, (byte) 0, (byte) 0);
                            break;
                        case 3:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 4, (byte) 0, (byte) 0);
                            break;
                        case 4:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 5, (byte) 0, (byte) 0);
                            break;
                    }
                }
            } else {
                // With no entry in onOffMap, the saved preference decides, and the bars are filled
                // from the preferences only.
                if (MyApp.sp.sp.getBoolean(dev.getDhmKey() + "on_off", false)) {
                    dim_onOff.setChecked(true);
                    //直接开灯
                    switch (this.adapter_type) {
                        case 0:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 1, (byte) 0, (byte) 0);
                            break;
                        case 1:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 2, (byte) 0, (byte) 0);
                            break;
                        case 2:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 3, (byte) 0, (byte) 0);
                            break;
                        case 3:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 4, (byte) 0, (byte) 0);
                            break;
                        case 4:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 5, (byte) 0, (byte) 0);
                            break;
                    }
                    //调光
                    Integer lightness = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "dim"), dev.getMinLight());
                    dim_progress.setTag(true);
                    dim_progress.setProgress(lightness);
                    //调色
                    if (model == 4 && type == 2) {
                        Integer cct = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "cct"), 6000);
                        viewHolder.add_scene_device_cct_light.setTag(true);
                        viewHolder.add_scene_device_cct_light.setProgress(cct);
                    }
                } else {
                    //直接关灯
                    switch (this.adapter_type) {
                        case 0:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 1, (byte) 0, (byte) 0);
                            break;
                        case 1:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 2, (byte) 0, (byte) 0);
                            break;
                        case 2:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 3, (byte) 0, (byte) 0);
                            break;
                        case 3:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 4, (byte) 0, (byte) 0);
                            break;
                        case 4:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 5, (byte) 0, (byte) 0);
                            break;
                    }
                }
            }
        } else {
            // Scene types read on/off, lightness and colour through the scene methods; the
            // lightness and colour getters fall back to the preferences when the DAO has no row.
            if (adapter_type == 0 || adapter_type == 1) {
                if (getSceneOnOff(id, dev.getDid()) == 1) {
                    dim_onOff.setChecked(true);
                    //直接开灯
                    switch (this.adapter_type) {
                        case 0: {
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 1, (byte) 0, (byte) 0);
                            break;
                        }
                        case 1: {
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 2, (byte) 0, (byte) 0);
                            break;
                        }
                        case 2: {
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 3, (byte) 0, (byte) 0);
                            break;
                        }
                        case 3: {
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 4, (byte) 0, (byte) 0);
                            break;
                        }
                        case 4: {
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 5, (byte) 0, (byte) 0);
                            break;
                        }
                    }
                    //调光
                    int lightness = this.getSceneLightness(id, dev);
                    // Armed as in the id 0 branch, so later drags are sent.
                    dim_progress.setTag(true);
                    dim_progress.setProgress(lightness);
                    if (model == 4 && type == 2) {
                        //调色
                        int cct = this.getSceneColorTemp(id, dev);
                        cct_progress.setTag(true);
                        cct_progress.setProgress(cct);
                    }
                } else {
                    dim_onOff.setChecked(false);
                    //直接关灯
                    switch (this.adapter_type) {
                        case 0:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 1, (byte) 0, (byte) 0);
                            break;
                        case 1:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 2, (byte) 0, (byte) 0);
                            break;
                        case 2:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 3, (byte) 0, (byte) 0);
                            break;
                        case 3:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 4, (byte) 0, (byte) 0);
                            break;
                        case 4:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 5, (byte) 0, (byte) 0);
                            break;
                    }
                }
            } else {//排程
                // Schedule types do the same through the scheduling DAO.
                if (getSchedulingdOnOff(id, dev.getDid()) == 1) {
                    dim_onOff.setChecked(true);
                    //直接开灯
                    switch (this.adapter_type) {
                        case 0: {
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 1, (byte) 0, (byte) 0);
                            break;
                        }
                        case 1: {
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 2, (byte) 0, (byte) 0);
                            break;
                        }
                        case 2: {
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 3, (byte) 0, (byte) 0);
                            break;
                        }
                        case 3: {
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 4, (byte) 0, (byte) 0);
                            break;
                        }
                        case 4: {
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 5, (byte) 0, (byte) 0);
                            break;
                        }
                    }
                    //调光
                    int lightness = this.getSchedulingLightness(id, dev);
                    dim_progress.setTag(true);
                    dim_progress.setProgress(lightness);
                    if (model == 4 && type == 2) {
                        //调色
                        int cct = this.getSchedulingColorTemp(id, dev);
                        cct_progress.setTag(true);
                        cct_progress.setProgress(cct);
                    }
                } else {
                    dim_onOff.setChecked(false);
                    //直接关灯
                    switch (this.adapter_type) {
                        case 0:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 1, (byte) 0, (byte) 0);
                            break;
                        case 1:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 2, (byte) 0, (byte) 0);
                            break;
                        case 2:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 3, (byte) 0, (byte) 0);
                            break;
                        case 3:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 4, (byte) 0, (byte) 0);
                            break;
                        case 4:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 5, (byte) 0, (byte) 0);
                            break;
                    }
                }
            }
        }

        // Switching on sends the on command, records on/off as 1 (in onOffMap when id is 0,
        // otherwise in the DAO), then restores the saved lightness and, for model 4 type 2,
        // colour.
        viewHolder.add_scene_device_dim_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    switch (AstronomicalClockLightsAjustListAdapter.this.adapter_type) {
                        case 0:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 1, (byte) 0, (byte) 0);
                            break;
                        case 1:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 2, (byte) 0, (byte) 0);
                            break;
                        case 2:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 3, (byte) 0, (byte) 0);
                            break;
                        case 3:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 4, (byte) 0, (byte) 0);
                            break;
                        case 4:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 5, (byte) 0, (byte) 0);
                            break;
                    }
                    if (AstronomicalClockLightsAjustListAdapter.this.adapter_type == 0 || AstronomicalClockLightsAjustListAdapter.this.adapter_type == 1) {
                        if (AstronomicalClockLightsAjustListAdapter.this.id == 0) {
                            AstronomicalClockLightsAjustListAdapter.this.onOffMap.put(String.valueOf(dev.getDid()), 1);
                        } else {
                            AstronomicalClockLightsAjustListAdapter.this.setSceneOnOff(AstronomicalClockLightsAjustListAdapter.this.id, dev.getDid(), 1);
                        }
                        //调光
                        int lightness = AstronomicalClockLightsAjustListAdapter.this.getSceneLightness(AstronomicalClockLightsAjustListAdapter.this.id, dev);

                        dim_progress.setTag(true);
                        dim_progress.setProgress(lightness);
                        //调色
                        if (model == 4 && type == 2) {
                            int cct = AstronomicalClockLightsAjustListAdapter.this.getSceneColorTemp(AstronomicalClockLightsAjustListAdapter.this.id, dev);
                            cct_progress.setTag(true);
                            cct_progress.setProgress(cct);
                        }
                    } else {
                        if (AstronomicalClockLightsAjustListAdapter.this.id == 0) {
                            AstronomicalClockLightsAjustListAdapter.this.onOffMap.put(String.valueOf(dev.getDid()), 1);
                        } else {
                            AstronomicalClockLightsAjustListAdapter.this.setSchedulingdOnOff(AstronomicalClockLightsAjustListAdapter.this.id, dev.getDid(), 1);
                        }
                        //调光
                        int lightness = AstronomicalClockLightsAjustListAdapter.this.getSchedulingLightness(AstronomicalClockLightsAjustListAdapter.this.id, dev);
                        dim_progress.setTag(true);
                        dim_progress.setProgress(lightness);
                        //调色
                        if (model == 4 && type == 2) {
                            int cct = AstronomicalClockLightsAjustListAdapter.this.getSchedulingColorTemp(AstronomicalClockLightsAjustListAdapter.this.id, dev);
                            cct_progress.setTag(true);
                            cct_progress.setProgress(cct);
                        }
                    }
                } else {
                    // Tags are cleared before the bars are zeroed, so the zeroing is not sent as
                    // brightness or colour; onProgressChanged swallows that one change and sets
                    // the tag back to true. If a bar was already at 0, no change fires and the tag
                    // stays false, so the next change is swallowed instead.
                    dim_progress.setTag(false);
                    dim_progress.setProgress(0);
                    cct_progress.setTag(false);
                    cct_progress.setProgress(0);
                    switch (AstronomicalClockLightsAjustListAdapter.this.adapter_type) {
                        case 0:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 1, (byte) 0, (byte) 0);
                            break;
                        case 1:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 2, (byte) 0, (byte) 0);
                            break;
                        case 2:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 3, (byte) 0, (byte) 0);
                            break;
                        case 3:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 4, (byte) 0, (byte) 0);
                            break;
                        case 4:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 5, (byte) 0, (byte) 0);
                            break;
                    }

                    // Off is stored as 0 in the same place as on: onOffMap for id 0, otherwise the
                    // scene or scheduling DAO by type.
                    if (AstronomicalClockLightsAjustListAdapter.this.adapter_type == 0 || AstronomicalClockLightsAjustListAdapter.this.adapter_type == 1) {
                        if (AstronomicalClockLightsAjustListAdapter.this.id == 0) {
                            AstronomicalClockLightsAjustListAdapter.this.onOffMap.put(String.valueOf(dev.getDid()), 0);
                        } else {
                            AstronomicalClockLightsAjustListAdapter.this.setSceneOnOff(AstronomicalClockLightsAjustListAdapter.this.id, dev.getDid(), 0);
                        }
                    } else {
                        if (AstronomicalClockLightsAjustListAdapter.this.id == 0) {
                            AstronomicalClockLightsAjustListAdapter.this.onOffMap.put(String.valueOf(dev.getDid()), 0);
                        } else {
                            AstronomicalClockLightsAjustListAdapter.this.setSchedulingdOnOff(AstronomicalClockLightsAjustListAdapter.this.id, dev.getDid(), 0);
                        }
                    }

                }
            }
        });

        // Brightness is sent while dragging once the bar is armed, and the final value is sent and
        // stored on release.
        viewHolder.add_scene_device_dim_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The time is compared with construction time, not with the previous event.
                if (System.currentTimeMillis() - lastmills > 300) {
                    // A null tag counts as unarmed.
                    boolean isTouch = seekBar.getTag() != null ? (boolean) seekBar.getTag() : false;
                    if (isTouch) {
                        switch (AstronomicalClockLightsAjustListAdapter.this.adapter_type) {
                            case 0:
                                MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 1, (byte) i, (byte) 0);
                                break;
                            case 1:
                                MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 2, (byte) i, (byte) 0);
                                break;
                            case 2:
                                MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 3, (byte) i, (byte) 0);
                                break;
                            case 3:
                                MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 4, (byte) i, (byte) 0);
                                break;
                            case 4:
                                MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 5, (byte) i, (byte) 0);
                                break;
                        }
                    } else {
                        // An unarmed bar drops this one change and arms itself for the next.
                        seekBar.setTag(true);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is sent on release without the time or tag checks, so the final
                // position always reaches the light.
                int progress = seekBar.getProgress();
                switch (AstronomicalClockLightsAjustListAdapter.this.adapter_type) {
                    case 0:
                        MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 1, (byte) progress, (byte) 0);
                        break;
                    case 1:
                        MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 2, (byte) progress, (byte) 0);
                        break;
                    case 2:
                        MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 3, (byte) progress, (byte) 0);
                        break;
                    case 3:
                        MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 4, (byte) progress, (byte) 0);
                        break;
                    case 4:
                        MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 5, (byte) progress, (byte) 0);
                        break;
                }
                // For id 0 a brightness change also marks the device on in onOffMap. For any other
                // id only the DAO lightness is written, and the on state is written by the switch
                // listener below.
                if (AstronomicalClockLightsAjustListAdapter.this.adapter_type == 0 || AstronomicalClockLightsAjustListAdapter.this.adapter_type == 1) {
                    if (AstronomicalClockLightsAjustListAdapter.this.id == 0) {
                        AstronomicalClockLightsAjustListAdapter.this.lightnessMap.put(String.valueOf(dev.getDid()), seekBar.getProgress());
                        AstronomicalClockLightsAjustListAdapter.this.onOffMap.put(String.valueOf(dev.getDid()), 1);
                    } else {
                        AstronomicalClockLightsAjustListAdapter.this.setSceneLightness(AstronomicalClockLightsAjustListAdapter.this.id, dev.getDid(), seekBar.getProgress());//保存灯光百分比
                    }
                } else {
                    if (AstronomicalClockLightsAjustListAdapter.this.id == 0) {
                        AstronomicalClockLightsAjustListAdapter.this.lightnessMap.put(String.valueOf(dev.getDid()), seekBar.getProgress());
                        AstronomicalClockLightsAjustListAdapter.this.onOffMap.put(String.valueOf(dev.getDid()), 1);
                    } else {
                        AstronomicalClockLightsAjustListAdapter.this.setSchedulingdLightness(AstronomicalClockLightsAjustListAdapter.this.id, dev.getDid(), seekBar.getProgress());
                    }
                }

                // Turning the switch on runs its listener, which sends the on command and restores
                // lightness; for a non-zero id that is the value saved just above, so the same
                // brightness is sent again.
                if (!dim_onOff.isChecked()) {
                    dim_onOff.setChecked(true);
                }
            }
        });

        //添加色温条点击事件
        if (model == 4 && type == 2) {
            // Only model 4 type 2 gets the colour row, its 0 to 6000 range and its listener; other
            // devices hide the row, and the listener cleared in getView stays cleared.
            viewHolder.scene_device_cct.setVisibility(View.VISIBLE);
            viewHolder.add_scene_device_cct_light.setMax(6000);
            viewHolder.add_scene_device_cct_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Same time check and tag arming as the brightness bar.
                    if (System.currentTimeMillis() - lastmills > 300) {
                        boolean isTouch = seekBar.getTag() != null ? (boolean) seekBar.getTag() : false;
                        if (isTouch) {
                            // Bar 0 becomes 2000 and is sent as 7 and 208 (7 * 256 + 208 = 2000);
                            // the full bar, 6000, becomes 8000 and is sent as 31 and 64. The low
                            // byte keeps bits 0 to 7 of the sum.
                            int progress = seekBar.getProgress() + 2000;
                            byte cctHigh = (byte) (progress >> 8);
                            byte cctLow = (byte) (progress << 24 >>> 24);
                            switch (AstronomicalClockLightsAjustListAdapter.this.adapter_type) {
                                case 0:
                                    MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 1, cctHigh, cctLow);
                                    break;
                                case 1:
                                    MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 2, cctHigh, cctLow);
                                    break;
                                case 2:
                                    MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 3, cctHigh, cctLow);
                                    break;
                                case 3:
                                    MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 4, cctHigh, cctLow);
                                    break;
                                case 4:
                                    MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 5, cctHigh, cctLow);
                                    break;
                            }
                        } else {
                            seekBar.setTag(true);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The bar value is offset by 2000 before it is split, as while dragging, and
                    // the raw bar value is what gets stored below. Bar 4000 is sent as 23 and 112
                    // (23 * 256 + 112 = 6000).
                    int progress = seekBar.getProgress();
                    byte cct = (byte) ((progress + 2000) >> 8);
                    byte cct2 = (byte) ((progress + 2000) << 24 >>> 24);
                    switch (AstronomicalClockLightsAjustListAdapter.this.adapter_type) {
                        case 0:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 1, cct, cct2);
                            break;
                        case 1:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 2, cct, cct2);
                            break;
                        case 2:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 3, cct, cct2);
                            break;
                        case 3:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 4, cct, cct2);
                            break;
                        case 4:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 5, cct, cct2);
                            break;
                    }
                    // The stored value is the raw bar position without the 2000 offset, which is
                    // what the colour getters return and what setProgress expects.
                    if (AstronomicalClockLightsAjustListAdapter.this.adapter_type == 0 || AstronomicalClockLightsAjustListAdapter.this.adapter_type == 1) {
                        if (AstronomicalClockLightsAjustListAdapter.this.id == 0) {
                            AstronomicalClockLightsAjustListAdapter.this.colorTempMap.put(String.valueOf(dev.getDid()), progress);
                        } else {
                            AstronomicalClockLightsAjustListAdapter.this.setSceneColorTemp(AstronomicalClockLightsAjustListAdapter.this.id, dev.getDid(), progress);
                        }
                    } else {
                        if (AstronomicalClockLightsAjustListAdapter.this.id == 0) {
                            AstronomicalClockLightsAjustListAdapter.this.colorTempMap.put(String.valueOf(dev.getDid()), progress);
                        } else {
                            AstronomicalClockLightsAjustListAdapter.this.setSchedulingdColorTemp(AstronomicalClockLightsAjustListAdapter.this.id, dev.getDid(), progress);
                        }
                    }
                }
            });

        } else {
            viewHolder.scene_device_cct.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the caller's own map, including the changes made through setCheck.
     */
    public Map<Integer, Boolean> getCheckesMap() {
        return this.checkedMap;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, which runs adjustLighting again for each row
     * and resends its on or off command.
     */
    public void setCheck(Integer position, Boolean checked) {
        checkedMap.put(position, checked);
        notifyDataSetChanged();
    }

    /**
     * 返回选中的数量
     */
    public int hasChecked() {
        // Counts the true entries across all positions, including rows not on screen.
        int num = 0;
        for (int position : this.checkedMap.keySet()) {
            if (checkedMap.get(position)) {
                num++;
            }
        }
        return num;
    }

    /**
     * These maps fill only while id is 0; with any other id, edits go to the DAO and the maps stay
     * empty.
     */
    public Map<String, Integer> getLightnessMap() {
        return lightnessMap;
    }

    public Map<String, Integer> getColorTempMap() {
        return colorTempMap;
    }

    public Map<String, Integer> getOnOffMap() {
        return onOffMap;
    }

    /**
     * The scene row for (id, did) wins; without one, the dhmKey + dim preference is used, then the
     * device's minimum light.
     */
    public int getSceneLightness(int id, Device d) {
        SceneDevice sd = this.scenesDao.getDevice(id, d.getDid());
        if (sd != null) {
            return sd.getLightness();
        } else {
            return MyApp.sp.sp.getInt(String.valueOf(d.getDhmKey() + "dim"), d.getMinLight());
        }
    }

    /**
     * Writes straight through to the scene DAO; the adapter keeps no copy.
     */
    public void setSceneLightness(int id, int did, int lightness) {
        this.scenesDao.setDeviceLightness(id, did, lightness);
    }

    /**
     * Same lookup as lightness, with the dhmKey + cct preference and a default of 6000.
     */
    public int getSceneColorTemp(int id, Device d) {
        SceneDevice sd = this.scenesDao.getDevice(id, d.getDid());
        if (sd != null) {
            return sd.getColorTemp();
        } else {
            return MyApp.sp.sp.getInt(String.valueOf(d.getDhmKey() + "cct"), 6000);
        }
    }

    public void setSceneColorTemp(int id, int did, int colorTemp) {
        this.scenesDao.setDeviceColorTemp(id, did, colorTemp);
    }

    public void setSceneOnOff(int id, int did, int onOff) {
        this.scenesDao.setDeviceOnOff(id, did, onOff);
    }

    /**
     * No preference fallback here; callers compare whatever the DAO returns with 1.
     */
    public int getSceneOnOff(int id, int did) {
        return this.scenesDao.getDeviceOnOff(id, did);
    }

    /**
     * Scheduling counterpart of getSceneLightness, with the same preference fallbacks; the
     * scheduling setters and getters below mirror the scene ones.
     */
    public int getSchedulingLightness(int id, Device d) {
        SchedDevice sd = this.schedulingDao.getDevice(id, d.getDid());
        if (sd != null) {
            return sd.getLightness();
        } else {
            return MyApp.sp.sp.getInt(String.valueOf(d.getDhmKey() + "dim"), d.getMinLight());
        }
    }

    public void setSchedulingdLightness(int id, int did, int lightness) {
        this.schedulingDao.setDeviceLightness(id, did, lightness);
    }

    public int getSchedulingColorTemp(int id, Device d) {
        SchedDevice sd = this.schedulingDao.getDevice(id, d.getDid());
        if (sd != null) {
            return sd.getColorTemp();
        } else {
            return MyApp.sp.sp.getInt(String.valueOf(d.getDhmKey() + "cct"), 6000);
        }
    }

    public void setSchedulingdColorTemp(int id, int did, int colorTemp) {
        this.schedulingDao.setDeviceColorTemp(id, did, colorTemp);
    }

    public void setSchedulingdOnOff(int id, int did, int onOff) {
        this.schedulingDao.setDeviceOnOff(id, did, onOff);
    }

    public int getSchedulingdOnOff(int id, int did) {
        return this.schedulingDao.getDeviceOnOff(id, did);
    }

    /**
     * Removes a device from the saved scene (adapter_type 0 or 1) or schedule (any other type) on the
     * server. On success code 0 it also switches the light off and clears the matching setting on
     * the device. A null or unparsable reply shows a network error toast, and any other code
     * changes nothing.
     */
    public void deleteDevice(int did, final Switch dim_onOff, int model, int type, final Integer bleId, final int position) {
        // Without isUpdate, nothing is sent to the server and no dialog is shown.
        if (!this.isUpdate) {
            return;
        }
        // The dialog stays up until the callback closes it on the UI thread.
        activity.alertDialog(null, R.string.HY_DeleteFail);
        // The shared base parameters are copied first, so the request-specific keys below replace
        // any base key of the same name.
        Map<String, Object> map = new HashMap<>();
        String url;
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("nid", BleSensorConstans.currentNid);
        // Types 0 and 1 go to the scene endpoint with sceneId. Every other type goes to the
        // schedule endpoint with scheduleId.
        if (adapter_type == 0 || adapter_type == 1) {
            url = HttpUtil.URL + "deleteSceneDevice";
            map.put("sceneId", this.id);
        } else {
            url = HttpUtil.URL + "deleteSchedDevice";
            map.put("scheduleId", this.id);
        }
        map.put("did", did);
        map.put("bundle", BaseParamsUtil.getBundleId(context));
        // Request time in milliseconds, as a string.
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        // The sign is computed over every key added so far and is put last, so a key added after
        // this line would not be covered by it.
        String sign = HttpUtil.getSign(map);
        map.put("sign", sign);
        HttpUtil.SubmitToNet(url, map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                // Dialog, toast and switch work is posted to the UI thread because the callback is
                // not run there by this code.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.closeDialog();
                        if (result == null) {
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ResultObj resultObj;
                        // A reply that is not valid JSON is treated like no reply.
                        try {
                            resultObj = MyApp.gson.fromJson(result, ResultObj.class);
                        } catch (JsonSyntaxException e) {
                            resultObj = null;
                        }
                        if (resultObj == null) {
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (resultObj.getCode() == 0) {
                            // Setting the switch off runs its listener, which sends the off
                            // command and stores 0 through the same path as a manual switch-off.
                            dim_onOff.setChecked(false);
                            // Types 0 and 1 both send scene_setting with the scene's BLE id, while
                            // 2 and 3 send their setting filled with 0xFF values. Type 4 sends
                            // nothing beyond the off command.
                            switch (adapter_type) {
                                case 0:
                                    MyApp.lightModulatorPact.scene_setting(bleId, 1, 4, scene_bleId);
                                    break;
                                case 1:
                                    MyApp.lightModulatorPact.scene_setting(bleId, 1, 4, scene_bleId);
                                    break;
                                case 2: // 叫醒
                                    MyApp.lightModulatorPact.set_awake(bleId, 1, 4, (byte) 0xFF, (byte) 0xFF, 0xFF, 0xFF);
                                    break;
                                case 3: // 防盗
                                    MyApp.lightModulatorPact.set_prevent_theft(bleId, 1, 4, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF);
                                    break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Enabling only restores input. Disabling also moves the bar to 0, and whether that is sent
     * depends on the listener and tag attached at the time.
     */
    private void setSeekBarClickable(SeekBar seekBar, boolean isClickable) {
        if (isClickable) {
            seekBar.setClickable(true);
            seekBar.setEnabled(true);
            seekBar.setSelected(true);
            seekBar.setFocusable(true);
        } else {
            seekBar.setClickable(false);
            seekBar.setEnabled(false);
            seekBar.setSelected(false);
            seekBar.setFocusable(false);
            seekBar.setProgress(0);
        }
    }


    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView add_scene_device_room;
        TextView add_scene_device_name;
        CheckBox add_scene_device_check;
        LinearLayout add_scene_device_params;
        LinearLayout scene_device_cct;
        Switch add_scene_device_dim_on_off;
        SeekBar add_scene_device_dim_light;
        SeekBar add_scene_device_cct_light;
        LinearLayout ll_seekbar;
        Drawable track;
    }
}
