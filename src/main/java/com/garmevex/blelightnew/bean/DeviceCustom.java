package com.garmevex.blelightnew.bean;

/**
 * Device with an extra sync flag.
 */
public class DeviceCustom extends Device {
	
	private boolean isSync;

	public boolean isSync() {
		return isSync;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public DeviceCustom setSync(boolean isSync) {
		this.isSync = isSync;
		return this;
	}
}
