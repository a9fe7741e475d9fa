/*
 * Mutable holder for a device's did and bleId plus three int state values: lightness, colorTemp
 * and onOff. All start at 0 until set. It is not Serializable, unlike PushDevice, which carries
 * the same three state values.
 */
package com.garmevex.blelightnew.bean;

public class Devices {

	private int did;
	private int bleId;
	private int lightness;
	private int colorTemp;
	private int onOff;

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

	public void setLightness(int lightness) {
		this.lightness = lightness;
	}

	public int getLightness() {
		return lightness;
	}

	public void setColorTemp(int colorTemp) {
		this.colorTemp = colorTemp;
	}

	public int getColorTemp() {
		return colorTemp;
	}

	public void setOnOff(int onOff) {
		this.onOff = onOff;
	}

	public int getOnOff() {
		return onOff;
	}

}
