/*
 * Scans for mesh devices, lists the ones it finds, and associates the device the user taps.
 * onResume calls refushData: if the mesh is connected it starts a scan, otherwise it connects, and
 * the CONNECTED_MESH broadcast then starts the scan. Each deviceFound callback swaps the scan view
 * for the list and adds or replaces the entry by UUID. A tap stores the device UUID in deviceUUID
 * and asks for association with the next free id. On success, the association callback passes that
 * UUID and the new device id on to SetDeviceNameActivity.
 */
package com.garmevex.blelightnew.activity_device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.AddDeviceAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.DiscoverMeshBle;
import com.garmevex.blelightnew.callback.MeshAssociatedDeviceCallback;
import com.garmevex.blelightnew.callback.MeshDeviceFoundCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.util.NetUtil;
import com.garmevex.blelightnew.views.CircleProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class AddDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Backing list shared with adapter; every change must be followed by
	 * adapter.notifyDataSetChanged().
	 */
	List<DiscoverMeshBle> list = new ArrayList<DiscoverMeshBle>();
	AddDeviceAdapter adapter;

	// 连接状态
	@Bind(R.id.add_dev_connect_status)
	View connect_status;
	// 返回
	@Bind(R.id.add_device_back)
	ImageView add_device_back;
	// 重置
	@Bind(R.id.add_device_reset)
	ImageView add_device_reset;
	// 扫描视图
	@Bind(R.id.scan_view)
	FrameLayout scan_view;
	// 刷新视图
	@Bind(R.id.add_dev_swip)
	SwipeRefreshLayout swip;
	// 列表
	@Bind(R.id.add_dev_list)
	ListView add_dev_list;
	// 增加灯是时, 一直转的对话框
	@Bind(R.id.add_dev_dialog)
	FrameLayout dialog;
	// 进度条
	@Bind(R.id.add_dev_progress)
	CircleProgressView progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		ButterKnife.bind(this);

		init();
	}

	DevicesDao deviceDao;
	RoomsDao roomDao;

	/**
	 * Must run after ButterKnife.bind, because it uses the bound views right away.
	 */
	private void init() {
		// 数据库
		deviceDao = new DevicesDao(this);
		roomDao = new RoomsDao(this);

		// 连接状态
		setConnectStatus(connect_status);

		// 列表
		adapter = new AddDeviceAdapter(this, list);
		add_dev_list.setAdapter(adapter);
		add_dev_list.setOnItemClickListener(this);

		// 进度条
		progress.setTextVisible(false);
		progress.runProgressAnim(1000);

		// 刷新视图
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		// meshManager 最关键的回调
		MyApp.meshManager.setDeviceFoundCallback(new MeshDeviceFoundCallback() {

			@Override
			public void deviceFound(final int uuidHash, final UUID uuid, final int rssi) {
				// The mesh callback can arrive off the UI thread, so view and list changes are
				// posted to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (swip.getVisibility() == View.GONE)
							swip.setVisibility(View.VISIBLE);
						if (swip.isRefreshing())
							swip.setRefreshing(false);
						// The first result hides the scanning view and shows the list; later
						// results find it already gone.
						if (scan_view.getVisibility() == View.VISIBLE) {
							scan_view.setVisibility(View.GONE);
							add_dev_list.setVisibility(View.VISIBLE);
						}
						addDiscoverMeshBle(new DiscoverMeshBle(uuidHash, uuid, rssi));
						adapter.notifyDataSetChanged();
					}
				});
			}
		});

		// meshManager 最关键的回调
		MyApp.meshManager.setAssociatedDeviceCallback(new MeshAssociatedDeviceCallback() {

			// Unlike progress and fail, this body runs directly in the callback, without
			// runOnUiThread.
			@Override
			public void success(int deviceId, int finished, byte[] params) {
				dialog.setVisibility(View.GONE);
				Intent intent = new Intent(AddDeviceActivity.this, SetDeviceNameActivity.class);
				intent.putExtra("deviceID", deviceId);
				// deviceUUID was stored by onItemClick just before association was requested.
				intent.putExtra("dhmKey", deviceUUID);
				startActivity(intent);
				MyApp.activityList.add(AddDeviceActivity.this);
				list.clear();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void progress(final int value, String str) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.setProgress(value);
					}
				});
			}

			@Override
			public void fail(boolean bool) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.setVisibility(View.GONE);
						toast(R.string.HY_AssociationFailure);
						// Clears the list and scans again, or reconnects, so the user can retry.
						refushData();
					}
				});
			}
		});

		receiver = new AddDeviceReceiver();
		// AddDeviceReceiver starts a scan once this broadcast reports the mesh connection.
		myRegisterReceiver(receiver, "com.hytronik.blesensor.CONNECTED_MESH");
	}

	/**
	 * 增加Mesh 设备
	 */
	public void addDiscoverMeshBle(DiscoverMeshBle meshBle) {
		// Devices are matched by UUID string, so a repeat sighting replaces the old entry in place
		// instead of adding a duplicate.
		String uuid = meshBle.getUuid().toString();
		for (int k = 0; k < list.size(); k++) {
			if (list.get(k).getUuid().toString().equals(uuid)) {
				// Inserting at k+1 before removing at k keeps both indexes valid. Example: [A,B]
				// with new B' at k=1 gives [A,B,B'], then [A,B'].
				list.add(k + 1, meshBle);
				list.remove(k);
				return;
			}
		}
		list.add(meshBle);
	}

	@OnClick({ R.id.add_device_back, R.id.add_device_reset })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_device_back:
			finish();
			break;
		case R.id.add_device_reset:
			jumpTo(ReSetDeviceActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Each resume starts from an empty list and a fresh scan; onPause stops scanning.
		refushData();
		super.onResume();
	}

	private void refushData() {
		list.clear();
		adapter.notifyDataSetChanged();
		// When not connected, only connect() is called here; the scan is started later by the
		// CONNECTED_MESH broadcast.
		if (MyApp.meshManager.isConnected()) {
			if (swip.getVisibility() == View.VISIBLE)
				swip.setVisibility(View.GONE);
			if (scan_view.getVisibility() == View.GONE) {
				scan_view.setVisibility(View.VISIBLE);
				add_dev_list.setVisibility(View.GONE);
			}
			// 开启扫描
			MyApp.meshManager.scanBle();
		} else {
			MyApp.meshManager.connect();
		}
	}

	@Override
	protected void onPause() {
		MyApp.meshManager.stopScanBle();
		super.onPause();
	}

	AddDeviceReceiver receiver;

	class AddDeviceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.hytronik.blesensor.CONNECTED_MESH")) {
				// 当连接成功后, 去扫描设备
				MyApp.meshManager.scanBle();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		// Matches the registration in init, so a receiver is not left registered after the
		// activity is gone.
		myUnRegisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Set in onItemClick and read in the association success callback.
	 */
	String deviceUUID;

	// 选中了
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		DiscoverMeshBle meshBle = list.get(pos);
		// 判断网络是否连接
		if (!NetUtil.isNetworkConnected(this)) {
			toast(R.string.HY_NetworkExceptions);
			return;
		}
		// 判断Mesh是否已经连接
		if (MyApp.meshManager.isConnected() && !MyApp.meshManager.isAssociating()) {
			dialog.setVisibility(View.VISIBLE);
			// 保存一下, 在成功回调那里取出来
			deviceUUID = meshBle.getUuid().toString();

			// sdk 关联设备
			int nextBleId = deviceDao.getNextBleId(BleSensorConstans.currentNid);
			MyApp.meshManager.associatedDevice(meshBle.getUuidHash(), nextBleId);
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		list.clear();
		adapter.notifyDataSetChanged();
		if (MyApp.meshManager.isConnected()) {
			MyApp.meshManager.scanBle();
		} else {
			MyApp.meshManager.connect();
		}
		// 取消定时
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		// 10秒钟后自动取消刷新
		refreshTimer = new Timer();
		// Stops the spinner after 10 * 1000 ms if no deviceFound callback has stopped it first;
		// the Timer thread posts to the UI thread.
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (swip.isRefreshing())
							swip.setRefreshing(false);
					}
				});
			}
		}, 10 * 1000);
	}

	/**
	 * Created in onRefresh and cancelled in onDestroy; null when no refresh timeout is pending.
	 */
	Timer refreshTimer;
}
