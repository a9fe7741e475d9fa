/*
 * Lets the user pick a room for a mesh device and then applies it. On every resume, rooms for the
 * current network id are reloaded from RoomsDao and shown in a two-column grid. A tap or a
 * SELECT_ROOM_CHECKBOX broadcast sets checkPosition and selectRoom, and checkList is rebuilt so at
 * most that index is checked. The next button sends set_room_address over the mesh. The reply
 * handler installed in onResume then either opens LoadTypeActivity (jumpType 0) or calls setRoom
 * to save the room on the server and in DevicesDao.
 */
package com.garmevex.blelightnew.activity_device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_network.CreateRoomActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.adapter.SelectRoomListRecyclerAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectRoomActivity extends BaseActivity {

	@Bind(R.id.select_room_header)
	View headerView;
	@Bind(R.id.select_room_connect_status)
	View connect_status;
	@Bind(R.id.select_room_listview)
	RecyclerView select_room_listview;
	@Bind(R.id.select_room_next)
	Button select_room_next;

	SelectRoomListRecyclerAdapter adapter;
	DevicesDao deviceDao;
	SelectRoomReceiver receiver;
	int did;
	/**
	 * list holds the rooms shown and checkList holds one flag per room at the same index; the
	 * adapter was given both objects, so they are only refilled in place, never reassigned.
	 */
	List<Rooms> list = new ArrayList<>();
	List<Boolean> checkList = new ArrayList<>();
	RoomsDao roomDao = new RoomsDao(
			SelectRoomActivity.this);
	/**
	 * -1 means no room is picked; the value is an index into list, not a room id, and
	 * notifyDataChange keeps it across reloads.
	 */
	int checkPosition = -1;
	Rooms selectRoom;
	int jumpType;// 0添加设备正常跳转下一个界面；1修改设备下一步点击完成
	int deviceID;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_room);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		deviceDao = new DevicesDao(this);
		intent = getIntent();
		deviceID = intent.getIntExtra("deviceID", 0);
		jumpType = intent.getIntExtra("jumpType", 0);
		setHeaderViewBack(headerView, true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setHeaderViewTitlt(headerView, R.string.HY_SelectRoom);
		setHeaderViewRight(headerView, false, null);
		setConnectStatus(connect_status);
		if (jumpType == 0)
			select_room_next.setText(getResources().getString(R.string.HY_Next));
		else {
			// did is read only in edit mode and is sent as the device id in setRoom; in add mode
			// it stays 0.
			did = intent.getIntExtra("did", 0);
			select_room_next.setText(getResources().getString(R.string.HY_Save));
		}

		select_room_listview.setLayoutManager(new GridLayoutManager(this, 2));
		adapter = new SelectRoomListRecyclerAdapter(this, R.layout.select_room_list_item_recycler, list, checkList);
		select_room_listview.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				checkPosition = position;
				// checkPosition is stored before the range check, so an out-of-range tap changes
				// it but leaves selectRoom and the check marks unchanged.
				if (list.size() > position) {
					selectRoom = list.get(position);
				} else {
					return;
				}
				notifyCheckChange();
			}
		});
		receiver = new SelectRoomReceiver();
		// Registered here and unregistered in onDestroy, so the receiver listens for the whole
		// life of the screen, not only while it is resumed.
		myRegisterReceiver(receiver, "com.hytronik.blesensor.SELECT_ROOM_CHECKBOX");
	}

	@Override
	protected void onResume() {
		// Reloading on each resume shows rooms added in CreateRoomActivity once the user comes
		// back.
		notifyDataChange(roomDao.getRoomsByNid(BleSensorConstans.currentNid));
		MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {

			@Override
			public void receiverData(int connectionID, int commConnectionHandle, byte[] data) {
				if (data[0] == 0) {
					// 20: reply to the room address command
					if (data[1] == 20) {
						if (jumpType == 0) {
							Intent intent = new Intent(SelectRoomActivity.this, LoadTypeActivity.class);
							intent.putExtra("deviceName", SelectRoomActivity.this.intent.getStringExtra("deviceName"));
							intent.putExtra("deviceID", deviceID);
							intent.putExtra("dhmKey", SelectRoomActivity.this.intent.getStringExtra("dhmKey"));
							intent.putExtra("room", selectRoom);
							// This screen is added to MyApp.activityList before LoadTypeActivity
							// opens; onKeyDown removes entry 0 on back in add mode.
							MyApp.activityList.add(SelectRoomActivity.this);
							startActivity(intent);
						} else {
							setRoom();
						}
					}
				}
			}
		});
		super.onResume();
	}

	@Override
	protected void onPause() {
		// With the callback cleared, mesh replies cannot move this screen on while another one is
		// in front.
		MyApp.meshManager.setReceiverDataCallback(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		myUnRegisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Stores the chosen room for device did through the setDeviceRoom endpoint. The map starts
	 * from the shared BleSensorConstans.map, and sign is computed last over every entry put before
	 * it, so any new parameter must be added above that line.
	 */
	public void setRoom() {

		Map map = new HashMap();
		map.putAll(BleSensorConstans.map);
		map.put("uid", BleSensorConstans.uid);
		map.put("nid", BleSensorConstans.currentNid);
		map.put("did", did);
		map.put("bundle", BaseParamsUtil.getBundleId(this));
		map.put("roomId", selectRoom.getRoomId());
		map.put("rtime", String.valueOf(System.currentTimeMillis()));
		map.put("sign", HttpUtil.getSign(map));
		HttpUtil.SubmitToNet(HttpUtil.URL + "setDeviceRoom", map, new HttpRequestCallback() {
			@Override
			public void callback(final String result) {

				// The HTTP result is handled on the UI thread because it closes a dialog, shows
				// toasts and finishes activities.
				SelectRoomActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeDialog();
						if (result == null) {
							toast(R.string.HY_NetworkExceptions);
							return;
						}
						// A null result means the request failed; a body that parses to null gets
						// the set-failed toast instead.
						ResultObj obj = MyApp.gson.fromJson(result, ResultObj.class);
						if (obj == null) {
							toast(R.string.HY_SetFail);
							return;
						}
						// On code 0 the local device record takes the new room, then every screen
						// in MyApp.edit_activity and this one are closed.
						if (obj.getCode() == 0) {
							deviceDao.updateRoom(BleSensorConstans.currentNid, did, selectRoom.getRoomId());
							for (Activity activity : MyApp.edit_activity) {
								activity.finish();
							}
							finish();
						} else {
							// A token error logs the user out: it sends a FINISH broadcast,
							// empties the stored password and token, resets the token params, then
							// opens LoginActivity.
							if (obj.getCode() == ErrorCode.TOKEN_ERROR) {
								sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
								MyApp.sp.edit.putString("password", "");
								MyApp.sp.edit.putString("token", "");
								MyApp.sp.edit.commit();
								BleSensorConstans.setTokenParams(null);
								jumpTo(LoginActivity.class, true);
							} else {
								toast(ErrorCode.getErrorMsg(SelectRoomActivity.this, obj.getCode()));
							}
						}
					}
				});
			}
		});
	}

	@OnClick({ R.id.select_room_create, R.id.select_room_next })
	public void onClick(View paramView) {
		int i = paramView.getId();
		if (i == R.id.select_room_create) {
			jumpTo(CreateRoomActivity.class);
		} else if (i == R.id.select_room_next) {
			next();
		}
	}

	/**
	 * Needs a checked flag and a selected room. It then opens a dialog whose text depends on
	 * jumpType and sends set_room_address with deviceID, 1 and the room's BLE id; the result
	 * arrives later through the mesh callback set in onResume.
	 */
	private void next() {
		boolean isRoom = false;
		for (boolean room : checkList) {
			if (room) {
				isRoom = true;
				break;
			}
		}
		if (!isRoom) {
			toast(R.string.HY_CreateRoomSelectRoomType);
			return;
		}
		if (selectRoom == null) {
			toast(R.string.HY_CreateRoomSelectRoomType);
			return;
		}
		if (jumpType == 1) {
			alertDialog(null, R.string.HY_UpdateFail);
		} else {
			alertDialog(null, R.string.HY_SetFail);
		}
		MyApp.lightModulatorPact.set_room_address(deviceID, 1, selectRoom.getBleId());
	}

	/**
	 * Example: with checkPosition 1 and three rooms, checkList becomes [false, true, false]; with
	 * -1 every flag is false.
	 */
	public void notifyDataChange(List<Rooms> data) {
		list.clear();
		checkList.clear();
		list.addAll(data);
		for (int a = 0; a < list.size(); a++) {
			if (checkPosition == a) {
				checkList.add(a, true);
			} else {
				checkList.add(a, false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same rebuild as notifyDataChange but keeps list, used after the selection moves.
	 */
	public void notifyCheckChange() {
		checkList.clear();
		for (int a = 0; a < list.size(); a++) {
			if (checkPosition == a) {
				checkList.add(a, true);
			} else {
				checkList.add(a, false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (jumpType == 0) {
				MyApp.activityList.remove(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Applies a selection made inside a list item. The room_pos extra is 0 when missing and is
	 * handled exactly like a grid tap.
	 */
	class SelectRoomReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.hytronik.blesensor.SELECT_ROOM_CHECKBOX")) {
				int position = intent.getIntExtra("room_pos", 0);
				checkPosition = position;
				if (list.size() > position) {
					selectRoom = list.get(position);
				} else {
					return;
				}
				notifyCheckChange();
			}
		}
	}
}
