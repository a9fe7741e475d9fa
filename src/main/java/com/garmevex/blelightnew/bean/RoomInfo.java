/*
 * Mutable room holder with ids, a type, a name and a list of DeviceInfo entries. It is not
 * Serializable, and every field starts at 0 or null.
 */
package com.garmevex.blelightnew.bean;

import java.util.List;

public class RoomInfo {
	
	private int roomId;
	private int bleId;
	private int roomType;
	private String roomName;
	/**
	 * The list is stored and returned by reference. It stays null until setDeviceInfo runs, so
	 * callers must check for null before iterating.
	 */
	private List<DeviceInfo> deviceInfo;

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setBleId(int bleId) {
		this.bleId = bleId;
	}

	public int getBleId() {
		return bleId;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setDeviceInfo(List<DeviceInfo> deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public List<DeviceInfo> getDeviceInfo() {
		return deviceInfo;
	}

}
