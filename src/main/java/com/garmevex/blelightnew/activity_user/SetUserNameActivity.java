/*
 * Lets the signed-in user change their name on the server. onResume prefills the field from
 * BleSensorConstans.username, and tapping done sends a signed request to updateUsername. The reply
 * is handled on the UI thread: success stores the name in memory and in preferences and closes the
 * screen, a token error logs the user out, and other codes show a message.
 */
package com.garmevex.blelightnew.activity_user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.HashMap;
import java.util.Map;

public class SetUserNameActivity extends BaseActivity {
	@Bind(R.id.set_user_name_header)View headerView;
	@Bind(R.id.set_user_name_name)EditText set_user_name_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setname);
		ButterKnife.bind(this);
		init();
	}
	private void init() {
		setHeaderViewBack(headerView, true, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setHeaderViewTitlt(headerView, R.string.HY_SetName);
		setHeaderViewRight(headerView, false, null);
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so text typed before the screen went to the background is replaced
		// by the stored name; a null name leaves the field untouched.
		if(BleSensorConstans.username != null){
			set_user_name_name.setText(BleSensorConstans.username);
		}
		super.onResume();
	}
	
	@OnClick(R.id.set_user_name_done) public void onClick(View v){
		final String username = set_user_name_name.getText().toString();
		if(TextUtils.isEmpty(username)){
			toast(R.string.HY_UserNameEmptyInfo);
			return;
		}
		Map map = new HashMap();
		map.putAll(BleSensorConstans.map);
		map.put("uid", BleSensorConstans.uid);
		map.put("username",username);
		map.put("bundle", BaseParamsUtil.getBundleId(this));
		map.put("rtime", String.valueOf(System.currentTimeMillis()));
		// The sign is computed after every other entry is in the map, so getSign sees uid,
		// username, bundle and rtime.
		map.put("sign", HttpUtil.getSign(map));
		// This dialog is closed first in the callback, before any branch, so it never stays open
		// on a failed or rejected reply.
		alertDialog(null, R.string.HY_SetFail);
		HttpUtil.SubmitToNet(HttpUtil.URL + "updateUsername", map, new HttpRequestCallback() {
			
			@Override
			public void callback(final String str) {
				// The callback's thread is not assumed; runOnUiThread moves toasts, dialog
				// handling and finish to the main thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						closeDialog();
						if(str==null){
							toast(R.string.HY_NetworkExceptions);
							return;
						}
						ResultObj obj = MyApp.gson.fromJson(str, ResultObj.class);
						if(obj==null){
							toast(R.string.HY_SetFail);
							return;
						}
						if(obj.getCode()==0){
							// username is the local copy captured before the request, so the saved
							// name is the one that was sent even if the field changed since.
							BleSensorConstans.username=username;
							MyApp.sp.edit.putString("username", username);
							MyApp.sp.edit.commit();
							finish();
						}else if(obj.getCode()==ErrorCode.TOKEN_ERROR){
							// session expired: close other screens, clear credentials and go to login
							sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
							MyApp.sp.edit.putString("password", "");
							MyApp.sp.edit.putString("token", "");
							MyApp.sp.edit.commit();
							BleSensorConstans.setTokenParams(null);
							jumpTo(LoginActivity.class, true);
						}else{
							toast(ErrorCode.getErrorMsg(SetUserNameActivity.this, obj.getCode()));
						}
					}
				});
			}
		});
	}
	
}
