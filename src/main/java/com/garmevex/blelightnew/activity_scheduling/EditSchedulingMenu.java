/*
 * Shows a bottom action sheet for the one schedule passed in the intent, from which the user can
 * toggle it active, delete it, or open the matching editor. Toggling and deleting first send one
 * mesh command per device, then count the device replies in the callback registered in onResume.
 * When a count reaches the size of a device list, the change is posted to the server, and a
 * success code updates the local database. The lists devices and sd_list, filled in init, and the
 * counters openCount, closeCount and deleteSchedulingCount are shared between the sending methods
 * and the reply callback. A token error in either server reply clears the stored credentials and
 * returns to login.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_holiday.HolidayActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.bean.SchedDevice;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.NetUtil;
import com.garmevex.blelightnew.util.StringUtils;
import com.garmevex.blelightnew.util.TimerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class EditSchedulingMenu extends BaseActivity {

	@Bind(R.id.edit_scheculing_bottom)
	LinearLayout edit_scheculing_bottom;
	@Bind(R.id.edit_scheculing_active)
	TextView edit_scheculing_active;
	@Bind(R.id.edit_scheculing_edit)
	TextView edit_scheculing_edit;
	@Bind(R.id.edit_scheculing_top_menu)
	LinearLayout edit_scheculing_top_menu;
	@Bind(R.id.edit_scheculing_fenge1)
	View edit_scheculing_fenge1;


	/**
	 * Read from the "scheduling" extra in init; its type, repeat and active values choose the menu
	 * layout and the commands sent.
	 */
	Schedulings scheduling;
	/**
	 * Mesh id of the schedule itself. It is the last argument of the on/off and delete commands
	 * for types 1, 2 and 4; type 3 passes each device's own id instead.
	 */
	int bleID;
	SchedulingDao schedulingDao;
	DevicesDao deviceDao;
	ScenesDao sceneDao;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_edit_scheduling_menu);
		// Binding must come before init, which reads the bound views.
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		// The caller must put a Schedulings under "scheduling", because the lines below
		// dereference it without a check.
		scheduling=(Schedulings)getIntent().getSerializableExtra("scheduling");
		schedulingDao=new SchedulingDao(this);
		sceneDao = new ScenesDao(this);
		deviceDao=new DevicesDao(this);
		bleID=scheduling.getBleId();
		// A repeat value of 128 hides the activate item and its divider, which leaves edit as the
		// only top item. The top menu is then shrunk with integer arithmetic; for example, a
		// height of 1120 gives 1120*9/56 = 180.
		if(scheduling.getRepeat()==128){
			edit_scheculing_active.setVisibility(View.GONE);
			edit_scheculing_fenge1.setVisibility(View.GONE);
			edit_scheculing_edit.setBackgroundResource(R.drawable.create_net_text_selector);
			LinearLayout.LayoutParams l =(LinearLayout.LayoutParams) edit_scheculing_top_menu.getLayoutParams();
			l.height=height*9/56;
			edit_scheculing_top_menu.setLayoutParams(l);
		}else{
		// The label names the action a tap will perform: an active value of 0 offers Activate, and
		// any other value offers Inactive.
		if(scheduling.getActive()==0){
			edit_scheculing_active.setText(getResources().getString(R.string.HY_Activate));
		}else{
			edit_scheculing_active.setText(getResources().getString(R.string.HY_Inactive));
		}
		}
		turnOut(edit_scheculing_bottom);
		// devices holds the scene's devices, used for type 1 schedules; sd_list holds the
		// schedule's own devices, used for types 2, 3 and 4.
		devices.addAll(sceneDao.getDeviceList(scheduling.getSceneId()));
		sd_list.addAll(schedulingDao.getAllDevice(scheduling.getScheduleId()));
	}
	
	/**
	 * openCount counts on/off replies, closeCount counts completed reply batches for the finish
	 * check, and deleteSchedulingCount counts delete replies.
	 */
	int openCount=0;int closeCount=0;int deleteCount=0;
	int deleteSchedulingCount=0;
	@Override
	protected void onResume() {
		// The callback is replaced each time this screen resumes. It only looks at replies whose
		// data[0] is 0 and branches on data[1].
		MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
			
			@Override
			public void receiverData(int src, int dstAddr, byte[] data) {
				// Any reply closes the progress dialog, including one that none of the branches
				// below match.
				closeDialog();
				if(data[0]==0){
					// reply to scheduling_power_onOff
					if(data[1]==14){
						// data[3] chooses the value posted to the server: 1 posts 1, and anything
						// else posts 0.
						if(data[3]==1){
							openCount++;
							// Whichever list size the count reaches first triggers one server
							// update. For example, for type 2 with three entries in sd_list and an
							// empty devices list, the third reply posts, resets openCount to 0 and
							// raises closeCount to 1.
							if(openCount==devices.size()){
								updateSchedulingActive(1);
								openCount=0;
								closeCount++;
							}else if(openCount==sd_list.size()){
								updateSchedulingActive(1);
								openCount=0;
								closeCount++;
							}
						}else{
							openCount++;
							if(openCount==devices.size()){
								updateSchedulingActive(0);
								openCount=0;
								closeCount++;
							}else if(openCount==sd_list.size()){
								updateSchedulingActive(0);
								openCount=0;
								closeCount++;
							}
								
						}
					// reply to delete_scheduling
					}else if(data[1]==15){
						// Type 1 deletes went to the scene devices, so their replies are counted
						// against devices; every other type is counted against sd_list.
						if(scheduling.getScheduleType()==1){
							deleteSchedulingCount++;
							if(deleteSchedulingCount==devices.size()){
								deleteScheduling();
								deleteSchedulingCount=0;
							}
						}else{
							deleteSchedulingCount++;
							if(deleteSchedulingCount==sd_list.size()){
								deleteScheduling();
								deleteSchedulingCount=0;
							}
						}
					// reply to set_prevent_theft
					}else if(data[1]==18){
						// For type 3, replies are counted against sd_list before the server delete.
						if(scheduling.getScheduleType()==3){
							deleteSchedulingCount++;
							if(deleteSchedulingCount==sd_list.size()){
								deleteScheduling();
								deleteSchedulingCount=0;
							}
						}else{
							deleteSchedulingCount++;
							if(deleteSchedulingCount==sd_list.size()){
								deleteScheduling();
								deleteSchedulingCount=0;
							}
						}
					}
				}
			}
		});
		super.onResume();
	}
	/**
	 * Builds the request from the shared base params plus uid, network id, schedule id and the
	 * active flag, with a millisecond timestamp. The sign is computed from the map only after
	 * every other entry is in place. The response is handled on the UI thread because it touches
	 * views.
	 */
	public void updateSchedulingActive(final int active){
		Map<String, Object> map=new HashMap<String, Object>();
		map.putAll(BleSensorConstans.map);
		map.put("uid", BleSensorConstans.uid);
		map.put("nid", BleSensorConstans.currentNid);
		map.put("scheduleId", scheduling.getScheduleId());
		map.put("active", active);
		map.put("bundle", BaseParamsUtil.getBundleId(this));
		map.put("rtime", String.valueOf(System.currentTimeMillis()));
		map.put("sign", HttpUtil.getSign(map));
		HttpUtil.SubmitToNet( HttpUtil.URL+"setSchedActive",map, new HttpRequestCallback() {
			
			@Override
			public void callback(final String result) {
				runOnUiThread(new Runnable() {
					
					public void run() {
						closeDialog();
						if (result==null) {
							toast(R.string.HY_NetworkExceptions);
							return;
						}
						// A null result was already treated as a network failure; a body that
						// parses to null counts as a failed set.
						ResultObj obj = MyApp.gson.fromJson(result, ResultObj.class);
						if (obj == null) {
							toast(R.string.HY_SetFail);
							return;
						}
						// On success the label switches to the opposite action, and both the
						// database row and the in-memory copy are updated so that the next toggle
						// sends the reverse command.
						if (obj.getCode() == 0) {
							if(active==1){
								edit_scheculing_active.setText(getResources().getString(R.string.HY_Inactive));
							}else{
								edit_scheculing_active.setText(getResources().getString(R.string.HY_Activate));
							}
							schedulingDao.updateActive(scheduling.getScheduleId(), active);
							scheduling.setActive(active);
							// Closes only when the batch count equals a list size; after one
							// batch, for example, that holds for a one-device list. Otherwise the
							// 3-second timer from setActive closes the screen.
							if(closeCount==sd_list.size()||closeCount==devices.size()){
							finish();
							}
						} else if(obj.getCode()==ErrorCode.TOKEN_ERROR){
							sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
							MyApp.sp.edit.putString("password","");
							MyApp.sp.edit.putString("token","");
							MyApp.sp.edit.commit();
							BleSensorConstans.setTokenParams(null);
							jumpTo(LoginActivity.class, true);
						}else {
							toast(ErrorCode.getErrorMsg(
									EditSchedulingMenu.this, obj.getCode()));
						}
					}
				});
			}
		});
	}
	/**
	 * Sends the same signed request shape as updateSchedulingActive, without the active flag; on
	 * success it removes the local rows for this schedule id and closes the screen.
	 */
	public void deleteScheduling(){
		Map<String, Object> map=new HashMap<String, Object>();
		map.putAll(BleSensorConstans.map);
		map.put("uid", BleSensorConstans.uid);
		map.put("nid", BleSensorConstans.currentNid);
		map.put("bundle", BaseParamsUtil.getBundleId(this));
		map.put("scheduleId", scheduling.getScheduleId());
		map.put("rtime", String.valueOf(System.currentTimeMillis()));
		map.put("sign", HttpUtil.getSign(map));
		HttpUtil.SubmitToNet( HttpUtil.URL+"deleteScheduling",map, new HttpRequestCallback() {
			
			@Override
			public void callback(final String result) {
				runOnUiThread(new Runnable() {
					
					public void run() {
						closeDialog();
						if (result==null) {
							toast(R.string.HY_NetworkExceptions);
							return;
						}
						ResultObj obj = MyApp.gson.fromJson(result, ResultObj.class);
						if (obj == null) {
							toast(R.string.HY_SetFail);
							return;
						}
						if (obj.getCode() == 0) {
							schedulingDao.deleteSchedulingsByScheduleId(scheduling.getScheduleId());
							finish();
						} else if(obj.getCode()==ErrorCode.TOKEN_ERROR){
							sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
							MyApp.sp.edit.putString("password","");
							MyApp.sp.edit.putString("token","");
							MyApp.sp.edit.commit();
							BleSensorConstans.setTokenParams(null);
							jumpTo(LoginActivity.class, true);
						}else {
							toast(ErrorCode.getErrorMsg(
									EditSchedulingMenu.this, obj.getCode()));
						}
					}

				});
			}
		});
	}

	public void turnOut(View v){
		Animation a=AnimationUtils.loadAnimation(this, R.anim.turn_into);
		v.startAnimation(a);
	}
	/**
	 * The remove and active items both lead to mesh commands followed by a server request, so each
	 * checks the mesh connection and then the network before acting; edit makes the same checks
	 * before opening an editor.
	 */
	@OnClick({ R.id.edit_scheculing_remove,R.id.edit_scheculing_black,R.id.edit_scheculing_close,R.id.edit_scheculing_active,R.id.edit_scheculing_edit })
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.edit_scheculing_remove:
			if(!MyApp.meshManager.isConnected()){
				toast(R.string.HY_MeshNoConnected);
				return;
			}
			if(!NetUtil.isNetworkConnected(this)){
				toast(R.string.HY_NetworkExceptions);
				return;
			}
			delete();
			break;
		case R.id.edit_scheculing_black:
			finish();
			break;
		case R.id.edit_scheculing_close:
			finish();
			break;
		case R.id.edit_scheculing_edit:
			if(!MyApp.meshManager.isConnected()){
				toast(R.string.HY_MeshNoConnected);
				return;
			}
			if(!NetUtil.isNetworkConnected(this)){
				toast(R.string.HY_NetworkExceptions);
				return;
			}
			// Type 1 opens CreateSchedulActivity, type 4 opens AstronomicalClockActivity and type
			// 3 opens HolidayActivity; type 2 and any other type have no editor here, so the tap
			// is ignored.
			if(scheduling.getScheduleType()==1){
				intent=new Intent(this,CreateSchedulActivity.class);
			}else if(scheduling.getScheduleType()==4){
				intent=new Intent(this,AstronomicalClockActivity.class);
			}else if(scheduling.getScheduleType()==3){
				intent=new Intent(this,HolidayActivity.class);
			}else{
				return;
			}
			intent.putExtra("isUpdate", true);
			intent.putExtra("scheduling", scheduling);
			startActivity(intent);
			// The menu closes after starting the editor, so Back from the editor does not return
			// to it.
			finish();
			break;
		case R.id.edit_scheculing_active:
			if(!MyApp.meshManager.isConnected()){
				toast(R.string.HY_MeshNoConnected);
				return;
			}
			if(!NetUtil.isNetworkConnected(this)){
				toast(R.string.HY_NetworkExceptions);
				return;
			}
			setActive();
			break;
		}
	}

	List<SceneDevice> devices=new ArrayList<>();
	List<SchedDevice> sd_list=new ArrayList<>();
	/**
	 * Shows a syncing dialog and starts a 3-second timer that closes the dialog and the screen
	 * whether or not replies arrive. It then sends one on/off command per device carrying the
	 * inverse of the current active flag: 0 sends 1, and anything else sends 0. The second command
	 * argument is 0, 1, 2 or 3 for types 1 to 4.
	 */
	private void setActive() {
		alertDialog(StringUtils.getStringByRId(R.string.HY_Syncing),R.string.HY_Syncing);
		TimerUtils.startTimer(new TimerTask() {
			@Override
			public void run() {
				closeDialog();
				finish();
			}
		}, 3000);
		switch (scheduling.getScheduleType()) {
		case 1:
			for (SceneDevice sd : devices) {
					// Each entry's did is resolved to its mesh id through the device table for the
					// current network.
					Device d = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, sd.getDid());
					if (scheduling.getActive() == 0) {
						MyApp.lightModulatorPact.scheduling_power_onOff(d.getBleId(), 0, 1, bleID);
					} else {
						MyApp.lightModulatorPact.scheduling_power_onOff(d.getBleId(), 0, 0, bleID);
					}
				}
			break;
		case 2:
			for (SchedDevice sd : sd_list) {
					Device d = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, sd.getDid());
					if (scheduling.getActive() == 0) {
						MyApp.lightModulatorPact.scheduling_power_onOff(d.getBleId(), 1, 1, bleID);
					} else {
						MyApp.lightModulatorPact.scheduling_power_onOff(d.getBleId(), 1, 0, bleID);
					}
				}
			break;
		case 3:
			// Only type 3 resets closeCount before sending, and it addresses each device by its
			// own mesh id rather than bleID.
			closeCount = 0;
			for (SchedDevice sd : sd_list) {
					Device d = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, sd.getDid());
					if (scheduling.getActive() == 0) {
						MyApp.lightModulatorPact.scheduling_power_onOff(d.getBleId(), 2, 1, d.getBleId());
					} else {
						MyApp.lightModulatorPact.scheduling_power_onOff(d.getBleId(), 2, 0, d.getBleId());
					}
				}
			break;
		case 4:
			for (SchedDevice sd : sd_list) {
					Device d = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, sd.getDid());
					if (scheduling.getActive() == 0) {
						MyApp.lightModulatorPact.scheduling_power_onOff(d.getBleId(), 3, 1, bleID);
					} else {
						MyApp.lightModulatorPact.scheduling_power_onOff(d.getBleId(), 3, 0, bleID);
					}
				}
			break;
		}
	}

	/**
	 * Repeats the connection checks and then asks for confirmation. On OK it sends one command per
	 * device: delete_scheduling for types 1 and 4, and set_prevent_theft for type 3. Type 2 sends
	 * nothing, so no reply reaches the delete counter.
	 */
	private void delete() {
		if(!MyApp.meshManager.isConnected()){
			toast(R.string.HY_MeshNoConnected);
			return;
		}
		if(!NetUtil.isNetworkConnected(this)){
			toast(R.string.HY_NetworkExceptions);
			return;
		}
		alertDeleteDialog(getResources().getString(R.string.HY_SureDeleteScheduling), getResources().getString(R.string.HY_OK), getResources().getString(R.string.HY_Cancel), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDeleteDialog();
				alertDialog(getResources().getString(R.string.HY_Deleting),R.string.HY_DeleteFail);
				if (scheduling.getScheduleType() == 1) {
					for (SceneDevice sd : devices) {
							Device d = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, sd.getDid());
							MyApp.lightModulatorPact.delete_scheduling(d.getBleId(), bleID);
						}
				} else if(scheduling.getScheduleType()==3){
					for (SchedDevice sd : sd_list) {
						Device d = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, sd.getDid());
						// Replies to this command arrive with data[1] equal to 18 and are counted
						// against sd_list.
						MyApp.lightModulatorPact.set_prevent_theft(d.getBleId(),1,4,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0);
					}
				} else if (scheduling.getScheduleType() == 4) {
					for (SchedDevice sd : sd_list) {
							Device d = deviceDao.getDeviceByNidAndDId(BleSensorConstans.currentNid, sd.getDid());
							MyApp.lightModulatorPact.delete_scheduling(d.getBleId(),bleID);
						}
				}
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDeleteDialog();
			}
		});
	}
	/**
	 * Passing zero for both transitions turns off the animation when this screen leaves.
	 */
	@Override
	protected void onPause() {
		overridePendingTransition(0, 0);
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen without an exit animation, and the key is still passed to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);	
			}
		return super.onKeyDown(keyCode, event);
	}
}
