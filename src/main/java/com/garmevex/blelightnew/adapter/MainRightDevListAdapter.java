/*
 * Backs a device list in which each row has an on/off switch, a 0–100 dimming bar and, for some
 * models, a 0–6000 colour-temperature bar. getView fills each row from shared preferences keyed by
 * the device's dhmKey plus "on_off", "dim" or "cct", and lets a matching scene entry override
 * them. User actions send commands through MyApp.lightModulatorPact.dimming, write the new state
 * back to preferences and broadcast REFRESH_ROOM_ON_OFF. The constructor registers a receiver for
 * "refresh_device" that switches to room mode and redraws, so unRegisterReceiver must be called
 * when the adapter is dropped.
 */
package com.garmevex.blelightnew.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.ArrayList;
import java.util.List;

public class MainRightDevListAdapter extends BaseAdapter{
	
	LayoutInflater inflater;
	List<Device> list;
	Context context;
	/**
	 * One timestamp shared by every row and by both bars, so all live commands from dragging
	 * together are limited to one per 300 ms.
	 */
	long lastmills=System.currentTimeMillis();
	/**
	 * When true, getView reads the dim level saved under the room id instead of the device's own
	 * key.
	 */
	boolean isRoom;
	/**
	 * Owned copy filled by setScene_dev_list; the caller's list is not kept.
	 */
	List<SceneDevice> scene_dev_list=new ArrayList<SceneDevice>();
	DevicesDao deviceDao;
	DeviceReceiver receiver;
	/**
	 * The receiver is registered here on the given context and stays registered until
	 * unRegisterReceiver is called with that same context.
	 */
	public MainRightDevListAdapter(Context context,List<Device> list){
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(context);
		deviceDao=new DevicesDao(context);
		receiver=new DeviceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_device");
		context.registerReceiver(receiver,filter);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Device getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.main_right_menu2_item, parent,false);
			holder.main_right_dev_name=(TextView) convertView.findViewById(R.id.main_right_dev_name);
			holder.cct_layout=(LinearLayout) convertView.findViewById(R.id.cct_layout);
			holder.dim_on_off=(Switch) convertView.findViewById(R.id.dim_on_off);
			holder.dim_light=(SeekBar) convertView.findViewById(R.id.dim_light);
			holder.cct_light=(SeekBar) convertView.findViewById(R.id.cct_light);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final Device device=list.get(position);
		int deviceModel = device.getDeviceModel();
		// The low four bits give the type and the bits above are tested with deviceModel>>>4; for
		// example model 0x42 (66) yields type 2 and group 4, which shows the colour-temperature
		// row.
		final int devtype=(deviceModel<<28)>>>28;     //获取设备类型，值为2代表设备类型为调色温灯
		Switch btn=holder.dim_on_off;
		SeekBar dim_progress = holder.dim_light;
		// Maxima are set on every bind because recycled rows keep earlier settings.
		dim_progress.setMax(100);
		holder.cct_light.setMax(6000);
		String dev_name=device.getDeviceName();
		if(dev_name!=null){
			holder.main_right_dev_name.setText(dev_name);
		}
		if(isOpen(device.getDhmKey())){
			btn.setChecked(true);
			// The switch tag holds what the next click should do: false means turn off, true means
			// turn on.
			btn.setTag(false);
			int progress = device.getMinLight();
			int ct = 6000;
			if(isRoom){
				// The room default is the highest max light in the room, or 100 when that is zero.
				progress = MyApp.sp.sp.getInt(String.valueOf(device.getRoomId()),getMaxDim(device.getRoomId()));
			}else{
				progress = MyApp.sp.sp.getInt(String.valueOf(device.getDhmKey()+"dim"),device.getMinLight());
				ct = MyApp.sp.sp.getInt(String.valueOf(device.getDhmKey()+"cct"),6000);
			}
			// A false tag makes the bar's next throttled change callback flip the tag instead of
			// sending a command, so this programmatic setProgress is not sent to the device.
			dim_progress.setTag(false);
			dim_progress.setProgress(progress);
			// A matching scene entry that is on stores its lightness (and colour temperature for
			// model 4 type 2) in preferences; one that is off forces the row off and stores it as
			// closed.
			for (SceneDevice sceneDevice : scene_dev_list) {
				if(sceneDevice.getDid()==device.getDid()){
					if(sceneDevice.getOnOff()==1){
						int lightness=sceneDevice.getLightness();
						MyApp.sp.edit.putInt(String.valueOf(device.getDhmKey()+"dim"),lightness);
						if(deviceModel>>>4==4 && devtype==2){
							ct=sceneDevice.getColorTemp();
							MyApp.sp.edit.putInt(String.valueOf(device.getDhmKey()+"cct"),ct);
						}
						MyApp.sp.edit.commit();
					}else{
						btn.setChecked(false);
						btn.setTag(true);
						dim_progress.setTag(false);
						dim_progress.setProgress(0);
						holder.cct_light.setTag(false);
						holder.cct_light.setProgress(0);
						setOpen(device.getDhmKey(),false);
					}
				}
			}
			// Colour temperature is restored only for model group 4 with type 2; other devices
			// keep the bar as set before.
			if(deviceModel>>>4==4 && devtype==2){
				holder.cct_light.setTag(false);
				holder.cct_light.setProgress(ct);	
			}
		}else{
			btn.setChecked(false);
			btn.setTag(true);
			dim_progress.setTag(false);
			dim_progress.setProgress(0);
			holder.cct_light.setTag(false);
			holder.cct_light.setProgress(0);	
			setOpen(device.getDhmKey(),false);
		}
		holder.dim_on_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRoom=false;
				// A missing tag counts as false, so such a click takes the turn-off branch.
				boolean isClicked=btn.getTag()==null?false:(Boolean) btn.getTag();
				if(isClicked){
					// The fourth argument is 1 here and 0 when turning off, while the bars use 2
					// for level and 3 for colour temperature.
					MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,1,0,(byte)0,(byte)0);
					// Turning on restores the last saved level, or 80 when none was saved.
					int progress = MyApp.sp.sp.getInt(String.valueOf(device.getDhmKey()+"dim"),80);
					dim_progress.setTag(false);
					dim_progress.setProgress(progress);
					setOpen(device.getDhmKey(), true);
					Intent intent = new Intent("com.hytronik.blesensor.REFRESH_ROOM_ON_OFF");
					intent.putExtra("on_off", true);
					context.sendBroadcast(intent);
					btn.setTag(false);
				}else{
					dim_progress.setTag(false);
					dim_progress.setProgress(0);
					MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,0,0,(byte)0,(byte)0);
					setOpen(device.getDhmKey(), false);
					Intent intent = new Intent("com.hytronik.blesensor.REFRESH_ROOM_ON_OFF");
					intent.putExtra("on_off", false);
					context.sendBroadcast(intent);
					btn.setTag(true);
				}
			}
		});
		holder.dim_light.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The down event is consumed and only announced by broadcast; later move and up
				// events return false and reach the bar.
				if(event.getAction()==MotionEvent.ACTION_DOWN){				
					Intent intent=new Intent("com.hytronik.blesensor.MAIN_SET_DRAWLAYOUT");
					context.sendBroadcast(intent);
					return true;
				}
				return false;
			}
		});
		holder.dim_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isRoom=false;
				int progress=seekBar.getProgress();
				// The bar's maximum of 100 keeps progress within one byte.
				MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,2,0,(byte)progress,(byte)0);
				MyApp.sp.edit.putInt(String.valueOf(device.getDhmKey()+"dim"),progress);
				MyApp.sp.edit.commit();
				// Moving the level on a switched-off row also switches it on and records that.
				if(!btn.isChecked()){
					btn.setChecked(true);
					btn.setTag(false);
					setOpen(device.getDhmKey(),true);
					Intent intent = new Intent("com.hytronik.blesensor.REFRESH_ROOM_ON_OFF");
					intent.putExtra("on_off", true);
					context.sendBroadcast(intent);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Changes within 300 ms of the last accepted one are dropped, including the one
				// that would flip a false tag.
				if((System.currentTimeMillis()-lastmills)>300){
					boolean isTouch=seekBar.getTag()==null?false:(Boolean) seekBar.getTag();
					if(isTouch){
						MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,2,0,(byte)progress,(byte)0);
					}else{
						seekBar.setTag(true);
					}
					lastmills=System.currentTimeMillis();
				}
			}
		});
		if(deviceModel>>>4==4 && devtype==2){//判断设备是否为调色温灯
			holder.cct_layout.setVisibility(View.VISIBLE);
			holder.cct_light.setMax(6000);
			holder.cct_light.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){				
						Intent intent=new Intent("com.hytronik.blesensor.MAIN_SET_DRAWLAYOUT");
						context.sendBroadcast(intent);
						return true;
					}
					return false;
				}
			});				
			holder.cct_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The bar is offset by 2000, so 0–6000 maps to 2000–8000; for example progress
					// 3000 gives 5000 = 0x1388, sent as high byte 0x13 and low byte 0x88.
					int ct=2000+seekBar.getProgress();
					MyApp.lightModulatorPact.dimming(device.getBleId(),1, 255, 3,0,(byte)(ct>>8),(byte)((ct<<24)>>>24));
					// The raw bar progress is saved, not the offset value, matching how getView
					// restores it with setProgress.
					MyApp.sp.edit.putInt(String.valueOf(device.getDhmKey()+"cct"),seekBar.getProgress());
					MyApp.sp.edit.commit();
					if(!btn.isChecked()){
						btn.setChecked(true);
						btn.setTag(false);
						setOpen(device.getDhmKey(),true);
						Intent intent = new Intent("com.hytronik.blesensor.REFRESH_ROOM_ON_OFF");
						intent.putExtra("on_off", true);
						context.sendBroadcast(intent);
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					if((System.currentTimeMillis()-lastmills)>300){
						boolean isTouch=seekBar.getTag()==null?false:(Boolean) seekBar.getTag();
						if(isTouch){
							int ct=2000+progress;
							MyApp.lightModulatorPact.dimming(device.getBleId(),1,255,3,0,(byte)(ct>>8),(byte)((ct<<24)>>>24));
						}else{
							seekBar.setTag(true);
						}
						lastmills=System.currentTimeMillis();
					}
				}
			});
		}else{
			holder.cct_layout.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder{
		LinearLayout cct_layout;
		TextView main_right_dev_name;
		Switch dim_on_off;
		SeekBar dim_light;
		SeekBar cct_light;
	}
	/**
	 * Devices with no saved state read as off.
	 */
	public boolean isOpen(String dhmKey){
		return MyApp.sp.sp.getBoolean(dhmKey+"on_off",false);
	}
	/**
	 * commit writes synchronously on the calling thread.
	 */
	public void setOpen(String dhmKey,boolean isClicked){
		MyApp.sp.edit.putBoolean(dhmKey+"on_off",isClicked);
		MyApp.sp.edit.commit();
	}
	/**
	 * Redraws every row so each one rereads its level under the new mode.
	 */
	public void setRoom(boolean isRoom){
		this.isRoom=isRoom;
		notifyDataSetChanged();
	}
	public void setScene_dev_list(List<SceneDevice> list){
		scene_dev_list.clear();
		scene_dev_list.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Unlike setScene_dev_list this does not redraw, so rows keep scene state until the next
	 * getView.
	 */
	public void clearScene_dev_list(){
		scene_dev_list.clear();
	}
	/**
	 * Splits bits 8–15 and 0–7 into two bytes; 5000 gives {0x13, 0x88}, and bits above 15 are
	 * dropped.
	 */
	public byte[] getColorTemp(int ct){
		byte[] value=new byte[2];
		value[0]=(byte)((ct<<16)>>>24);
		value[1]=(byte)((ct<<24)>>>24);	
		return value;
	}
	public int getMaxDim(int rid){
		int lightness=0;
		// The lookup uses BleSensorConstans.currentNid, so its result depends on that value at
		// call time.
		List<Device> dev_list=deviceDao.getDeviceByNidAndRoomId(BleSensorConstans.currentNid,rid);
		for (Device device : dev_list) {
			if(device.getMaxLight()>lightness) lightness=device.getMaxLight();
		}	if(lightness==0) lightness=100;
		return lightness;
	}
	class DeviceReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is registered in the constructor, and it turns room mode on and
			// redraws.
			if(intent.getAction().equals("refresh_device")){
				setRoom(true);
			}
		}	
	}
	public void unRegisterReceiver(){
		// Must be called once; unregistering the same receiver twice throws
		// IllegalArgumentException.
		context.unregisterReceiver(receiver);
	}
}
