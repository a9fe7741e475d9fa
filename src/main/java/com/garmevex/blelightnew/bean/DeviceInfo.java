/*
 * Mutable holder for one device's ids, name, model, key string, three counts and two version
 * strings. Unlike Device it has no nid, roomId or light range, and it is not Serializable.
 * RoomInfo keeps a list of these for each room.
 */
package com.garmevex.blelightnew.bean;

/**
 * Only the implicit no-arg constructor exists, so every int starts at 0 and every string at null
 * until its setter runs.
 */
public class DeviceInfo{


	private int did;
	private int bleId;
	private String deviceName;
	private int deviceModel;
	private String dhmKey;
	private int inputsCount;
	private int scenesCount;
	private int scheduleCount;
	private String softwareVersion;
	private String hardwareVersion;

	/**
	 * Each setter writes only its own field and checks nothing, so negative ids or counts and null
	 * strings are stored as given.
	 */
	public void setDid(int did) {
		this.did = did;
	}

	public int getDid() {
		return did;
	}

	public void setBleId(int bleId) {
		this.bleId = bleId;
	}

	public int getBleId() {
		return bleId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceModel(int deviceModel) {
		this.deviceModel = deviceModel;
	}

	public int getDeviceModel() {
		return deviceModel;
	}

	public void setDhmKey(String dhmKey) {
		this.dhmKey = dhmKey;
	}

	public String getDhmKey() {
		return dhmKey;
	}

	public void setInputsCount(int inputsCount) {
		this.inputsCount = inputsCount;
	}

	public int getInputsCount() {
		return inputsCount;
	}

	public void setScenesCount(int scenesCount) {
		this.scenesCount = scenesCount;
	}

	public int getScenesCount() {
		return scenesCount;
	}

	public void setScheduleCount(int scheduleCount) {
		this.scheduleCount = scheduleCount;
	}

	public int getScheduleCount() {
		return scheduleCount;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

}
