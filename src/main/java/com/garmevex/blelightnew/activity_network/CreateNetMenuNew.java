/*
 * Menu screen, like CreateNetMenu but with a different layout. It adds two row layouts that offer
 * the same create-network and redeem-network choices through a second handler. The bottom panel
 * animates in on creation. Every navigation path first checks the mesh connection and then device
 * network access, showing a toast and stopping at the first failure. The background and close
 * views finish the screen. Pause and back suppress the window transition, and jumpTo handles the
 * move to the next activity.
 */
package com.garmevex.blelightnew.activity_network;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.util.NetUtil;

public class CreateNetMenuNew extends BaseActivity {

	@Bind(R.id.create_net_bottom)
	LinearLayout create_net_bottom;
	@Bind(R.id.ll_createNet)
	LinearLayout llCreateNet;
	@Bind(R.id.ll_addNetByKey)
	LinearLayout llAddNetByKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every id listed in the generated binder, or binding fails when
		// the screen is created.
		setContentView(R.layout.activity_create_net_menu_new);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		// create_net_bottom is non-null here only because ButterKnife.bind ran just before init.
		turnOut(create_net_bottom);
	}

	public void turnOut(View view) {
		Animation mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.turn_into);
		view.startAnimation(mHiddenAction);
	}

	/**
	 * Handles the inner button ids. The surrounding ll_ rows go to onViewClicked, so a tap on
	 * either kind of view reaches the same activity after the same checks.
	 */
	@OnClick({R.id.create_net_black, R.id.close, R.id.createNet, R.id.addNetByKey})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.create_net_black:
				finish();
				break;
			case R.id.close:
				finish();
				break;
			case R.id.createNet:
				// Checking the mesh before the network means that with both down the user sees
				// only the mesh message.
				if (!MyApp.meshManager.isConnected()) {
					toast(R.string.HY_MeshNoConnected);
					return;
				}

				if (!NetUtil.isNetworkConnected(CreateNetMenuNew.this)) {
					toast(R.string.HY_NetworkExceptions);
					return;
				}
				jumpTo(CreateNetActivity.class, true);
				break;
			case R.id.addNetByKey:
				if (!MyApp.meshManager.isConnected()) {
					toast(R.string.HY_MeshNoConnected);
					return;
				}
				if (!NetUtil.isNetworkConnected(CreateNetMenuNew.this)) {
					toast(R.string.HY_NetworkExceptions);
					return;
				}
				jumpTo(RedeemNetActivity.class, true);
				break;
		}
	}

	@Override
	protected void onPause() {
		// Zero for both the enter and exit animation means no transition is drawn when this screen
		// gives way.
		overridePendingTransition(0, 0);
		super.onPause();
	}

	/**
	 * 点击返回键时退出画面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 equals KeyEvent.KEYCODE_BACK; only the back key finishes with the transition
		// suppressed, and every key still reaches the superclass.
		if (keyCode == 4) {
			finish();
			overridePendingTransition(0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Second entry point for the same two actions, bound to the larger row layouts: ll_addNetByKey
	 * opens RedeemNetActivity and ll_createNet opens CreateNetActivity, after the same two checks.
	 */
	@OnClick({R.id.ll_addNetByKey, R.id.ll_createNet})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.ll_addNetByKey:
				// The guard order matches onClick, so both handlers give the same toast in each
				// failure state.
				if (!MyApp.meshManager.isConnected()) {
					toast(R.string.HY_MeshNoConnected);
					return;
				}
				if (!NetUtil.isNetworkConnected(CreateNetMenuNew.this)) {
					toast(R.string.HY_NetworkExceptions);
					return;
				}
				jumpTo(RedeemNetActivity.class, true);
				break;
			case R.id.ll_createNet:
				if (!MyApp.meshManager.isConnected()) {
					toast(R.string.HY_MeshNoConnected);
					return;
				}

				if (!NetUtil.isNetworkConnected(CreateNetMenuNew.this)) {
					toast(R.string.HY_NetworkExceptions);
					return;
				}
				jumpTo(CreateNetActivity.class, true);
				break;
		}
	}
}
