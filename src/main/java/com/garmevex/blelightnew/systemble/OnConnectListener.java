/*
 * Tells the listener, by MAC address, whether a device connected or disconnected.
 */
package com.garmevex.blelightnew.systemble;

public interface OnConnectListener {

	/** 描述：连接时候的回调 */
	void onConnect(String mac, boolean connect);

}
