/*
 * Holds one user account as an id, a type, a name, an email and six int enable flags, with getters
 * and setters that store values unchecked. The four-argument constructor sets only identity fields
 * and leaves every flag at 0. The ten-argument constructor fills all fields. toString prints every
 * field in declaration order.
 */
package com.garmevex.blelightnew.http.beans;

import java.io.Serializable;

public class User implements Serializable {
	
	/**
	 * 用户模型类bean
	 */
	private static final long serialVersionUID = -4267159339343479450L;
	
	int uid;
	int userType;
	String username;
	String email;
	
	/**
	 * Six enable flags are plain ints, 0 by default. No code here gives meaning to other values or
	 * checks their range.
	 */
	int adddeviceEnable;
	int scenesEnable; 
	int inputsEnable;
	int managedeviceEnable;
	int settingsEnable;
	int schedulingEnable;
	

	/**
	 * Leaves uid, userType and all flags at 0, and username and email null, until setters run.
	 */
	public User() {
		super();
	}

	/**
	 * Flags keep their default 0 here, so a User built this way reports every enable value as 0.
	 */
	public User(int uid, int userType, String username, String email) {
		super();
		this.uid = uid;
		this.userType = userType;
		this.username = username;
		this.email = email;
	}

	/**
	 * After email the six flags follow in field order: adddevice, scenes, inputs, managedevice,
	 * settings, scheduling. All are int, so a swapped pair compiles silently.
	 */
	public User(int uid, int userType, String username, String email,
			int adddeviceEnable, int scenesEnable, int inputsEnable,
			int managedeviceEnable, int settingsEnable, int schedulingEnable) {
		super();
		this.uid = uid;
		this.userType = userType;
		this.username = username;
		this.email = email;
		this.adddeviceEnable = adddeviceEnable;
		this.scenesEnable = scenesEnable;
		this.inputsEnable = inputsEnable;
		this.managedeviceEnable = managedeviceEnable;
		this.settingsEnable = settingsEnable;
		this.schedulingEnable = schedulingEnable;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getAdddeviceEnable() {
		return adddeviceEnable;
	}

	public void setAdddeviceEnable(int adddeviceEnable) {
		this.adddeviceEnable = adddeviceEnable;
	}

	public int getScenesEnable() {
		return scenesEnable;
	}

	public void setScenesEnable(int scenesEnable) {
		this.scenesEnable = scenesEnable;
	}

	public int getInputsEnable() {
		return inputsEnable;
	}

	public void setInputsEnable(int inputsEnable) {
		this.inputsEnable = inputsEnable;
	}

	public int getManagedeviceEnable() {
		return managedeviceEnable;
	}

	public void setManagedeviceEnable(int managedeviceEnable) {
		this.managedeviceEnable = managedeviceEnable;
	}

	public int getSettingsEnable() {
		return settingsEnable;
	}

	public void setSettingsEnable(int settingsEnable) {
		this.settingsEnable = settingsEnable;
	}

	public int getSchedulingEnable() {
		return schedulingEnable;
	}

	public void setSchedulingEnable(int schedulingEnable) {
		this.schedulingEnable = schedulingEnable;
	}

	/**
	 * The label for userType is written "user_type", so text parsed from this output uses that
	 * key, not the field name.
	 */
	@Override
	public String toString() {
		return "User [uid=" + uid + ", user_type=" + userType + ", username="
				+ username + ", email=" + email + ", adddeviceEnable="
				+ adddeviceEnable + ", scenesEnable=" + scenesEnable
				+ ", inputsEnable=" + inputsEnable + ", managedeviceEnable="
				+ managedeviceEnable + ", settingsEnable=" + settingsEnable
				+ ", schedulingEnable=" + schedulingEnable + "]";
	}

}
