/*
 * Lets the user name a room and pick one of eleven room types from a two-column grid. Saving sends
 * either an add or an update request to the server, chosen by the jumpType extra, and on success
 * writes the result to the local room table. The chosen type is held as checkPosition, and
 * checkList holds one flag per type that notifyCheckChange rebuilds for the adapter. Server
 * replies arrive through a callback and are handled on the main thread, where the dialog is closed
 * and the result applied.
 */
package com.garmevex.blelightnew.activity_network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.adapter.CreateRoomListRecyclerAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.RoomBean;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.AddRoomResultObj;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.NetUtil;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateRoomActivity extends BaseActivity implements
		BaseQuickAdapter.OnItemClickListener {

	@Bind(R.id.create_room_header)  View headerView;
	@Bind(R.id.create_room_connect_status) View connect_status;
	@Bind(R.id.create_room_roomName) EditText create_room_roomName;
	@Bind(R.id.create_room_listview) RecyclerView create_room_listview;
	
	CreateRoomListRecyclerAdapter adapter;
	/**
	 * 0, the default when the extra is missing, means add a new room; any other value takes the
	 * update path in onClick.
	 */
	int jumpType;
	/**
	 * Read from the intent only when jumpType is 1; the update path reads its roomId.
	 */
	Rooms room;
	RoomsDao roomDao;
	public List<RoomBean> roomBeanList = new ArrayList<>();
	/**
	 * One flag per entry of roomBeanList. notifyCheckChange clears and refills this same list
	 * object rather than replacing it, so the reference passed to the adapter in init stays the
	 * one that changes.
	 */
	List<Boolean> checkList = new ArrayList<>();
	/**
	 * -1 means no type chosen yet; onClick refuses to save while it is negative.
	 */
	int checkPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_room);
		ButterKnife.bind(this);
		init();
	}
	
	private void init(){
		roomDao = new RoomsDao(CreateRoomActivity.this);
		Intent intent = getIntent();
		jumpType = intent.getIntExtra("jumpType", 0);
		if(jumpType == 1){
			room = (Rooms) intent.getSerializableExtra("room");
		}
		
		
		setHeaderViewBack(headerView, true, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		setHeaderViewTitlt(headerView, R.string.HY_CreateNewRoom);
		setHeaderViewRight(headerView, false, null);
		setConnectStatus(connect_status);
		
		// The second argument runs from 0 to 10 in list order and matches each entry's index, so a
		// grid position maps straight to its entry.
		roomBeanList.add(new RoomBean(getResources().getString(R.string.HY_bathRoom), 0));
		roomBeanList.add(new RoomBean(getResources().getString(R.string.HY_bedRoom), 1));
		roomBeanList.add(new RoomBean(getResources().getString(R.string.HY_hallwayRoom), 2));
		roomBeanList.add(new RoomBean(getResources().getString(R.string.HY_kidRoom), 3));
		roomBeanList.add(new RoomBean(getResources().getString(R.string.HY_kitchenRoom), 4));
		roomBeanList.add(new RoomBean(getResources().getString(R.string.HY_laundryRoom), 5));
		roomBeanList.add(new RoomBean(getResources().getString(R.string.HY_livingRoom), 6));
		roomBeanList.add(new RoomBean(getResources().getString(R.string.HY_officeRoom), 7));
		roomBeanList.add(new RoomBean(getResources().getString(R.string.HY_outdoorRoom), 8));
		roomBeanList.add(new RoomBean(getResources().getString(R.string.HY_storageRoom), 9));
		roomBeanList.add(new RoomBean(getResources().getString(R.string.HY_other), 10));
		
		// checkList is still empty here; it is first filled in onResume, which runs after
		// onCreate.
		adapter = new CreateRoomListRecyclerAdapter(this,R.layout.create_room_list_item_recycler, roomBeanList, checkList);
		
		// Two columns, so the eleven types make six rows and the last row has a single cell.
		create_room_listview.setLayoutManager(new GridLayoutManager(this, 2));
		create_room_listview.setAdapter(adapter);

		
		adapter.setOnItemClickListener(CreateRoomActivity.this);

	}

    @Override
    protected void onResume() {
        // On the first resume checkPosition is -1, so checkList becomes eleven false flags.
        notifyCheckChange();
        super.onResume();
    }

    /**
	 * 保存按钮
	 * @param view
	 */
	@OnClick(R.id.create_room_save)
	public void onClick(View view){
		// Checks run in order: mesh, network, non-empty name, chosen type. The first failure shows
		// its toast and returns before any request is built.
		if(!MyApp.meshManager.isConnected()){
			toast(R.string.HY_MeshNoConnected);
			return;
		}
		
		if(!NetUtil.isNetworkConnected(CreateRoomActivity.this)){
			toast(R.string.HY_NetworkExceptions);
			return;
		}
		
		final String roomName = create_room_roomName.getText().toString();
		
		if(TextUtils.isEmpty(roomName)){
			toast(R.string.HY_RoomNameEmptyInfo);
			return;
		}
		
		if(checkPosition < 0){
			toast(R.string.HY_CreateRoomSelectRoomType);
			return;
		}
		// checkPosition is at least 0 here, and it came from a grid tap, so it indexes
		// roomBeanList within range.
		int roomType = roomBeanList.get(checkPosition).getRoomType();
		if(jumpType == 0){
            String devName = getResources().getString(R.string.HY_Adding);
            alertDialog(devName,R.string.HY_AddFail);
			// The bleId is taken from the local table for the current network before the request
			// and kept final, so the success path stores the same id that was sent.
			final int bleId = roomDao.getNextBleId(BleSensorConstans.currentNid);
			Map<String, Object> map = new HashMap<String, Object>();
	        map.putAll(BleSensorConstans.map);
	        map.put("uid", BleSensorConstans.uid);
	        map.put("nid", BleSensorConstans.currentNid);
	        map.put("bleId", bleId);
	        map.put("roomType", roomType);
	        map.put("roomName", roomName);
	        map.put("bundle", BaseParamsUtil.getBundleId(CreateRoomActivity.this));
	        map.put("rtime", String.valueOf(System.currentTimeMillis()));
	        // getSign is given the map with every other entry already in it; it stays the last put
	        // so no later entry is left out of its input.
	        map.put("sign", HttpUtil.getSign(map));
			
			// A final copy of roomType so the anonymous callback can read it.
			final int rt = roomType;
			HttpUtil.SubmitToNet(HttpUtil.URL + "addRoom", map, new HttpRequestCallback() {
				@Override
				public void callback(final String result) {
					// runOnUiThread runs the handling on the main thread, because it closes the
					// dialog, shows toasts and starts or finishes activities.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeDialog();
							// A null result counts as a network failure. JSON that fails to parse
							// is set to null below and counts as a failed add instead.
							if(result == null){
								toast(R.string.HY_NetworkExceptions);
								return;
							}
					        AddRoomResultObj obj;
					        try {
					            obj = MyApp.gson.fromJson(result, AddRoomResultObj.class);
					        } catch (JsonParseException e) {
					            obj = null;
					        }

							if(obj == null){
								toast(R.string.HY_AddFail);
							}else if(obj.getCode() == 0){
								success(obj.getRoomId(), bleId, rt, roomName);
							}else if(obj.getCode() == ErrorCode.TOKEN_ERROR){
								// On a token error the app broadcasts a finish intent, clears the
								// stored password and token, resets the token parameters and opens
								// the login screen.
								sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
								MyApp.sp.edit.putString("password", "");
								MyApp.sp.edit.putString("token", "");
								MyApp.sp.edit.commit();
								BleSensorConstans.setTokenParams(null);
								
								jumpTo(LoginActivity.class, true);
							}else{
								toast(ErrorCode.getErrorMsg(CreateRoomActivity.this, obj.getCode()));
							}
						}
					});
					
				}
			});
			
		}else{
			// The update request sends the existing room's roomId in place of a newly chosen
			// bleId; the rest of the map matches the add path.
			alertDialog(null,R.string.HY_SetFail);
	        Map<String, Object> map = new HashMap<String, Object>();
	        map.putAll(BleSensorConstans.map);
	        map.put("uid", BleSensorConstans.uid);
	        map.put("nid", BleSensorConstans.currentNid);
	        map.put("roomId", room.getRoomId());
	        map.put("roomType", roomType);
	        map.put("roomName", roomName);
	        map.put("bundle", BaseParamsUtil.getBundleId(CreateRoomActivity.this));
	        map.put("rtime", String.valueOf(System.currentTimeMillis()));
	        map.put("sign", HttpUtil.getSign(map));
	        
	        final int rt = roomType;
	        HttpUtil.SubmitToNet(HttpUtil.URL + "updateRoom", map, new HttpRequestCallback() {
				
				@Override
				public void callback(final String result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeDialog();
							if(result == null){
								toast(R.string.HY_NetworkExceptions);
								return;
							}
					        ResultObj obj;
					        try {
					            obj = MyApp.gson.fromJson(result, ResultObj.class);
					        } catch (JsonParseException e) {
					            obj = null;
					        }

							if(obj == null){
								toast(R.string.HY_SetFail);
							}else if(obj.getCode() == 0){
								// The local row is updated only after the server reports code 0.
								// Then every activity in MyApp.edit_activity is finished, and
								// finally this one.
								roomDao.updateRoom(room.getRoomId(), rt, roomName);
								for(Activity act : MyApp.edit_activity){
									act.finish();
								}
								finish();
							}else{
								toast(ErrorCode.getErrorMsg(CreateRoomActivity.this, obj.getCode()));
							}
						}
					});
				}
			});
			
		}
		
		
		
	}
	
	/**
	 * 添加成功后
	 * @param roomId
	 * @param bleId
	 */
	public void success(int roomId, int bleId, int roomType, String roomName){
		// Stores the room id returned by the server together with the bleId picked locally before
		// the request, under the current network id.
		roomDao.insertRoom(new Rooms(roomId, BleSensorConstans.currentNid, bleId, roomType, roomName));
		toast(R.string.HY_Success);
		finish();
	}

	/**
	 * Rebuilds the flags from checkPosition. For example, with checkPosition 3 the list becomes
	 * false, false, false, true, then seven more false, eleven in all.
	 */
	public void notifyCheckChange() {
		// 重置CheckList;
		checkList.clear();
		for (int i = 0; i < roomBeanList.size(); i++) {

			if (checkPosition == i) {
				// add(i, …) appends, since the list holds exactly i items at this point.
				checkList.add(i, true);

			} else {
				checkList.add(i, false);
			}

		}

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view,
							int checkPosition) {

		// Tapping a type copies its name into the name field, replacing anything typed there. The
		// parameter shadows the field, hence the this on the line below.
		String roomName =roomBeanList.get(checkPosition).getRoomName();  //得到房间名称
		if (roomName!=null) {
			create_room_roomName.setText(roomName); //给房间编辑框赋值
		}
		this.checkPosition = checkPosition;
		notifyCheckChange();
	}

}
