/*
 * Shows the current node's holiday schedulings from the local database and resyncs them from the
 * server on pull-to-refresh. onResume reloads the list from the database. A swipe posts a signed
 * searchScheduling request whose reply replaces the node's stored rows and reloads the list again,
 * while a token error logs the user out. The list object is shared with the adapter, so it is
 * refilled in place rather than replaced. A broadcast carrying a row position opens the edit menu
 * for that row.
 */
package com.garmevex.blelightnew.activity_holiday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.activity_scheduling.CheckTimeActivity;
import com.garmevex.blelightnew.activity_scheduling.EditSchedulingMenu;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.adapter.HolidayListAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.SchedulingResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HolidayListActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	@Bind(R.id.schedulings_header)
	View headerView;

	@Bind(R.id.schedulings_connect_status)
	View connect_status;

	@Bind(R.id.swipe_refresh)
	SwipeRefreshLayout swipeRefresh;

	@Bind(R.id.schedulings_listview)
	ListView schedulings_listview;
	
	@Bind(R.id.ll_add_timer)
	LinearLayout llAddTimer;

	/**
	 * The same instance is handed to the adapter in init; assigning a new list here would leave
	 * the adapter showing the old one.
	 */
	List<Schedulings> list = new ArrayList<Schedulings>();

	HolidayListAdapter adapter;

	SchedListReceiver receiver;

	SchedulingDao schedulingDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holiday);
		ButterKnife.bind(this);
		init();
	}
	
	@Override
	protected void onDestroy() {
		myUnRegisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume picks up schedulings added or changed on the screens this one
		// opens.
		refresh();
		super.onResume();
	}

	private void init() {

		schedulingDao = new SchedulingDao(this);

		setHeaderViewBack(headerView, true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpTo(HomeActivity.class);
				finish();
			}
		});

		setHeaderViewTitlt(headerView,
				StringUtils.getStringByRId(R.string.HY_holiday));

		setHeaderViewRight(headerView, R.drawable.clock,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						jumpTo(CheckTimeActivity.class);
					}
				});

		setConnectStatus(connect_status);

		swipeRefresh.setOnRefreshListener(this);

		adapter = new HolidayListAdapter(this, list);
		schedulings_listview.setAdapter(adapter);

		receiver = new SchedListReceiver();
		// Registered once here and unregistered in onDestroy, so the receiver stays active while
		// the activity exists, not only while it is visible.
		myRegisterReceiver(receiver,
				"com.hytronik.blesensor.CREATE_SCHEDULING_MORE");
	}

	private void refresh() {
		list.clear();

		List<Schedulings> schedulings = schedulingDao
				.getAllHolidaySchedulingsByNidAndType(BleSensorConstans.currentNid);

		list.addAll(schedulings);

		// Up to two entries the add row stays visible; with 3 or more it is hidden.
		if (list.size() >= 3) {
			llAddTimer.setVisibility(View.GONE);
		} else {
			llAddTimer.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();

	}

	@OnClick(R.id.add_new_timer)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_new_timer:
			jumpTo(HolidayActivity.class);
			break;
		}
	}

	class SchedListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.hytronik.blesensor.CREATE_SCHEDULING_MORE")) {
				// position must index a row of the current list; 0 is used when the extra is
				// missing.
				int position = intent.getIntExtra("position", 0);
				Intent i = new Intent(HolidayListActivity.this,
						EditSchedulingMenu.class);
				i.putExtra("scheduling", list.get(position));
				startActivity(i);
				overridePendingTransition(0, 0);
			}
		}
	}

	public Schedulings getAwake() {

		// Returns the first entry whose schedule type is 4, or null when no entry has that type.
		for (Schedulings scheduling : list) {
			if (scheduling.getScheduleType() == 4) {
				return scheduling;
			}
		}
		return null;
	}

	@Override
	public void onRefresh() {

		reFlushNetData();

		closeDialog();

		try {
			// The spinner is stopped after a fixed 2000 ms whether or not the request has
			// answered; the null check guards against a cleared field.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (swipeRefresh != null) {
							swipeRefresh.setRefreshing(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reFlushNetData() {

		// Starts from the shared base parameters and adds the user, app bundle, node and current
		// time before signing. The sign is computed from the entries present at that moment, so
		// every other key has to be added before it.
		Map map = new HashMap<>();
		map.putAll(BleSensorConstans.map);
		map.put("uid", BleSensorConstans.uid);
		map.put("bundle", BaseParamsUtil.getBundleId(this));
		map.put("nid", BleSensorConstans.currentNid);
		map.put("rtime", String.valueOf(System.currentTimeMillis()));
		map.put("sign", HttpUtil.getSign(map));
		alertDialog(null,R.string.HY_SetFail);

		HttpUtil.SubmitToNet(HttpUtil.URL + "searchScheduling", map,
				new HttpRequestCallback() {

					@Override
					public void callback(String result) {
						if (result == null) {
							return;
						}

						SchedulingResultObj obj = MyApp.gson.fromJson(result,
								SchedulingResultObj.class);

						if (obj == null) {
							return;
						}

						if (obj.getCode() == 0) {

							// Stored rows for the node are deleted first and then replaced by the
							// server's list; when the reply carries no list, the node ends up with
							// no local schedulings.
							schedulingDao
									.deleteSchedulingsByNid(BleSensorConstans.currentNid);

							if (obj.getSchedulings() != null) {
								schedulingDao.addSchedulings(
										BleSensorConstans.currentNid,
										obj.getSchedulings());
							}
							refresh();

						} else if (obj.getCode() == ErrorCode.TOKEN_ERROR) {

							// On a token error, the FINISH broadcast, the cleared saved password
							// and token and the reset token parameters all come before the jump to
							// the login screen.
							HolidayListActivity.this
									.sendBroadcast(new Intent(
											"com.hytronik.blesensor.FINISH"));

							MyApp.sp.edit.putString("password", "");
							MyApp.sp.edit.putString("token", "");
							MyApp.sp.edit.commit();

							BleSensorConstans.setTokenParams(null);

							jumpTo(LoginActivity.class, true);
						}
					}
				});

	}
}
