/*
 * Lets the user choose which devices of the current node are bound to one push entry (pid) and
 * keeps the server and the local push table in step. init marks a row as checked when its did
 * already appears in the push table for pid. Ticking a box arrives as a broadcast that records the
 * row and its new state and sends a push address setting over the mesh. When the mesh reply
 * arrives, the callback stores that state in checkMap and updatePush uploads the full checked set.
 * position and isCheck carry the state from the broadcast to the later reply, so a second tick
 * before the reply overwrites them.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.adapter.InputDeviceListAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.PushDevice;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.PushDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindingSyncActivity extends BaseActivity {

	@Bind(R.id.binding_sync_header)
	View headerView;

	@Bind(R.id.binding_sync_connect_status)
	View connect_status;

	@Bind(R.id.binding_sync_listview)
	ListView binding_sync_listview;

	List<Device> list = new ArrayList<Device>();
	List<PushDevice> push_dev_list = new ArrayList<PushDevice>();
	/**
	 * Keyed by row index into list, not by did; true means that row's device is bound to pid.
	 */
	Map<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();
	InputDeviceListAdapter adapter;

	PushDao pushDao;
	DevicesDao deviceDao;

	boolean isCheck;
	int position;

	int inputId;
	int pid;
	int ble_ID;

	int groupId;

	BindingSyncReceiver receiver;

	int byte_2;
	int byte_3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_sync);
		ButterKnife.bind(this);
		init();
	}

	private void init() {

		Intent intent = getIntent();
		inputId = intent.getIntExtra("inputId", 0);

		pid = intent.getIntExtra("pid", 0);
		ble_ID = intent.getIntExtra("bleId", 0x9000);

		groupId = intent.getIntExtra("groupId", 0x0001);
		// byte_2 keeps bits 8 to 15 of groupId and byte_3 keeps bits 0 to 7. For example, groupId
		// 0x1234 gives byte_2 0x12 and byte_3 0x34, and the default 0x0001 gives 0x00 and 0x01.
		byte_2 = groupId << 16 >>>24;
		byte_3 = groupId << 24 >>>24;
		pushDao = new PushDao(this);
		deviceDao = new DevicesDao(this);

		setHeaderViewBack(headerView, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroadcast(new Intent(
						"com.hytronik.blesensor.INPUT_DEVICES"));
				finish();
			}
		});

		setHeaderViewTitlt(headerView, R.string.HY_BindingSync);

		setHeaderViewRight(headerView, false, null);

		setConnectStatus(connect_status);

		list.addAll(deviceDao.getDeviceByNid(BleSensorConstans.currentNid));

		push_dev_list.addAll(pushDao.selectDeviceByPid(pid));

		// For list dids [5, 7, 9] and push dids [7], the nested scan gives checkMap {0: false, 1:
		// true, 2: false}.
		for (int i = 0; i < list.size(); i++) {
			boolean reFlush = false;
			for (PushDevice dev : push_dev_list) {
				if (list.get(i).getDid() == dev.getDid()) {
					reFlush = true;
				}
			}
			checkMap.put(i, reFlush);
		}

		adapter = new InputDeviceListAdapter(this, list, checkMap);
		binding_sync_listview.setAdapter(adapter);

		receiver = new BindingSyncReceiver();

		myRegisterReceiver(receiver, "com.hytronik.blesensor.INPUT_SELECT_DEVICE_CHECKBOX");

	}

	@Override
	protected void onResume() {

		MyApp.meshManager
				.setReceiverDataCallback(new MeshReceiverDataCallback() {

					@Override
					public void receiverData(int localMeshAddr, int rxSrcId,
							byte[] receiver_3) {

						// Only a reply whose first two bytes are 0 and 11 commits the pending
						// state; position and isCheck come from the last checkbox broadcast.
						if (receiver_3[0] == 0
								&& receiver_3[1] == 11) {
							if (isCheck) {
								checkMap.put(position, true);
							} else {
								checkMap.put(position, false);
							}
							updatePush();
						}
					}
				});

		super.onResume();
	}

	public void updatePush() {
		try {

			JSONArray jsonArray = new JSONArray();

			// Each checked row is sent with its did and zeroed dimming, lightness, colour
			// temperature and on/off values. Unchecked rows are left out, so the request carries
			// the complete bound set rather than a single change.
			for (Map.Entry<Integer, Boolean> entry : checkMap.entrySet()) {
				if (entry.getValue()) {
					
					Device device = list.get(entry.getKey());
					if (device != null) {
						JSONObject object = new JSONObject();
						object.put("did", device.getDid());
						object.put("selfDiming", 0);
						object.put("lightness", 0);
						object.put("colorTemp", 0);
						object.put("onOff", 0);
						jsonArray.put(object);
					}
				}
			}

			Map map = new HashMap<>();
			map.putAll(BleSensorConstans.map);
			map.put("uid", BleSensorConstans.uid);
			map.put("nid", BleSensorConstans.currentNid);
			map.put("pid", pid);
			map.put("devices", jsonArray);
			map.put("bundle", BaseParamsUtil.getBundleId(this));
			map.put("rtime", String.valueOf(System.currentTimeMillis()));
			// The sign is computed over the map as filled so far, so it must stay the last entry
			// added.
			map.put("sign", HttpUtil.getSign(map));

			HttpUtil.SubmitToNet(HttpUtil.URL + "updatePush", map,
					new HttpRequestCallback() {

						@Override
						public void callback(final String result) {
							// The reply is handled on the UI thread because it closes the dialog,
							// shows toasts and refreshes the adapter.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									closeDialog();

									if (result == null) {
										toast(R.string.HY_NetworkExceptions);
										return;
									}
									ResultObj obj = MyApp.gson.fromJson(result,
											ResultObj.class);
									if (obj == null) {
										toast(R.string.HY_NetworkExceptions);
										return;
									}
									if (obj.getCode() == 0) {

										// The local push table changes only after the server
										// accepts the new set.
										pushDao.bindDeviceList(pid, jsonArray);
										adapter.notifyDataSetChanged();
									} else if (obj.getCode() == ErrorCode.TOKEN_ERROR) {
										sendBroadcast(new Intent(
												"com.hytronik.blesensor.FINISH"));

										MyApp.sp.edit.putString("password", "");
										MyApp.sp.edit.putString("token", "");
										MyApp.sp.edit.commit();

										BleSensorConstans.setTokenParams(null);

										jumpTo(LoginActivity.class, true);
									} else {
										toast(ErrorCode.getErrorMsg(
												BindingSyncActivity.this,
												obj.getCode()));
									}
								}
							});

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// With the mesh callback cleared, replies that arrive while the screen is paused are not
		// applied to checkMap.
		MyApp.meshManager.setReceiverDataCallback(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		myUnRegisterReceiver(receiver);
		super.onDestroy();
	}

	class BindingSyncReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.hytronik.blesensor.INPUT_SELECT_DEVICE_CHECKBOX")) {
				position = intent.getIntExtra("position", 0);
				isCheck = intent.getBooleanExtra("isCheck", false);
				if (list.size() > 0) {
					alertDialog(null,R.string.HY_SetFail);
					// The dialog shown above is closed by updatePush's reply handler. The third
					// argument is 1 when checking and 0 when unchecking, and the group bytes come
					// from groupId.
					if (isCheck) {
						MyApp.lightModulatorPact.push_address_setting(list.get(position).getBleId(),
								1, 1, (byte) byte_2, (byte) byte_3,
								(byte) 0x00, (byte) 0x00, (byte) 0x00,
								(byte) 0x00);
					} else {
						MyApp.lightModulatorPact.push_address_setting(list.get(position).getBleId(),
								1, 0, (byte) byte_2, (byte) byte_3,
								(byte) 0x00, (byte) 0x00, (byte) 0x00,
								(byte) 0x00);
					}
				}

			}

		}
	};

	public int getPosition(int did_) {

		for (int i = 0; i < list.size(); i++) {
			Device dev = list.get(i);
			if (dev.getDid() == did_) {
				return i;
			}
		}
		// Returns the row index for a did, or -1 when no row has it.
		return -1;
	}

	public int getDidByBleId(int bleId) {

		for (Device device : list) {
			if (device.getBleId() == bleId) {
				return device.getDid();
			}
		}
		// 0 is returned when no device in the list has that bleId.
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key sends the same INPUT_DEVICES broadcast as the header's back button, so
			// both ways of leaving send it.
			sendBroadcast(new Intent("com.hytronik.blesensor.INPUT_DEVICES"));
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
