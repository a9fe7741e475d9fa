/*
 * Lets the user set a light's dim level and, for one model and classify pair, its colour
 * temperature, then finishes device setup. Each edit of a number field goes straight to the device
 * through MyApp.lightModulatorPact and is stored in MyApp.sp under a key built from the dhmKey
 * extra. The plus and minus buttons only rewrite the field text, so their changes reach the device
 * through the same TextWatchers. done() either registers the device with the server's addDevice
 * endpoint and saves it locally, or, when jumpType is non-zero, just closes every tracked
 * activity. init() needs ButterKnife.bind to have run first, since it uses the bound views.
 */
package com.garmevex.blelightnew.activity_device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.AddDeviceResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Electric light power parameter settings
 */
public class LightStartActivity extends BaseActivity {
	@Bind(R.id.light_start_header)
	View headerView;
	@Bind(R.id.light_start_connect_status)
	View connect_status;
	@Bind(R.id.light_start_dim_num)
	EditText light_start_dim_num;
	@Bind(R.id.light_start_cct_num)
	EditText light_start_cct_num;
	@Bind(R.id.light_start_cct)
	LinearLayout light_start_cct;
	/**
	 * Kept so done() can read the room, name, key and version extras later.
	 */
	Intent intent;
	DevicesDao deviceDao;

	/**
	 * All three come from the launching Intent with 0 as default; jumpType 0 selects the server
	 * registration path in done().
	 */
	int deviceModel, deviceID,jumpType;
	/**
	 * These hold the last value sent for each setting; dim goes into the saved Device record, and
	 * cct starts at its lower bound.
	 */
	int dim = 0,cct = 2000;
	/**
	 * This holds the raw extra and serves only as the preference key prefix; done() derives a
	 * shorter key in a local of the same name.
	 */
	String dhmKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_start);
		ButterKnife.bind(this);

		init();
	}

	private void init() {
		deviceDao = new DevicesDao(this);

		// Get Intent value
		intent = getIntent();
		deviceModel = intent.getIntExtra("deviceModel",0);
		deviceID = intent.getIntExtra("deviceID",0);
		jumpType = intent.getIntExtra("jumpType",0);
		dhmKey = intent.getStringExtra("dhmKey");

		setHeaderViewBack(headerView, true, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		setHeaderViewTitlt(headerView,R.string.HY_LightStart);
		setHeaderViewRight(headerView, false, null);

		setConnectStatus(connect_status);

		MyApp.meshManager.setReceiverDataCallback(null);

		// The low four bits give classify and the rest give model. For example, deviceModel 0x42
		// gives classify 2 and model 4, the only pair that shows the CCT row.
		int classify = deviceModel << 28 >>> 28;
		int model = deviceModel >>> 4;
		if(model == 4&& classify ==2) {
			light_start_cct.setVisibility(View.VISIBLE);
		}else{
			light_start_cct.setVisibility(View.GONE);
		}

		light_start_dim_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field counts as 1, and the value is clamped to 0..100. It is then sent
				// with base_setting, committed under dhmKey + "dim" and kept in dim. This runs on
				// every keystroke and on every setText from dimSub or dimAdd.
				String input = s.toString();
				if (TextUtils.isEmpty(input)) {
					input = "1";
				}
				int value = Integer.parseInt(input);
				if (value < 0) {
					value = 0;
				}
				if (value > 100) {
					value = 100;
				}
				if (value >= 0 && value <= 100) {
					MyApp.lightModulatorPact.base_setting(deviceID, 1,-1, 0xff, value,0xff,0xff);
					MyApp.sp.edit.putInt(String.valueOf(dhmKey+"dim"),value);
					MyApp.sp.edit.commit();
					dim = value;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		light_start_cct_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field is treated as 2000. The value is clamped to 2000..8000 before
				// being sent, and saved under dhmKey + "cct" as the bar position, value - 2000.
				String input = s.toString();
				if (TextUtils.isEmpty(input)) {
					input = "2000";
				}
				int value = Integer.parseInt(input);
				if (value < 2000) {
					value = 2000;
				}
				if (value > 8000) {
					value = 8000;
				}
				if (value >= 2000 && value <= 8000) {

					// The value is sent as two bytes, high then low: 6500 is 0x1964, so 0x19 then
					// 0x64.
					MyApp.lightModulatorPact.set_color_temperature(deviceID,1,(byte)0xff,(byte)0xff,
							(byte)(value>>8),(byte)(value<<24>>>24));

					MyApp.sp.edit.putInt(String.valueOf(dhmKey+"cct"),value - 2000);
					MyApp.sp.edit.commit();
					cct = value;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@OnClick({R.id.light_start_dim_sub,R.id.light_start_dim_add,R.id.light_start_cct_sub
			,R.id.light_start_cct_add,R.id.light_start_done})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.light_start_dim_sub: // lightness
			dimSub();
			break;
		case R.id.light_start_dim_add: // lightness
			dimAdd();
			break;
		case R.id.light_start_cct_sub: // CCT
			cctSub();
			break;
		case R.id.light_start_cct_add: // CCT
			cctAdd();
			break;
		case R.id.light_start_done: // Complete
			done();
			break;
		default:
			break;
		}
	}

	/**
	 * Steps the dim field down by one, reading empty as 1 and stopping at 0, so empty gives 0 and
	 * 0 stays 0. Setting the text triggers the dim TextWatcher, which does the actual send and
	 * save.
	 */
	private void dimSub() {
		String input = light_start_dim_num.getText().toString();
		if (TextUtils.isEmpty(input)) {
			input = "1";
		}
		int value = Integer.parseInt(input);
		if (value < 0) {
			value = 0;
		}
		if (value > 100) {
			value = 100;
		}
		if (value <= 0 || value > 100) {
			return;
		}
		value--;
		light_start_dim_num.setText(String.valueOf(value));
		dim = value;
	}

	/**
	 * Steps up by one with a ceiling of 100; empty is read as 1, so the first press gives 2, and
	 * 100 is left unchanged.
	 */
	private void dimAdd() {
		String input = light_start_dim_num.getText().toString();
		if (TextUtils.isEmpty(input)) {
			input = "1";
		}
		int value = Integer.parseInt(input);
		if (value < 0) {
			value = 0;
		}
		if (value > 100) {
			value = 100;
		}
		if (value < 0 || value >= 100) {
			return;
		}
		value++;
		light_start_dim_num.setText(String.valueOf(value));
		dim = value;
	}

	/**
	 * Steps the colour temperature down by 100 and stops at 2000: 2100 becomes 2000, and a further
	 * press does nothing. Empty is read as 2000, so a press on an empty field also does nothing.
	 */
	private void cctSub() {
		String input = light_start_cct_num.getText().toString();
		if (TextUtils.isEmpty(input)) {
			input = "2000";
		}
		int value = Integer.parseInt(input);
		if (value < 2000) {
			value = 2000;
		}
		if (value > 8000) {
			value = 8000;
		}
		if (value <= 2000 || value > 8000) {
			return;
		}

		value -= 100;
		light_start_cct_num.setText(String.valueOf(value));
		cct = value;
	}

	/**
	 * Steps up by 100 and stops at 8000; empty is read as 2000, so the first press gives 2100.
	 */
	private void cctAdd() {
		String input = light_start_cct_num.getText().toString();
		if (TextUtils.isEmpty(input)) {
			input = "2000";
		}
		int value = Integer.parseInt(input);
		if (value < 2000) {
			value = 2000;
		}
		if (value > 8000) {
			value = 8000;
		}
		if (value < 2000 || value >= 8000) {
			return;
		}
		value += 100;
		light_start_cct_num.setText(String.valueOf(value));
		cct = value;
	}

	/**
	 * Both the mesh link and the network must be up before either path runs.
	 */
	private void done() {
		// Determine if the mesh is connected
		if (!MyApp.meshManager.isConnected()) {
			toast(R.string.HY_MeshNoConnected);
			return;
		}
		// Determine if the network is connected
		if (!NetUtil.isNetworkConnected(this)) {
			toast(R.string.HY_NetworkExceptions);
			return;
		}

		if (jumpType == 0) {
			final Rooms room = (Rooms) intent.getSerializableExtra("room");
			if (room == null) {
				toast(R.string.HY_SelectRoom);
				return;
			}
			String tempStr = intent.getStringExtra("deviceName");
			final String device_name = !TextUtils.isEmpty(tempStr) ? tempStr : "Light";
			// This local shadows the field: it keeps only the middle three parts of the extra,
			// upper-cased, and is the key sent to the server and saved locally.
			final String dhmKey = getDhmKey(new String(intent.getStringExtra("dhmKey"))).toUpperCase();
			final int deviceModel = intent.getIntExtra("deviceModel", 0);

			final String softwareVersion = intent.getStringExtra("softwareVersion");
			final String hardwareVersion = intent.getStringExtra("hardwareVersion");

			// The dialog opened here is closed by closeDialog when the request's callback runs.
			alertDialog(null, R.string.HY_SetFail);
			Map map = new HashMap<>();
			map.putAll(BleSensorConstans.map);
			map.put("uid", BleSensorConstans.uid);
			map.put("nid", BleSensorConstans.currentNid);
			map.put("roomId", room.getRoomId());
			map.put("bleId", deviceID);
			map.put("deviceModel", deviceModel);
			map.put("deviceName", device_name);
			map.put("dhmKey", dhmKey);
			map.put("bundle", BaseParamsUtil.getBundleId(this));
			map.put("softwareVersion", softwareVersion);
			map.put("hardwareVersion", hardwareVersion);
			map.put("rtime", String.valueOf(System.currentTimeMillis()));
			// sign is computed over the map as it stands, so it must be added after every other
			// entry, rtime included.
			map.put("sign", HttpUtil.getSign(map));
			HttpUtil.SubmitToNet(HttpUtil.URL + "addDevice", map, new HttpRequestCallback() {
				@Override
				public void callback(final String result) {
					// The result is handled on the UI thread because it closes the dialog, shows
					// toasts and finishes activities.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeDialog();
							if (result == null) {
								toast(R.string.HY_NetworkExceptions);
								return;
							}
							AddDeviceResultObj obj = MyApp.gson.fromJson(result, AddDeviceResultObj.class);
							if (obj == null) {
								toast(R.string.HY_SetFail);
								return;
							}
							if (obj.getCode() == 0) {

								// Deleting by dhmKey first keeps one local record per key when the
								// same light is added again.
								deviceDao.deleteDeviceByDhmKey(dhmKey);
								deviceDao.insertLight(new Device(obj.getDid(), BleSensorConstans.currentNid, room.getRoomId(), deviceID,
										device_name, deviceModel, dhmKey, dim,100,softwareVersion,hardwareVersion));

								// finish All activity
								for (Activity activity : MyApp.activityList) {
									activity.finish();
								}
								MyApp.activityList.clear();
								finish();
							} else if (obj.getCode() == ErrorCode.TOKEN_ERROR) {
								// On a token error the FINISH broadcast goes out first. The stored
								// password and token are then blanked, the token parameters reset,
								// and the user is sent to LoginActivity.
								sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
								MyApp.sp.edit.putString("password", "");
								MyApp.sp.edit.putString("token", "");
								MyApp.sp.edit.commit();
								BleSensorConstans.setTokenParams(null);

								jumpTo(LoginActivity.class, true);
							} else {
								toast(ErrorCode.getErrorMsg(LightStartActivity.this, obj.getCode()));
							}
						}
					});
				}
			});
		}else{
			// finish All activity
			for (Activity activity : MyApp.activityList) {
				activity.finish();
			}
			MyApp.activityList.clear();
			finish();
		}
	}

	/**
	 * Splits on "-" and needs exactly five parts, otherwise it returns null. Parts 1 to 3 are
	 * joined without separators, so "a-bb-cc-dd-e" gives "bbccdd".
	 */
	public static String getDhmKey(String str) {
		String[] split = str.split("-");
		if (split.length != 5) {
			return null;
		}
		return split[1] + split[2] + split[3];
	}
}
