/*
 * Serializable record of one device's state under a pid: the device id plus selfDiming, lightness,
 * colorTemp and onOff as plain ints. There are three constructors. One sets all six fields, one
 * sets none, and one sets everything but pid. The getters and setters read and write the fields
 * directly.
 */
package com.garmevex.blelightnew.bean;

import java.io.Serializable;

public class PushDevice implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized PushDevice objects readable across compatible
	 * changes.
	 */
	private static final long serialVersionUID = 6583342509984763486L;

	private int pid;
	private int did;
	private int selfDiming;
	private int lightness;
	private int colorTemp;
	private int onOff;

	/**
	 * Every argument is an int, so swapping two of them still compiles; the order is pid, did,
	 * selfDiming, lightness, colorTemp, onOff.
	 */
	public PushDevice(int pid, int did, int selfDiming, int lightness,
			int colorTemp, int onOff) {
		super();
		this.pid = pid;
		this.did = did;
		this.selfDiming = selfDiming;
		this.lightness = lightness;
		this.colorTemp = colorTemp;
		this.onOff = onOff;
	}
	
	public PushDevice() {
		super();
	}

	/**
	 * Omits pid, which stays 0 until setPid runs.
	 */
	public PushDevice(int did, int selfDiming, int lightness, int colorTemp,
			int onOff) {
		super();
		this.did = did;
		this.selfDiming = selfDiming;
		this.lightness = lightness;
		this.colorTemp = colorTemp;
		this.onOff = onOff;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public int getSelfDiming() {
		return selfDiming;
	}

	public void setSelfDiming(int selfDiming) {
		this.selfDiming = selfDiming;
	}

	public int getLightness() {
		return lightness;
	}

	public void setLightness(int lightness) {
		this.lightness = lightness;
	}

	public int getColorTemp() {
		return colorTemp;
	}

	public void setColorTemp(int colorTemp) {
		this.colorTemp = colorTemp;
	}

	public int getOnOff() {
		return onOff;
	}

	public void setOnOff(int onOff) {
		this.onOff = onOff;
	}

	@Override
	public String toString() {
		// Prints all six fields.
		return "PushDevice [pid=" + pid + ", did=" + did + ", selfDiming="
				+ selfDiming + ", lightness=" + lightness + ", colorTemp="
				+ colorTemp + ", onOff=" + onOff + "]";
	}
}
