/*
 * Runs a factory-reset screen for nearby Bluetooth LE lights. It scans for devices named "HyBt"
 * and sorts each hit into list or weizhi_list, depending on whether its compact MAC matches the
 * dhmKey of a Device stored for the current nid. Tapping a row connects to that device and starts
 * an 18-second progress dialog. Once connected, command1 is written to RESET_UUID, and the write
 * callback for command1 sends command2. A disconnect from currentAddress counts as success: the
 * stored dim and cct preferences are removed, the row is dropped and the dialog closes with a
 * success toast; if the timer runs out, it closes as failed.
 */
package com.garmevex.blelightnew.activity_device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.ReSetDeviceAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.BLEDevice;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.systemble.BluetoothLe;
import com.garmevex.blelightnew.systemble.OnConnectListener;
import com.garmevex.blelightnew.systemble.OnDataAvailableListener;
import com.garmevex.blelightnew.systemble.OnDeviceDiscoverListener;
import com.garmevex.blelightnew.util.BleSensorUtil;
import com.garmevex.blelightnew.util.NetUtil;
import com.garmevex.blelightnew.views.CircleProgressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 恢复出厂设置
 */
public class ReSetDeviceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	@Bind(R.id.reset_dev_header)
	View headerView;
	@Bind(R.id.reset_swip)
	SwipeRefreshLayout swip;
	@Bind(R.id.reset_dev_list)
	ListView reset_dev_list;
	@Bind(R.id.reset_dev_list_weizhi)
	ListView reset_dev_list_weizhi;
	@Bind(R.id.yizhi)
	TextView yizhi;
	@Bind(R.id.weizhi)
	TextView weizhi;
	@Bind(R.id.reset_dev_dialog)
	FrameLayout dialog;
	@Bind(R.id.reset_dev_scan_view)
	FrameLayout reset_dev_scan_view;
	@Bind(R.id.reset_dev_progress)
	CircleProgressView progress;

	/**
	 * Both adapters wrap the two lists below directly, so changes to list or weizhi_list only
	 * appear after notifyDataSetChanged.
	 */
	ReSetDeviceAdapter yizhi_adapter, weizhi_adapter;
	/**
	 * Scanned devices whose address matches a stored Device; this list backs yizhi_adapter.
	 */
	List<BLEDevice> list = new ArrayList<BLEDevice>();
	/**
	 * Scanned devices with no matching stored Device; this list backs weizhi_adapter.
	 */
	List<BLEDevice> weizhi_list = new ArrayList<BLEDevice>();
	/**
	 * Stored devices for the current nid. It is reloaded in each onResume, and addDevice uses it
	 * to choose which list a device goes into.
	 */
	List<Device> dev_list = new ArrayList<Device>();
	BluetoothLe ble;
	/**
	 * command1 is written first. Its write callback is compared byte for byte with command1, and a
	 * match sends command2.
	 */
	byte[] command1, command2;
	DevicesDao deviceDao;
	public String RESET_UUID = "00008888-0000-1000-8000-00805f9b34fb";
	Timer writeTimer, refreshTimer;
	/**
	 * Counts one-second ticks of writeTimer. After 18 ticks the dialog closes as failed, and
	 * closeDialog resets the count to 0.
	 */
	float waitTime;  // 计时时间（秒）
	/**
	 * isBreak is set when the device at currentAddress disconnects; the writeTimer tick reads it
	 * to report success.
	 */
	boolean isRun, isBreak;


	/**
	 * Address of the device being reset. Only a disconnect from this address counts as completion,
	 * and onDestroy disconnects from it.
	 */
	String currentAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_set_device);
		ButterKnife.bind(this);

		init();
	}

	private void init() {

		deviceDao = new DevicesDao(this);
		// Stops the mesh manager's scan before this screen starts its own scan through ble.
		MyApp.meshManager.stopScanBle();
		// Produces eight bytes, one for each pair of hex digits.
		command1 = hexStringToByte("1122334455667788");
		command2 = new byte[]{0x00, 0x06, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};

		setHeaderViewBack(headerView, true, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setHeaderViewTitlt(headerView, R.string.HY_ResetDevice);
		setHeaderViewRight(headerView, false, null);

		// progress runs from 0 to 100; showDialog maps elapsed seconds onto this range.
		progress.setMax(100);
		progress.setTextVisible(false);
		progress.runProgressAnim(1000);
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		yizhi_adapter = new ReSetDeviceAdapter(this, list);
		weizhi_adapter = new ReSetDeviceAdapter(this, weizhi_list);
		reset_dev_list.setAdapter(yizhi_adapter);
		reset_dev_list_weizhi.setAdapter(weizhi_adapter);
		ble = BluetoothLe.getBluetoothLe(this);
		ble.initialize();
		ble.setOnDeviceDiscoverListener(new OnDeviceDiscoverListener() {

			@Override
			public void stopScan() {


			}

			@Override
			public void discoverDevice(final BLEDevice bleDevice) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Devices with no name are skipped first, because calling equals on a null
						// name would throw.
						if (bleDevice.getDevice().getName() != null)
							if (bleDevice.getDevice().getName().equals("HyBt"))
								addDevice(bleDevice);

					}
				});
			}
		});
		ble.setOnConnectListener(new OnConnectListener() {

			@Override
			public void onConnect(final String address, final boolean flg) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// After a successful connect, the code waits one second and then writes
						// command1 three times to RESET_UUID.
						if (flg) {
							currentAddress = address;
							isBreak = false;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									ble.writeCharacteristic(command1, address,
											RESET_UUID);
									ble.writeCharacteristic(command1, address,
											RESET_UUID);
									ble.writeCharacteristic(command1, address,
											RESET_UUID);
								}
							}, 1000);

						} else {
							// Disconnects from any other address are ignored; only the device
							// being reset counts.
							if (address.equals(currentAddress)) {
								isBreak = true;
								isRun = true;
								if (isRun) {
									// Preference keys are the MAC in upper case with the colons
									// removed, plus a suffix. For example, "AA:BB:CC:DD:EE:01"
									// gives "AABBCCDDEE01dim0".
									String d = currentAddress.replace(":", "").toUpperCase();
									MyApp.sp.edit.remove(d + "dim0");
									MyApp.sp.edit.remove(d + "dim1");
									MyApp.sp.edit.remove(d + "dim2");
									MyApp.sp.edit.remove(d + "dim3");
									MyApp.sp.edit.remove(d + "cct0");
									MyApp.sp.edit.remove(d + "cct1");
									MyApp.sp.edit.remove(d + "cct2");
									MyApp.sp.edit.remove(d + "cct3");
									MyApp.sp.edit.commit();
									// Removes the row from both lists so the reset device no
									// longer appears.
									deleteDevice(currentAddress);
								}
							}
						}
					}
				});

			}
		});

		ble.setOnDataAvailableListener(new OnDataAvailableListener() {

			@Override
			public void onCharacteristicWrite(
					final BluetoothGattCharacteristic characteristic) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Only the write of command1 triggers command2, so the command2 writes
						// that follow do not start another round.
						if (Arrays.equals(characteristic.getValue(), command1)) {
							ble.writeCharacteristic(command2, currentAddress,
									RESET_UUID);
							ble.writeCharacteristic(command2, currentAddress,
									RESET_UUID);
							ble.writeCharacteristic(command2, currentAddress,
									RESET_UUID);
						}
					}
				});
			}

			@Override
			public void onCharacteristicRead(byte[] value) {

			}
		});

		reset_dev_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Scanning stops before the network check, so a failed check still leaves the scan
				// stopped.
				ble.scanLeDevice(false);
				if (!NetUtil.isNetworkConnected(MyApp.context)) {
					toast(R.string.HY_NetworkExceptions);
					return;
				}
				isRun = false;
				// currentAddress is set before connect so that the connect and disconnect
				// callbacks can match against it.
				currentAddress = list.get(position).getDevice().getAddress();
				ble.connect(list.get(position).getDevice().getAddress());
				showDialog();
			}

		});



		// Follows the same flow for weizhi_list rows, except that isRun is left unchanged here.
		reset_dev_list_weizhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ble.scanLeDevice(false);
				if (!NetUtil.isNetworkConnected(MyApp.context)) {
					toast(R.string.HY_NetworkExceptions);
					return;
				}
				currentAddress = weizhi_list.get(position).getDevice().getAddress();
				ble.connect(weizhi_list.get(position).getDevice().getAddress());
				showDialog();
			}

		});
	}

	/**
	 * Removes every entry with this address through the iterator, which allows removal during the
	 * loop. If a list ends up empty, its header and ListView are hidden.
	 */
	private void deleteDevice(String address) {
		for (Iterator<BLEDevice> it = list.iterator(); it.hasNext(); ) {
			String s = it.next().getDevice().getAddress();
			if (s.equals(address))
				it.remove();
		}
		for (Iterator<BLEDevice> it = weizhi_list.iterator(); it.hasNext(); ) {
			String s = it.next().getDevice().getAddress();
			if (s.equals(address))
				it.remove();
		}
		yizhi_adapter.notifyDataSetChanged();
		weizhi_adapter.notifyDataSetChanged();
		if (list.size() < 1) {
			yizhi.setVisibility(View.GONE);
			reset_dev_list.setVisibility(View.GONE);
		}
		if (weizhi_list.size() < 1) {
			weizhi.setVisibility(View.GONE);
			reset_dev_list_weizhi.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// dev_list must be loaded before addDevice runs, because addDevice sorts devices by it.
		dev_list = deviceDao.getDeviceByNid(BleSensorConstans.currentNid);
		// After one second, the stored current device (if there is one) is added as if just
		// scanned, with the value -50, and then scanning starts.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (BleSensorUtil.currentDevice != null) {
					addDevice(new BLEDevice(BleSensorUtil.currentDevice, -50));
					reset_dev_scan_view.setVisibility(View.GONE);
					reset_dev_list.setVisibility(View.VISIBLE);
				}
				ble.scanLeDevice(true);
			}
		}, 1000);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops scanning, drops the connection and cancels both timers, so neither timer keeps
		// running after the activity is gone.
		if (ble != null) {
			ble.scanLeDevice(false);
			if (currentAddress != null) {
				ble.disconnect(currentAddress);
			}
		}
		if (writeTimer != null) {
			writeTimer.cancel();
			writeTimer = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Adds or refreshes one scan result. An entry already in a list keeps its position but is
	 * replaced by the newer object.
	 */
	public void addDevice(final BLEDevice device) {
		String deviceMac = device.getDevice().getAddress();
		// Builds the compact form compared with each stored dhmKey. For example,
		// "aa:bb:cc:dd:ee:01" becomes "AABBCCDDEE01".
		String d = deviceMac.replace(":", "").toUpperCase();
		if (deviceMac.equals("00:00:00:00:00:00")) return;
		boolean isAdd = false;
		// A device goes into list only when some stored Device has exactly this key.
		for (Iterator<Device> it = dev_list.iterator(); it.hasNext(); ) {
			String s = it.next().getDhmKey();
			if (s.equals(d)) {
				isAdd = true;
				break;
			}
		}
		if (isAdd) {
			// 已存在则替换为最新扫描结果
			for (int i = 0; i < list.size(); i++) {
				String address = list.get(i).getDevice().getAddress();
				if (address.equals(deviceMac)) {
					// Inserting at i + 1 and then removing index i leaves the new object at index
					// i, so the order is kept. This path returns before the visibility updates
					// below.
					list.add(i + 1, device);
					list.remove(i);
					return;
				}
			}
			list.add(device);
			// From the fourth entry onward, the ListView's LinearLayout weight is set to 1.
			if (list.size() >= 4) {
				LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) reset_dev_list.getLayoutParams();
				para.weight = 1;
				reset_dev_list.setLayoutParams(para);
			}
		} else {
			for (int i = 0; i < weizhi_list.size(); i++) {
				String address = weizhi_list.get(i).getDevice().getAddress();
				if (address.equals(deviceMac)) {
					weizhi_list.add(i + 1, device);
					weizhi_list.remove(i);
					return;
				}
			}
			weizhi_list.add(device);
		}
		// Each header and ListView pair is shown only while its list has entries.
		if (list.size() == 0) {
			yizhi.setVisibility(View.GONE);
			reset_dev_list.setVisibility(View.GONE);
		} else {
			yizhi.setVisibility(View.VISIBLE);
			reset_dev_list.setVisibility(View.VISIBLE);
		}
		if (weizhi_list.size() == 0) {
			weizhi.setVisibility(View.GONE);
			reset_dev_list_weizhi.setVisibility(View.GONE);
		} else {
			weizhi.setVisibility(View.VISIBLE);
			reset_dev_list_weizhi.setVisibility(View.VISIBLE);
		}
		yizhi_adapter.notifyDataSetChanged();
		weizhi_adapter.notifyDataSetChanged();

		// The first added device replaces the scanning placeholder with the lists and stops the
		// refresh spinner.
		if (reset_dev_scan_view.getVisibility() == View.VISIBLE)
			reset_dev_scan_view.setVisibility(View.GONE);
		if (swip.getVisibility() == View.GONE)
			swip.setVisibility(View.VISIBLE);
		swip.setRefreshing(false);
	}

	/**
	 * 计时方法
	 */
	public void showDialog() {
		if (dialog.getVisibility() != View.VISIBLE)
			dialog.setVisibility(View.VISIBLE);
		// Clears any completion flag left from an earlier attempt before the new timer starts.
		isBreak = false;
		// Cancels any running timer so that only one ticks at a time.
		if (writeTimer != null) {
			writeTimer.cancel();
			writeTimer = null;
		}
		writeTimer = new Timer();
		// The first tick comes after 1000 ms and then every 1000 ms after that; each tick runs on
		// the UI thread.
		writeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ReSetDeviceActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						waitTime += 1;
						// For example, a waitTime of 9 gives progress 9 / 18 * 100 = 50. On tick
						// 19 the dialog closes as failed.
						if (waitTime <= 18) {
							if (isBreak) {
								closeDialog(true);
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										int p = (int) (waitTime / 18 * 100);
										progress.setProgress(p);
									}
								});

							}
						} else
							closeDialog(false);
					}
				});
			}
		}, 1000, 1000);
	}

	/**
	 * 关闭对话框
	 */
	public void closeDialog(final boolean isOK) {
		// 清除计时器
		if (writeTimer != null) {
			writeTimer.cancel();
			writeTimer = null;
		}
		// Resetting waitTime and progress lets the next showDialog start from zero.
		waitTime = 0;
		progress.setProgress(0);
		dialog.setVisibility(View.GONE);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isOK)
					toast(R.string.HY_Success);
				else
					toast(R.string.HY_ResetFail);
			}
		});
	}

	/**
	 * Converts each pair of hex digits into one byte, so "1122" becomes {0x11, 0x22}. With an odd
	 * length the last digit is ignored, and a non-hex pair makes parseInt throw
	 * NumberFormatException.
	 */
	public static byte[] hexStringToByte(String hex) {
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) Integer.parseInt(hex.substring(pos, pos + 2), 16);
		}
		return result;
	}

	@Override
	public void onRefresh() {
		// Clears both lists, re-adds the stored current device and restarts the scan from scratch.
		list.clear();
		weizhi_list.clear();
		if (BleSensorUtil.currentDevice != null)
			addDevice(new BLEDevice(BleSensorUtil.currentDevice, -50));
		yizhi_adapter.notifyDataSetChanged();
		weizhi_adapter.notifyDataSetChanged();
		ble.scanLeDevice(false);
		ble.scanLeDevice(true);
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		refreshTimer = new Timer();
		// Turns the spinner off after 10 seconds even if nothing is found; addDevice also turns it
		// off whenever a device is added.
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						swip.setRefreshing(false);
					}
				});
			}
		}, 10000);
	}
}
