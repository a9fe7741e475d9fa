/*
 * Shows devices as rows with a room label, a name and a checkbox so the user can tick devices.
 * Check state is read from a position-keyed map that the caller supplies and this class never
 * writes. Each tick or untick is only broadcast with the position and the new state, so the
 * receiver must update the map for that state to last through rebinding. Room names come from
 * RoomsDao, looked up by the current nid and the device's room id.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.List;
import java.util.Map;

public class InputDeviceListAdapter extends BaseAdapter{

	Context context;

	List<Device> list;
	
	LayoutInflater inflater;
	
	/**
	 * Keyed by list position. It must hold an entry for every position, because a missing key
	 * gives null and unboxing that in getView throws.
	 */
	Map<Integer, Boolean> checkMap;
	
	/**
	 * Package-visible and 0 unless set from outside this class; rows whose device is in this room
	 * hide the room label.
	 */
	int roomId;
	
	RoomsDao roomDao;

	public InputDeviceListAdapter(Context context, List<Device> list, Map<Integer, Boolean> checkMap) {
		this.context = context;
		this.list = list;
		this.checkMap = checkMap;
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		roomDao = new RoomsDao(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.input_device_list_item, parent, false);
			holder.input_device_roomName = (TextView) convertView
					.findViewById(R.id.input_device_roomName);
			holder.input_device_deviceName = (TextView) convertView
					.findViewById(R.id.input_device_deviceName);
			holder.input_device_check = (CheckBox) convertView
					.findViewById(R.id.input_device_check);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		Device device = list.get(position);
		String deviceName;
		// The room label is shown for devices outside roomId and hidden for devices in it.
		if(device.getRoomId() != roomId){
			holder.input_device_roomName.setVisibility(View.VISIBLE);
			String roomName = roomDao.getRoomsByNidAndRoomId(BleSensorConstans.currentNid, device.getRoomId())
					.getRoomName();
			// A null room name clears the previous text of the recycled row.
			if(roomName !=null){
				holder.input_device_roomName.setText(roomName);
			}else{
				holder.input_device_roomName.setText("");
			}
		}else{
			holder.input_device_roomName.setVisibility(View.GONE);
		}
		
		deviceName = device.getDeviceName();
		if(deviceName!=null){
			holder.input_device_deviceName.setText(deviceName);
		}else{
			holder.input_device_deviceName.setText("");
		}
		// Detaches the listener left from the row this view last showed, so restoring the check
		// state below sends no broadcast with a stale position.
		holder.input_device_check.setOnCheckedChangeListener(null);
		if(checkMap.get(position)==true){
			holder.input_device_check.setChecked(true);
		}else{
			holder.input_device_check.setChecked(false);
		}
		// Each change broadcasts the position and the new state; the adapter leaves checkMap as it
		// is.
		holder.input_device_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Intent intent = new Intent("com.hytronik.blesensor.INPUT_SELECT_DEVICE_CHECKBOX");
				intent.putExtra("position", position);
				if(isChecked){
					intent.putExtra("isCheck", true);
				}else{
					intent.putExtra("isCheck", false);
				}
				context.sendBroadcast(intent);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		TextView input_device_roomName;
		TextView input_device_deviceName;
		CheckBox input_device_check;
	}
	


	
	
	
}
