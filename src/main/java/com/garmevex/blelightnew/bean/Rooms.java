/*
 * Serializable room record: roomId, nid, bleId, lightness, roomType and roomName, with a getter
 * and setter for each. The full constructor takes every field except lightness, which stays 0
 * until setLightness runs. Names are trimmed only when they pass through setRoomName.
 */
package com.garmevex.blelightnew.bean;

import java.io.Serializable;

public class Rooms implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized Rooms objects readable across compatible changes.
	 */
	private static final long serialVersionUID = -4868431143057253516L;
	private int roomId;
	private int nid;
	private int bleId;
	private int lightness;
	private int roomType;
	private String roomName;

	public Rooms() {
		super();
	}

	/**
	 * Stores roomName exactly as given, without trimming; lightness stays 0.
	 */
	public Rooms(int roomId, int nid, int bleId, int roomType,
			String roomName) {
		super();
		this.roomId = roomId;
		this.nid = nid;
		this.bleId = bleId;
		this.roomType = roomType;
		this.roomName = roomName;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public int getBleId() {
		return bleId;
	}

	public void setBleId(int bleId) {
		this.bleId = bleId;
	}

	public int getLightness() {
		return lightness;
	}

	public void setLightness(int lightness) {
		this.lightness = lightness;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String name) {
		// Trims surrounding whitespace and keeps null as null. " Kitchen " becomes "Kitchen" here,
		// but keeps its spaces if passed to the constructor.
		this.roomName = name == null ? null : name.trim();
	}
}
