/*
 * Shows the owner key of the current network as text and as a QR image. init reads a cached key
 * from shared preferences. Each onResume calls getUserKey, which either shows that cached key or
 * asks the getNetworkKey endpoint for the network's keys, caches them and then shows the owner
 * key. setQRImg is the one place that puts a key on screen.
 */
package com.garmevex.blelightnew.activity_user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ShareNetResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.BleSensorUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.HashMap;
import java.util.Map;

public class TransferOwnerActivity extends BaseActivity {
	@Bind(R.id.transfer_owner_header)View headerView;
	@Bind(R.id.transfer_owner_key)
	TextView transfer_owner_key;
	@Bind(R.id.transfer_owner_key_qr)
	ImageView transfer_owner_key_qr;
	/**
	 * Cached owner key for the current network; empty means it must be fetched, and it is set
	 * after a successful fetch so later resumes skip the request.
	 */
	String ownerKey;
	String email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_owner);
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
		setHeaderViewTitlt(headerView, R.string.HY_TransferOwnership);
		setHeaderViewRight(headerView, false, null);
		email=MyApp.sp.sp.getString("email", "");
		ownerKey=MyApp.sp.sp.getString(email+"ownerKey"+String.valueOf(BleSensorConstans.currentNid), "");
	}
	@Override
	protected void onResume() {
		getUserKey();
		super.onResume();
	}
	public void getUserKey(){
		// fetch the network keys from the server only when no owner key is cached
		if(TextUtils.isEmpty(ownerKey)){
			Map map = new HashMap();
            map.putAll(BleSensorConstans.map);
            map.put("uid", BleSensorConstans.uid);
            map.put("nid", BleSensorConstans.currentNid);
            map.put("bundle", BaseParamsUtil.getBundleId(this));
            map.put("rtime", String.valueOf(System.currentTimeMillis()));
            // The sign is added last so getSign receives the map with uid, nid, bundle and rtime
            // already in it.
            map.put("sign", HttpUtil.getSign(map));
            HttpUtil.SubmitToNet(HttpUtil.URL+"getNetworkKey", map, new HttpRequestCallback() {
            	
            	@Override
            	public void callback(final String str) {
            		runOnUiThread(new Runnable() {
            			
            			@Override
            			public void run() {
            				if(str==null){
            					toast(R.string.HY_NetworkExceptions);
            					return;
            				}
            				ShareNetResultObj obj = MyApp.gson.fromJson(str, ShareNetResultObj.class);
            				// Gson returns null for an empty body, which lands here rather than in
            				// the network-error branch.
            				if (obj == null) {
            					toast(R.string.HY_AddUserWarning);
            					return;
            				}
            				if(obj.getCode()==0){
            					// All three keys from the reply are cached under the same naming
            					// pattern, but only the owner key is shown here.
            					MyApp.sp.edit.putString(email+"ownerKey"+String.valueOf(BleSensorConstans.currentNid), obj.getOwnerKey());
            					MyApp.sp.edit.putString(email+"installerKey"+String.valueOf(BleSensorConstans.currentNid), obj.getInstallerKey());
            					MyApp.sp.edit.putString(email+"userKey"+String.valueOf(BleSensorConstans.currentNid), obj.getUserKey());
            					MyApp.sp.edit.commit();
            					ownerKey = obj.getOwnerKey();
            					setQRImg(ownerKey);
            				}else if(obj.getCode()==ErrorCode.TOKEN_ERROR){
            					// session expired: close other screens, clear credentials and go to login
            					sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
            					MyApp.sp.edit.putString("password", "");
            					MyApp.sp.edit.putString("token", "");
            					MyApp.sp.edit.commit();
            					BleSensorConstans.setTokenParams(null);
            					jumpTo(LoginActivity.class, true);
            				}else{
            					toast(ErrorCode.getErrorMsg(TransferOwnerActivity.this, obj.getCode()));
            				}
            				
            			}
            		});
            	}
            });
		}else{
			// Both branches call setQRImg on the UI thread: directly from onResume here, or
			// through runOnUiThread after the fetch.
			setQRImg(ownerKey);
		}
		
	}
	public void setQRImg(String key){
		transfer_owner_key.setText(key);
		BleSensorUtil.createErWeiMa(key, transfer_owner_key_qr);
	}
}
