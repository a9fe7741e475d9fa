/*
 * Binds each room to a list row with an on/off switch, a brightness bar and a dark overlay, and
 * turns user actions into light commands sent through MyApp.lightModulatorPact, stored preferences
 * and broadcasts. The state a row shows depends on the mode last chosen by setFromDev, setOpen,
 * setFromPush or setSceneId. Each of these setters clears the other modes' flags, and all of them
 * except setFromDev redraw the list. In getView the mode sets isOpen, one field shared by all
 * rows, from stored preferences, device states, the chosen scene's devices or sensor records.
 * Touching a switch or bar clears the mode flags, so later redraws read the stored preferences.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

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

public class MainListAdapter extends BaseAdapter{

	List<Rooms> list;
	LayoutInflater inflater;
	/**
	 * Shared by every row: getView sets it per row and resets it, the switch listener writes it,
	 * and isOpen() returns the last value written.
	 */
	boolean isOpen = false;
	Context context;
	DevicesDao deviceDao;
	ScenesDao sceneDao;
	RoomsDao roomDao;
	PushDao pushDao;
	
	/**
	 * Mode flags; at most one of fromPUSH, fromDev and fromScene is set by the public setters.
	 */
	boolean fromPUSH = false;
	boolean fromDev = false;
	boolean fromScene = false;
	boolean pushOpen = false;
	
	int sceneId = 0;
	/**
	 * Room ids of devices that are on in the current scene; a room appears once per such device.
	 */
	List<Integer> scene_onOff_list = new ArrayList<Integer>();
	/**
	 * Sensor records for the current network, loaded by setFromPush and cleared by the other
	 * setters.
	 */
	List<Pushs> pushs = new ArrayList<Pushs>();
	long lastmills = System.currentTimeMillis();
	
	public MainListAdapter(Context context, List<Rooms> list,DevicesDao deviceDao) {
		this.context = context;
		this.list = list;
		this.deviceDao = deviceDao;
		sceneDao = new ScenesDao(context);
		roomDao = new RoomsDao(context);
		pushDao = new PushDao(context);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Rooms getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_list_item, parent, false);
			holder.black_tran = convertView.findViewById(R.id.black_tran);
			holder.room_img = (ZQImageViewRoundOval)convertView.findViewById(R.id.room_img);
			holder.room_img.setType(1);
			holder.devLinearlayot = (LinearLayout)convertView.findViewById(R.id.devLinearlayot);
			holder.room_name = (TextView)convertView.findViewById(R.id.room_name);
			holder.room_num = (TextView)convertView.findViewById(R.id.room_num);
			holder.on_off = (Switch)convertView.findViewById(R.id.on_off);
			holder.light = (SeekBar)convertView.findViewById(R.id.light);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();	
		}
		
		
		// Device rows are queried for the current network on every bind, so the device count and
		// states stay current.
		final Rooms room = list.get(position);
		//得到某房间的设备数据
		final List<Device> dev_list = deviceDao.getDeviceByNidAndRoomId(BleSensorConstans.currentNid, room.getRoomId());
		//设置开关
		if(fromScene){//来自场景
			// Scene mode: the room counts as open if any device that is on in the scene belongs to
			// it.
			isOpen = isSceneOpen(room.getRoomId());
		}else if(fromDev){//来自设备，读取SharedPreferences
			isOpen = isOnOff(dev_list);
		}else if(!fromPUSH){//如果都不是的话。就是主页默认的数据。
			// Default mode: the stored room flag, false if it was never saved.
			isOpen = MyApp.sp.sp.getBoolean("room_onOff"+room.getRoomId(), false);			
		}else if(fromPUSH){//来自移动感应
			if(pushOpen){
				// Address 0 means a single-device event: only a room holding a device whose BLE id
				// equals deviceId changes isOpen; other rows keep the value left by the previous
				// row.
				if(pushAddress == 0){
					for(Device dev : dev_list){
						if(dev.getBleId() == deviceId){
							isOpen = true;
						}
					}
				}else{
					// Otherwise the linked sensor records are updated first, so getPushDeviceOpen
					// reads the new states.
					storePushDeviceOnOff(dev_list);//更新移动感应设备的开关记录
					isOpen = getPushDeviceOpen(dev_list);
				}
			}else{
				if(pushAddress == 0){
					for(Device dev : dev_list){
						if(dev.getBleId() == deviceId){
							isOpen = false;
						}
					}
				}else{//更新移动感应设备的开关记录
					storePushDeviceOnOff(dev_list);
					isOpen = getPushDeviceOpen(dev_list);				
				}
			}
		}
		final View black = holder.black_tran;
		
		final int bleID = room.getBleId();
		if(room != null){			
			// Bar range is the room's highest device maximum, so stored and restored levels fall
			// in 0..max.
			holder.light.setMax(getMaxDim(room.getRoomId()));
			
			final Switch sw = holder.on_off;
			final SeekBar seekbar = holder.light;
			final int res = getRoomImgRes(room.getRoomType());
			holder.room_img.setImageResource(res);
			// The image and the device area send the same broadcast with the room id, image and
			// current switch state.
			holder.room_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.hytronik.blesensor.MAIN_REFRESH_DEVICE");
					intent.putExtra("roomId", room.getRoomId());
					intent.putExtra("roomResImg", res);
					intent.putExtra("isOpen", sw.isChecked());
					context.sendBroadcast(intent);
				}
			});
			String room_name = room.getRoomName();
			if(room_name!=null){
				holder.room_name.setText(room_name);
			}else{
				holder.room_name.setText("");
			}
			holder.room_num.setText(String.valueOf(dev_list.size()));
			holder.devLinearlayot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.hytronik.blesensor.MAIN_REFRESH_DEVICE");
					intent.putExtra("roomId", room.getRoomId());
					intent.putExtra("roomResImg", res);
					intent.putExtra("isOpen", sw.isChecked());
					context.sendBroadcast(intent);
				}
			});
			// Detaching the recycled row's listener keeps setChecked below from sending light
			// commands or writing preferences.
			sw.setOnCheckedChangeListener(null);
			if(isOpen){//true
					sw.setChecked(true);
					black.setVisibility(View.GONE);
					sw.setTag(false);
					if(!fromDev){
						// Marks every device in the room as on, except in device mode, where the
						// device states are the source.
						setOnOff(dev_list, isOpen);
					}
					// Restores the room's saved level, keyed by the room id alone; without one,
					// the room maximum.
					int a = MyApp.sp.sp.getInt(String.valueOf(room.getRoomId()), getMaxDim(room.getRoomId()));
					seekbar.setTag(false);
					seekbar.setProgress(a);
					// Reset so the next row starts closed unless its own mode sets it.
					isOpen = false;
			}else{
				// For a sensor event the closed state is only applied when a device in the room has
				// a BLE id equal to deviceId; otherwise the row keeps the switch state it already shows.
				// Only such a device's event stores the room's devices as off.
				boolean matched = false;
				for(Device dev : dev_list){
					if(dev.getBleId() == deviceId){
						matched = true;
					}
				}
				if(matched || !fromPUSH){
					sw.setChecked(false);
					black.setVisibility(View.VISIBLE);
					sw.setTag(true);
					seekbar.setTag(false);
					seekbar.setProgress(0);
					// Outside sensor mode deviceId is 0, so matched is true only for a room
					// holding a device with BLE id 0.
					if(matched && !fromDev){
						setOnOff(dev_list, isOpen);
					}
				}
			}
			
			
			holder.on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A manual change ends any scene, device or sensor mode, so later redraws use
					// the preferences written here.
					fromDev = false;
					fromScene = false;
					fromPUSH = false;
					if(isChecked){
						// The fourth argument selects the action: 1 here to switch on, 0 below to
						// switch off, 2 in the bar listener to set a level.
						MyApp.lightModulatorPact.dimming(0, 1, bleID, 1,0, (byte)0xff, (byte)0xff);
						black.setVisibility(View.GONE);
						int a = MyApp.sp.sp.getInt(String.valueOf(room.getRoomId()), getMaxDim(room.getRoomId()));  
						seekbar.setTag(false);
						seekbar.setProgress(a);
						isOpen = true;
						
						setOnOff(dev_list, isOpen);
						
						((Switch)buttonView).setTag(false);
						// Written so that default-mode redraws show this room as on.
						MyApp.sp.edit.putBoolean("room_onOff"+room.getRoomId(), true);
						MyApp.sp.edit.commit();
						// The refresh broadcast is sent only when switching on.
						context.sendBroadcast(new Intent("refresh_device"));
					}else{
							seekbar.setTag(false);
							seekbar.setProgress(0);
						black.setVisibility(View.VISIBLE);
						MyApp.lightModulatorPact.dimming(0, 1, bleID, 0,0, (byte)0xff, (byte)0xff);
						isOpen = false;
						
						setOnOff(dev_list, isOpen);
						
						((Switch)buttonView).setTag(true);
						MyApp.sp.edit.putBoolean("room_onOff"+room.getRoomId(), false);
						MyApp.sp.edit.commit();
					}
				}
			});
			
			
			
			holder.light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int pro = seekBar.getProgress();
					// The level is cast to a byte, so only its low 8 bits reach the call.
					MyApp.lightModulatorPact.dimming(0, 1, bleID, 2,0, (byte)pro, (byte)0);
					// Saved before setChecked below, so the switch listener, which reloads the
					// level from this key, shows the same value.
					MyApp.sp.edit.putInt(String.valueOf(room.getRoomId()), pro);
					MyApp.sp.edit.commit();
					context.sendBroadcast(new Intent("refresh_device"));
					black.setVisibility(View.GONE);
					
					if(!sw.isChecked()){
						// The switch listener is attached at this point, so this also sends the on
						// command and marks the devices as on.
						sw.setChecked(true);
						sw.setTag(false);
						if(!fromDev){
							setOnOff(dev_list, true);
						}
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					fromDev = false;
					fromScene = false;
					fromPUSH = false;
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					
				}
			});
		}

		return convertView;
	}
	
	/**
	 * 计算当前房间中设备最大亮度，没有则为100
	 */
	public int getMaxDim(int roomId){
		// Example: devices with maxima 60 and 80 give 80; no devices, or only values of 0 or less,
		// give 100.
		int maxDim = 0;
		List<Device> devs = deviceDao.getDeviceByNidAndRoomId(BleSensorConstans.currentNid, roomId);
		for(Device dev : devs){
			if(dev.getMaxLight() > maxDim){
				maxDim = dev.getMaxLight();
			}
		}
		maxDim = (maxDim == 0) ? 100 : maxDim;
		return maxDim;
	}
	
	/**
	 * 从设备Ui中传入的状态。
	 */
	public void setFromDev(boolean bl){
		// Unlike the other setters this does not redraw; the caller has to call
		// notifyDataSetChanged or reflushUi.
		fromDev = bl;
		fromScene = false;
		fromPUSH = false;
		pushOpen = false;
		scene_onOff_list.clear();
		pushAddress = 0;
		deviceId = 0;
		pushs.clear();
	}
	public void setOpen(boolean open){//这个方法用于维护各个房间组的状态
		// Clearing every mode means the next redraw reads each room's stored flag.
		isOpen = open;
		fromDev = false;
		fromScene = false;
		fromPUSH = false;
		pushOpen = false;
		scene_onOff_list.clear();
		pushAddress = 0;
		deviceId = 0;
		pushs.clear();
		notifyDataSetChanged();
	}
	
	int pushAddress;
	int push_pos;
	int deviceId;
	public void setFromPush(boolean pushOpen,int push_pos,int deviceId,int pushAddress){
		this.pushOpen = pushOpen;
		fromDev = false;
		fromScene = false;
		scene_onOff_list.clear();
		fromPUSH = true;
		this.pushAddress = pushAddress;
		this.push_pos = push_pos;
		this.deviceId = deviceId;
		pushs.clear();
		// All sensor records of the current network are kept; storePushDeviceOnOff picks the one
		// that matches the address and input.
		pushs.addAll(pushDao.getPushsByNid(BleSensorConstans.currentNid));
		notifyDataSetChanged();
	}
	public boolean isOpen(){
		return isOpen;
	}
	
	/**
	 * Every device in the list that is linked to the matching sensor input gets 1 or 0 depending
	 * on pushOpen.
	 */
	public void storePushDeviceOnOff(List<Device> list){
		//如果那里修改了亮度。这里没反应的，只能等到全关。和全开。改动的开关判断不出来。
		for(Pushs p : pushs){
			// A record matches when its BLE id equals the sensor address and its input id equals
			// push_pos; only its linked devices that are also in the given list get a new state.
			if(pushAddress == p.getBleId() && push_pos == p.getInputID()){
				List<PushDevice> devs = pushDao.selectDeviceByPid(p.getPid());
				for(PushDevice pd : devs){
					for(Device d : list){
						if(pd.getDid() == d.getDid()){
							if(pushOpen){
								setPushDeviceOnOff(p.getPid(), pd.getDid(), 1);
							}else{
								setPushDeviceOnOff(p.getPid(), pd.getDid(), 0);
							}
						}
					}
				}
			}
			
		}
		
	}
	
	/**
	 * 判断列表中是否有设备在移动感应器中处于开启状态。
	 */
	public boolean getPushDeviceOpen(List<Device> list){
		// Checks every loaded sensor record, not only the matching one; one linked device in the
		// list with state 1 is enough.
		for(Pushs p : pushs){
			
			List<PushDevice> devs = pushDao.selectDeviceByPid(p.getPid());
			for(PushDevice pd : devs){
				if(pd.getOnOff() == 1){
					for(Device d : list){
						if(pd.getDid() == d.getDid()){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 这两个方法分别为 设置列表中设备的开关，判断列表中是否有设备开着。
	 */
	public void setOnOff(List<Device> list,boolean on){
		for(Device dev : list){
			// Each device gets its own key, built from its key and "on_off", and is committed one
			// at a time.
			MyApp.sp.edit.putBoolean(dev.getDhmKey()+"on_off", on);
			MyApp.sp.edit.commit();
		}
	}
	public boolean isOnOff(List<Device> list){
		for(Device dev : list){
			// True as soon as one device is stored as on; an empty list gives false.
			if(MyApp.sp.sp.getBoolean(dev.getDhmKey()+"on_off", false)){
				return true;
			}
		}
		return false;
	}
	
	public void setSceneId(int id){
		fromScene = true;
		fromDev = false;
		pushOpen = false;
		fromPUSH = false;
		fromScene();
		sceneId = id;
		// Rebuilds the room list for the new id; isSceneOpen reads only this result.
		fromScene();
		pushAddress = 0;
		deviceId = 0;
		pushs.clear();
		notifyDataSetChanged();
	}
	
	private void fromScene(){
		scene_onOff_list.clear();
		List<SceneDevice> scene_device = sceneDao.getDeviceList(sceneId);
		for(SceneDevice sd : scene_device){
			if(sd.getOnOff() == 1){
				Device dev = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, sd.getDid());
				// Each device that is on in the scene adds its room id, looked up by device id in
				// the current network.
				scene_onOff_list.add(dev.getRoomId());
			}
		}
	}
	/**
	 * 当且仅当一个房间中的一个灯在scene里是开的时候。整个房间开启。
	 */
	private boolean isSceneOpen(int roomId){
		// Linear search; duplicates in the list do not change the result.
		for(int i : scene_onOff_list){
			if(roomId == i){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		View black_tran;
		ZQImageViewRoundOval room_img;
		LinearLayout devLinearlayot;
		TextView room_name,room_num;
		Switch on_off;
		SeekBar light;
		
	}
	
	public void setPushDeviceOnOff(int pid,int did,int onOff){
		// Stores the on/off state of one device under one sensor record.
		pushDao.setOnOffByPid(pid, did, onOff);
	}
	public int getPushDeviceOnOff(int pid,int did){
		return pushDao.getOnOffByPid(pid, did);
	}
	
	public void reflushUi(){
		// Redraws with the current mode flags unchanged.
		notifyDataSetChanged();
	}
	
	
	public int getRoomImgRes(int roomType){
		// Types 1 to 10 each map to their own image; any other value, including 0, keeps this
		// default.
		int resID = R.drawable.bath_room;
		switch (roomType) {
		case 1:
			resID = R.drawable.bed_room;
			break;
		case 2:
			resID = R.drawable.hallway_room;
			break;
		case 3:
			resID = R.drawable.kid_room;
			break;
		case 4:
			resID = R.drawable.kitchen_room;
			break;
		case 5:
			resID = R.drawable.laundry_room;
			break;
		case 6:
			resID = R.drawable.living_room;
			break;
		case 7:
			resID = R.drawable.office_room;
			break;
		case 8:
			resID = R.drawable.outdoor_room;
			break;
		case 9:
			resID = R.drawable.storage_room;
			break;
		case 10:
			resID = R.drawable.other_room;
			break;
		}
		return resID;
	}
}
