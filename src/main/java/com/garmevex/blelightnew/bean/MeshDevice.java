/*
 * Holds a device's int id, an int hash and a byte-array key, all given together to the only
 * constructor and changeable through setters.
 */
package com.garmevex.blelightnew.bean;

import java.util.Arrays;

public class MeshDevice {
	int deviceID;
	int uuidHash;
	/**
	 * The array is stored and returned by reference. A caller that changes the array it passed in,
	 * or the one a getter returned, changes this object's key too.
	 */
	byte[] dhmKey;

	public MeshDevice(int deviceID, int uuidHash, byte[] dhmKey) {
		super();
		this.deviceID = deviceID;
		this.uuidHash = uuidHash;
		this.dhmKey = dhmKey;
	}

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public int getUuidHash() {
		return uuidHash;
	}

	public void setUuidHash(int uuidHash) {
		this.uuidHash = uuidHash;
	}

	public byte[] getDhmKey() {
		return dhmKey;
	}

	public void setDhmKey(byte[] dhmKey) {
		this.dhmKey = dhmKey;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the bytes one by one instead of the array's identity hash, so the
		// full key appears in the output.
		return "MeshDevice [deviceID=" + deviceID + ", uuidHash=" + uuidHash
				+ ", dhmKey=" + Arrays.toString(dhmKey) + "]";
	}
}
