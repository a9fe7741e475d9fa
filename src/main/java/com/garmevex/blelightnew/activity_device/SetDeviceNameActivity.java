/*
 * Asks for a name for a newly added device and passes it on to room selection. Next rejects an
 * empty name, adds this screen to MyApp.activityList and starts SelectRoomActivity with the name,
 * deviceID and the incoming dhmKey. No jumpType is sent, so that screen runs in add mode. Identify
 * sends flash_mode(deviceID, 1) three times in a row.
 */
package com.garmevex.blelightnew.activity_device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;

public class SetDeviceNameActivity extends BaseActivity {

	@Bind(R.id.setDevName_header)
	View headerView;
	@Bind(R.id.setDevName_name)
	EditText setDevName_name;
	int deviceID;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_device_name);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		intent = getIntent();
		deviceID = intent.getIntExtra("deviceID", 0);
		// With the header back arrow hidden, the only way out is the back-key dialog in onKeyDown.
		setHeaderViewBackHide(headerView);
		setHeaderViewTitlt(headerView, R.string.HY_SetDeviceName);
		setHeaderViewRight(headerView, false, null);
	}

	@OnClick({ R.id.setDevName_Identify, R.id.setDevName_Next })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setDevName_Identify:
			MyApp.lightModulatorPact.flash_mode(deviceID, 1);
			MyApp.lightModulatorPact.flash_mode(deviceID, 1);
			MyApp.lightModulatorPact.flash_mode(deviceID, 1);
			break;
		case R.id.setDevName_Next:
			next();
			break;
		default:
			break;
		}

	}

	private void next() {
		String deviceName = setDevName_name.getText().toString();
		// Only an empty string is rejected; a name made only of spaces passes.
		if (TextUtils.isEmpty(deviceName)) {
			toast(R.string.HY_DeviceNameEmptyInfo);
			return;
		}
		Intent intent = new Intent(SetDeviceNameActivity.this, SelectRoomActivity.class);
		intent.putExtra("deviceName", deviceName);
		intent.putExtra("deviceID", deviceID);
		intent.putExtra("dhmKey", this.intent.getStringExtra("dhmKey"));
		MyApp.activityList.add(SetDeviceNameActivity.this);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens a confirm dialog where OK closes it and finishes, and Cancel only closes
			// it.
			alertDeleteDialog(getResources().getString(R.string.HY_SetDeviceName),
					getResources().getString(R.string.HY_OK), getResources().getString(R.string.HY_Cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeDeleteDialog();
							finish();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeDeleteDialog();
						}
					});
			// Returning false without calling super stops the key from closing the screen by
			// itself.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
