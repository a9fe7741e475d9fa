/*
 * Sends a scene setting over the mesh to each device listed in the intent's JSON array, tracks
 * which devices reply within ten seconds, and then saves the scene to the server and the local
 * database. init builds one BindSyncBean row per device and calls setDevice. setDevice's
 * one-second timer and the mesh reply callback share setCount, isOk, isFtrue and loadArray. If
 * every device replies, the whole array goes to updateScene or insertScene, chosen by isUpdate;
 * otherwise the rows with no reply are marked 2 and the button submits only the devices that did
 * reply. A BIND_SYNC_RESET broadcast retries a single device with its own ten-second timeout.
 */
package com.garmevex.blelightnew.activity_scenes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.adapter.BindSyncAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.BindSyncBean;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.AddSceneResultObj;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneBindSyncActivity extends BaseActivity {
	@Bind(R.id.bind_sync_header)
	View headerView;
	@Bind(R.id.bind_sync_listview)
	ListView listview;
	@Bind(R.id.bind_sync_btn)
	Button bind_sync_btn;
	BindSyncAdapter adapter;
	/**
	 * One row per entry of the intent's JSON array, in the same order. status_type starts at 0,
	 * becomes 1 when the device replies, and becomes 2 when a wait times out.
	 */
	List<BindSyncBean> list = new ArrayList<BindSyncBean>();
	DevicesDao deviceDao;
	Scenes scene;
	/**
	 * Device entries as parsed from the intent. getJSONObj searches this array, and it is what
	 * gets submitted when every device has replied.
	 */
	JSONArray jsonArray;
	/**
	 * Counts matching replies; a repeated reply from a device already marked as replied is not
	 * counted again.
	 */
	int setCount;
	ScenesDao sceneDao;
	BindReceiver receiver;
	boolean isUpdate;
	/**
	 * Repeating one-second check started by setDevice. It is cancelled after a successful add or
	 * in onDestroy.
	 */
	Timer timer;
	/**
	 * One-shot ten-second timeout for a single-device retry, started by BindReceiver.
	 */
	Timer resetTimer;
	/**
	 * Entries of the devices that replied, collected only once the first ten-second window has
	 * closed with devices missing. onClick submits this array instead of jsonArray.
	 */
	JSONArray loadArray = new JSONArray();
	/**
	 * Stays true until the first window ends with devices missing. After that, each new reply is
	 * appended to loadArray by the mesh callback.
	 */
	boolean isFtrue = true;
	/**
	 * Set when the timer settles the outcome, so that later ticks neither submit nor mark rows
	 * again.
	 */
	boolean isOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_sync);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		deviceDao = new DevicesDao(this);
		sceneDao = new ScenesDao(this);
		Intent intent = getIntent();
		isUpdate = intent.getBooleanExtra("isUpdate", false);
		String json = intent.getStringExtra("jsonArray");
		scene = (Scenes) intent.getSerializableExtra("scene");
		// Without the jsonArray extra the list stays empty, setDevice is never called and no timer
		// starts.
		if (json != null) {
			try {
				jsonArray = new JSONArray(json);
				if (jsonArray != null) {
					// Each did is looked up under the current network id, and rows are added in
					// array order, which is the order BindReceiver's position indexes.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						int did = jsonObject.getInt("did");
						Device device = deviceDao.getDeviceByNidAndDId(
								BleSensorConstans.currentNid, did);
						BindSyncBean bean = new BindSyncBean(device, 0);
						list.add(bean);
					}
				}
			} catch (JSONException e) {
				// A malformed entry ends the loop; the rows built before it are kept.
				e.printStackTrace();
			}
		}
		setHeaderViewBack(headerView, true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setHeaderViewTitlt(headerView, R.string.HY_SYNCDEVICES);
		setHeaderViewRight(headerView, false, null);
		adapter = new BindSyncAdapter(this, list);
		listview.setAdapter(adapter);
		receiver = new BindReceiver();
		myRegisterReceiver(receiver, "com.hytronik.blesensor.BIND_SYNC_RESET");
		MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {

			@Override
			public void receiverData(int devAddr, int target, byte[] data) {
				// Replies are ignored once the activity is finishing, since its rows and dialogs
				// are going away.
				if (isFinishing()) {
					return;
				}
				// Only a reply whose first two bytes are 0 and 12 counts. Replies from addresses
				// not in the list, and repeats from a row already marked 1, return early.
				if (data[0] == 0)
				{
					if (data[1] == 12)
					{
						if (getDidByBleId(devAddr) == -1 || hasReplied(devAddr)) {
							return;
						}
						setCount++;
						setBindSyncBean(devAddr);
						// Before the window closes, the timer does the submitting. After it
						// closes, a late reply appends its device's entry here, and the full
						// jsonArray is submitted once the last device arrives. Example: with 3
						// rows and 2 replies in time, the third reply makes setCount 3 and
						// triggers the submit.
						if (!isFtrue) {
							int did = getDidByBleId(devAddr);
							if (did != -1) {
								JSONObject obj = getJSONObj(did);
								loadArray.put(obj);
								
								if (setCount == list.size()) {
									if (isUpdate) {
										updateScene(scene.getSceneName(),
												jsonArray);
									} else {
										insertScene(scene.getSceneName(),
												jsonArray);
									}
								} else {
									// When devices are still missing, a reply only closes the
									// retry dialog and cancels the retry timeout.
									closeDialog();
									if (resetTimer != null) {
										resetTimer.cancel();
										resetTimer = null;
									}
								}
							}

						}
					}
				}

			}
		});
		if (list.size() > 0) {
			setDevice();
		}
	}

	@OnClick(R.id.bind_sync_btn)
	public void onClick(View v) {
		// An empty loadArray means no device has replied yet, so nothing is sent.
		if(loadArray.length() == 0){
			toast(R.string.HY_NotDeviceInfo);
		}else{
			alertDialog(getResources().getString(R.string.HY_Syncing),R.string.HY_SyncFail);
			if (isUpdate) {
				updateScene(scene.getSceneName(), loadArray);
			} else {
				insertScene(scene.getSceneName(), loadArray);
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// Both timers are stopped before the activity goes away, so their ticks stop touching the
		// list and dialogs.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (resetTimer != null) {
			resetTimer.cancel();
			resetTimer = null;
		}
		myUnRegisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Checks only the first row with this BLE address, and returns false when no row matches.
	 */
	private boolean hasReplied(int bleAddr) {
		for (BindSyncBean bean : list) {
			Device dev = bean.getDevice();
			if (dev.getBleId() == bleAddr) {
				return bean.getStatus_type() == 1;
			}
		}
		return false;
	}

	/**
	 * Marks the first row with this address as replied. The adapter is refreshed even when no row
	 * matches.
	 */
	public void setBindSyncBean(int bleAddr) {
		for (BindSyncBean bean : list) {
			Device dev = bean.getDevice();
			if (dev.getBleId() == bleAddr) {
				bean.setStatus_type(1);
				break;
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Returns -1 for addresses that are not in the list. The mesh callback uses this to drop
	 * replies from other devices.
	 */
	public int getDidByBleId(int bleId) {
		for (BindSyncBean bean : list) {
			Device dev = bean.getDevice();
			if (dev.getBleId() == bleId) {

				return dev.getDid();
			}
		}
		return -1;
	}

	/**
	 * Searches the original jsonArray linearly and returns null when no entry has this did.
	 * Entries that fail to parse are skipped rather than ending the search.
	 */
	public JSONObject getJSONObj(int did) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				int jdid = jsonObject.getInt("did");
				if (jdid == did) {
					return jsonObject;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	public void setDevice() {
		alertDialog(getResources().getString(R.string.HY_Syncing),R.string.HY_SyncFail);
		// curTime is captured once, so each tick measures the time elapsed since this call.
		final long curTime = System.currentTimeMillis();
		// Cancelling any earlier timer leaves only one checker running.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Ticks run on a timer thread, so each check is posted to the UI thread, where the
				// list, adapter and button are changed.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The first tick after 10000 ms settles the outcome. isOk then stops later
						// ticks from acting again.
						if (System.currentTimeMillis() - curTime > 10000) {
							if (!isOk) {
								if (setCount == list.size()) {
									isOk = true;
									if (isUpdate) {
										updateScene(scene.getSceneName(),
												jsonArray);
									} else {
										insertScene(scene.getSceneName(),
												jsonArray);
									}
								} else {
									// Some devices are missing: rows without a reply become 2, the
									// entries of replied devices go into loadArray, and isFtrue
									// turns false so the mesh callback handles any later replies.
									isOk = true;
									isFtrue = false;
									for (BindSyncBean b : list) {
										if (b.getStatus_type() != 1) {
											b.setStatus_type(2);
										} else {
											Device d = b.getDevice();
											JSONObject obj = getJSONObj(d
													.getDid());
											loadArray.put(obj);

										}
									}
									// The button becomes visible so the partial loadArray can be
									// submitted by hand.
									bind_sync_btn.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							// Inside the window, the scene is submitted as soon as every row has
							// replied.
							if (!isOk) {
								if (setCount == list.size()) {
									isOk = true;
									if (isUpdate) {
										updateScene(scene.getSceneName(),
												jsonArray);
									} else {
										insertScene(scene.getSceneName(),
												jsonArray);
									}
								}
							}
						}

					}
				});

			}
		}, 0l, 1000l);
		// The command goes to every row's device, with the scene's own BLE id as the last
		// argument.
		for (BindSyncBean bind : list) {
			Device dev = bind.getDevice();
			MyApp.lightModulatorPact.scene_setting(dev.getBleId(), 1, 2, scene.getBleId());

		}
	}

	/**
	 * Posts the scene with the given device array to the updateScene endpoint. The request map
	 * starts from BleSensorConstans.map and adds the user, network and scene fields.
	 */
	public void updateScene(final String sceneName, final JSONArray jsonArray) {
		Map m = new HashMap<>();
		m.putAll(BleSensorConstans.map);
		m.put("uid", BleSensorConstans.uid);
		m.put("nid", BleSensorConstans.currentNid);
		m.put("sceneId", scene.getSceneId());
		m.put("sceneName", sceneName);
		m.put("scheduleScene", scene.getScheduleScene());
		m.put("sceneHide", scene.getSceneHide());
		m.put("ID", 0);
		m.put("devices", jsonArray);
        m.put("bundle", BaseParamsUtil.getBundleId(SceneBindSyncActivity.this));
		m.put("rtime", String.valueOf(System.currentTimeMillis()));
		// The sign is computed before it is put into the map, so it covers every entry, including
		// rtime, but not itself.
		String sign = HttpUtil.getSign(m);
		m.put("sign", sign);
		HttpUtil.SubmitToNet(HttpUtil.URL + "updateScene", m,
				new HttpRequestCallback() {

					@Override
					public void callback(final String result) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								closeDialog();
								// A null result is treated as a network failure.
								if (result == null) {
									toast(R.string.HY_NetworkExceptions);
								} else {
									ResultObj obj = MyApp.gson.fromJson(result,
											ResultObj.class);
									if (obj == null) {
										toast(R.string.HY_SyncFail);
									} else {
										if (obj.getCode() == 0) {
											// The local database stores the array that was
											// submitted, which is loadArray when the call comes
											// from onClick.
											sceneDao.updateScene(scene.getSceneId(),sceneName,
												     scene.getScheduleScene(),scene.getSceneHide(),0,jsonArray);
											
											Intent intent = new Intent(
													"com.hytronik.blesensor.REFRESH_SCENE_LIST");
											sendBroadcast(intent);
											// isFtrue turns false only in the timer, at the same
											// moment isOk turns true. So each branch here finishes
											// the activities held in MyApp.activityList and then
											// this one.
											if (!isFtrue) {
												if (setCount == list.size()) {
													for (Activity a : MyApp.activityList) {
														a.finish();
														MyApp.activityList.clear();
													}
													finish();
												} else {
													if (isOk) {
														for (Activity a : MyApp.activityList) {
															a.finish();
															MyApp.activityList.clear();
														}
														finish();
													}
												}
											} else {
												for (Activity a : MyApp.activityList) {
													a.finish();
													MyApp.activityList.clear();
												}
												finish();
											}
										}  else if (obj.getCode() == ErrorCode.TOKEN_ERROR) {
                                            // A token error broadcasts FINISH, clears the stored
                                            // password and token, resets the token parameters and
                                            // goes to LoginActivity.
                                            sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                            MyApp.sp.edit.putString("password", "");
                                            MyApp.sp.edit.putString("token", "");
                                            MyApp.sp.edit.commit();
                                            BleSensorConstans.setTokenParams(null);
                                            jumpTo(LoginActivity.class, true);
                                        } else {
											toast(ErrorCode
													.getErrorMsg(
															SceneBindSyncActivity.this,
															obj.getCode()));
										}
									}
								}
							}
						});

					}
				});
	}

	/**
	 * Works like updateScene, but posts to addScene with the scene's BLE id instead of a scene id,
	 * and with scheduleScene and sceneHide fixed at 0.
	 */
	public void insertScene(final String sceneName, final JSONArray jsonArray) {
		Map m = new HashMap<>();
		m.putAll(BleSensorConstans.map);
		m.put("uid", BleSensorConstans.uid);
		m.put("nid", BleSensorConstans.currentNid);
		m.put("bleId", scene.getBleId());
		m.put("sceneName", sceneName);
		m.put("scheduleScene", 0);
		m.put("sceneHide", 0);
		m.put("ID", 0);
		m.put("devices", jsonArray);
        m.put("bundle", BaseParamsUtil.getBundleId(SceneBindSyncActivity.this));
		m.put("rtime", String.valueOf(System.currentTimeMillis()));
		String sign = HttpUtil.getSign(m);
		m.put("sign", sign);
		HttpUtil.SubmitToNet(HttpUtil.URL + "addScene", m,
				new HttpRequestCallback() {

					@Override
					public void callback(final String result) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								closeDialog();
								// On network failure, each device in the submitted array is sent
								// scene_setting with 4 where setDevice passes 2.
								if (result == null) {
									toast(R.string.HY_NetworkExceptions);
									for (int i = 0; i < jsonArray.length(); i++) {
										try {
											JSONObject jsonObject = jsonArray
													.getJSONObject(i);
											Device device = deviceDao
													.getDeviceByNidAndDId(
															BleSensorConstans.currentNid,
															jsonObject
																	.getInt("did"));
											MyApp.lightModulatorPact.scene_setting(device.getBleId(), 1, 4, scene.getBleId());
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} else {
									
									AddSceneResultObj obj = MyApp.gson
											.fromJson(result,
													AddSceneResultObj.class);
									if (obj == null) {
										toast(R.string.HY_NetworkExceptions);
										for (int i = 0; i < jsonArray.length(); i++) {
											try {
												JSONObject jsonObject = jsonArray
														.getJSONObject(i);
												Device device = deviceDao
														.getDeviceByNidAndDId(
																BleSensorConstans.currentNid,
																jsonObject
																		.getInt("did"));
												MyApp.lightModulatorPact.scene_setting(device.getBleId(), 1, 4, scene.getBleId());
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									} else {
										if (obj.getCode() == 0) {
											// The local copy takes the scene id assigned by the
											// server. This local variable shadows the field, so
											// the original is reached through
											// SceneBindSyncActivity.this.
											Scenes scene = new Scenes(
													obj.getSceneId(),
													BleSensorConstans.currentNid,
													SceneBindSyncActivity.this.scene
															.getBleId(),
													sceneName, 0, 0, 0);
											sceneDao.insertScene(scene,
													jsonArray);
											// Both timers are cancelled so that no further tick
											// can submit the scene again.
											if (timer != null) {
												timer.cancel();
												timer = null;
											}
											if (resetTimer != null) {
												resetTimer.cancel();
												resetTimer = null;
											}
											if (!isFtrue) {
												if (setCount == list.size()) {
													for (Activity a : MyApp.activityList) {
														a.finish();
														MyApp.activityList
																.clear();
													}
													finish();
												} else {
													if (isOk) {
														for (Activity a : MyApp.activityList) {
															a.finish();
															MyApp.activityList
																	.clear();
														}
														finish();
													}
												}
											} else {
												for (Activity a : MyApp.activityList) {
													a.finish();
													MyApp.activityList.clear();
												}
												finish();
											}
										} else if (obj.getCode() == ErrorCode.TOKEN_ERROR) {
                                            sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                            MyApp.sp.edit.putString("password", "");
                                            MyApp.sp.edit.putString("token", "");
                                            MyApp.sp.edit.commit();
                                            BleSensorConstans.setTokenParams(null);
                                            jumpTo(LoginActivity.class, true);
                                        } else {
											// Any other server error sends the same scene_setting
											// with 4 to each device, then shows the message for
											// the returned code.
											for (int i = 0; i < jsonArray
													.length(); i++) {
												try {
													JSONObject jsonObject = jsonArray
															.getJSONObject(i);
													Device device = deviceDao
															.getDeviceByNidAndDId(
																	BleSensorConstans.currentNid,
																	jsonObject
																			.getInt("did"));
													MyApp.lightModulatorPact.scene_setting(device.getBleId(), 1, 4, scene.getBleId());
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
											toast(ErrorCode.getErrorMsg(
													SceneBindSyncActivity.this,
													obj.getCode()));
										}
									}
								}
							}
						});

					}
				});
	}

	/**
	 * Retries one row. It resends the scene setting to that device and starts a ten-second
	 * resetTimer, which marks the row at position as 2 unless a reply cancels it first.
	 */
	class BindReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.hytronik.blesensor.BIND_SYNC_RESET")) {
				BindSyncBean bean = (BindSyncBean) intent
						.getSerializableExtra("bean");
				// A missing position defaults to -1, and then nothing is done.
				final int position = intent.getIntExtra("position", -1);
				Device device = bean.getDevice();
				if (device != null) {
					if (position != -1) {
						alertDialog(null, R.string.HY_SetFail);
						MyApp.lightModulatorPact.scene_setting(device.getBleId(), 1, 2, scene.getBleId());
						// A new retry replaces any timeout still pending, so only the latest retry
						// can mark its row.
						if (resetTimer != null) {
							resetTimer.cancel();
							resetTimer = null;
						}
						resetTimer = new Timer();
						resetTimer.schedule(new TimerTask() {

							@Override
							public void run() {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Marks the row by index in this activity's list, not the
										// deserialized bean copy carried by the broadcast.
										list.get(position).setStatus_type(2);
										adapter.notifyDataSetChanged();
									}
								});

							}
						}, 10000l);
					}
				}

			}
		}

	}

}
