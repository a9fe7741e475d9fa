/*
 * Shows a menu whose bottom panel slides in when the screen opens. Taps either close the screen or
 * move on to the create-network or redeem-network screen. Both navigation choices first require
 * the mesh manager to report a connection and then the device to have network access; a failed
 * check shows its own toast and stops. Pausing and pressing back both turn off the window
 * transition.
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

public class CreateNetMenu extends BaseActivity
{

	@Bind(R.id.create_net_bottom)
	LinearLayout create_net_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_network);
		// Binding has to follow setContentView, because views are looked up in the inflated
		// layout; create_net_bottom stays null until this runs.
		ButterKnife.bind(this);
		init();
	}

	private void init()
	{ 
		// Runs once per creation, so the panel animates each time the activity is built, including
		// after recreation.
		turnOut(create_net_bottom);
	}

	public void turnOut(View view)
	{
		// The animation is loaded again on every call, so turnOut can be reused for any view.
		Animation mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.turn_into);
		view.startAnimation(mHiddenAction);
	}

	@OnClick({R.id.create_net_black, R.id.close, R.id.createNet, R.id.addNetByKey })
	public void onClick(View view) {
		switch (view.getId())
		{
			// The background view and the close button both just finish, so tapping outside the
			// panel dismisses the menu.
			case R.id.create_net_black:
				finish();
				break;
			case R.id.close:
				finish();
				break;
			case R.id.createNet:
				// Mesh state is checked before network state, so when both are down only the mesh
				// toast appears.
				if (!MyApp.meshManager.isConnected())
				{
					toast(R.string.HY_MeshNoConnected);
					return;
				}

				if (!NetUtil.isNetworkConnected(CreateNetMenu.this))
				{
					toast(R.string.HY_NetworkExceptions);
					return;
				}
				jumpTo(CreateNetActivity.class, true);
				break;
			case R.id.addNetByKey:
				if (!MyApp.meshManager.isConnected())
				{
					toast(R.string.HY_MeshNoConnected);
					return;
				}
				if (!NetUtil.isNetworkConnected(CreateNetMenu.this))
				{
					toast(R.string.HY_NetworkExceptions);
					return;
				}
				jumpTo(RedeemNetActivity.class, true);
				break;
	    }
	}

	@Override
	protected void onPause()
	{
		// Passing 0 for both animation resources turns off the window transition for the switch
		// away from this screen.
		overridePendingTransition(0, 0); 
		super.onPause();
	}

	/**
	 * 点击返回键时退出画面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 4 is the value of KeyEvent.KEYCODE_BACK. The event is still handed to the superclass
		// afterwards, so its default back handling also runs.
		if (keyCode == 4)
		{
			finish();
			overridePendingTransition(0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}
}
