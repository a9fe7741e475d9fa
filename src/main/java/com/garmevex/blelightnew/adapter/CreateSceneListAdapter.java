/*
 * Builds the device rows of a screen that creates or edits a scene or a schedule, and turns each
 * row's controls into live BLE commands plus stored settings. getView first restores a row's
 * switch and brightness bar, and for model 4 type 2 devices a colour temperature bar, sending the
 * on/off state to the device as it does so. It then attaches listeners that send dimming commands
 * while the user drags and record the final values. When id is 0 the values go into three
 * in-memory maps that the caller reads back; otherwise they go to the scene DAO for adapter types
 * 0 and 1 and the scheduling DAO for the rest. checkedMap decides which rows show their controls,
 * and unchecking a row in update mode asks the server to remove that device.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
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
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreateSceneListAdapter extends BaseAdapter{
	List<Device> list;
	Context context;
	/**
	 * Passed to scene_setting when a device is removed from a scene after a successful server
	 * delete.
	 */
	int scene_bleId;
	/**
	 * Maps row position to its selected flag and is the same map the caller passed in. getView and
	 * hasChecked unbox its values, so each position needs a non-null entry.
	 */
	Map<Integer, Boolean> checkedMap;
	/**
	 * lightnessMap, colorTempMap and onOffMap are written only when id is 0, keyed by
	 * String.valueOf(did), and hold a new scene's settings until the caller reads them.
	 */
	Map<String, Integer> lightnessMap;
	Map<String, Integer> colorTempMap;
	Map<String, Integer> onOffMap;
	ScenesDao scenesDao;
	SchedulingDao schedulingDao;
	RoomsDao roomDao;
	/**
	 * Chooses the storage: 0 and 1 use the scene DAO, any other value the scheduling DAO. It also
	 * sets the fifth argument of every dimming call: 0 gives 1, 1 gives 2, 2 gives 3, 3 gives 4
	 * and 5 gives 5. Any other value sends no dimming command at all.
	 */
	int adapter_type;
	/**
	 * When false, unchecking a row only updates checkedMap and no server delete is made.
	 */
	boolean isUpdate;
	/**
	 * Scene or schedule being edited, or 0 when a new one is being created.
	 */
	int id;
	BaseActivity activity;
	LayoutInflater inflater;
	/**
	 * Set when the adapter is built; both progress listeners ignore events until more than 300 ms
	 * after this time.
	 */
	long lastmills = System.currentTimeMillis();
	/**
	 * Rows whose device room id differs from this value show their room name.
	 */
	int roomId;

	/**
	 * The DAOs and the inflater are created once here and reused for every row.
	 */
	public CreateSceneListAdapter(Context context, List<Device> list,
			int scene_bleId, Map<Integer, Boolean> checkedMap, int adapter_type,boolean isUpdate,int id,BaseActivity activity) {
		super();
		this.context = context;
		this.list = list;
		this.scene_bleId = scene_bleId;
		this.checkedMap = checkedMap;
		this.adapter_type = adapter_type;
		this.isUpdate = isUpdate;
		this.id = id;
		this.activity = activity;
		lightnessMap = new HashMap<>();
		colorTempMap = new HashMap<>();
		onOffMap = new HashMap<>();
		roomDao = new RoomsDao(context);
		scenesDao = new ScenesDao(context);
		schedulingDao = new SchedulingDao(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	/**
	 * Binds one row in three passes: restore state with all listeners removed, attach listeners,
	 * then apply the selection state with the listeners in place.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows look their views up once and keep them in a ViewHolder tag; recycled rows reuse
		// it, so every view below must be reset on each bind.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.create_scene_list_item, parent, false);
			holder.add_scene_device_room = (TextView)convertView.findViewById(R.id.add_scene_device_room);
			holder.add_scene_device_name = (TextView)convertView.findViewById(R.id.add_scene_device_name);
			holder.add_scene_device_check = (CheckBox)convertView.findViewById(R.id.add_scene_device_check);
			holder.add_scene_device_params = (LinearLayout)convertView.findViewById(R.id.add_scene_device_params);
			holder.scene_device_cct = (LinearLayout)convertView.findViewById(R.id.scene_device_cct);
			holder.add_scene_device_dim_on_off = (Switch)convertView.findViewById(R.id.add_scene_device_dim_on_off);
			holder.add_scene_device_dim_light = (SeekBar)convertView.findViewById(R.id.add_scene_device_dim_light);
			holder.add_scene_device_cct_light = (SeekBar)convertView.findViewById(R.id.add_scene_device_cct_light);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final Device dev = list.get(position);
		int compound = dev.getDeviceModel();
		// high bits: model, low 4 bits: type
		final int model = compound>>>4;
		final int type = (compound<<28)>>>28;
		final Switch add_scene_device_dim_on_off = holder.add_scene_device_dim_on_off;
		final SeekBar add_scene_device_dim_light = holder.add_scene_device_dim_light;
		final SeekBar add_scene_device_cct_light = holder.add_scene_device_cct_light;
		// Listeners are removed first so that restoring a recycled view's state neither fires the
		// closures of the device it showed before nor sends or stores anything.
		holder.add_scene_device_dim_on_off.setOnCheckedChangeListener(null);
		holder.add_scene_device_dim_light.setOnSeekBarChangeListener(null);
		holder.add_scene_device_cct_light.setOnSeekBarChangeListener(null);
		holder.add_scene_device_check.setOnCheckedChangeListener(null);
		if(dev.getRoomId()!=roomId){
			holder.add_scene_device_room.setVisibility(View.VISIBLE);
			Rooms room = roomDao.getRoomsByNidAndRoomId(BleSensorConstans.currentNid,dev.getRoomId());
			if(room.getRoomName()!=null){
				holder.add_scene_device_room.setText(room.getRoomName());
			}
		}else{
			holder.add_scene_device_room.setVisibility(View.GONE);
		}
		String device_name = dev.getDeviceName();
		if(device_name!=null){
			holder.add_scene_device_name.setText(device_name);
		}else{
			holder.add_scene_device_name.setText("");
		}
		// The brightness bar runs 0..100, so its value fits in the single byte sent to the device.
		holder.add_scene_device_dim_light.setMax(100);

		//初始化开关、亮度、色温
		if(id == 0){
			//创建情景
			Integer onOff = onOffMap.get(String.valueOf(dev.getDid())); //[关,开]
			// The on/off state comes from onOffMap first, then from the preference dhmKey+"on_off"
			// (default off). A stored 1 means on and any other stored value means off.
			Integer progress;
			if(onOff!=null){
				if(onOff==1){
					add_scene_device_dim_on_off.setChecked(true);
					// Every bind sends the row's on/off state to the device, with the fourth
					// argument 1 for on and 0 for off. A rebind from scrolling or
					// notifyDataSetChanged therefore sends it again.
					switch (adapter_type) {
					case 0:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 1, (byte) 0,(byte) 0);
						break;
					case 1:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 2, (byte) 0,(byte) 0);
						break;
					case 2:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 3, (byte) 0,(byte) 0);
						break;
					case 3:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 4, (byte) 0,(byte) 0);
						break;
					case 5:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 5, (byte) 0,(byte) 0);
						break;
					default:
						break;
					}

					// Brightness falls back from lightnessMap to the preference dhmKey+"dim", with
					// the device's minimum light as default.
					progress = lightnessMap.get(String.valueOf(dev.getDid())); //[上次保存的亮度,上次操作数值]
					if(progress == null){
						progress = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey()+"dim"), dev.getMinLight());
					}
					// A true tag lets the brightness listener pass later programmatic moves on to
					// the device; while the listener is cleared, this setProgress sends nothing.
					add_scene_device_dim_light.setTag(true);
					add_scene_device_dim_light.setProgress(progress);
					if(model==4 &&
							type==2){
						// Colour temperature falls back from colorTempMap to the preference
						// dhmKey+"cct", with 6000 as default.
						progress = colorTempMap.get(String.valueOf(dev.getDid())); //[默认6000,上次操作数值]
						if(progress==null){
							progress = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey()+"cct"), 6000);
						}
						add_scene_device_cct_light.setTag(true);
						add_scene_device_cct_light.setProgress(progress);
					}
				}else{
					add_scene_device_dim_on_off.setChecked(false);
					switch (adapter_type) {
					case 0:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 1, (byte) 0,(byte) 0);
						break;
					case 1:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 2, (byte) 0,(byte) 0);
						break;
					case 2:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 3, (byte) 0,(byte) 0);
						break;
					case 3:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 4, (byte) 0,(byte) 0);
						break;
					case 5:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 5, (byte) 0,(byte) 0);
						break;
					default:
						break;
					}
				}
			}else{
				// With no entry in onOffMap, the preference decides, and brightness and colour
				// temperature also come from preferences only.
				if(MyApp.sp.sp.getBoolean(dev.getDhmKey()+"on_off",false)){
					add_scene_device_dim_on_off.setChecked(true);
					switch (adapter_type) {
					case 0:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 1, (byte) 0,(byte) 0);
						break;
					case 1:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 2, (byte) 0,(byte) 0);
						break;
					case 2:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 3, (byte) 0,(byte) 0);
						break;
					case 3:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 4, (byte) 0,(byte) 0);
						break;
					case 5:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 5, (byte) 0,(byte) 0);
						break;
					default:
						break;
					}

					progress = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey()+"dim"), dev.getMinLight());
					add_scene_device_dim_light.setTag(true);
					add_scene_device_dim_light.setProgress(progress);
					if(model==4 &&
							type==2){
						progress = MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey()+"cct"), 6000);
						add_scene_device_cct_light.setTag(true);
						add_scene_device_cct_light.setProgress(progress);
					}
				}else{
					switch (adapter_type) {
					case 0:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 1, (byte) 0,(byte) 0);
						break;
					case 1:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 2, (byte) 0,(byte) 0);
						break;
					case 2:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 3, (byte) 0,(byte) 0);
						break;
					case 3:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 4, (byte) 0,(byte) 0);
						break;
					case 5:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 5, (byte) 0,(byte) 0);
						break;
					default:
						break;
					}
				}
			}
		}else{ //编辑已创建的情景或调光情景
			// Editing: the scene types read the scene DAO, and a stored on/off of 1 turns the
			// switch on.
			if(adapter_type==0||
					adapter_type==1){ //编辑已创建的情景
				if(getSceneOnOff(id, dev.getDid())==1){
					add_scene_device_dim_on_off.setChecked(true);
					switch (adapter_type) {
					case 0:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 1, (byte) 0,(byte) 0);
						break;
					case 1:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 2, (byte) 0,(byte) 0);
						break;
					case 2:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 3, (byte) 0,(byte) 0);
						break;
					case 3:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 4, (byte) 0,(byte) 0);
						break;
					case 5:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 5, (byte) 0,(byte) 0);
						break;
					default:
						break;
					}

					// getSceneLightness returns the stored value, or the preference fallback when
					// the device has no row in this scene.
					int progress = getSceneLightness(id, dev);
					add_scene_device_dim_light.setTag(true);
					add_scene_device_dim_light.setProgress(progress);
					if(model==4 &&
							type==2){
						int cct = getSceneColorTemp(id, dev);
						add_scene_device_cct_light.setTag(true);
						add_scene_device_cct_light.setProgress(cct);
					}
				}else{
					add_scene_device_dim_on_off.setChecked(false);
					switch (adapter_type) {
					case 0:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 1, (byte) 0,(byte) 0);
						break;
					case 1:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 2, (byte) 0,(byte) 0);
						break;
					case 2:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 3, (byte) 0,(byte) 0);
						break;
					case 3:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 4, (byte) 0,(byte) 0);
						break;
					case 5:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 5, (byte) 0,(byte) 0);
						break;
					default:
						break;
					}
				}
			}else{ //编辑已创建的调光情景
				// Schedules follow the same steps through the scheduling DAO getters.
				if(getSchedulingdOnOff(id, dev.getDid())==1){
					add_scene_device_dim_on_off.setChecked(true);
					switch (adapter_type) {
					case 0:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 1, (byte) 0,(byte) 0);
						break;
					case 1:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 2, (byte) 0,(byte) 0);
						break;
					case 2:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 3, (byte) 0,(byte) 0);
						break;
					case 3:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 4, (byte) 0,(byte) 0);
						break;
					case 5:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 5, (byte) 0,(byte) 0);
						break;
					default:
						break;
					}


					int progress = getSchedulingLightness(id, dev);
					add_scene_device_dim_light.setTag(true);
					add_scene_device_dim_light.setProgress(progress);
					if(model==4 &&
							type==2){
						int cct = getSchedulingColorTemp(id, dev);
						add_scene_device_cct_light.setTag(true);
						add_scene_device_cct_light.setProgress(cct);
					}
				}else{
					add_scene_device_dim_on_off.setChecked(false);
					switch (adapter_type) {
					case 0:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 1, (byte) 0,(byte) 0);
						break;
					case 1:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 2, (byte) 0,(byte) 0);
						break;
					case 2:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 3, (byte) 0,(byte) 0);
						break;
					case 3:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 4, (byte) 0,(byte) 0);
						break;
					case 5:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 5, (byte) 0,(byte) 0);
						break;
					default:
						break;
					}
				}
			}
		}


		// Fires for user taps and for the setChecked calls made later in getView and by the other
		// listeners.
		holder.add_scene_device_dim_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					switch (adapter_type) {
					case 0:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 1, (byte) 0,(byte) 0);
						break;
					case 1:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 2, (byte) 0,(byte) 0);
						break;
					case 2:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 3, (byte) 0,(byte) 0);
						break;
					case 3:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 4, (byte) 0,(byte) 0);
						break;
					case 5:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,1, 5, (byte) 0,(byte) 0);
						break;
					default:
						break;
					}

					// Records on, into onOffMap when creating or the DAO when editing, then
					// refills the bars from getSceneLightness or getSchedulingLightness. When id
					// is 0 these still query the DAO with id 0 and fall back to preferences, so
					// lightnessMap is not read here.
					int progress;
					if(adapter_type==0||
							adapter_type==1){ //编辑已创建的情景
						if(id==0){ //创建情景
							onOffMap.put(String.valueOf(dev.getDid()), 1);
						}else{
							setSceneOnOff(id, dev.getDid(), 1);
						}
						progress = getSceneLightness(id, dev);
					}else{ //编辑已创建的调光情景
						if(id == 0){
							onOffMap.put(String.valueOf(dev.getDid()), 1);
						}else{
							setSchedulingdOnOff(id, dev.getDid(), 1);
						}
						progress = getSchedulingLightness(id, dev);
					}
					// Setting the tag to true before setProgress makes the attached progress
					// listener send the restored brightness, so switching on also restores the
					// level on the device.
					add_scene_device_dim_light.setTag(true);
					add_scene_device_dim_light.setProgress(progress);
					if(model==4 &&
							type==2){
						int cct;
						if(adapter_type==0||
								adapter_type==1){ //编辑已创建的情景
							cct = getSceneColorTemp(id, dev);
						}else{ //编辑已创建的调光情景
							cct = getSchedulingColorTemp(id, dev);
						}
						add_scene_device_cct_light.setTag(true);
						add_scene_device_cct_light.setProgress(cct);
					}
				}else{
					// A false tag makes the next progress event skip sending and set the tag back
					// to true. Resetting both bars to 0 therefore sends no brightness or colour
					// value; only the off command below is sent.
					add_scene_device_dim_light.setTag(false);
					add_scene_device_dim_light.setProgress(0);
					add_scene_device_cct_light.setTag(false);
					add_scene_device_cct_light.setProgress(0);
					switch (adapter_type) {
					case 0:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 1, (byte) 0,(byte) 0);
						break;
					case 1:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 2, (byte) 0,(byte) 0);
						break;
					case 2:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 3, (byte) 0,(byte) 0);
						break;
					case 3:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 4, (byte) 0,(byte) 0);
						break;
					case 5:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,0, 5, (byte) 0,(byte) 0);
						break;
					default:
						break;
					}
					if(adapter_type==0||
							adapter_type==1){ //编辑已创建的情景
						if(id == 0){
							onOffMap.put(String.valueOf(dev.getDid()), 0);
						}else{
							setSceneOnOff(id, dev.getDid(), 0);
						}
					}else{ //编辑已创建的调光情景
						if(id == 0){
							onOffMap.put(String.valueOf(dev.getDid()), 0);
						}else{
							setSchedulingdOnOff(id, dev.getDid(), 0);
						}
					}
				}
			}
		});

		holder.add_scene_device_dim_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release the final value is sent with 2 as the fourth argument and stored; in
				// create mode the row is also recorded as on.
				int light = seekBar.getProgress();
				switch (adapter_type) {
				case 0:
					MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,2, 1, (byte) light,(byte) 0);
					break;
				case 1:
					MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,2, 2, (byte) light,(byte) 0);
					break;
				case 2:
					MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,2, 3, (byte) light,(byte) 0);
					break;
				case 3:
					MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,2, 4, (byte) light,(byte) 0);
					break;
				case 5:
					MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,2, 5, (byte) light,(byte) 0);
					break;
				default:
					break;
				}
				if(adapter_type==0||
						adapter_type==1){ //编辑已创建的情景
					if(id == 0){
						lightnessMap.put(String.valueOf(dev.getDid()), seekBar.getProgress());
						onOffMap.put(String.valueOf(dev.getDid()), 1);
					}else{
						setSceneLightness(id, dev.getDid(), seekBar.getProgress());
					}
				}else{ //编辑已创建的调光情景
					if(id == 0){
						lightnessMap.put(String.valueOf(dev.getDid()), seekBar.getProgress());
						onOffMap.put(String.valueOf(dev.getDid()), 1);
					}else{
						setSchedulingdLightness(id, dev.getDid(), seekBar.getProgress());
					}
				}
				// Turning the switch on fires its listener. In edit mode that listener is the only
				// place on/off 1 is stored; it also sends the on command and resets the bar from
				// getSceneLightness or getSchedulingLightness.
				if(!add_scene_device_dim_on_off.isChecked()){
					add_scene_device_dim_on_off.setChecked(true);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Nothing in this class updates lastmills after construction, so past the first
				// 300 ms every move is forwarded. A null tag counts as false: the first event then
				// only sets the tag to true.
				if(System.currentTimeMillis()-lastmills>300){
					Object tag = seekBar.getTag();
					boolean isSlide = false;
					if(tag!=null){
						isSlide = (boolean) tag;
					}
					if(isSlide){
						switch (adapter_type) {
						case 0:
							MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,2, 1, (byte) progress,(byte) 0);
							break;
						case 1:
							MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,2, 2, (byte) progress,(byte) 0);
							break;
						case 2:
							MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,2, 3, (byte) progress,(byte) 0);
							break;
						case 3:
							MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,2, 4, (byte) progress,(byte) 0);
							break;
						case 5:
							MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,2, 5, (byte) progress,(byte) 0);
							break;
						default:
							break;
						}
					}else{
						seekBar.setTag(true);
					}
				}
			}
		});

		// The colour temperature row and its listener exist only for model 4 type 2. Other rows
		// hide it and leave its listener cleared.
		if(model == 4&&
				type==2){
			holder.scene_device_cct.setVisibility(View.VISIBLE);
			// The bar covers 0..6000 and the listeners add 2000 before sending, so the device
			// receives 2000..8000.
			holder.add_scene_device_cct_light.setMax(6000);
			holder.add_scene_device_cct_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Here cct is the raw bar position in 0..6000, which is stored. It is sent
					// with 2000 added, as while dragging.
					int cct = seekBar.getProgress();
					// The value is split big-endian: c1 is bits 8..15 and c2 is the low byte. For
					// example, bar 4000 sends 6000 = 0x1770, giving c1 0x17 and c2 0x70.
					byte c1 = (byte)((cct+2000)>>8);
					byte c2 = (byte)((cct+2000)<<24>>>24);
					switch (adapter_type) {
					case 0:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,3, 1, c1,c2);
						break;
					case 1:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,3, 2, c1,c2);
						break;
					case 2:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,3, 3, c1,c2);
						break;
					case 3:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,3, 4, c1,c2);
						break;
					case 5:
						MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,3, 5, c1,c2);
						break;
					default:
						break;
					}
					// The bar position is stored, not the sent value, so reads can feed it
					// straight back into setProgress.
					if(adapter_type==0||
							adapter_type==1){ //编辑已创建的情景
						if(id == 0){
							colorTempMap.put(String.valueOf(dev.getDid()), cct);
						}else{
							setSceneColorTemp(id, dev.getDid(), cct);
						}
					}else{ //编辑已创建的调光情景
						if(id == 0){
							colorTempMap.put(String.valueOf(dev.getDid()), cct);
						}else{
							setSchedulingdColorTemp(id, dev.getDid(), cct);
						}
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Same 300 ms gate and tag handling as the brightness bar.
					if(System.currentTimeMillis()-lastmills>300){
						Object tag = seekBar.getTag();
						boolean isSlide = false;
						if(tag!=null){
							isSlide = (boolean) tag;
						}
						if(isSlide){
							int cct = seekBar.getProgress()+2000;
							byte c1 = (byte)(cct>>8);
							byte c2 = (byte)(cct<<24>>>24);
							switch (adapter_type) {
							case 0:
								MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,3, 1, c1,c2);
								break;
							case 1:
								MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,3, 2, c1,c2);
								break;
							case 2:
								MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,3, 3, c1,c2);
								break;
							case 3:
								MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,3, 4, c1,c2);
								break;
							case 5:
								MyApp.lightModulatorPact.dimming(dev.getBleId(), 1,-1,3, 5, c1,c2);
								break;
							default:
								break;
							}
						}else{
							seekBar.setTag(true);
						}
					}
				}
			});
		}else{
			holder.scene_device_cct.setVisibility(View.GONE);
		}
		// This runs before the check box listener is attached, so clearing a recycled check box
		// does not fire it.
		if(!checkedMap.get(position)){
			holder.add_scene_device_check.setChecked(false);
		}
		// hasChecked counts the rows selected before this change. When it is at most 1 the row is
		// forced to selected, so the last selected device cannot be removed: with one row
		// selected, unchecking it sets it back to true. Otherwise an uncheck calls deleteDevice,
		// and the new state is stored either way.
		holder.add_scene_device_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				int hasChecked = hasChecked();
				if(hasChecked<=1){
					setCheck(position,true);
				}else{
					if(!isChecked){
						// deleteDevice returns at once unless isUpdate, and the row leaves the
						// selection straight away without waiting for the server's answer.
						deleteDevice(dev.getDid(), add_scene_device_dim_on_off, model, type,dev.getBleId(),position);
					}
					setCheck(position,isChecked);
				}
			}
		});

		// This pass runs with the listeners attached, so a setChecked that changes state fires
		// them. Switching on sends the on command and stores on/off 1, and checking the check box
		// calls setCheck, which rebinds the list.
		if(checkedMap.get(position)){
			// The DAO is queried even when id is 0. Any value other than 1 falls back to onOffMap
			// and then to the preference dhmKey+"on_off".
			int onoff = (adapter_type==0||adapter_type==1) ? getSceneOnOff(id, dev.getDid()) : getSchedulingdOnOff(id, dev.getDid());
			if(onoff==1){
				add_scene_device_dim_on_off.setChecked(true);
				if(adapter_type==0||
						adapter_type==1){ //编辑已创建的情景
					int cct = getSceneColorTemp(id, dev);
					add_scene_device_cct_light.setProgress(cct);
				}else{ //编辑已创建的调光情景
					int cct = getSchedulingColorTemp(id, dev);
					add_scene_device_cct_light.setProgress(cct);
				}
			}else{
				if(onOffMap.get(String.valueOf(dev.getDid()))!=null){
					if(onOffMap.get(String.valueOf(dev.getDid()))==1){
						add_scene_device_dim_on_off.setChecked(true);
						if(adapter_type==0||
								adapter_type==1){ //编辑已创建的情景
							int cct = getSceneColorTemp(id, dev);
							add_scene_device_cct_light.setProgress(cct);
						}else{ //编辑已创建的调光情景
							int cct = getSchedulingColorTemp(id, dev);
							add_scene_device_cct_light.setProgress(cct);
						}
					}else{
						add_scene_device_dim_on_off.setChecked(false);
					}
				}else{
					if(MyApp.sp.sp.getBoolean(dev.getDhmKey()+"on_off",false)){
						add_scene_device_dim_on_off.setChecked(true);
					}else{
						add_scene_device_dim_on_off.setChecked(false);
					}
				}
			}
			holder.add_scene_device_check.setChecked(true);
			holder.add_scene_device_params.setVisibility(View.VISIBLE);
		}else{
			// Unselected rows keep their restored state but hide the controls.
			holder.add_scene_device_params.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Returns the map given to the constructor, so the caller sees every selection change.
	 */
	public Map<Integer, Boolean> getCheckesMap(){
		return checkedMap;
	}

	/**
	 * Each change rebinds all visible rows, which makes getView send each row's on/off command
	 * again.
	 */
	public void setCheck(Integer position,Boolean isChecked){
		checkedMap.put(position, isChecked);
		notifyDataSetChanged();
	}
	/**
	 * 获取选中的设备数量
	 */
	public int hasChecked(){
		// False entries are skipped; a null value would throw when unboxed.
		int hasChecked = 0;
		Set<Integer> set = checkedMap.keySet();
		for (int i : set) {
			if(checkedMap.get(i)){
				hasChecked++;
			}
		}
		return hasChecked;
	}

	/**
	 * These getters return the live maps, which are written only when id is 0. The lightness map
	 * holds the last released brightness for each did.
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
	 * Views of one row, cached as the row view's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder{
		TextView add_scene_device_room;
		TextView add_scene_device_name;
		CheckBox add_scene_device_check;
		LinearLayout add_scene_device_params;
		LinearLayout scene_device_cct;
		Switch add_scene_device_dim_on_off;
		SeekBar add_scene_device_dim_light;
		SeekBar add_scene_device_cct_light;
	}
	/**
	 * Returns the scene's stored brightness for the device. When the DAO has no row, it uses the
	 * preference dhmKey+"dim" with the device's minimum light as default.
	 */
	public int getSceneLightness(int sceneId,Device device){
		SceneDevice sceneDevice = scenesDao.getDevice(sceneId, device.getDid());
		if(sceneDevice!=null){
			return sceneDevice.getLightness();
		}
		return MyApp.sp.sp.getInt(String.valueOf(device.getDhmKey()+"dim"), device.getMinLight());
	}

	public void setSceneLightness(int scene_id,int did,int lightness){
		scenesDao.setDeviceLightness(scene_id, did, lightness);
	}

	/**
	 * Same lookup for colour temperature, with the preference dhmKey+"cct" and 6000 as the
	 * fallback.
	 */
	public int getSceneColorTemp(int sceneId,Device device){
		SceneDevice sceneDevice = scenesDao.getDevice(sceneId, device.getDid());
		if(sceneDevice!=null){
			return sceneDevice.getColorTemp();
		}
		return MyApp.sp.sp.getInt(String.valueOf(device.getDhmKey()+"cct"), 6000);
	}

	public void setSceneColorTemp(int scene_id,int did,int colorTemp){
		scenesDao.setDeviceColorTemp(scene_id, did, colorTemp);
	}

	public void setSceneOnOff(int scene_id,int did,int onoff){
		scenesDao.setDeviceOnOff(scene_id, did, onoff);
	}

	/**
	 * Returned as stored; callers treat only 1 as on.
	 */
	public int getSceneOnOff(int scene_id,int did){
		return scenesDao.getDeviceOnOff(scene_id, did);
	}

	/**
	 * Scheduling counterpart of getSceneLightness with the same preference fallback.
	 */
	public int getSchedulingLightness(int scheId,Device device){
		SchedDevice schedDevice = schedulingDao.getDevice(scheId, device.getDid());
		if(schedDevice!=null){
			return schedDevice.getLightness();
		}
		return MyApp.sp.sp.getInt(String.valueOf(device.getDhmKey()+"dim"), device.getMinLight());
	}

	public void setSchedulingdLightness(int scene_id,int did,int lightness){
		schedulingDao.setDeviceLightness(scene_id, did, lightness);
	}

	/**
	 * Scheduling counterpart of getSceneColorTemp, with 6000 as the default.
	 */
	public int getSchedulingColorTemp(int scheId,Device device){
		SchedDevice schedDevice = schedulingDao.getDevice(scheId, device.getDid());
		if(schedDevice!=null){
			return schedDevice.getColorTemp();
		}
		return MyApp.sp.sp.getInt(String.valueOf(device.getDhmKey()+"cct"), 6000);
	}

	public void setSchedulingdColorTemp(int scheId,int did,int colorTemp){
		schedulingDao.setDeviceColorTemp(scheId, did, colorTemp);
	}

	public void setSchedulingdOnOff(int scheId,int did,int onoff){
		schedulingDao.setDeviceOnOff(scheId, did, onoff);
	}

	public int getSchedulingdOnOff(int scheId,int did){
		return schedulingDao.getDeviceOnOff(scheId, did);
	}

	/**
	 * Asks the server to remove one device from scene or schedule id. On success it switches the
	 * row off and sends a device command chosen by adapter_type.
	 */
	public void deleteDevice(final int did,final Switch dim_onOff,int model,int type,final Integer bleId,final int position){
		if(!isUpdate){
			return;
		}
		// Shows a dialog that the callback closes whatever the outcome.
		activity.alertDialog(null, R.string.HY_DeleteFail);
		Map<String, Object> map = new HashMap<String, Object>();
		// Base parameters are copied first, so the keys put below replace any base entry with the
		// same name.
		map.putAll(BleSensorConstans.map);
		map.put("uid", BleSensorConstans.uid);
		map.put("nid", BleSensorConstans.currentNid);
		String path = null;
		// Adapter types 0 and 1 delete from a scene. Every other type deletes from a schedule, keyed by
		// scheduleId.
		if(adapter_type==0||adapter_type==1){ //情景
			path = HttpUtil.URL + "deleteSceneDevice";
			map.put("sceneId", id);
		}else{ //调光情景
			path = HttpUtil.URL + "deleteSchedDevice";
			map.put("scheduleId", id);
		}
		map.put("did", did);
		map.put("bundle", BaseParamsUtil.getBundleId(context));
		map.put("rtime", String.valueOf(System.currentTimeMillis()));
		// The sign covers every key put before it, so the order matters: any parameter added after
		// this line would not be signed.
		map.put("sign", HttpUtil.getSign(map));
		HttpUtil.SubmitToNet(path, map, new HttpRequestCallback() {
			@Override
			public void callback(final String result) {
				// The response may arrive off the UI thread, so all view work is posted back to
				// it.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.closeDialog();
						// A null response, or one Gson cannot parse, shows a toast and leaves the
						// row's switch as it is.
						if(result==null){
							Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
							return;
						}
						ResultObj resultObj;
						try{
							resultObj = MyApp.gson.fromJson(result, ResultObj.class);
						}catch(JsonParseException e){
							resultObj = null;
						}
						if(resultObj==null){
							Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
							return;
						}
						// Only code 0 counts as success. Switching off fires the switch's listener
						// if it was on, which sends the off command and stores 0. Types 0 and 1
						// then send scene_setting with scene_bleId, 2 sends set_awake, 3 sends
						// set_prevent_theft, and other types send nothing more.
						if(resultObj.getCode()==0){
							dim_onOff.setChecked(false);
							switch (adapter_type) {
							case 0:
								MyApp.lightModulatorPact.scene_setting(bleId, 1, 4, scene_bleId);
								break;
							case 1:
								MyApp.lightModulatorPact.scene_setting(bleId, 1, 4, scene_bleId);
								break;
							case 2:
								MyApp.lightModulatorPact.set_awake(bleId, 1, 4, (byte)-1, (byte)-1, 255, 255);
								break;
							case 3:
								MyApp.lightModulatorPact.set_prevent_theft(bleId, 1, 4, (byte)-1, (byte)-1, (byte)-1,(byte)-1, (byte)-1, (byte)-1);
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
}
