/*
 * Shows each room of the current network that holds devices, each with a nested list of its
 * lights, and sends every light its sunrise and sunset table over the mesh. On creation the room
 * and device tables are read once into roomMap, list and deiveIdAndRooIdMap. The first send to all
 * lights starts then, and the button or a row's own sync button can send again later. Each mesh
 * reply marks one DeviceCustom as synced in roomMap, and flushData redraws the nested adapters on
 * the UI thread. onResume installs the listener that is active while the screen is visible, and
 * onPause swaps in an empty one.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseAppCompatActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.BindSyncBean;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.DeviceCustom;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.util.DialogUtils;
import com.garmevex.blelightnew.util.LogUtil;
import com.garmevex.blelightnew.util.SharedPreferenceUtil;
import com.garmevex.blelightnew.util.SunriseSunsetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

//--------------
//  同步日出日落实时间
//--------------

public class SyncSunriseSunsetTimeActivity extends BaseAppCompatActivity {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.bt_bindAllDevice)
    Button btBindAllDevice;
    private DevicesDao deviceDao;
    private RoomsDao roomDao;
    private List<Rooms> roomsList;
    /**
     * Holds one entry per device in the listed rooms; the send-to-all loop walks it, so only these
     * devices get a table.
     */
    private List<BindSyncBean> list = new ArrayList<>();
    private Timer sendTimer;
    private SyncAdapter syncAdapter;
    /**
     * Maps a room id to that room's DeviceCustom rows. Reply callbacks replace a room's list with
     * a copy holding the same objects, and both adapters read it to show sync state.
     */
    private Map<Integer, List<DeviceCustom>> roomMap;
    /**
     * Maps each device's bleId to its room id, so a reply that carries only a device id can find
     * the room list to update.
     */
    private Map<Integer,Integer> deiveIdAndRooIdMap = new LinkedHashMap<>();
    private int room_id_flog = 0;
    /**
     * Gets one nested device adapter per room-row bind; rebinding a row adds another, and
     * flushData walks all of them.
     */
    private List<DeviceAdapter> deviceAdapterList = new ArrayList<>();
    /**
     * Declared in a static context, so this empty listener holds no reference to any activity;
     * onPause installs it so replies are dropped while paused.
     */
    private static final MeshReceiverDataCallback NO_RECEIVER = new MeshReceiverDataCallback() {
        @Override
        public void receiverData(int deviceId, int originalDeviceId, byte[] data) {
        }
    };

    /**
     * ButterKnife.bind and initDao must run before initData, which uses recyclerView and both
     * DAOs. initService comes last because its send produces replies that need the maps already
     * built.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_sunrise_sunset_time);
        ButterKnife.bind(this);
        initDao();
        initData();
        initToolbar(R.id.toolbar, getResources().getString(R.string.HY_ResyncAstroTime));
        initService();
    }

    //初始化
    private void initDao() {
        deviceDao = new DevicesDao(SyncSunriseSunsetTimeActivity.this);
        roomDao = new RoomsDao(SyncSunriseSunsetTimeActivity.this);
    }

    /**
     * Rooms with no devices are skipped, so every room in roomsList has a roomMap entry, and each
     * device starts unsynced. Example: room A with 2 lights and room B with none give roomsList
     * [A], roomMap {A: 2 rows}, 2 beans in list and 2 bleId entries.
     */
    private void initData() {
        roomsList = new ArrayList<>();
        roomMap = new HashMap<>(); //房间id对应房间中的设备，一对多。
        List<Rooms> roomListsTmp = roomDao.getRoomsByNid(BleSensorConstans.currentNid);
        for (Rooms tmpRoom : roomListsTmp) {
            int roomid;
            int roomSize = deviceDao.getDeviceCountByNidAndRoomId(BleSensorConstans.currentNid, tmpRoom.getRoomId());
            if (roomSize > 0) {
                roomsList.add(tmpRoom);

                roomid = tmpRoom.getRoomId();
                List<Device> deviceListTmp = deviceDao.getDeviceByNidAndRoomId(BleSensorConstans.currentNid, roomid);
                List<DeviceCustom> deviceCustoms = new ArrayList<DeviceCustom>();
                for (Device tmpCustomDevice : deviceListTmp) {
                    DeviceCustom deviceCustomTmp = new DeviceCustom();
                    deviceCustomTmp.setSync(false);
                    deviceCustomTmp.setBleId(tmpCustomDevice.getBleId());
                    deviceCustomTmp.setRoomId(roomid);
                    deviceCustomTmp.setDid(tmpCustomDevice.getDid());
                    deviceCustomTmp.setDeviceName(tmpCustomDevice.getDeviceName());
                    deviceCustomTmp.setDhmKey(tmpCustomDevice.getDhmKey());
                    deviceCustoms.add(deviceCustomTmp);

                    BindSyncBean bea = new BindSyncBean();
                    bea.setDevice(tmpCustomDevice);
                    list.add(bea);

                    deiveIdAndRooIdMap.put(tmpCustomDevice.getBleId(),roomid);
                }
                roomMap.put(roomid,deviceCustoms);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(SyncSunriseSunsetTimeActivity.this,LinearLayoutManager.VERTICAL,false));
        syncAdapter = new SyncAdapter(R.layout.layout_sync_sunrise_sunset,roomsList);
        recyclerView.addItemDecoration(new DividerItemDecoration(SyncSunriseSunsetTimeActivity.this,DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(syncAdapter);
    }

    /**
     * Runs on the UI thread because it is called from the mesh callback. For each nested adapter
     * it reads the room id from the first row, reloads that room's current list from roomMap, and
     * redraws both levels. The first row must exist, since get(0) on an empty list throws.
     */
    private void flushData(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(DeviceAdapter tmpdataadapter : deviceAdapterList){
                    List<DeviceCustom> deviceTmpDataList = tmpdataadapter.getData();
                    DeviceCustom deviceTmp = deviceTmpDataList.get(0);
                    if(null != deviceTmp){
                        int roomIdTmp = deviceTmp.getRoomId();
                        List<DeviceCustom> devices =  roomMap.get(roomIdTmp);
                        List<DeviceCustom> data = new ArrayList<DeviceCustom>();
                        data.addAll(devices);
                        tmpdataadapter.setNewData(devices);
                        tmpdataadapter.notifyDataSetChanged();
                        syncAdapter.notifyDataSetChanged();
                    }

                }
            }
        });

    }

    /**
     * This listener matches replies by did. onResume follows onCreate and replaces it, so it is
     * only active until the screen first resumes.
     */
    private void initService() {
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int deviceId, int originalDeviceId, byte[] data) {
                LogUtil.e("==deviceId==" + deviceId + "==destId==" + originalDeviceId + "==" + Arrays.toString(data));
                // Only a reply whose first byte is 0 and whose second byte is 26 counts as a
                // sunrise and sunset sync reply; any other reply is only logged.
                if (data[0] == (byte) 0) {
                    if (data[1] == 26) { //同步日出日落实时时间
                        // The id must be a bleId recorded in initData: a missing key returns null,
                        // and unboxing it into int throws.
                        int room_id = deiveIdAndRooIdMap.get(deviceId);
                        List<DeviceCustom> roomDevices =  roomMap.get(room_id);
                        List<DeviceCustom> roomDevices_tmp = new ArrayList<>();
                        for(DeviceCustom tmpd : roomDevices){
                            if(tmpd.getDid() == deviceId){
                                tmpd.setSync(true);
                            }
                            roomDevices_tmp.add(tmpd);
                        }
                        roomMap.put(room_id,roomDevices_tmp);
                        flushData();
                    }
                }

            }
        });
        syncAllDeviceSunriseSunsetTime();
    }

    @Override
    protected void onResume() {
        // Unlike the onCreate listener, this one matches on bleId. Each reply redraws the list, so
        // a light that answers after its row's spinner has ended is still ticked.
        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int deviceId, int originalDeviceId, byte[] data) {
                if (data[0] == (byte) 0) {
                    if (data[1] == 26) { //同步日出日落实时时间
                        int room_id = deiveIdAndRooIdMap.get(deviceId);
                        List<DeviceCustom> roomDevices =  roomMap.get(room_id);
                        List<DeviceCustom> roomDevices_tmp = new ArrayList<>();
                        for(DeviceCustom tmpd : roomDevices){
                            if(tmpd.getBleId() == deviceId){
                                tmpd.setSync(true);
                            }
                            roomDevices_tmp.add(tmpd);
                        }
                        roomMap.put(room_id,roomDevices_tmp);
                        // room_id_flog is reset to 0 on each "sync all" press.
                        flushData();
                        room_id_flog = room_id;
                    }
                }

            }
        });
        super.onResume();
    }

    @Override
    protected void onPause() {
        // With the empty listener installed, replies are ignored until onResume sets a working one
        // again.
        MyApp.meshManager.setReceiverDataCallback(NO_RECEIVER);
        super.onPause();
    }

    /**
     * Only the bind-all button has a case, so a click on the recycler view falls through and does
     * nothing. The Runnable runs at once, because clicks already arrive on the UI thread.
     */
    @OnClick({R.id.recyclerView, R.id.bt_bindAllDevice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_bindAllDevice:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        room_id_flog = 0;
                        syncAllDeviceSunriseSunsetTime();
                        DialogUtils.showLoadingDialog(SyncSunriseSunsetTimeActivity.this, getResources().getString(R.string.HY_Syncing), 3000L);
                    }
                });
                break;
        }
    }

    /**
     * 设置所有灯日出日落时间
     */
    public void syncAllDeviceSunriseSunsetTime(){
        // Does nothing when list is empty. The worker thread reads the stored latitude and
        // longitude, gets parallel sunrise and sunset lists, and walks them two entries at a time.
        // For each even index i, every light gets slot i + 1, built from pair i and pair i + 1.
        // Example: with four entries, each light is sent slot 1 from pairs 0 and 1, and slot 3
        // from pairs 2 and 3.
        if(null != list && list.size()>0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    float latitude = SharedPreferenceUtil.getFloat(SyncSunriseSunsetTimeActivity.this, "latitude");
                    float longitude = SharedPreferenceUtil.getFloat(SyncSunriseSunsetTimeActivity.this, "longitude");
                    Map<String, List<Integer>> map = SunriseSunsetUtils.getSunriseSunset(latitude, longitude);
                    List<Integer> sunriseList = map.get("sunrise");
                    List<Integer> sunsetList = map.get("sunset");
                    for (int index = 0; index < sunriseList.size(); index++) {
                        if (index % 2 == 0) {
                            for (BindSyncBean tmpdevice : list){
                                Device device = tmpdevice.getDevice();
                                int bleId = device.getBleId();
                                byte[] byteTurn1 = SyncSunriseSunsetTimeActivity.getTurn(sunriseList.get(index), sunsetList.get(index));
                                byte[] byteTurn2 = null;
                                // When the sunrise at index is 0, all three second bytes are sent
                                // as 255 and the next pair is not read.
                                if (sunriseList.get(index) == 0 && sunriseList.get(index) == 0) {
                                    byteTurn2 = new byte[]{(byte) 255, (byte) 255, (byte) 255};
                                } else {
                                    byteTurn2 = SyncSunriseSunsetTimeActivity.getTurn(sunriseList.get(index + 1), sunsetList.get(index + 1));
                                }

                                // The slot number goes through a string into a byte, so parseByte
                                // throws once index + 1 passes 127.
                                MyApp.lightModulatorPact.set_sunrise_sunset(bleId, Byte.parseByte((index + 1) + ""),
                                        byteTurn1[0], byteTurn1[1], byteTurn1[2], byteTurn2[0], byteTurn2[1], byteTurn2[2]);
                            }
                        }
                    }

                }
            }).start();
        }
    }

    /**
     * 设置当前的灯日出日落时间
     */
    public void setCurrentDevice(BindSyncBean bea){
        // Uses the same location lookup, pair packing and slot numbering as the send-to-all
        // method, but only for the device in bea; a row's sync button calls it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                float latitude = SharedPreferenceUtil.getFloat(SyncSunriseSunsetTimeActivity.this, "latitude");
                float longitude = SharedPreferenceUtil.getFloat(SyncSunriseSunsetTimeActivity.this, "longitude");
                Map<String, List<Integer>> map = SunriseSunsetUtils.getSunriseSunset(latitude, longitude);
                List<Integer> sunriseList = map.get("sunrise");
                List<Integer> sunsetList = map.get("sunset");
                for (int index = 0; index < sunriseList.size(); index++) {
                    if (index % 2 == 0) {
                        Device device = bea.getDevice();
                        int bleId = device.getBleId();
                        byte[] byteTurn1 = SyncSunriseSunsetTimeActivity.getTurn(sunriseList.get(index), sunsetList.get(index));
                        byte[] byteTurn2 = null;
                        if (sunriseList.get(index) == 0 && sunriseList.get(index) == 0) {
                            byteTurn2 = new byte[]{(byte) 255, (byte) 255, (byte) 255};
                        } else {
                            byteTurn2 = SyncSunriseSunsetTimeActivity.getTurn(sunriseList.get(index + 1), sunsetList.get(index + 1));
                        }

                            MyApp.lightModulatorPact.set_sunrise_sunset(bleId, Byte.parseByte((index + 1) + ""),
                                    byteTurn1[0], byteTurn1[1], byteTurn1[2], byteTurn2[0], byteTurn2[1], byteTurn2[2]);
                    }
                }
            }
        }).start();
    }

    /**
     * 根据日出 日落时间，计算日出 日落时间所占三个字节的值
     */
    public static byte[] getTurn(int sunrise, int sunset) {
        byte[] turn = new byte[3];
        // Sunrise takes bits 0 to 10 and sunset starts at bit 11, so a sunrise of 2048 or more
        // would overlap the sunset bits.
        int time = sunset << 11 | sunrise;
        String binStr = Integer.toBinaryString(time);  // 把整形数转换成二进制字符串
        // Padding to 24 digits lets the three fixed slices below work for small values. A value
        // that needs more than 24 bits gives a longer string, and the slices then take its leading
        // digits.
        while (binStr.length() < 24) {    //补足24位
            binStr = '0' + binStr;
        }
        // Example: sunrise 5 and sunset 3 give 3 << 11 | 5 = 6149, which is 0x001805, so turn
        // becomes 0, 24, 5 with the high byte first.
        int turn_3 = Integer.parseInt(binStr.substring(16, 24), 2);
        int turn_2 = Integer.parseInt(binStr.substring(8, 16), 2);
        int turn_1 = Integer.parseInt(binStr.substring(0, 8), 2);
        turn[0] = (byte) turn_1;
        turn[1] = (byte) turn_2;
        turn[2] = (byte) turn_3;
        return turn;
    }

    /**
     * Has one row per room. Each bind builds a fresh nested DeviceAdapter over that room's current
     * roomMap list, so redrawing this adapter also rebuilds the device rows and restarts their
     * spinners.
     */
    class SyncAdapter extends BaseQuickAdapter<Rooms,SyncAdapter.ViewHolder>{

        @Override
        protected void convert(ViewHolder helper, Rooms item) {
            String roomName = item.getRoomName();
            int roomId = item.getRoomId();
            helper.setText(R.id.tv_room_name,roomName);
            List<DeviceCustom> devices = roomMap.get(roomId);
            helper.setRecyclerView(R.id.rv_child,devices);

        }

        public SyncAdapter(int layoutResId, @Nullable List<Rooms> data) {
            super(layoutResId, data);

        }
        class ViewHolder extends BaseViewHolder{
            private DeviceAdapter deviceAdapter;

            public ViewHolder(View view) {
                super(view);

            }

            /**
             * Registers the new adapter in deviceAdapterList so flushData can refresh it later;
             * the deviceAdapter field is overwritten on every bind.
             */
            public BaseViewHolder setRecyclerView(@IdRes int viewId, List<DeviceCustom> list) {
                RecyclerView recyclerView = getView(viewId);
                recyclerView.setLayoutManager(new LinearLayoutManager(SyncSunriseSunsetTimeActivity.this,LinearLayoutManager.VERTICAL,false));
                deviceAdapter = new DeviceAdapter(R.layout.item_sync_sunrise_sunset,list);
                recyclerView.setAdapter(deviceAdapter);

                deviceAdapterList.add(deviceAdapter);
                return this;
            }

        }
    }
    /**
     * Has one row per light. Each bind starts a spinner, and two seconds later shows the success
     * icon or the sync button, depending on isSync at that moment.
     */
    class DeviceAdapter extends BaseQuickAdapter<DeviceCustom,BaseViewHolder>{

        @Override
        protected void convert(final BaseViewHolder helper, final DeviceCustom item) {

            // Turns two full circles every 1200 ms, repeating until the delayed callback clears
            // it.
            Animation animation = new RotateAnimation(0, 720,RotateAnimation.RELATIVE_TO_SELF,0.5f, RotateAnimation.RELATIVE_TO_SELF,0.5f);
            animation.setFillAfter(true);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(1200);
            animation.setRepeatCount(RotateAnimation.INFINITE);
            animation.setRepeatMode(RotateAnimation.RESTART);

            helper.setGone(R.id.bt_sync_time,false).setVisible(R.id.iv_progress,true);
            helper.getView(R.id.iv_progress).setAnimation(animation);

            // Tags the row with its item so the delayed callback can tell whether a recycled view
            // now shows another light; if it does, the callback leaves the row alone.
            helper.itemView.setTag(R.id.tv_device_name, item);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (helper.itemView.getTag(R.id.tv_device_name) != item) return;
                    helper.getView(R.id.iv_progress).clearAnimation();
                    if(!item.isSync()){
                        helper.setVisible(R.id.bt_sync_time,true);
                        helper.setGone(R.id.iv_progress,false);
                    }else {
                        helper.setVisible(R.id.iv_succeed,true);
                        helper.setGone(R.id.iv_progress,false);
                    }
                }
            },2000);


            helper.setText(R.id.tv_device_name,item.getDeviceName());
            // The row button reruns the same spinner and two-second check, then resends the table
            // to this light only.
            helper.setOnClickListener(R.id.bt_sync_time, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = new RotateAnimation(0, 720,RotateAnimation.RELATIVE_TO_SELF,0.5f, RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    animation.setFillAfter(true);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(1200);
                    animation.setRepeatCount(RotateAnimation.INFINITE);
                    animation.setRepeatMode(RotateAnimation.RESTART);

                    helper.setGone(R.id.bt_sync_time,false).setVisible(R.id.iv_progress,true);
                    helper.getView(R.id.iv_progress).setAnimation(animation);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (helper.itemView.getTag(R.id.tv_device_name) != item) return;
                            helper.getView(R.id.iv_progress).clearAnimation();
                            if(!item.isSync()){
                                helper.setVisible(R.id.bt_sync_time,true);
                                helper.setGone(R.id.iv_progress,false);
                            }else {
                                helper.setVisible(R.id.iv_succeed,true);
                                helper.setGone(R.id.iv_progress,false);
                            }
                        }
                    },2000);

                    // Wraps the row's item in a BindSyncBean so setCurrentDevice can read its
                    // bleId through getDevice.
                    BindSyncBean bea = new BindSyncBean();
                    bea.setDevice(item);
                    setCurrentDevice(bea);
                }
            });
        }

        public DeviceAdapter(int layoutResId, @Nullable List<DeviceCustom> data) {
            super(layoutResId, data);
        }
    }
    /**
     * Acts only on the reset action; it reads the bean and the position, which is -1 when that
     * extra is absent.
     */
    class BindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hytronik.blesensor.BIND_SYNC_RESET")) {
                BindSyncBean bea = (BindSyncBean) intent.getSerializableExtra("bean");
                final int position = intent.getIntExtra("position",-1);
                Device device = bea.getDevice();
            }
        }
    }
}
