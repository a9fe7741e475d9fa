/*
 * Serializable, mutable record of one device's identifiers, name, model, key string, light range,
 * three counts and two version strings. It has plain getters and setters. Its three full
 * constructors each fill a different set of fields. Any field a constructor does not take keeps
 * its default: 0 for ints, null for strings. For example, the first full constructor leaves both
 * minLight and maxLight at 0.
 */
package com.garmevex.blelightnew.bean;

import java.io.Serializable;

public class Device implements Serializable{
	/**
	 * A fixed serialVersionUID keeps stored or passed Device objects readable after field changes
	 * that stay compatible.
	 */
	private static final long serialVersionUID = 6134300717311730775L;
	private int did;
	private int nid;
	private int roomId;
	private int bleId;
	private String deviceName;
	private int deviceModel;
	private String dhmKey;
	/**
	 * The explicit 0 matches the int default; only the constructors that take a light range, or
	 * setMinLight, change it.
	 */
	private int minLight = 0;
	private int maxLight;
	private int inputsCount;
	private int scenesCount;
	private int scheduleCount;
	private String softwareVersion;
	private String hardwareVersion;

	/**
	 * Leaves every field at its default, for filling through setters.
	 */
	public Device() {
		super();
	}

	/**
	 * Sets everything except minLight and maxLight, which both stay 0.
	 */
	public Device(int did, int nid, int roomId, int bleId, String deviceName,
			int deviceModel, String dhmKey, int inputsCount, int scenesCount,
			int scheduleCount, String softwareVersion, String hardwareVersion) {
		super();
		this.did = did;
		this.nid = nid;
		this.roomId = roomId;
		this.bleId = bleId;
		this.deviceName = deviceName;
		this.deviceModel = deviceModel;
		this.dhmKey = dhmKey;
		this.inputsCount = inputsCount;
		this.scenesCount = scenesCount;
		this.scheduleCount = scheduleCount;
		this.softwareVersion = softwareVersion;
		this.hardwareVersion = hardwareVersion;
	}
	/**
	 * The only constructor that fills all fourteen fields.
	 */
	public Device(int did, int nid, int roomId, int bleId, String deviceName,
			int deviceModel, String dhmKey, int minLight, int maxLight, int inputsCount, int scenesCount,
			int scheduleCount, String softwareVersion, String hardwareVersion) {
		super();
		this.did = did;
		this.nid = nid;
		this.roomId = roomId;
		this.bleId = bleId;
		this.deviceName = deviceName;
		this.deviceModel = deviceModel;
		this.dhmKey = dhmKey;
		this.minLight = minLight;
		this.maxLight = maxLight;
		this.inputsCount = inputsCount;
		this.scenesCount = scenesCount;
		this.scheduleCount = scheduleCount;
		this.softwareVersion = softwareVersion;
		this.hardwareVersion = hardwareVersion;
	}

	/**
	 * Takes the light range but not the counts, so inputsCount, scenesCount and scheduleCount stay
	 * 0.
	 */
	public Device(int did, int nid, int roomId, int bleId, String deviceName,
			int deviceModel, String dhmKey, int minLight, int maxLight,
			String softwareVersion, String hardwareVersion) {
		super();
		this.did = did;
		this.nid = nid;
		this.roomId = roomId;
		this.bleId = bleId;
		this.deviceName = deviceName;
		this.deviceModel = deviceModel;
		this.dhmKey = dhmKey;
		this.minLight = minLight;
		this.maxLight = maxLight;
		this.softwareVersion = softwareVersion;
		this.hardwareVersion = hardwareVersion;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getBleId() {
		return bleId;
	}

	public void setBleId(int bleId) {
		this.bleId = bleId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(int deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDhmKey() {
		return dhmKey;
	}

	public void setDhmKey(String dhmKey) {
		this.dhmKey = dhmKey;
	}

	public int getMinLight() {
		return minLight;
	}

	public void setMinLight(int minLight) {
		this.minLight = minLight;
	}

	public int getMaxLight() {
		return maxLight;
	}

	public void setMaxLight(int maxLight) {
		this.maxLight = maxLight;
	}

	public int getInputsCount() {
		return inputsCount;
	}

	public void setInputsCount(int inputsCount) {
		this.inputsCount = inputsCount;
	}

	public int getScenesCount() {
		return scenesCount;
	}

	public void setScenesCount(int scenesCount) {
		this.scenesCount = scenesCount;
	}

	public int getScheduleCount() {
		return scheduleCount;
	}

	public void setScheduleCount(int scheduleCount) {
		this.scheduleCount = scheduleCount;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	@Override
	public String toString() {
		// The output omits nid, minLight and maxLight, so two devices that differ only in those
		// fields print identically.
		return "Device [did=" + did + ", roomId=" + roomId + ", bleId=" + bleId
				+ ", deviceName=" + deviceName + ", deviceModel="
				+ deviceModel + ", dhmKey=" + dhmKey + ", inputsCount="
				+ inputsCount + ", scenesCount=" + scenesCount
				+ ", scheduleCount=" + scheduleCount + ", softwareVersion="
				+ softwareVersion + ", hardwareVersion=" + hardwareVersion
				+ "]";
	}
}
