/*
 * Binds a list of lighting devices into rows where the user picks which lights belong to a scene
 * or schedule and sets each one's on/off state, lightness and, for colour temperature lights,
 * colour temperature. convert reads each row's saved state, sends matching commands to the light
 * through MyApp.lightModulatorPact, and then attaches listeners that send and save new values as
 * the user changes them. With a non-zero id the values are read from and written to ScenesDao
 * (adapter_type 0 or 1) or SchedulingDao (other types); with id 0 they live in three in-memory
 * maps exposed by getters, with stored preferences as fallback. checkedMap records which rows are
 * selected, and the check box listener keeps at least one row selected. Unselecting a row while
 * isUpdate is set asks the server to remove the device, and on success sends a per-type command to
 * the light.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.garmevex.blelightnew.views.ZQImageViewRoundOval;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are Device objects bound in convert, which BaseQuickAdapter calls for each row it shows,
 * using the inner ViewHolder for view lookups.
 */
public class CreateSceneListRecylerViewAdapter extends BaseQuickAdapter<Device, CreateSceneListRecylerViewAdapter.ViewHolder> {
    Context context;
    /**
     * The same list reference that is passed to super as the adapter's data.
     */
    List<Device> list;
    //场景id
    int scene_bleId;
    /**
     * Row position to selected flag. convert unboxes the value for every bound position, so each
     * position needs an entry before the list is shown.
     */
    Map<Integer, Boolean> checkedMap;
    /**
     * Compared against the current time in both bar listeners to drop progress changes that come
     * within 300 ms of this value.
     */
    long lastmills = System.currentTimeMillis();//上次记录时间
    //区分是定时还是场景
    int adapter_type;
    /**
     * Gates deleteDevice: when false, unchecking a row only changes checkedMap and sends no
     * request.
     */
    boolean isUpdate;
    /**
     * Scene or schedule id, depending on adapter_type. Zero selects the in-memory maps instead of
     * the DAOs throughout this class.
     */
    int id;
    BaseActivity activity;

    /**
     * Keyed by the device id as a string. These maps are written only while id is 0 and are read
     * back by the caller through their getters.
     */
    Map<String, Integer> lightnessMap;
    Map<String, Integer> colorTempMap;
    Map<String, Integer> onOffMap;

    /**
     * Compared with each device's room id to decide whether the row shows a room label.
     */
    int roomId;

    /**
     * Each adapter builds its own DAO instances from the context it is given.
     */
    RoomsDao roomDao;
    ScenesDao scenesDao;
    SchedulingDao schedulingDao;

    public CreateSceneListRecylerViewAdapter(Context context, int layoutResId, @Nullable List<Device> data, int scene_bleId, Map<Integer, Boolean> checkedMap,
                                             int adapter_type, boolean isUpdate, int sceneId, BaseActivity activity) {
        // super keeps data as the adapter's list, so list and the adapter data are one object.
        super(layoutResId, data);
        this.context = context;
        this.list = data;
        this.scene_bleId = scene_bleId;
        this.checkedMap = checkedMap;
        this.adapter_type = adapter_type;
        this.isUpdate = isUpdate;
        this.id = sceneId;
        this.activity = activity;

        // The maps start empty and fill only as the user toggles or releases bars while id is 0.
        lightnessMap = new HashMap<>();
        colorTempMap = new HashMap<>();
        onOffMap = new HashMap<>();

        roomDao = new RoomsDao(context);
        scenesDao = new ScenesDao(context);
        schedulingDao = new SchedulingDao(context);
    }

    /**
     * Binds one row in a fixed order. It first clears the old listeners and then shows and sends
     * the saved state. Next it attaches fresh listeners for the switch, the lightness bar, the
     * colour bar and the check box. Last, for selected rows, it sets the state once more and shows
     * the parameter panel. Because the listeners are only attached after the first pass, that pass
     * sends on/off commands but no bar values.
     */
    @Override
    protected void convert(final ViewHolder holder, final Device dev) {
        int deviceModel = dev.getDeviceModel();
        // Captured by the listeners below, so each listener acts on the position the row had when
        // it was last bound.
        final int position = holder.getLayoutPosition();

        // deviceModel packs two fields. model is everything above the low four bits, and type is
        // the low four bits, isolated by shifting left 28 and back unsigned. For 0x42 (66), model
        // is 4 and type is 2, the only pair that gets the colour temperature bar.
        final int model = deviceModel >>> 4;
        final int type = (deviceModel << 28) >>> 28;
        Switch add_scene_device_dim_on_off = holder.add_scene_device_dim_on_off;
        SeekBar add_scene_device_dim_light = holder.add_scene_device_dim_light;
        SeekBar add_scene_device_cct_light = holder.add_scene_device_cct_light;
        // A recycled holder still carries the listeners of the row it showed before. Clearing them
        // first keeps setChecked and setProgress below from running them with another row's device
        // and position.
        holder.add_scene_device_dim_on_off.setOnCheckedChangeListener(null);
        holder.add_scene_device_check.setOnCheckedChangeListener(null);
        holder.add_scene_device_dim_light.setOnSeekBarChangeListener(null);
        holder.add_scene_device_cct_light.setOnSeekBarChangeListener(null);
        // Unboxing a missing entry here throws NullPointerException. The box listener is cleared
        // at this point, so this only shows the state.
        holder.add_scene_device_check.setChecked(checkedMap.get(position));

        String m = null;

        // The room label and image appear only when the device's room differs from roomId. The
        // room is looked up by the current network id and the device's room id.
        if (dev.getRoomId() != roomId) {
            holder.add_scene_device_room.setVisibility(View.VISIBLE);
            Rooms roomsByNidAndRoomId = roomDao.getRoomsByNidAndRoomId(BleSensorConstans.currentNid, dev.getRoomId());
            // The room type picks the row's room image through getRoomImgRes.
            int roomImgRes = getRoomImgRes(roomsByNidAndRoomId.getRoomType());
            holder.room_img.setImageResource(roomImgRes);
            if (roomsByNidAndRoomId.getRoomName() != null)
                holder.add_scene_device_room.setText(roomsByNidAndRoomId.getRoomName());
        } else holder.add_scene_device_room.setVisibility(View.GONE);

        if ((m = dev.getDeviceName()) != null)
            holder.add_scene_device_name.setText(m);

        // Capping the lightness bar at 100 keeps every value it reports within a byte when the
        // listeners cast it.
        holder.add_scene_device_dim_light.setMax(100);

        // Non-zero id: an existing scene or schedule whose per-device values the DAOs hold. Zero:
        // values come from onOffMap, lightnessMap and colorTempMap, then from stored preferences.
        if (id != 0) {
            // Types 0 and 1 read the scene tables, and every other type reads the scheduling
            // tables in the else branch.
            if (adapter_type == 0 || adapter_type == 1) {
                // Only a value of 1 counts as on. Any other value takes the off path, which sends
                // the off command and shows the dark overlay.
                if (getSceneOnOff(id, dev.getDid()) == 1) {
                    add_scene_device_dim_on_off.setChecked(true);
                    holder.black_tran.setVisibility(View.GONE);
                    // The fifth argument follows adapter_type: types 0, 1, 2, 3 and 5 send 1, 2,
                    // 3, 4 and 5, and any other type, 4 included, sends nothing. The fourth
                    // argument is 1 in on calls, 0 in off calls, 2 in the lightness bar calls and
                    // 3 in the colour bar calls.
                    switch (adapter_type) {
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
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 5, (byte) 0, (byte) 0);
                            break;
                        default:
                            break;
                    }
                    // Lightness comes from the scene's row for this device, or the stored dim
                    // preference when the row is absent.
                    int sceneLightness = getSceneLightness(id, dev);
                    // Setting the tag before setProgress lets the next change reach the device.
                    // The bar listeners are cleared at the top of convert, so binding a row only
                    // pushes the on/off state above to the light. Every rebind resends it,
                    // including the one that follows setCheck.
                    add_scene_device_dim_light.setTag(true);
                    add_scene_device_dim_light.setProgress(sceneLightness);
                    // Only model 4 type 2 devices get a colour temperature value.
                    if (model == 4 && type == 2) {
                        int sceneColorTemp = getSceneColorTemp(id, dev);
                        add_scene_device_cct_light.setTag(true);
                        add_scene_device_cct_light.setProgress(sceneColorTemp);

                    }
                } else {
                    // The off state shows the dark overlay over the row and sends the off command
                    // with the same type mapping.
                    add_scene_device_dim_on_off.setChecked(false);
                    holder.black_tran.setVisibility(View.VISIBLE);
                    switch (adapter_type) {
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
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 5, (byte) 0, (byte) 0);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Types other than 0 and 1 take the same steps with the schedule's values from
                // SchedulingDao.
                if (getSchedulingdOnOff(id, dev.getDid()) == 1) {
                    add_scene_device_dim_on_off.setChecked(true);
                    holder.black_tran.setVisibility(View.GONE);
                    switch (adapter_type) {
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
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 5, (byte) 0, (byte) 0);
                            break;
                        default:
                            break;
                    }
                    int schedulingLightness = getSchedulingLightness(id, dev);
                    add_scene_device_dim_light.setTag(true);
                    add_scene_device_dim_light.setProgress(schedulingLightness);
                    if (model == 4 && type == 2) {
                        int schedulingColorTemp = getSchedulingColorTemp(id, dev);
                        add_scene_device_cct_light.setTag(true);
                        add_scene_device_cct_light.setProgress(schedulingColorTemp);
                    }
                } else {
                    add_scene_device_dim_on_off.setChecked(false);
                    holder.black_tran.setVisibility(View.VISIBLE);
                    switch (adapter_type) {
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
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 5, (byte) 0, (byte) 0);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            // id 0: onOffMap holds a value only for devices the user toggled or dimmed on this
            // screen. A device missing from it falls back to the stored on_off preference further
            // down.
            Integer onOff = null;
            if ((onOff = onOffMap.get(String.valueOf(dev.getDid()))) != null) {
                if (onOff == 1) {
                    add_scene_device_dim_on_off.setChecked(true);
                    holder.black_tran.setVisibility(View.GONE);
                    switch (adapter_type) {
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
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 5, (byte) 0, (byte) 0);
                            break;
                        default:
                            break;
                    }
                    Integer lightness = 0;
                    // lightnessMap gets a value only when the user releases this device's bar.
                    // Until then the preference under the device key plus "dim" is used, and the
                    // device's minimum light if that is absent.
                    if ((lightness = lightnessMap.get(String.valueOf(dev.getDid()))) == null) {
                        lightness = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "dim"), dev.getMinLight());
                    }
                    add_scene_device_dim_light.setTag(true);
                    add_scene_device_dim_light.setProgress(lightness);
                    if (model == 4 && type == 2) {
                        Integer colorTemp = 0;
                        if ((colorTemp = colorTempMap.get(String.valueOf(dev.getDid()))) == null) {
                            // The default of 6000 is a bar position, the colour bar's maximum,
                            // which is sent as 8000 once the 2000 offset is added.
                            colorTemp = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "cct"), 6000);
                        }
                        add_scene_device_cct_light.setTag(true);
                        add_scene_device_cct_light.setProgress(colorTemp);
                    }
                } else {
                    add_scene_device_dim_on_off.setChecked(false);
                    holder.black_tran.setVisibility(View.VISIBLE);
                    switch (adapter_type) {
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
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 5, (byte) 0, (byte) 0);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // With no onOffMap entry, the stored on_off flag decides, and it counts as false
                // when absent.
                if (MyApp.sp.sp.getBoolean(dev.getDhmKey() + "on_off", false)) {
                    add_scene_device_dim_on_off.setChecked(true);
                    holder.black_tran.setVisibility(View.GONE);
                    switch (adapter_type) {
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
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 5, (byte) 0, (byte) 0);
                            break;
                        default:
                            break;
                    }
                    Integer lightness = 0;
                    // Same preference lookup as getSceneLightness uses when the DAO has no row.
                    lightness = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "dim"), dev.getMinLight());
                    add_scene_device_dim_light.setTag(true);
                    add_scene_device_dim_light.setProgress(lightness);
                    if (model == 4 && type == 2) {
                        Integer colorTemp = 0;
                        colorTemp = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "cct"), 6000);
                        add_scene_device_cct_light.setTag(true);
                        add_scene_device_cct_light.setProgress(colorTemp);
                    }
                } else {
                    // In this branch only the off command is sent, and the switch and overlay are
                    // not set here.
                    switch (adapter_type) {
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
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 5, (byte) 0, (byte) 0);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The listener is set on every bind and captures this row's dev, position, model and type.
        // Switching on records on and reloads the stored lightness, and colour temperature for
        // type 2, into the bars. Because the tags are true, those values are sent to the light.
        holder.add_scene_device_dim_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The outcome depends only on isChecked. It does not matter whether the user or
                // code changed the switch, so setChecked calls elsewhere in this class run the
                // same steps.
                if (isChecked) {
                    switch (adapter_type) {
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
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 5, (byte) 0, (byte) 0);
                            break;
                        default:
                            break;
                    }
                    // With id 0 the on state goes into onOffMap. The values reloaded below still
                    // come from getSceneLightness and getSceneColorTemp, which query ScenesDao for
                    // id 0 before the stored preferences, so lightnessMap and colorTempMap are not
                    // read here.
                    if (adapter_type == 0 || adapter_type == 1) {
                        if (id == 0) {
                            onOffMap.put(String.valueOf(dev.getDid()), 1);
                        } else {
                            setSceneOnOff(id, dev.getDid(), 1);
                        }
                        final int sceneLightness = getSceneLightness(id, dev);
                        add_scene_device_dim_light.setTag(true);
                        add_scene_device_dim_light.setProgress(sceneLightness);
                        if (model == 4 && type == 2) {
                            int colorTemp = 0;
                            colorTemp = getSceneColorTemp(id, dev);
                            add_scene_device_cct_light.setTag(true);
                            add_scene_device_cct_light.setProgress(colorTemp);
                        }

                    } else {
                        // Same as the scene case, but a non-zero id writes to the schedule row.
                        if (id == 0) {
                            onOffMap.put(String.valueOf(dev.getDid()), 1);
                        } else {
                            setSchedulingdOnOff(id, dev.getDid(), 1);
                        }
                        int schedulingLightness = getSchedulingLightness(id, dev);
                        add_scene_device_dim_light.setTag(true);
                        add_scene_device_dim_light.setProgress(schedulingLightness);
                        if (model == 4 && type == 2) {
                            int colorTemp = 0;
                            colorTemp = getSchedulingColorTemp(id, dev);
                            add_scene_device_cct_light.setTag(true);
                            add_scene_device_cct_light.setProgress(colorTemp);
                        }
                    }
                } else {
                    // Off disables both bars before zeroing them. setProgress(0) then reaches
                    // onProgressChanged with a false tag, which sends nothing and sets the tag
                    // back to true. If a bar was already at 0, no callback fires and its tag stays
                    // false, so its next change is skipped instead.
                    add_scene_device_dim_light.setTag(false);
                    add_scene_device_dim_light.setProgress(0);
                    add_scene_device_cct_light.setTag(false);
                    add_scene_device_cct_light.setProgress(0);
                    switch (adapter_type) {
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
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 0, 5, (byte) 0, (byte) 0);
                            break;
                        default:
                            break;
                    }
                    // Off is recorded the same way as on: in onOffMap for id 0, in the DAO row
                    // otherwise. The bar values saved earlier are kept.
                    if (adapter_type == 0 || adapter_type == 1) {
                        if (id == 0) {
                            onOffMap.put(String.valueOf(dev.getDid()), 0);
                        } else {
                            setSceneOnOff(id, dev.getDid(), 0);
                        }
                    } else {
                        if (id == 0) {
                            onOffMap.put(String.valueOf(dev.getDid()), 0);
                        } else {
                            setSchedulingdOnOff(id, dev.getDid(), 0);
                        }
                    }
                }
            }
        });

        // Lightness bar: changes while dragging are sent at once, and the final value is sent
        // again and saved on release.
        holder.add_scene_device_dim_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In this class lastmills is assigned only when the adapter is built, so this
                // check filters changes in the first 300 ms after construction.
                if (System.currentTimeMillis() - lastmills <= 300) {
                    return;
                }
                // A null or false tag marks a bar whose next change must not reach the light. That
                // one change is swallowed, and the tag goes back to true so later changes are
                // sent.
                boolean enabled = (seekBar.getTag() != null) ? (boolean) seekBar.getTag() : false;
                if (enabled) {
                    switch (adapter_type) {
                        case 0:
                            // Progress runs from 0 to 100 because of setMax(100), so the byte cast
                            // keeps the value unchanged.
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
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 5, (byte) progress, (byte) 0);
                            break;
                        default:
                            break;
                    }
                } else seekBar.setTag(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar always sends its final value, bypassing both the throttle and
                // the tag, and then saves it.
                int progress = seekBar.getProgress();
                switch (adapter_type) {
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
                    case 5:
                        MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 5, (byte) progress, (byte) 0);
                        break;
                    default:
                        break;
                }
                if (adapter_type == 0 || adapter_type == 1) {
                    if (id == 0) {
                        // With id 0, releasing the lightness bar also marks the device on in
                        // onOffMap.
                        lightnessMap.put(String.valueOf(dev.getDid()), seekBar.getProgress());
                        onOffMap.put(String.valueOf(dev.getDid()), 1);
                    } else {
                        // With a non-zero id only the lightness is written here. The on state is
                        // stored when the switch is turned on below.
                        setSceneLightness(id, dev.getDid(), seekBar.getProgress());
                    }
                } else {
                    if (id == 0) {
                        lightnessMap.put(String.valueOf(dev.getDid()), seekBar.getProgress());
                        onOffMap.put(String.valueOf(dev.getDid()), 1);
                    } else {
                        setSchedulingdLightness(id, dev.getDid(), seekBar.getProgress());
                    }
                }
                // The switch listener is attached by now, so turning it on here runs it. It sends
                // the on command, stores on, and reloads the bar through getSceneLightness or
                // getSchedulingLightness.
                if (!add_scene_device_dim_on_off.isChecked()) {
                    add_scene_device_dim_on_off.setChecked(true);
                    holder.black_tran.setVisibility(View.GONE);
                }
            }
        });
        // Other devices hide the colour section, and their colour bar keeps the cleared listener
        // from the top of convert.
        if (model == 4 && type == 2) {
            final LinearLayout scene_device_cct = holder.scene_device_cct;
            scene_device_cct.setVisibility(View.VISIBLE);
            // Bar positions 0 to 6000 are sent as 2000 to 8000 by the offset below.
            holder.add_scene_device_cct_light.setMax(6000);
            holder.add_scene_device_cct_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same throttle and tag handling as the lightness bar.
                    if (System.currentTimeMillis() - lastmills <= 300) {
                        return;
                    }
                    boolean enabled = (seekBar.getTag() != null) ? (boolean) seekBar.getTag() : false;
                    if (enabled) {
                        // The progress parameter is replaced by the bar position plus 2000.
                        // Position 0 gives 2000 = 0x07D0, sent as high byte 7 and low byte 0xD0,
                        // which is -48 as a Java byte. Position 6000 gives 8000 = 0x1F40, sent as
                        // high 31 and low 64.
                        progress = seekBar.getProgress() + 2000;
                        switch (adapter_type) {
                            case 0:
                                // The high byte is the value shifted right by eight. The shift
                                // pair keeps only the low eight bits.
                                MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 1, (byte) (progress >> 8), (byte) ((progress << 24) >>> 24));
                                break;
                            case 1:
                                MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 2, (byte) (progress >> 8), (byte) ((progress << 24) >>> 24));
                                break;
                            case 2:
                                MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 3, (byte) (progress >> 8), (byte) ((progress << 24) >>> 24));
                                break;
                            case 3:
                                MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 4, (byte) (progress >> 8), (byte) ((progress << 24) >>> 24));
                                break;
                            case 5:
                                MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 5, (byte) (progress >> 8), (byte) ((progress << 24) >>> 24));
                                break;
                            default:
                                break;
                        }
                    } else seekBar.setTag(true);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    // On release the bar position is stored as it is, and sent with the same 2000
                    // offset as while dragging. The shift pair keeps the low eight bits. Bar 2500
                    // gives 4500 = 0x1194, so high is 17 and low 0x94, which is -108 as a byte.
                    int sent = progress + 2000;
                    byte high = (byte) (sent >> 8);
                    byte low = (byte) ((sent << 24) >>> 24);
                    switch (adapter_type) {
                        case 0:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 1, high, low);
                            break;
                        case 1:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 2, high, low);
                            break;
                        case 2:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 3, high, low);
                            break;
                        case 3:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 4, high, low);
                            break;
                        case 5:
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 5, high, low);
                            break;
                        default:
                            break;
                    }
                    // The raw bar position is stored without the offset, so passing it back to
                    // setProgress restores the same position.
                    if (adapter_type == 0 || adapter_type == 1) {
                        if (id == 0) {
                            colorTempMap.put(String.valueOf(dev.getDid()), progress);
                        } else {
                            setSceneColorTemp(id, dev.getDid(), progress);
                        }
                    } else {
                        if (id == 0) {
                            colorTempMap.put(String.valueOf(dev.getDid()), progress);
                        } else {
                            setSchedulingdColorTemp(id, dev.getDid(), progress);
                        }
                    }
                }
            });
        } else {
            // Rows without colour temperature hide the colour section.
            holder.scene_device_cct.setVisibility(View.GONE);
        }

        // The switch is handed to deleteDevice so that a successful delete can turn this row's
        // light off.
        final Switch finalAdd_scene_device_dim_on_off = add_scene_device_dim_on_off;
        holder.add_scene_device_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // hasChecked counts the map before this change is saved. With one or no rows
                // selected, any toggle ends with this row selected: unchecking the last selected
                // row re-checks it through setCheck's rebind. Example: with rows 0 and 2 selected,
                // unchecking row 2 gives a count of 2, so it goes on to the delete.
                int checkedCount = hasChecked();
                if (checkedCount <= 1) {
                    setCheck(position, true);
                    return;
                }

                // Unchecking starts the server delete when isUpdate is set. setCheck below
                // unselects the row straight away, before the server replies.
                if (!isChecked)
                    deleteDevice(dev.getDid(), finalAdd_scene_device_dim_on_off, model, type, dev.getBleId(), position);

                setCheck(position, isChecked);
            }
        });


        // Selected rows get their state set a second time and show the parameter panel. The
        // listeners are attached by now, so any change of switch state or colour bar position here
        // runs them and can send commands.
        if (checkedMap.get(position)) {
            Integer onOff;
            // On/off comes from the first source that gives an answer: the DAO value if it is 1,
            // then onOffMap, then the stored on_off preference. With id 0 the DAO is still
            // queried, for id 0.
            if (((adapter_type == 0 || adapter_type == 1) ? getSceneOnOff(id, dev.getDid()) : getSchedulingdOnOff(id, dev.getDid())) == 1) {
                add_scene_device_dim_on_off.setChecked(true);
                holder.black_tran.setVisibility(View.GONE);
                if (adapter_type == 0 || adapter_type == 1) {
                    // For rows other than model 4 type 2 the colour bar has no listener, so this
                    // setProgress sends nothing.
                    holder.add_scene_device_cct_light.setProgress(getSceneColorTemp(id, dev));
                } else {
                    holder.add_scene_device_cct_light.setProgress(getSchedulingColorTemp(id, dev));
                }
            } else if ((onOff = onOffMap.get(String.valueOf(dev.getDid()))) != null) {
                if (onOff == 1) {
                    add_scene_device_dim_on_off.setChecked(true);
                    holder.black_tran.setVisibility(View.GONE);
                    if (adapter_type == 0 || adapter_type == 1) {
                        holder.add_scene_device_cct_light.setProgress(getSceneColorTemp(id, dev));
                    } else {
                        holder.add_scene_device_cct_light.setProgress(getSchedulingColorTemp(id, dev));
                    }
                } else {
                    // An onOffMap value other than 1 turns the switch off, which runs its listener
                    // and sends the off command.
                    add_scene_device_dim_on_off.setChecked(false);
                    holder.black_tran.setVisibility(View.VISIBLE);
                }
            } else {
                if (MyApp.sp.sp.getBoolean(dev.getDhmKey() + "on_off", false)) {
                    add_scene_device_dim_on_off.setChecked(true);
                    holder.black_tran.setVisibility(View.GONE);
                } else {
                    add_scene_device_dim_on_off.setChecked(false);
                    holder.black_tran.setVisibility(View.VISIBLE);
                }
            }

            // The box already matches checkedMap from the top of convert, so this call changes
            // nothing and its listener does not run.
            holder.add_scene_device_check.setChecked(true);
            holder.add_scene_device_params.setVisibility(View.VISIBLE);
        } else holder.add_scene_device_params.setVisibility(View.GONE);
    }

    /**
     * Returns the adapter's own map, not a copy, so caller changes show up on the next bind.
     */
    public Map<Integer, Boolean> getCheckesMap() {
        return checkedMap;
    }

    /**
     * Records the selection for a position, then rebinds every row, which runs convert again for
     * each visible row.
     */
    public void setCheck(Integer position, Boolean b) {
        this.checkedMap.put(position, b);
        try {
            // RecyclerView throws IllegalStateException when notified during layout. That can
            // happen here if the check box listener runs while the list is being laid out.
            // The exception is printed and otherwise ignored.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 选中多少个开关
     */
    public int hasChecked() {
        // Counts positions whose value is true. A null value in the map would throw on unboxing.
        int hasChecked = 0;
        for (Integer position : checkedMap.keySet()) {
            if (checkedMap.get(position)) {
                hasChecked++;
            }
        }
        return hasChecked;
    }

    /**
     * Lightness bar positions from 0 to 100, saved on bar release while id is 0.
     */
    public Map<String, Integer> getLightnessMap() {
        return lightnessMap;
    }

    /**
     * Colour bar positions from 0 to 6000, without the 2000 offset sent to the light, saved on
     * release while id is 0.
     */
    public Map<String, Integer> getColorTempMap() {
        return colorTempMap;
    }

    /**
     * 1 for on, 0 for off, written by the switch and the lightness bar while id is 0.
     */
    public Map<String, Integer> getOnOffMap() {
        return onOffMap;
    }

    /**
     * Reads the scene's row for this device. With no row, it returns the stored dim preference, or
     * the device's minimum light when that is absent.
     */
    public int getSceneLightness(int sceneId, Device dev) {
        SceneDevice device = scenesDao.getDevice(sceneId, dev.getDid());
        if (device != null) {
            return device.getLightness();
        } else {
            return MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "dim"), dev.getMinLight());
        }
    }

    /**
     * Each bar release writes straight to ScenesDao.
     */
    public void setSceneLightness(int sceneId, int did, int lightness) {
        scenesDao.setDeviceLightness(sceneId, did, lightness);
    }

    /**
     * Same lookup as getSceneLightness for colour. The fallback is the cct preference, or 6000,
     * which is a bar position.
     */
    public int getSceneColorTemp(int sceneId, Device dev) {
        SceneDevice device = scenesDao.getDevice(sceneId, dev.getDid());
        if (device != null) {
            return device.getColorTemp();
        } else {
            return MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "cct"), 6000);
        }
    }

    public void setSceneColorTemp(int sceneId, int did, int colorTemp) {
        scenesDao.setDeviceColorTemp(sceneId, did, colorTemp);
    }

    /**
     * onOff is 1 or 0 as passed by the switch listener.
     */
    public void setSceneOnOff(int sceneId, int did, int onOff) {
        scenesDao.setDeviceOnOff(sceneId, did, onOff);
    }

    /**
     * Callers treat only 1 as on.
     */
    public int getSceneOnOff(int sceneId, int did) {
        return scenesDao.getDeviceOnOff(sceneId, did);
    }

    /**
     * Schedule counterpart of getSceneLightness. The sceneId parameter carries the schedule id.
     */
    public int getSchedulingLightness(int sceneId, Device dev) {
        SchedDevice device = schedulingDao.getDevice(sceneId, dev.getDid());
        if (device != null) {
            return device.getLightness();
        } else {
            return MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "dim"), dev.getMinLight());
        }
    }

    /**
     * Schedule counterpart of setSceneLightness, called on lightness bar release.
     */
    public void setSchedulingdLightness(int sceneId, int did, int lightness) {
        schedulingDao.setDeviceLightness(sceneId, did, lightness);
    }

    /**
     * Schedule counterpart of getSceneColorTemp, with the same 6000 bar-position fallback.
     */
    public int getSchedulingColorTemp(int sceneId, Device dev) {
        SchedDevice device = schedulingDao.getDevice(sceneId, dev.getDid());
        if (device != null) {
            return device.getColorTemp();
        } else {
            return MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey() + "cct"), 6000);
        }
    }

    public void setSchedulingdColorTemp(int sceneId, int did, int colorTemp) {
        schedulingDao.setDeviceColorTemp(sceneId, did, colorTemp);
    }

    /**
     * Called by the switch listener with 1 or 0.
     */
    public void setSchedulingdOnOff(int sceneId, int did, int onOff) {
        schedulingDao.setDeviceOnOff(sceneId, did, onOff);
    }

    /**
     * Like getSceneOnOff, only 1 is treated as on by callers.
     */
    public int getSchedulingdOnOff(int sceneId, int did) {
        return schedulingDao.getDeviceOnOff(sceneId, did);
    }

    /**
     * 删除场景里的灯
     */
    public void deleteDevice(int did, Switch on_off, int model, int type, Integer bleId, int position) {
        // When not editing, unchecking a row sends no request.
        if (!isUpdate) return;
        //弹出框
        activity.alertDialog(null, R.string.HY_DeleteFail);
        Map<String, Object> map = new HashMap<>();
        // Parameters start from a copy of the shared base map, so the keys added here do not
        // change BleSensorConstans.map.
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("nid", BleSensorConstans.currentNid);
        // The endpoint name is appended to the base URL, and the id goes under the matching key.
        String url = HttpUtil.URL;
        // adapter_type 0 and 1 go to deleteSceneDevice with sceneId. Every other type goes to
        // deleteSchedDevice with scheduleId.
        if (adapter_type == 0 || adapter_type == 1) {
            url += "deleteSceneDevice";
            map.put("sceneId", id);
        } else {
            url += "deleteSchedDevice";
            map.put("scheduleId", id);
        }
        map.put("did", did);
        map.put("bundle", BaseParamsUtil.getBundleId(context));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        // The signature is computed over every parameter added so far and only then added itself.
        String sign = HttpUtil.getSign(map);
        map.put("sign", sign);
        // The callback may get a null result, which it checks. Everything that touches views runs
        // on the UI thread.
        HttpUtil.SubmitToNet(url, map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.closeDialog();
                        if (result == null) {
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The response is parsed with the shared Gson. A code of 0 means success,
                        // and any other code only closes the dialog.
                        ResultObj r = MyApp.gson.fromJson(result, ResultObj.class);
                        if (r == null) {
                            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (r.getCode() == 0) {
                            // Turning the switch off runs its listener, which sends the off
                            // command, stores off for the row and zeroes the bars.
                            on_off.setChecked(false);
                            // A per-type command follows: types 0 and 1 send scene_setting with
                            // this adapter's scene_bleId, type 2 sends set_awake, and type 3 sends
                            // set_prevent_theft. Types 4, 5 and any others send nothing.
                            switch (adapter_type) {
                                case 0:
                                    MyApp.lightModulatorPact.scene_setting(bleId, 1, 4, CreateSceneListRecylerViewAdapter.this.scene_bleId);
                                    break;
                                case 1:
                                    MyApp.lightModulatorPact.scene_setting(bleId, 1, 4, CreateSceneListRecylerViewAdapter.this.scene_bleId);
                                    break;
                                case 2:
                                    MyApp.lightModulatorPact.set_awake(bleId, 1, 4, (byte) -1, (byte) -1, 255, 255);
                                    break;
                                case 3:
                                    MyApp.lightModulatorPact.set_prevent_theft(bleId, 1, 4, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 得到房间列表的图片资源
     */
    public int getRoomImgRes(int roomType) {
        // Room types 1 to 10 map to their images. Any other value, including 0, keeps the
        // bath_room image.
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

    /**
     * Looks up each row's views once so convert can use them as fields.
     */
    class ViewHolder extends BaseViewHolder {
        TextView add_scene_device_room;
        TextView add_scene_device_name;
        CheckBox add_scene_device_check;
        LinearLayout add_scene_device_params;
        LinearLayout scene_device_cct;
        Switch add_scene_device_dim_on_off;
        SeekBar add_scene_device_dim_light;
        SeekBar add_scene_device_cct_light;
        ZQImageViewRoundOval room_img;
        /**
         * Made visible when the light is off and hidden when it is on.
         */
        View black_tran;

        /**
         * The views are looked up by id through BaseViewHolder.getView and cast to the types
         * convert uses.
         */
        public ViewHolder(View view) {
            super(view);
            add_scene_device_room = (TextView) getView(R.id.add_scene_device_room);
            add_scene_device_name = (TextView) getView(R.id.add_scene_device_name);
            add_scene_device_check = (CheckBox) getView(R.id.add_scene_device_check);
            add_scene_device_params = (LinearLayout) getView(R.id.add_scene_device_params);
            scene_device_cct = (LinearLayout) getView(R.id.scene_device_cct);
            add_scene_device_dim_on_off = (Switch) getView(R.id.add_scene_device_dim_on_off);
            add_scene_device_dim_light = (SeekBar) getView(R.id.add_scene_device_dim_light);
            add_scene_device_cct_light = (SeekBar) getView(R.id.add_scene_device_cct_light);
            room_img = (ZQImageViewRoundOval) getView(R.id.room_img);
            black_tran = getView(R.id.black_tran);
        }
    }
}
