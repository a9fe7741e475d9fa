/*
 * Mutable holder of six int flags, one for each of these areas: adding devices, inputs, device
 * management, scenes, scheduling and settings. No constructor is declared, so every flag starts at
 * 0 until its setter runs. The accessors are listed in a different order from the fields, but each
 * pair reads and writes only its own field. No range is enforced, so any int is stored as given.
 */
package com.garmevex.blelightnew.bean;

public class Permission {

	private int adddeviceEnable;
	private int inputsEnable;
	private int managedeviceEnable;
	private int scenesEnable;
	private int schedulingEnable;
	private int settingsEnable;

	public void setAdddeviceEnable(int adddeviceEnable) {
		this.adddeviceEnable = adddeviceEnable;
	}

	public int getAdddeviceEnable() {
		return adddeviceEnable;
	}

	public void setScenesEnable(int scenesEnable) {
		this.scenesEnable = scenesEnable;
	}

	public int getScenesEnable() {
		return scenesEnable;
	}

	public void setInputsEnable(int inputsEnable) {
		this.inputsEnable = inputsEnable;
	}

	public int getInputsEnable() {
		return inputsEnable;
	}

	public void setManagedeviceEnable(int managedeviceEnable) {
		this.managedeviceEnable = managedeviceEnable;
	}

	public int getManagedeviceEnable() {
		return managedeviceEnable;
	}

	public void setSettingsEnable(int settingsEnable) {
		this.settingsEnable = settingsEnable;
	}

	public int getSettingsEnable() {
		return settingsEnable;
	}

	public void setSchedulingEnable(int schedulingEnable) {
		this.schedulingEnable = schedulingEnable;
	}

	public int getSchedulingEnable() {
		return schedulingEnable;
	}

}
