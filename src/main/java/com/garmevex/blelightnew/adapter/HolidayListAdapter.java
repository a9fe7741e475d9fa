/*
 * Turns a list of Schedulings into list rows. getView inflates a row or reuses one, fills its
 * cached views from one schedule, and uses getRepeatString and getTimeStr to format the day mask
 * and the clock times. Schedule type 3 shows clock times, and type 4 shows offsets from sunset and
 * sunrise. Tapping a row's more image sends a broadcast that carries the row position, so the
 * screen registered for that action does the follow-up work; the adapter changes no schedule data
 * itself.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.util.StringUtils;

import java.util.List;

public class HolidayListAdapter extends BaseAdapter{

	/**
	 * Used to inflate rows, read string resources and send the more-button broadcast.
	 */
	Context context;

	/**
	 * Held by reference, so getCount and getView read the caller's list directly.
	 */
	List<Schedulings> list;
	
	LayoutInflater inflater;

	public HolidayListAdapter(Context context, List<Schedulings> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Schedulings getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row inflates the layout and looks up its views once. A recycled row takes them
		// from its tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.holiday_list_item, parent, false);
			holder.scheduling_item_image = (ImageView) convertView
					.findViewById(R.id.scheduling_item_image);
			holder.scheduling_item_more = (ImageView) convertView
					.findViewById(R.id.scheduling_item_more);
			holder.scheduling_item_name = (TextView) convertView
					.findViewById(R.id.scheduling_item_name);
			holder.scheduling_item_active = (TextView) convertView
					.findViewById(R.id.scheduling_item_active);
			holder.scheduling_item_turn_on = (TextView) convertView
					.findViewById(R.id.scheduling_item_turn_on);
			holder.scheduling_item_turn_off_pre = (TextView) convertView
					.findViewById(R.id.scheduling_item_turn_off_pre);
			holder.scheduling_item_turn_off = (TextView) convertView
					.findViewById(R.id.scheduling_item_turn_off);
			holder.scheduling_item_fade = (TextView) convertView
					.findViewById(R.id.scheduling_item_fade);
			holder.scheduling_item_repeat = (TextView) convertView
					.findViewById(R.id.scheduling_item_repeat);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Schedulings schedulings = list.get(position);
		int scheduleType = schedulings.getScheduleType();
		String scheduleName;
		int fadeTime;
		int repeat;
		
		// Type 3 stores turn-on and turn-off as minute counts that getTimeStr shows as HH:MM.
		// Types other than 3 and 4 set neither the image nor the time fields.
		if(scheduleType == 3){
			holder.scheduling_item_image.setImageResource(R.drawable.holiday);
			holder.scheduling_item_turn_off_pre.setVisibility(View.VISIBLE);
			holder.scheduling_item_turn_off.setVisibility(View.VISIBLE);
			holder.scheduling_item_turn_on.setText(getTimeStr(schedulings.getTurnsOn()));
			holder.scheduling_item_turn_off.setText(getTimeStr(schedulings.getTurnsOff()));
		}else if(scheduleType == 4){
			holder.scheduling_item_image.setImageResource(R.drawable.holiday);
			holder.scheduling_item_turn_off_pre.setVisibility(View.VISIBLE);
			holder.scheduling_item_turn_off.setVisibility(View.VISIBLE);
			int turnsOn = schedulings.getTurnsOn();
			int turnsOff = schedulings.getTurnsOff();
			String beforeSunrise  = StringUtils.getStringByRId(R.string.HY_BeforeSunrise);
			String afterSunriseOff = StringUtils.getStringByRId(R.string.HY_AfterSunrise);
			String sunrise        = StringUtils.getStringByRId(R.string.HY_Sunrise);
			
			String beforeSunset = StringUtils.getStringByRId(R.string.HY_BeforeSunset);
			String afterSunsetOn = StringUtils.getStringByRId(R.string.HY_AfterSunset);
			String sunset        = StringUtils.getStringByRId(R.string.HY_Sunset);
			// A positive value is shown with the after-sunset text. A negative one drops its sign
			// and uses the before-sunset text, and zero shows plain sunset. For example, -30 gives
			// 30 followed by the before-sunset string.
			if(turnsOn > 0){
				holder.scheduling_item_turn_on.setText(turnsOn + afterSunsetOn);
			}else if(turnsOn < 0){
				holder.scheduling_item_turn_on.setText(-turnsOn + beforeSunset);
			}else{
				holder.scheduling_item_turn_on.setText(sunset);
			}
			// The turn-off time uses the same three cases, measured against sunrise.
			if(turnsOff > 0){
				holder.scheduling_item_turn_off.setText(turnsOff + afterSunriseOff);
			}else if(turnsOff < 0){
				holder.scheduling_item_turn_off.setText(-turnsOff + beforeSunrise);
			}else{
				holder.scheduling_item_turn_off.setText(sunrise);
			}
		}
		scheduleName = schedulings.getScheduleName();
		if(scheduleName!=null){
			holder.scheduling_item_name.setText(scheduleName);
		}
		// Only an active value of 1 picks the activate text; any other value shows the edit-timer
		// text.
		if(schedulings.getActive() == 1){
			holder.scheduling_item_active.setText(context.getResources().getString(R.string.HY_Activate));
		}else{
			holder.scheduling_item_active.setText(context.getResources().getString(R.string.HY_EditTimer));
		}
		fadeTime = schedulings.getFadeTime();
		// A value of 255 hides the fade text. Any other value, such as 5, shows "fade: 5 sec".
		if(fadeTime == 255){
			holder.scheduling_item_fade.setVisibility(View.GONE);
		}else{
			holder.scheduling_item_fade.setVisibility(View.VISIBLE);
			holder.scheduling_item_fade.setText("fade: " + fadeTime + " sec");
		}
		repeat = schedulings.getRepeat();
		String repeatChar = getRepeatString(repeat);
		holder.scheduling_item_repeat.setText(repeatChar);
		// A new listener is set on every bind, so a recycled row reports the position it shows
		// now, not the one it was built for.
		holder.scheduling_item_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_MORE");
				intent.putExtra("position", position);
				context.sendBroadcast(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Holds a row's looked-up views and is stored as that row view's tag.
	 */
	static class ViewHolder {
		ImageView scheduling_item_image;
		ImageView scheduling_item_more;
		TextView scheduling_item_active;
		TextView scheduling_item_name;
		TextView scheduling_item_turn_on;
		TextView scheduling_item_turn_off_pre;
		TextView scheduling_item_turn_off;
		TextView scheduling_item_fade;
		TextView scheduling_item_repeat;
	}

	// Bits 0-6 of the mask stand for Sunday to Saturday; the top bit is ignored here.
	public String getRepeatString(int repeat) {
		// These whole-mask values are matched before decoding, so 62 shows the working-day text
		// and not a list of its days.
		if(repeat == 255){
			return context.getResources().getString(R.string.HY_EveryDay);
		}else if(repeat == 128){
			return context.getResources().getString(R.string.HY_OnlyOnce);
		}else if(repeat == 62){
			return context.getResources().getString(R.string.HY_WorkingDay);
		}else{
			// Any other value is decoded bit by bit. For example, 65 is 1000001 in binary, padded
			// to 01000001, then cut to 1000001. Index 6 is bit 0 (Sunday) and index 0 is bit 6
			// (Saturday), and the loop runs from index 6 down, so the text lists Sunday, then
			// Saturday.
			String repeatChar = "";
			String repeatBinary = Integer.toBinaryString(repeat);
			// More than eight binary digits means a value above 255 or a negative one, since
			// Integer.toBinaryString gives 32 digits for negatives; either yields an empty string.
			if(repeatBinary.length() > 8){
				return "";
			}
			if(repeatBinary.length() != 8){
				String temp = "";
				for(int j=0; j<8-repeatBinary.length();j++){
					temp += "0";
				}
				repeatBinary = temp + repeatBinary;
			}
			// Drops the top bit, so a mask such as 129 (once plus Sunday) decodes to Sunday alone.
			repeatBinary = repeatBinary.substring(1,repeatBinary.length());
			for(int i=repeatBinary.length()-1;i>=0;i--){
				String s = String.valueOf(repeatBinary.charAt(i));
				switch (i) {
				case 0:
					if(s.equals("1")){
						repeatChar += context.getResources().getString(R.string.HY_Sat) + ", ";
					}
					break;
				case 1:
					if(s.equals("1")){
						repeatChar += context.getResources().getString(R.string.HY_Fri) + ", ";
					}
					break;
				case 2:
					if(s.equals("1")){
						repeatChar += context.getResources().getString(R.string.HY_Thu) + ", ";
					}
					break;
				case 3:
					if(s.equals("1")){
						repeatChar += context.getResources().getString(R.string.HY_Wed) + ", ";
					}
					break;
				case 4:
					if(s.equals("1")){
						repeatChar += context.getResources().getString(R.string.HY_Tue) + ", ";
					}
					break;
				case 5:
					if(s.equals("1")){
						repeatChar += context.getResources().getString(R.string.HY_Mon) + ", ";
					}
					break;
				case 6:
					if(s.equals("1")){
						repeatChar += context.getResources().getString(R.string.HY_Sun) + ", ";
					}
					break;

				default:
					break;
				}
			}
			// Removes the separator after the last day. A mask with no day bits, such as 0, stays
			// an empty string.
			if(repeatChar.endsWith(", ")){
				repeatChar = repeatChar.substring(0,repeatChar.length() - 2);
			}
			return repeatChar;
		}
	}

	
	/**
	 * Formats a minute count as HH:MM by dividing by 60 and taking the remainder, each padded to
	 * two digits, so 545 gives 09:05. Zero returns "No Set" instead, and hours are not wrapped, so
	 * 1500 gives 25:00.
	 */
	public String getTimeStr(int turnsOn2) {
		if(turnsOn2 == 0){
			return "No Set";
		}
		String h = String.valueOf(turnsOn2/60);
		String m = String.valueOf(turnsOn2%60);
		if(h.length() < 2){
			h = "0" + h;
		}
		if(m.length() < 2){
			m = "0" + m;
		}
		return h + ":" + m;
	}


	
	
	
}
