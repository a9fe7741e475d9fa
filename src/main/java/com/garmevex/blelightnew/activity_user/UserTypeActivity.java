/*
 * Lets the signed-in account choose between a plain user type (code 2) and an installer type (code
 * 3), the latter carrying company, phone and country details. init reads the current type from
 * BleSensorConstans and shows the matching form. Each detail row opens SetNameActivity, and
 * UserTypeReceiver writes any value broadcast under the matching action into the field and its
 * text view. save posts the chosen type and those fields to the setUtype endpoint. On success it
 * copies them into BleSensorConstans and shared preferences before closing.
 */
package com.garmevex.blelightnew.activity_user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

public class UserTypeActivity extends BaseActivity {

	@Bind(R.id.user_type_header)
	View headerView;
	@Bind(R.id.user_type_user_check)
	CheckBox user_type_user_check;
	@Bind(R.id.user_type_installer_check)
	CheckBox user_type_installer_check;
	@Bind(R.id.user_type_company_text)
	TextView user_type_company_text;
	@Bind(R.id.user_type_phone_text)
	TextView user_type_phone_text;
	@Bind(R.id.user_type_country_text)
	TextView user_type_country_text;
	@Bind(R.id.user_type_installer_params)
	LinearLayout user_type_installer_params;

	/**
	 * Selected type: 2 for user, 3 for installer. It is set by init, setUser and setInstaller and
	 * sent as utype by save.
	 */
	int uType;

	/**
	 * Working copies seeded from the stored profile. Edits land here through the receiver and
	 * reach BleSensorConstans only after a successful save, so leaving the screen discards them.
	 */
	String company = BleSensorConstans.company;
	String phone = BleSensorConstans.phone;
	String country = BleSensorConstans.address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_type);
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
		setHeaderViewTitlt(headerView, R.string.HY_UserTypeUp);
		setHeaderViewRight(headerView, false, null);

		uType = BleSensorConstans.utype;
		// Any stored type other than 2, including 0 or an unknown code, opens the installer form.
		if (uType == 2) {
			setUser();
		} else {
			setInstaller();
		}

		// 广播接收者
		receiver = new UserTypeReceiver();
		// Registered for exactly the three actions that jumpToSetName passes along, so a broadcast
		// on one of them updates only the matching field.
		myRegisterReceiver(receiver,
				"com.hytronik.blesensor.USER_TYPE_COMPANY",
				"com.hytronik.blesensor.USER_TYPE_PHONE",
				"com.hytronik.blesensor.USER_TYPE_COUNTRY");
	}

	@OnClick({ R.id.user_type_user, R.id.user_type_installer,
			R.id.user_type_company, R.id.user_type_phone,
			R.id.user_type_country, R.id.user_type_save })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_type_user:
				setUser();
				break;
			case R.id.user_type_installer:
				setInstaller();
				break;
			case R.id.user_type_company:
				jumpToSetName("com.hytronik.blesensor.USER_TYPE_COMPANY",
						R.string.HY_CompanyName, company);
				break;
			case R.id.user_type_phone:
				jumpToSetName("com.hytronik.blesensor.USER_TYPE_PHONE",
						R.string.HY_PhoneNum, phone);
				break;
			case R.id.user_type_country:
				jumpToSetName("com.hytronik.blesensor.USER_TYPE_COUNTRY",
						R.string.HY_Country, country);
				break;
			case R.id.user_type_save:
				save();
				break;
			default:
				break;
		}
	}

	/**
	 * Passes the action, the localized title and the current value as extras. The action string is
	 * what the receiver later matches to decide which field an incoming value belongs to.
	 */
	public void jumpToSetName(String action, int titleId, String param) {
		String title = getResources().getString(titleId);
		Intent intent = new Intent(this, SetNameActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("title", title);
		intent.putExtra("param", param);
		startActivity(intent);
	}

	private void setUser() {
		user_type_user_check.setChecked(true);
		user_type_installer_check.setChecked(false);
		user_type_installer_params.setVisibility(View.GONE);
		uType = 2;
	}

	private void setInstaller() {
		user_type_user_check.setChecked(false);
		user_type_installer_check.setChecked(true);
		user_type_installer_params.setVisibility(View.VISIBLE);
		// An empty or null value leaves the text view's existing text in place rather than
		// blanking it.
		if (!TextUtils.isEmpty(company)) {
			user_type_company_text.setText(company);
		}
		if (!TextUtils.isEmpty(phone)) {
			user_type_phone_text.setText(phone);
		}
		if (!TextUtils.isEmpty(country)) {
			user_type_country_text.setText(country);
		}
		uType = 3;
	}

	private void save() {
		// Starts from a copy of the shared base parameters, so the keys added here do not alter
		// BleSensorConstans.map itself.
		Map map = new HashMap<>();
		map.putAll(BleSensorConstans.map);
		map.put("uid", BleSensorConstans.uid);
		map.put("utype", uType);
		// Only installers are validated and send profile fields. Company may be empty, but a
		// missing phone or country returns before any dialog or request, letting the user fix it
		// and save again.
		if (uType == 3) {
			if (TextUtils.isEmpty(phone)) {
				toast(R.string.HY_PhoneEmptyInfo);
				return;
			}
			if (TextUtils.isEmpty(country)) {
				toast(R.string.HY_AddressEmptyInfo);
				return;
			}
			map.put("company", company);
			map.put("phone", phone);
			map.put("address", country);
		}
		map.put("bundle", BaseParamsUtil.getBundleId(this));
		map.put("rtime", System.currentTimeMillis() + "");

		// sign is computed before it is added, so it covers every other parameter including rtime.
		// Adding keys after this point would leave them unsigned.
		String sign = HttpUtil.getSign(map);
		map.put("sign", sign);
		alertDialog(null, R.string.HY_UpdateFail);
		HttpUtil.SubmitToNet(HttpUtil.URL + "setUtype", map,
				new HttpRequestCallback() {
					@Override
					public void callback(final String result) {
						// The callback may run off the main thread, so toasts, preference writes
						// and finish all happen inside runOnUiThread. A null result is treated as
						// a network failure.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeDialog();
								if (result == null) {
									toast(R.string.HY_NetworkExceptions);
									return;
								}

								ResultObj resultObj;
								try {
									resultObj = MyApp.gson.fromJson(
											result, ResultObj.class);
								} catch (JsonParseException e) {
									toast(R.string.HY_UpdateFail);
									return;
								}
								if (resultObj == null) {
									toast(R.string.HY_UpdateFail);
									return;
								}

								// Code 0 means success. The new type, plus the profile fields for
								// installers, is written to both the globals and the shared
								// preferences editor, and a single commit persists them before the
								// screen closes.
								if (resultObj.getCode() == 0) {
									toast(R.string.HY_UpdateSuccess);
									BleSensorConstans.utype = uType;
									MyApp.sp.edit.putInt("utype", uType);
									if (uType == 3) {
										BleSensorConstans.company = company;
										BleSensorConstans.phone = phone;
										BleSensorConstans.address = country;
										MyApp.sp.edit
												.putString("company", company);
										MyApp.sp.edit.putString("phone", phone);
										MyApp.sp.edit
												.putString("address", country);
									}
									MyApp.sp.edit.commit();
									finish();
								} else if (resultObj.getCode() == ErrorCode.TOKEN_ERROR) {
									sendBroadcast(new Intent(
											"com.hytronik.blesensor.FINISH"));
									MyApp.sp.edit.putString("password", "");
									MyApp.sp.edit.putString("token", "");
									MyApp.sp.edit.commit();
									BleSensorConstans.setTokenParams(null);
									jumpTo(LoginActivity.class, true);
								} else {
									String msg = ErrorCode.getErrorMsg(
											UserTypeActivity.this,
											resultObj.getCode());
									toast(msg);
								}
							}

						});
					}

				});
	}

	UserTypeReceiver receiver;

	class UserTypeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getStringExtra may return null. Such a value is stored as is, and save later rejects
			// it through its isEmpty checks.
			String action = intent.getAction();
			if (action.equals("com.hytronik.blesensor.USER_TYPE_COMPANY")) {
				company = intent.getStringExtra("param");
				user_type_company_text.setText(company);
			} else if (action.equals("com.hytronik.blesensor.USER_TYPE_PHONE")) {
				phone = intent.getStringExtra("param");
				user_type_phone_text.setText(phone);
			} else if (action.equals("com.hytronik.blesensor.USER_TYPE_COUNTRY")) {
				country = intent.getStringExtra("param");
				user_type_country_text.setText(country);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so no late broadcast updates views of a destroyed
		// activity.
		myUnRegisterReceiver(receiver);
		super.onDestroy();
	}
}
