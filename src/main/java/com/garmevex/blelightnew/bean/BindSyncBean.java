/*
 * Serializable pairing of a Device with an int status code. The no-arg constructor leaves the
 * device null and status_type at 0, and setters can fill both later.
 */
package com.garmevex.blelightnew.bean;

import java.io.Serializable;

public class BindSyncBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -4871284129641001597L;

	Device device;
	int status_type = 0;

	public BindSyncBean() {
		super();
	}

	public BindSyncBean(Device device, int status_type) {
		super();
		this.device = device;
		this.status_type = status_type;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public int getStatus_type() {
		return status_type;
	}

	public void setStatus_type(int status_type) {
		this.status_type = status_type;
	}

	@Override
	public String toString() {
		// The device part is printed through Device.toString, or as "null" when no device is set.
		return "BindSyncBean [device=" + device + ", status_type="
				+ status_type + "]";
	}

}
