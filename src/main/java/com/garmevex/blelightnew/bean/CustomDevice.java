/*
 * Device subclass that adds one boolean flag, false by default; its setter returns this so calls
 * can be chained.
 */
package com.garmevex.blelightnew.bean;

public class CustomDevice extends Device {

	private boolean deviceStaus;

	public boolean isDeviceStaus() {
		return deviceStaus;
	}

	public CustomDevice setDeviceStaus(boolean deviceStaus) {
		this.deviceStaus = deviceStaus;
		return this;
	}
}
