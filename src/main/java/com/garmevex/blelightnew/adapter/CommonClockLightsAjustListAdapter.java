/*
 * Shows a list of lighting devices, one row each with a checkbox, an on/off switch, a brightness
 * bar and, for some models, a colour-temperature bar, and sends BLE commands through
 * MyApp.lightModulatorPact as the user changes them. getView first clears the recycled row's
 * listeners. adjustLighting then shows the stored state, pushes an on or off command to the device
 * and attaches new listeners, and getView applies the checkbox state last. Values are stored in
 * the adapter's own maps and SharedPreferences when id is 0, and in the scene or schedule tables
 * otherwise, with adapter_type choosing the table. Unchecking a device can remove it on the server
 * through deleteDevice, which sends a signed request and, on success, sends a clearing command to
 * the light.
 */
package com.garmevex.blelightnew.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.garmevex.blelightnew.bean.CustomDevice;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each bind of a row can send BLE commands, so scrolling or calling notifyDataSetChanged re-sends
 * the stored on/off state of every visible device.
 */
public class CommonClockLightsAjustListAdapter extends BaseAdapter {
	
	int roomId;
	Activity context;
	LayoutInflater inflater;
	/**
	 * Passed to scene_setting when a device is removed from a scene-type list.
	 */
	int scene_bleId;
	/**
	 * Values 0 and 1 read and write the scene tables, and every other value uses the schedule
	 * tables. Values 0 to 4 become the fifth dimming argument 1 to 5; any other value sends no
	 * dimming command.
	 */
	int adapter_type;
	RoomsDao roomDao;
	ScenesDao scenesDao;
	SchedulingDao schedulingDao;
	List<CustomDevice> list;
	/**
	 * Maps a list position to whether that row is checked. getView and hasChecked unbox these
	 * values, so every position needs a non-null entry.
	 */
	Map<Integer, Boolean> checkedMap;
	
	/**
	 * These three maps are keyed by String.valueOf(did) and hold the user's edits only while id is
	 * 0; the activity can read them through the getters below.
	 */
	Map<String, Integer> lightnessMap;
	Map<String, Integer> colorTempMap;
	Map<String, Integer> onOffMap;
	/**
	 * 0 selects the in-memory maps and SharedPreferences; any other value is passed to the DAOs as
	 * the scene or schedule id.
	 */
	int id;
	/**
	 * deleteDevice returns at once unless this is true.
	 */
	boolean isUpdate;
	BaseActivity activity;
	
	/**
	 * The throttle base for both onProgressChanged handlers: a drag sends a command only when more
	 * than 300 ms have passed since this instant.
	 */
	long lastmills = System.currentTimeMillis();

	/**
	 * The maps start empty, and each DAO is built on the passed Activity.
	 */
	public CommonClockLightsAjustListAdapter(Activity context, List<CustomDevice> list, int scene_bleId,
	                                         Map<Integer, Boolean> checkedMap, int adapter_type, boolean isUpdate, int id, BaseActivity activity) {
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
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Device getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Row order: reuse or inflate the view, clear its old listeners, set enabled state and
	 * colours, show stored values through adjustLighting, attach the checkbox listener, then apply
	 * the checked state. Changing this order lets a setChecked or setProgress call fire a listener
	 * meant for another step.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;

		final CustomDevice dev = list.get(position);

		// ViewHolder keeps the findViewById results, so each inflated row looks up its views only
		// once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.create_scene_list_item,
					arg2, false);
			holder.add_scene_device_room = (TextView) convertView
					.findViewById(R.id.add_scene_device_room);
			holder.add_scene_device_name = (TextView) convertView
					.findViewById(R.id.add_scene_device_name);
			holder.add_scene_device_check = (CheckBox) convertView
					.findViewById(R.id.add_scene_device_check);
            holder.add_scene_device_params = (LinearLayout) convertView
                    .findViewById(R.id.add_scene_device_params);
			holder.scene_device_cct = (LinearLayout) convertView
					.findViewById(R.id.scene_device_cct);
			holder.add_scene_device_dim_on_off = (Switch) convertView
					.findViewById(R.id.add_scene_device_dim_on_off);
			holder.add_scene_device_dim_light = (SeekBar) convertView
					.findViewById(R.id.add_scene_device_dim_light);
			holder.add_scene_device_cct_light = (SeekBar) convertView
					.findViewById(R.id.add_scene_device_cct_light);
			holder.ll_seekbar = (LinearLayout) convertView.findViewById(R.id.ll_seekbar);
			holder.ll_bar = (LinearLayout) convertView.findViewById(R.id.ll_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners of the device the row showed before must not run during this bind.
		holder.add_scene_device_check.setOnCheckedChangeListener(null);
		holder.add_scene_device_dim_on_off.setOnCheckedChangeListener(null);
		holder.add_scene_device_dim_light.setOnSeekBarChangeListener(null);
		holder.add_scene_device_cct_light.setOnSeekBarChangeListener(null);
		// Only an unchecked state is pushed here. A checked row is set to checked near the end of
		// the method, after its listener is attached.
		if (!checkedMap.get(position)) {
			holder.add_scene_device_check.setChecked(false);
		}

		// If versionNumber < 2,then disabled the the progress of seekBar.
		String softwareVersion = dev.getSoftwareVersion();
		// An empty or null version skips this check. A non-empty version must be numeric, because
		// Integer.parseInt throws otherwise.
		if (!TextUtils.isEmpty(softwareVersion) && Integer.parseInt(softwareVersion)<2) {
			// Disabling also sets the bar's progress to 0. No bar listener is attached at this
			// point, so no command is sent.
			setSeekBarClickable(holder.add_scene_device_dim_light,false);
			setSeekBarClickable(holder.add_scene_device_cct_light,false);
		}

        // An offline device gets a grey row with a non-clickable switch and disabled bars. The
        // else branch must reset all of these because the row view may have shown an offline
        // device before.
        if (!dev.isDeviceStaus()) {
            holder.add_scene_device_dim_on_off.setClickable(false);
			setSeekBarClickable(holder.add_scene_device_dim_light,false);
			setSeekBarClickable(holder.add_scene_device_cct_light,false);

            holder.add_scene_device_params.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryGrayBlue));
            holder.ll_seekbar.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryGrayBlue));
            holder.ll_bar.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryGrayBlue));
            holder.add_scene_device_room.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryGrayBlue));
        } else {
			holder.add_scene_device_dim_on_off.setClickable(true);
			setSeekBarClickable(holder.add_scene_device_dim_light,true);
			setSeekBarClickable(holder.add_scene_device_cct_light,true);

            holder.add_scene_device_params.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryBar));
            holder.ll_seekbar.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryBar));
            holder.ll_bar.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryBar));
            holder.add_scene_device_room.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryBar));
        }

		// High nibble is the model, low nibble the type
		final int model = dev.getDeviceModel() >>> 4;
		// Shifting left 28 and then unsigned right 28 keeps only the lowest four bits. For
		// example, a device model of 0x42 gives model 4 and type 2, which is the only pair that
		// shows the colour-temperature bar.
		final int type = (dev.getDeviceModel() << 28) >>> 28;

		final Switch add_scene_device_dim_on_off = holder.add_scene_device_dim_on_off;
		final SeekBar add_scene_device_dim_light = holder.add_scene_device_dim_light;
		final SeekBar add_scene_device_cct_light = holder.add_scene_device_cct_light;

		// The room label shows only for devices whose room differs from roomId. The lookup result
		// is used without a null check, so the DAO must return a Rooms object.
		if (dev.getRoomId() != roomId) {
			holder.add_scene_device_room.setVisibility(View.VISIBLE);
			Rooms room = roomDao.getRoomsByNidAndRoomId(
					BleSensorConstans.currentNid, dev.getRoomId());
			if (room.getRoomName() != null) {
				holder.add_scene_device_room.setText(room.getRoomName());
			}
		} else {
			holder.add_scene_device_room.setVisibility(View.GONE);
		}

		String devicename = dev.getDeviceName();
		// A null name clears whatever text the recycled row last showed.
		if (devicename != null) {
			holder.add_scene_device_name.setText(devicename);
		} else {
			holder.add_scene_device_name.setText("");
		}

		// Dimming
		holder.add_scene_device_dim_light.setMax(100);

			// This sends an on or off command to the device and attaches the switch and bar
			// listeners. It must run before the checked block below, whose setChecked calls rely
			// on those listeners.
			adjustLighting(holder, dev, model, type, add_scene_device_dim_on_off,
					add_scene_device_dim_light, add_scene_device_cct_light);

		// CheckBox isChecked
		holder.add_scene_device_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

                        // For an offline device the box is forced back off. That setChecked(false)
                        // runs this listener once more when the box was on, so the two commands
                        // are sent a second time; the second pass stops because the box is already
                        // false.
                        if (!dev.isDeviceStaus()) {
                            MyApp.lightModulatorPact.search_device_version(dev.getBleId());
                            MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 1, 1, (byte)0, (byte)0);
                            buttonView.setChecked(false);
                            return;
                        }
						// When at most one row is checked, any change is stored as checked. For
						// example, with two rows checked, unchecking one leaves one, and trying to
						// uncheck that last one keeps it checked.
						if (hasChecked() <= 1) {
							setCheck(position, true);
							return;
						}
						// Unchecking a row also asks the server to remove the device, but only
						// when isUpdate is set.
						if (!isChecked) {
							deleteDevice(dev.getDid(), add_scene_device_dim_on_off, model, type, dev.getBleId(), position);
						}
						setCheck(position, isChecked);
					}
				});

		// mark the device as checked
		if (checkedMap.get(position)) {
			// Runs after adjustLighting, so setChecked on the switch here fires the switch
			// listener attached there whenever the state actually changes. That listener sends a
			// command and writes the on/off value back to storage.
			if (getSceneOnOff(id, dev.getDid()) == 1) {
				add_scene_device_dim_on_off.setChecked(true);// Turn on the
																// switch
																// for
																// dimming
				switch (adapter_type) {
					case 0:// Scene
						holder.add_scene_device_cct_light.setProgress(getSceneColorTemp(id, dev));
						break;
					case 1:
						holder.add_scene_device_cct_light.setProgress(getSceneColorTemp(id, dev));
						break;
					default:// Scheduling
						holder.add_scene_device_cct_light.setProgress(getSchedulingColorTemp(id, dev));
						break;
				}
			} else {
				// With no value in memory, the on/off flag falls back to the SharedPreferences key
				// formed by the device's DhmKey followed by "on_off", which defaults to off.
				if (onOffMap.get(String.valueOf(dev.getDid())) != null) {
					if (onOffMap.get(String.valueOf(dev.getDid())) == 1) {
						add_scene_device_dim_on_off.setChecked(true);
						switch (adapter_type) {
							case 0:// Scene
								holder.add_scene_device_cct_light.setProgress(getSceneColorTemp(id, dev));
								break;
							case 1:
								holder.add_scene_device_cct_light.setProgress(getSceneColorTemp(id, dev));
								break;
							default:// Scheduling
								holder.add_scene_device_cct_light.setProgress(getSchedulingColorTemp(id, dev));
								break;
						}
					} else {
						add_scene_device_dim_on_off.setChecked(false);
					}
				} else if (MyApp.sp.sp.getBoolean(dev.getDhmKey()
						+ "on_off", false)) {
					add_scene_device_dim_on_off.setChecked(true);
				} else {
					add_scene_device_dim_on_off.setChecked(false);
				}
			}
			// If the recycled box was unchecked, this fires the checkbox listener above. The
			// listener stores true again and calls notifyDataSetChanged, and the next bind finds
			// the box already checked, so the passes stop.
			holder.add_scene_device_check.setChecked(true);
			holder.add_scene_device_params.setVisibility(View.VISIBLE);

		} else {
			holder.add_scene_device_params.setVisibility(View.GONE);
		}


		return convertView;
	}

	/**
	 * Shows the stored on/off, brightness and colour temperature, and sends the device the
	 * matching on or off command. It then installs the switch and bar listeners. Every setChecked
	 * here runs while the switch has no listener, because getView cleared it, so none of these
	 * calls sends a command twice.
	 */
	private void adjustLighting(final ViewHolder holder, final Device dev,
			final int model, final int type, final Switch dim_onOff,
			final SeekBar dim_progress, final SeekBar cct_progress) {

		// Inside this branch the per-device maps take priority, and SharedPreferences is used only
		// when a map has no entry.
		if (id == 0) {// Values kept in memory or SP
			Integer onOff = onOffMap.get(String.valueOf(dev.getDid()));

			if (onOff != null) {
				if (onOff == 1) {
					dim_onOff.setChecked(true);
					// adapter_type 0 to 4 becomes the fifth argument 1 to 5, and the fourth
					// argument is 1 for on. The same mapping recurs in every dimming switch below,
					// with 0 for off, 2 for brightness and 3 for colour temperature.
					switch (adapter_type) {
					case 0:// Scene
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

					Integer lightness = lightnessMap
							.get(String.valueOf(dev.getDid()));

					if (lightness == null) {
						// Get lightness data from sp
						lightness = MyApp.sp.sp.getInt(String.valueOf(dev
								.getDhmKey() + "dim"),
								dev.getMinLight());
					}
					// If the progress changed will callback
					// onProgressChanged
					dim_progress.setTag(true);
					// The true tag lets onProgressChanged send this programmatic value to the
					// light, provided the 300 ms throttle allows it.
					dim_progress.setProgress(lightness);

					// A default of 6000 puts the colour bar at its maximum, which corresponds to
					// 8000 once the 2000 offset is added on sending.
					if (model == 4 && type == 2) {

						Integer colorTemp = colorTempMap.get(String
								.valueOf(dev.getDid()));
						if (colorTemp == null) {
							// Get color temperature data from SP
							colorTemp = MyApp.sp.sp.getInt(String.valueOf(dev
									.getDhmKey() + "cct"),
									6000);
						}

						// If the progress changed will callback
						// onProgressChanged
						holder.add_scene_device_cct_light.setTag(true);
						holder.add_scene_device_cct_light.setProgress(colorTemp);
					}

				} else {
					// In the off case the bars keep whatever progress the recycled row had; only
					// the command and the switch change.
					dim_onOff.setChecked(false);
					// Turn off the Lights

					switch (adapter_type) {
					case 0:// Scene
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
				// Get Lights ON/OFF Value from SP
				if (MyApp.sp.sp.getBoolean(
						dev.getDhmKey() + "on_off", false)) {
					// Unlike the branch above, lightness and colour temperature come straight from
					// SharedPreferences, with the device's minimum light and 6000 as defaults.
					dim_onOff.setChecked(true);

					// Turn on the Lights
					switch (adapter_type) {
					case 0:// Scene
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

					// Get lightness data from sp
					Integer lightness = MyApp.sp.sp.getInt(
							String.valueOf(dev.getDhmKey()
									+ "dim"),
							dev.getMinLight());
					// If the progress changed will callback
					// onProgressChanged
					dim_progress.setTag(true);
					dim_progress.setProgress(lightness);

					if (model == 4 && type == 2) {
						// Get color temperature data from SP
						Integer colorTemp = MyApp.sp.sp.getInt(
								String.valueOf(dev.getDhmKey()
										+ "cct"), 6000);

						// If the progress changed will callback
						// onProgressChanged
						holder.add_scene_device_cct_light.setTag(true);
						holder.add_scene_device_cct_light.setProgress(colorTemp);
					}

				} else {
					// Turn off the Lights
					switch (adapter_type) {
					case 0:// Scene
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
		} else {// Values kept in the local database
			// When the table has no row for this device, the getters used here fall back to the
			// SharedPreferences values.
			int lightness;
			int colorTemp;
			if (adapter_type == 0 || adapter_type == 1) {// Scene

				if (getSceneOnOff(id, dev.getDid()) == 1) {
					dim_onOff.setChecked(true);
					// Turn on the Lights
					switch (adapter_type) {
					case 0:// Scene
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

					switch (adapter_type) {
					case 0:// Scene
						lightness = getSceneLightness(id, dev);
						break;
					case 1:
						lightness = getSceneLightness(id, dev);
						break;
					default:// Scheduling
						lightness = getSchedulingLightness(id, dev);
						break;
					}

					// If the progress changed will callback
					// onProgressChanged
					dim_progress.setTag(true);
					dim_progress.setProgress(lightness);

					if (model == 4 && type == 2) {
						switch (adapter_type) {
						case 0:// Scene
							colorTemp = getSceneColorTemp(id, dev);
							break;
						case 1:
							colorTemp = getSceneColorTemp(id, dev);
							break;
						default:// Scheduling
							colorTemp = getSchedulingColorTemp(id, dev);
							break;
						}

						// If the progress changed will callback
						// onProgressChanged
						cct_progress.setTag(true);
						cct_progress.setProgress(colorTemp);
					}
				} else {
					// Turn off Lights
					dim_onOff.setChecked(false);
					switch (adapter_type) {
					case 0:// Scene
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

			} else {// Scheduling
				// The same flow as the scene branch above, except that the on/off flag comes from
				// the schedule table.
				if (getSchedulingdOnOff(id, dev.getDid()) == 1) {
					dim_onOff.setChecked(true);

					// Turn on the Lights
					switch (adapter_type) {
					case 0:// Scene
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

					switch (adapter_type) {
					case 0:// Scene
						lightness = getSceneLightness(id, dev);
						break;
					case 1:
						lightness = getSceneLightness(id, dev);
						break;
					default:// Scheduling
						lightness = getSchedulingLightness(id, dev);
						break;
					}

					// If the progress changed will callback
					// onProgressChanged
					dim_progress.setTag(true);
					dim_progress.setProgress(lightness);

					if (model == 4 && type == 2) {
						switch (adapter_type) {
						case 0:// Scene
							colorTemp = getSceneColorTemp(id, dev);
							break;
						case 1:
							colorTemp = getSceneColorTemp(id, dev);
							break;
						default:// Scheduling
							colorTemp = getSchedulingColorTemp(id, dev);
							break;
						}

						// If the progress changed will callback
						// onProgressChanged
						cct_progress.setTag(true);
						cct_progress.setProgress(colorTemp);
					}
				} else {
					// Turn off Lights
					dim_onOff.setChecked(false);
					switch (adapter_type) {
					case 0:// Scene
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
		// Add the event of switch's click
		holder.add_scene_device_dim_on_off
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// When switched on, this sends the on command, records on in the map or table
					// chosen by id, and reloads the bars from getSceneLightness,
					// getSchedulingLightness or the matching colour getters. It does not read
					// lightnessMap.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							switch (adapter_type) {
							case 0:// Scene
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

							int lightness, colorTemp;
							if (adapter_type == 0 || adapter_type == 1) {// Scene
								// Get lights brightness data from local database
								// according to the id
								if (id == 0) {
									onOffMap.put(String.valueOf(dev.getDid()), 1);
								} else {
									setSceneOnOff(id, dev.getDid(), 1);
								}
								lightness = getSceneLightness(id, dev);
							} else {// Scheduling
								if (id == 0) {
									onOffMap.put(String.valueOf(dev.getDid()), 1);
								} else {
									setSchedulingdOnOff(id, dev.getDid(), 1);
								}
								lightness = getSchedulingLightness(id, dev);
							}

							// The tag is set before setProgress so that the reloaded value is also
							// sent to the light.
							dim_progress.setTag(true);
							dim_progress.setProgress(lightness);

							if (model == 4 && type == 2) {

								if (adapter_type == 0 || adapter_type == 1) {// Scene
									colorTemp = getSceneColorTemp(id, dev);
								} else {// Scheduling
									colorTemp = getSchedulingColorTemp(id, dev);
								}

								cct_progress.setTag(true);
								cct_progress.setProgress(colorTemp);
							}
						} else {
							// If the progress changed will callback
							// onProgressChanged
							dim_progress.setTag(false);
							// The false tag makes onProgressChanged skip sending this 0 and set
							// the tag back to true. The off command below is therefore the only
							// command sent.
							dim_progress.setProgress(0);
							cct_progress.setTag(false);
							cct_progress.setProgress(0);

							// Turn Off Lights
							switch (adapter_type) {
							case 0:// Scene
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
							// The off state is written after the command, to the onOffMap entry
							// when id is 0 and to the scene or schedule row otherwise.
							if (adapter_type == 0 || adapter_type == 1) {// Scene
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

		// Add the event of the Lights brightness's click of SeekBar
		holder.add_scene_device_dim_light
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Sends the bar's final value without the throttle, so the last position
					// always reaches the light even when intermediate changes were dropped.
					@Override
					public void onStopTrackingTouch(SeekBar arg0) {
						int value = arg0.getProgress();
						// Send the brightness to the light

						switch (adapter_type) {
						case 0:// Scene
							// The bar's maximum is 100, so the value fits in a byte; for example,
							// 75 is sent as 0x4B.
							MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 1, (byte) value, (byte) 0);
							break;
						case 1:
							MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 2, (byte) value, (byte) 0);
							break;
						case 2:
							MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 3, (byte) value, (byte) 0);
							break;
						case 3:
							MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 4, (byte) value, (byte) 0);
							break;
						case 4:
							MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 5, (byte) value, (byte) 0);
							break;
						}

						// When id is 0, a brightness change also marks the device as on in
						// onOffMap. The database path stores only the lightness.
						if (adapter_type == 0 || adapter_type == 1) {// Scene
							// Save the brightness data to local database
							// according to the id or put into lightnessMap
							if (id == 0) {
								lightnessMap.put(String.valueOf(dev.getDid()),
										arg0.getProgress());
								onOffMap.put(String.valueOf(dev.getDid()), 1);
							} else {
								setSceneLightness(id, dev.getDid(),
										arg0.getProgress());
							}
						} else {
							// Save the brightness data to local database
							// according to the id or put into lightnessMap
							if (id == 0) {
								lightnessMap.put(String.valueOf(dev.getDid()),
										arg0.getProgress());
								onOffMap.put(String.valueOf(dev.getDid()), 1);
							} else {
								setSchedulingdLightness(id, dev.getDid(),
										arg0.getProgress());
							}
						}
						// Turning the switch on runs its listener, which sends the on command and
						// reloads the bar from the stored lightness.
						if (!dim_onOff.isChecked()) {
							dim_onOff.setChecked(true);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {
					}

					// Fires for user drags and for programmatic setProgress calls alike. The tag
					// separates them: true sends the value, and false skips this one change and
					// re-arms the tag.
					@Override
					public void onProgressChanged(SeekBar arg0, int arg1,
							boolean arg2) {
                        long date = System.currentTimeMillis();
                        // lastmills is set when the adapter is created, so every change within the
                        // first 300 ms after construction is dropped, including its tag handling.
                        if(date - lastmills > 300) {
                            if ((arg0.getTag() != null ? (boolean) arg0
                                    .getTag() : false)) {
                                switch (adapter_type) {
                                case 0:// Scene
                                    MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 1, (byte) arg1, (byte) 0);
                                    break;
                                case 1:
                                    MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 2, (byte) arg1, (byte) 0);
                                    break;
                                case 2:
                                    MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 3, (byte) arg1, (byte) 0);
                                    break;
                                case 3:
                                    MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 4, (byte) arg1, (byte) 0);
                                    break;
                                case 4:
                                    MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 2, 5, (byte) arg1, (byte) 0);
                                    break;
                                }
                            } else {
                                arg0.setTag(true);
                            }
                        }
					}
				});

		// Add the event of Lights color's click of SeekBar
		if (model == 4 && type == 2) {
			holder.scene_device_cct.setVisibility(View.VISIBLE);
			// A bar range of 0 to 6000 plus the 2000 offset gives a sent range of 2000 to 8000.
			holder.add_scene_device_cct_light.setMax(6000);

			holder.add_scene_device_cct_light
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar arg0) {
							// Send the color temperature to the light
							int value = arg0.getProgress();
							// 2000 is added as while dragging; >> 8 gives the upper byte and << 24 >>> 24 keeps the
							// lowest eight bits. For example, 6000 = 0x1770 gives high 0x17 and
							// low 0x70. A low byte above 0x7F becomes negative as a Java byte, but
							// its bit pattern is unchanged.
							byte high = (byte) ((value + 2000) >> 8);// Get the high
															// value
							byte low = (byte) (((value + 2000) << 24) >>> 24);// Get
																		// the
																		// low
																		// value

							switch (adapter_type) {
							case 0:// Scene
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
							case 4:
								MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 5, high, low);
								break;
							}
							if (adapter_type == 0 || adapter_type == 1) {// Scene
								// Save the color data to local database
								// according to the id or put into colorTempMap
								if (id == 0) {
									colorTempMap.put(
											String.valueOf(dev.getDid()), value);
								} else {
									setSceneColorTemp(id, dev.getDid(), value);
								}
							} else {
								// Save the color data to local database
								// according to the id or put into colorTempMap
								if (id == 0) {
									colorTempMap.put(
											String.valueOf(dev.getDid()), value);
								} else {
									setSchedulingdColorTemp(id, dev.getDid(),
											value);
								}
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar arg0) {
						}

						@Override
						public void onProgressChanged(SeekBar arg0, int arg1,
								boolean arg2) {
                            long date = System.currentTimeMillis();
                            if(date - lastmills > 300) {
                                if ((arg0.getTag() != null ? (boolean) arg0
                                        .getTag() : false)) {
                                    // Example: progress 0 becomes 2000 = 0x07D0, so high is 0x07
                                    // and low is 0xD0, which is -48 as a Java byte.
                                    int value = arg0.getProgress() + 2000;
                                    // Send the data to Lights
                                    byte high = (byte) (value >> 8);// Get the high
                                    // value
                                    byte low = (byte) ((value << 24) >>> 24);// Get
                                    // the
                                    // low
                                    // value
                                    switch (adapter_type) {
                                    case 0:// Scene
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
                                    case 4:
                                        MyApp.lightModulatorPact.dimming(dev.getBleId(), 1, -1, 3, 5, high, low);
                                        break;
                                    }
                                } else {
									arg0.setTag(true);
								}
                            }
						}
					});

		} else {
			// Other models hide the colour bar and leave its listener unset, so a recycled row
			// keeps no colour-temperature listener after the clearing in getView.
			holder.scene_device_cct.setVisibility(View.GONE);
		}
	}

	// Mark as checked when click
	public Map<Integer, Boolean> getCheckesMap() {
		// Returns the adapter's own map object, so the caller sees later changes and its own edits
		// change the adapter.
		return checkedMap;
	}

	/**
	 * notifyDataSetChanged rebinds every visible row, which re-sends each visible device's on or
	 * off command through adjustLighting.
	 */
	public void setCheck(Integer position, Boolean isChecked) {
		checkedMap.put(position, isChecked);
		notifyDataSetChanged();
	}

	/**
	 * Counts the entries whose value is true, whatever their keys. A null value would throw when
	 * it is unboxed.
	 */
	public int hasChecked() {
		int i = 0;
		Iterator<Integer> keys = checkedMap.keySet().iterator();
		while (keys.hasNext()) {
			Integer key = keys.next();
			Boolean value = checkedMap.get(key);
			if (value) {
				i = i + 1;
			}
		}
		return i;
	}

	/**
	 * A caller saving the edits from the id 0 path reads these maps, keyed by the device id as a
	 * string.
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
	 * Uses the scene row's lightness when one exists. Otherwise it reads SharedPreferences under
	 * DhmKey followed by "dim" and defaults to the device's minimum light.
	 */
	public int getSceneLightness(int sceneId, Device dev) {
		SceneDevice sceneDevice = scenesDao.getDevice(sceneId, dev.getDid());

		if (sceneDevice != null) {
			return sceneDevice.getLightness();
		} else {
			return MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey()
					+ "dim"), dev.getMinLight());
		}
	}

	public void setSceneLightness(int sceneId, int did, int lightness) {
		scenesDao.setDeviceLightness(sceneId, did, lightness);
	}

	/**
	 * The fallback default of 6000 is the colour bar's maximum.
	 */
	public int getSceneColorTemp(int sceneId, Device dev) {
		SceneDevice sceneDevice = scenesDao.getDevice(sceneId, dev.getDid());

		if (sceneDevice != null) {
			return sceneDevice.getColorTemp();
		} else {
			return MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey()
					+ "cct"), 6000);
		}
	}

	public void setSceneColorTemp(int sceneId, int did, int colorTemp) {
		scenesDao.setDeviceColorTemp(sceneId, did, colorTemp);
	}

	public void setSceneOnOff(int sceneId, int did, int onOff) {
		scenesDao.setDeviceOnOff(sceneId, did, onOff);
	}

	/**
	 * The adapter passes the DAO's value through unchanged, and callers treat only 1 as on.
	 */
	public int getSceneOnOff(int sceneId, int did) {
		return scenesDao.getDeviceOnOff(sceneId, did);
	}

	/**
	 * Mirrors getSceneLightness, but reads the schedule table.
	 */
	public int getSchedulingLightness(int schedId, Device dev) {
		SchedDevice schedDevice = schedulingDao.getDevice(schedId,
				dev.getDid());

		if (schedDevice != null) {
			return schedDevice.getLightness();
		} else {
			return MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey()
					+ "dim"), dev.getMinLight());
		}
	}

	public void setSchedulingdLightness(int schedId, int did, int lightness) {
		schedulingDao.setDeviceLightness(schedId, did, lightness);
	}

	/**
	 * Mirrors getSceneColorTemp, but reads the schedule table.
	 */
	public int getSchedulingColorTemp(int schedId, Device dev) {
		SchedDevice schedDevice = schedulingDao.getDevice(schedId,
				dev.getDid());

		if (schedDevice != null) {
			return schedDevice.getColorTemp();
		} else {
			return MyApp.sp.sp.getInt(String.valueOf(dev.getDhmKey()
					+ "cct"), 6000);
		}
	}

	public void setSchedulingdColorTemp(int schedId, int did, int colorTemp) {
		schedulingDao.setDeviceColorTemp(schedId, did, colorTemp);
	}

	public void setSchedulingdOnOff(int schedId, int did, int onOff) {
		schedulingDao.setDeviceOnOff(schedId, did, onOff);
	}

	public int getSchedulingdOnOff(int schedId, int did) {
		return schedulingDao.getDeviceOnOff(schedId, did);
	}

	/**
	 * Holds the views of one inflated row, stored as the view's tag and read back when the row is
	 * recycled.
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
		LinearLayout ll_bar;
	}


	/**
	 * Does nothing unless isUpdate is set. Otherwise it sends a signed request to remove the
	 * device: adapter_types 0 and 1 use the scene endpoint with sceneId, and every other type uses the
	 * schedule endpoint with scheduleId. On success the row's switch is turned off and the device
	 * is sent a command for its entry.
	 */
	public void deleteDevice(final int did, final Switch dim_onOff, final int model, final int type, final Integer bleId, final int position) {
		if (!isUpdate) return;
		// A dialog is shown before the request is sent and is closed in the callback whatever the
		// result.
		activity.alertDialog(null, R.string.HY_DeleteFail);
		Map<String, Object> map = new HashMap<>();
		// The shared base parameters are copied first so that the per-request keys put afterwards
		// override any keys with the same name.
		map.putAll(BleSensorConstans.map);
		map.put("uid", BleSensorConstans.uid);
		map.put("nid", BleSensorConstans.currentNid);

		String url;
		if (adapter_type == 0 || adapter_type == 1) {
			// 情景删除
			url = HttpUtil.URL + "deleteSceneDevice";
			map.put("sceneId", id);
		} else {
			url = HttpUtil.URL + "deleteSchedDevice";
			map.put("scheduleId", id);
		}
		map.put("did", did);
		map.put("bundle", BaseParamsUtil.getBundleId(context));
		map.put("rtime", String.valueOf(System.currentTimeMillis()));
		// The signature covers every entry present at this point, so any parameter added after
		// getSign is not signed.
		String sign = HttpUtil.getSign(map);
		map.put("sign", sign);
		HttpUtil.SubmitToNet(url, map, new HttpRequestCallback() {
			@Override
			public void callback(String result) {
                final String json = result;
                // The UI is updated on the UI thread through runOnUiThread, since the callback's
                // thread is not known here.
                activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						activity.closeDialog();
						// 处理结果
						if (json == null) {
							// A null result shows a short toast and leaves the switch and the
							// device unchanged.
							Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
							return;
						}
						ResultObj obj;
						// Success is only a parsed object with code 0. Any other code closes the
						// dialog and does nothing more.
						obj = MyApp.gson.fromJson(json, ResultObj.class);
						if (obj == null) {
							Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
						} else {
							if (obj.getCode() == 0) {
								// This fires the switch listener, which sends the off command,
								// zeroes the bars and stores the off state.
								dim_onOff.setChecked(false);

								switch (adapter_type) {
									case 0:
										// Scene types send scene_setting with scene_bleId, type 2
										// sends set_awake and type 3 sends set_prevent_theft, each
										// with 255 fill values. Type 4 sends nothing.
										MyApp.lightModulatorPact.scene_setting(bleId, 1, 4, scene_bleId);
										break;
									case 1:
										MyApp.lightModulatorPact.scene_setting(bleId, 1, 4, scene_bleId);
										break;
									case 2:
										MyApp.lightModulatorPact.set_awake(bleId, 1, 4,(byte) 255,(byte) 255, 255, 255);
										break;
									case 3:
										MyApp.lightModulatorPact.set_prevent_theft(bleId, 1, 4,(byte) 255,(byte) 255, (byte)255,(byte)255,(byte)255,(byte)255);//这里所有值都等255
										break;
								}
							}
						}
					}
				});
			}
		});
	}


	/**
	 * Disabling also sets the progress to 0. Enabling does not restore any earlier progress;
	 * adjustLighting sets it later in the bind.
	 */
	private void setSeekBarClickable(SeekBar seekBar, boolean state){
		if(state){
			seekBar.setClickable(true);
			seekBar.setEnabled(true);
			seekBar.setSelected(true);
			seekBar.setFocusable(true);
		}else{
			seekBar.setClickable(false);
			seekBar.setEnabled(false);
			seekBar.setSelected(false);
			seekBar.setFocusable(false);
			seekBar.setProgress(0);
		}
	}

	/**
	 * Same as notifyDataSetChanged, so it rebinds the rows and re-sends their on/off commands.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
}
