/*
 * Receives values that were read or notified, and characteristics whose write completed.
 */
package com.garmevex.blelightnew.systemble;

import android.bluetooth.BluetoothGattCharacteristic;

public interface OnDataAvailableListener {

	/** 描述：数据回调 */
	void onCharacteristicRead(byte[] data);

	void onCharacteristicWrite(BluetoothGattCharacteristic gattCharacteristic);

}
