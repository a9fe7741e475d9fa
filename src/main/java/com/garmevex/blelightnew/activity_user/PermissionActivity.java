/*
 * Lets the viewer change a user's type and six permission flags, or delete that user, working on a
 * User passed in through the intent extra "user". init fills the views from that User, and onClick
 * changes the User's fields and the matching views together, so the object carries the edits until
 * save. Saving is a chain: setUserType posts the type, and only when the server answers code 0 and
 * the type is not 3 does it call setUserPermission to post the flags. Each request builds a map
 * from BleSensorConstans, signs it last, and handles its reply on the UI thread, with one shared
 * token-error path back to login.
 */
package com.garmevex.blelightnew.activity_user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.garmevex.blelightnew.http.beans.User;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置用户权限
 * 包括修改用户类型（安装商或普通用户）和具体权限
 */
public class PermissionActivity extends BaseActivity {
	/**
	 * Filled by ButterKnife.bind in onCreate. Any code that reads these fields must run after that
	 * call.
	 */
	@Bind(R.id.permission_header)
	View headerView;
	@Bind(R.id.permission_user_name)
	TextView permission_user_name;
	@Bind(R.id.permission_user_email)
	TextView permission_user_email;
	@Bind(R.id.permission_installer_img)
	ImageView permission_installer_img;
	@Bind(R.id.permission_user_img)
	ImageView permission_user_img;
	@Bind(R.id.permission_permission_layout)
	LinearLayout permission_permission_layout;
	@Bind(R.id.permission_add_device_check)
	CheckBox permission_add_device_check;
	@Bind(R.id.permission_manage_device_check)
	CheckBox permission_manage_device_check;
	@Bind(R.id.permission_scheduling_check)
	CheckBox permission_scheduling_check;
	@Bind(R.id.permission_scene_check)
	CheckBox permission_scene_check;
	@Bind(R.id.permission_configure_check)
	CheckBox permission_configure_check;
	@Bind(R.id.permission_load_check)
	CheckBox permission_load_check;
	
	/**
	 * Set once in init from the intent. onClick and the three request methods read and change it
	 * without a null check.
	 */
	User user;//用户实体
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);
		// Must come after setContentView so the ids can be found, and before init, which uses the
		// bound fields.
		ButterKnife.bind(this);
		
		init();
	}
	
	private void init(){
		setHeaderViewBack(headerView, true, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		setHeaderViewTitlt(headerView, R.string.HY_User);
		// The header's right-hand button is the delete entry; it only opens a confirmation dialog.
		setHeaderViewRight(headerView, R.drawable.delete, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				deleteUser();
			}
			
		});
		
		// If the extra is missing, the views keep their layout defaults.
		user = (User)getIntent().getSerializableExtra("user");
		if(user!=null){
			
			String username = user.getUsername();
			if(username != null){
				permission_user_name.setText(username);
			}
			
			String email = user.getEmail();
			if(email != null){
				permission_user_email.setText(email);
			}
			
			
			// Type 2 shows the user image and the permission panel with one checkbox per flag. Any
			// other type shows the installer image and hides the panel, and the flags are not
			// shown.
			if(user.getUserType()==2){
				
				permission_user_img.setVisibility(View.VISIBLE);
				permission_installer_img.setVisibility(View.GONE);
				
				permission_permission_layout.setVisibility(View.VISIBLE);
				
				// A flag value of exactly 1 checks its box, and any other value leaves it
				// unchecked. For example, a value of 2 would show as unchecked.
				if(user.getAdddeviceEnable()==1){
					permission_add_device_check.setChecked(true);
				}else{
					permission_add_device_check.setChecked(false);
				}
				
				if(user.getManagedeviceEnable()==1){
					permission_manage_device_check.setChecked(true);
				}else{
					permission_manage_device_check.setChecked(false);
				}
				
				if(user.getSchedulingEnable()==1){
					permission_scheduling_check.setChecked(true);
				}else{
					permission_scheduling_check.setChecked(false);
				}
				
				if(user.getScenesEnable()==1){
					permission_scene_check.setChecked(true);
				}else{
					permission_scene_check.setChecked(false);
				}
				
				if(user.getInputsEnable()==1){
					permission_configure_check.setChecked(true);
				}else{
					permission_configure_check.setChecked(false);
				}
				
				if(user.getSettingsEnable()==1){
					permission_load_check.setChecked(true);
				}else{
					permission_load_check.setChecked(false);
				}
				
			}else{
				permission_user_img.setVisibility(View.GONE);
				permission_installer_img.setVisibility(View.VISIBLE);
				
				permission_permission_layout.setVisibility(View.GONE);
			}
		}

		
	}
	
	/**
	 * One handler for ten ids, as registered by the generated binder.
	 */
	@OnClick({R.id.permission_scene_check, R.id.permission_installer_layout, R.id.permission_user_layout,
		R.id.permission_add_device, R.id.permission_manage_device, R.id.permission_scheduling,
		R.id.permission_scene, R.id.permission_configure_inputs, R.id.permission_load_setting, R.id.permission_save})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.permission_save:
			save();
			break;
		case R.id.permission_installer_layout:
			// Choosing installer only changes the local type and hides the panel. The flag values
			// stay on the User, so switching back to user type shows them again.
			user.setUserType(3);
			permission_installer_img.setVisibility(View.VISIBLE);
			permission_user_img.setVisibility(View.GONE);
			
			permission_permission_layout.setVisibility(View.GONE);
			break;
		case R.id.permission_user_layout:
			// The boxes are re-read from the User here because they may have been edited earlier
			// while the panel was visible.
			user.setUserType(2);
			permission_add_device_check.setChecked(user.getAdddeviceEnable()==1);
			permission_manage_device_check.setChecked(user.getManagedeviceEnable()==1);
			permission_scheduling_check.setChecked(user.getSchedulingEnable()==1);
			permission_scene_check.setChecked(user.getScenesEnable()==1);
			permission_configure_check.setChecked(user.getInputsEnable()==1);
			permission_load_check.setChecked(user.getSettingsEnable()==1);
			permission_installer_img.setVisibility(View.GONE);
			permission_user_img.setVisibility(View.VISIBLE);
			
			permission_permission_layout.setVisibility(View.VISIBLE);
			break;
		// A tap on a row (not on its box) flips both the box and the flag by hand. For example, a
		// checked box sets the flag to 0 and unchecks the box, so the two never disagree.
		case R.id.permission_add_device:
			if(permission_add_device_check.isChecked()){
				user.setAdddeviceEnable(0);
				permission_add_device_check.setChecked(false);
			}else{
				user.setAdddeviceEnable(1);
				permission_add_device_check.setChecked(true);
			}
			break;
		case R.id.permission_manage_device:
			if(permission_manage_device_check.isChecked()){
				user.setManagedeviceEnable(0);
				permission_manage_device_check.setChecked(false);
			}else{
				user.setManagedeviceEnable(1);
				permission_manage_device_check.setChecked(true);
			}
			
			break;
		case R.id.permission_scheduling:
			if(permission_scheduling_check.isChecked()){
				user.setSchedulingEnable(0);
				permission_scheduling_check.setChecked(false);
			}else{
				user.setSchedulingEnable(1);
				permission_scheduling_check.setChecked(true);
			}
			
			break;
		case R.id.permission_scene_check:
			// the box has flipped itself already
			user.setScenesEnable(permission_scene_check.isChecked() ? 1 : 0);
			break;
		// A tap on the row works the same way as the other rows. A tap on the box itself goes to
		// permission_scene_check above instead.
		case R.id.permission_scene:
			if(permission_scene_check.isChecked()){
				user.setScenesEnable(0);
				permission_scene_check.setChecked(false);
			}else{
				user.setScenesEnable(1);
				permission_scene_check.setChecked(true);
			}
			
			break;
		case R.id.permission_configure_inputs:
			if(permission_configure_check.isChecked()){
				user.setInputsEnable(0);
				permission_configure_check.setChecked(false);
			}else{
				user.setInputsEnable(1);
				permission_configure_check.setChecked(true);
			}
			
			break;
		case R.id.permission_load_setting:
			if(permission_load_check.isChecked()){
				user.setSettingsEnable(0);
				permission_load_check.setChecked(false);
			}else{
				user.setSettingsEnable(1);
				permission_load_check.setChecked(true);
			}
			
			break;
		}
	}
	
	/**
	 * 删除用户
	 */
	protected void deleteUser(){
		// Nothing is sent until OK is pressed. The first listener runs the delete request, and the
		// second only closes the confirmation.
		alertDeleteDialog(getResources().getString(R.string.HY_DeleteUserInfo), 
				getResources().getString(R.string.HY_OK), 
				getResources().getString(R.string.HY_Cancel), 
				new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						closeDeleteDialog();
						String deleting = getResources().getString(R.string.HY_Deleting);
						// The progress dialog stays open until the reply handler calls
						// closeDialog.
						alertDialog(deleting, R.string.HY_DeleteFail);
						
						// The shared base parameters are copied first, so the keys put after them
						// take their place when the names clash.
						Map map = new HashMap();
						map.putAll(BleSensorConstans.map);
						map.put("uid", BleSensorConstans.uid);
						map.put("nid", BleSensorConstans.currentNid);
						map.put("userID", user.getUid());
						map.put("bundle", BaseParamsUtil.getBundleId(PermissionActivity.this));
						map.put("rtime", String.valueOf(System.currentTimeMillis()));
						// The signature is computed last, from the map as it stands, so any key
						// added after this line would not be covered by it.
						map.put("sign", HttpUtil.getSign(map));
						
						HttpUtil.SubmitToNet(HttpUtil.URL+"deleteUserOfNet", map, new HttpRequestCallback(){

							@Override
							public void callback(final String result) {
								// The callback may arrive off the main thread. The UI work is
								// posted with runOnUiThread before any view or toast is touched.
								runOnUiThread(new Runnable(){

									@Override
									public void run() {
										closeDialog();
										// A null result is treated as a network failure, and a
										// reply that parses to null as a delete failure.
										if(result==null){
											toast(R.string.HY_NetworkExceptions);
											return;
										}
										ResultObj obj = MyApp.gson.fromJson(result, ResultObj.class);
										if(obj==null){
											toast(R.string.HY_DeleteFail);
											return;
										}
										
										// Code 0 means the user was deleted, and the screen
										// closes.
										if(obj.getCode()==0){
											finish();
										}else{
											if(obj.getCode()==ErrorCode.TOKEN_ERROR){
												
												// On a token error, the finish broadcast is sent
												// first, then the stored password and token are
												// cleared and the token parameters reset. After that
												// the login screen opens.
												Intent intent = new Intent("com.hytronik.blesensor.FINISH");
												sendBroadcast(intent);
												
												MyApp.sp.edit.putString("password", "");
						        				MyApp.sp.edit.putString("token", "");
						        				MyApp.sp.edit.commit();
						        				
						        				BleSensorConstans.setTokenParams(null);
												jumpTo(LoginActivity.class, true);
											}else{
												toast(ErrorCode.getErrorMsg(PermissionActivity.this, obj.getCode()));
											}
										}
									}
								});
							}
							
						});
					}
			
		}, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				closeDeleteDialog();
			}
			
		});
	}
	
	/**
	 * 保存用户权限设置
	 */
	private void save(){
		// Saving always starts with the type request. The permission request follows only from
		// inside its reply.
		setUserType();
	}
	
	/**
	 * 若修改用户权限，先设置用户类型（安装商，普通用户）
	 * 若修改安装商权限，则保存设置即可
	 */
	public void setUserType(){
		// The progress dialog opened here is closed on every exit of this reply, except when the
		// chain goes on to setUserPermission. In that case it stays open until that method's reply
		// closes it.
		alertDialog(null, R.string.HY_SetFail);
		
		Map map = new HashMap();
		map.putAll(BleSensorConstans.map);
		map.put("uid", BleSensorConstans.uid);
		map.put("nid", BleSensorConstans.currentNid);
		map.put("userID", user.getUid());
		// The type sent is whatever the installer or user row last set, or the value from the
		// intent if neither was tapped.
		map.put("user_type", user.getUserType());
		map.put("bundle", BaseParamsUtil.getBundleId(this));
		map.put("rtime", String.valueOf(System.currentTimeMillis()));
		map.put("sign", HttpUtil.getSign(map));
		
		HttpUtil.SubmitToNet(HttpUtil.URL+"updateUserType", map, new HttpRequestCallback(){

			@Override
			public void callback(final String result) {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						if(result==null){
							toast(R.string.HY_NetworkExceptions);
							closeDialog();
							return;
						}
						
						ResultObj obj = MyApp.gson.fromJson(result, ResultObj.class);
						if(obj == null){
							toast(R.string.HY_SetFail);
							closeDialog();
							return;
						}
						
						// For type 3 no flags are sent, so the save ends here. Any other type goes
						// on to post the six flags.
						if(obj.getCode()==0){
							if(user.getUserType()==3){
								closeDialog();
								finish();
							}else{
								setUserPermission();
							}
						}else{
							if(obj.getCode()==ErrorCode.TOKEN_ERROR){
								
								Intent intent = new Intent("com.hytronik.blesensor.FINISH");
								sendBroadcast(intent);
								
								MyApp.sp.edit.putString("password", "");
		        				MyApp.sp.edit.putString("token", "");
		        				MyApp.sp.edit.commit();
		        				
		        				BleSensorConstans.setTokenParams(null);
								// closeDialog runs before leaving for login, so the dialog is not
								// left over this activity.
								closeDialog();
								jumpTo(LoginActivity.class, true);
							}else{
								toast(ErrorCode.getErrorMsg(PermissionActivity.this, obj.getCode()));
								closeDialog();
							}
						}
					}
				});
			}
			
		});
		
	}
	
	/**
	 * 设置用户权限
	 */
	public void setUserPermission(){
		
		// Called only after a successful type update, with the dialog from setUserType still
		// showing.
		Map map = new HashMap();
		map.putAll(BleSensorConstans.map);
		map.put("uid", BleSensorConstans.uid);
		map.put("nid", BleSensorConstans.currentNid);
		map.put("userID", user.getUid());
		// The six flags are sent as the 0 or 1 values that onClick wrote, or as received in the
		// intent if a row was never tapped.
		map.put("adddeviceEnable", user.getAdddeviceEnable());
		map.put("scenesEnable", user.getScenesEnable());
		map.put("inputsEnable", user.getInputsEnable());
		map.put("schedulingEnable", user.getSchedulingEnable());
		map.put("managedeviceEnable", user.getManagedeviceEnable());
		map.put("settingsEnable", user.getSettingsEnable());
		map.put("bundle", BaseParamsUtil.getBundleId(PermissionActivity.this));
		map.put("rtime", String.valueOf(System.currentTimeMillis()));
		// As in the other requests, the signature is taken after every other key is in the map.
		map.put("sign", HttpUtil.getSign(map));
		
		HttpUtil.SubmitToNet(HttpUtil.URL+"setUserPermission", map, new HttpRequestCallback(){

			@Override
			public void callback(final String result) {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						// The dialog is closed first, so every branch below leaves it closed.
						closeDialog();
						if(result==null){
							toast(R.string.HY_NetworkExceptions);
							return;
						}
						
						ResultObj obj = MyApp.gson.fromJson(result, ResultObj.class);
						if(obj == null){
							toast(R.string.HY_SetFail);
							return;
						}
						
						// Code 0 finishes the activity, which ends the save chain.
						if(obj.getCode()==0){
							finish();
						}else{
							if(obj.getCode()==ErrorCode.TOKEN_ERROR){
								
								Intent intent = new Intent("com.hytronik.blesensor.FINISH");
								sendBroadcast(intent);
								
								MyApp.sp.edit.putString("password", "");
		        				MyApp.sp.edit.putString("token", "");
		        				MyApp.sp.edit.commit();
		        				
		        				BleSensorConstans.setTokenParams(null);
								jumpTo(LoginActivity.class, true);
							}else{
								toast(ErrorCode.getErrorMsg(PermissionActivity.this, obj.getCode()));
							}
						}
					}
				});
			}
			
		});
	}
	
}
