/*
 * Holds a search result as a code, a message and a list of Push entries, each carrying its own ids
 * and a list of Dev entries with per-device light values. Data flows downward as result, then
 * pushs, then devices, all through plain getters and setters with no checks. List setters and the
 * Push constructor keep the caller's list reference rather than a copy of the elements. The
 * toString methods nest, so one call on the result prints the whole tree.
 */
package com.garmevex.blelightnew.http.beans;

import java.io.Serializable;
import java.util.List;

public class SearchPushResultObj implements Serializable {

	/**
	 * 搜索指定push下的所有子设备属性回调接口的数据对象值1
	 */
	private static final long serialVersionUID = -7053376356830880367L;
	/**
	 * Starts at -1, so a result whose code was never set reads as -1 rather than 0.
	 */
	int code = -1;
	String msg;
	/**
	 * Stays null until setPushs is called, and toString then prints "null" for it.
	 */
	List<Push> pushs;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<Push> getPushs() {
		return pushs;
	}

	public void setPushs(List<Push> pushs) {
		this.pushs = pushs;
	}

	/**
	 * String concatenation calls List.toString, which calls Push.toString and, through it,
	 * Dev.toString, so the output contains every nested value.
	 */
	@Override
	public String toString() {
		return "SearchPushResultObj [code=" + code + ", msg=" + msg
				+ ", pushs=" + pushs + "]";
	}

	/**
	 * Static nested type with no link to an enclosing result. The no-arg constructor leaves the
	 * four ints at 0 and devices null.
	 */
	public static class Push {
		int pid;
		int bleId;
		int pushID;
		int inputID;
		List<Dev> devices;

		public Push() {
			super();
		}

		/**
		 * Arguments map one-to-one onto fields in declared order, and four of them are int, so
		 * swapping two compiles without warning.
		 */
		public Push(int pid, int bleId, int pushID, int inputID,
				List<Dev> devices) {
			super();
			this.pid = pid;
			this.bleId = bleId;
			this.pushID = pushID;
			this.inputID = inputID;
			this.devices = devices;
		}

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public int getBleId() {
			return bleId;
		}

		public void setBleId(int bleId) {
			this.bleId = bleId;
		}

		public int getPushID() {
			return pushID;
		}

		public void setPushID(int pushID) {
			this.pushID = pushID;
		}

		public int getInputID() {
			return inputID;
		}

		public void setInputID(int inputID) {
			this.inputID = inputID;
		}

		public List<Dev> getDevices() {
			return devices;
		}

		public void setDevices(List<Dev> devices) {
			this.devices = devices;
		}

		@Override
		public String toString() {
			return "Push [pid=" + pid + ", bleId=" + bleId + ", pushID="
					+ pushID + ", inputID=" + inputID + ", devices=" + devices
					+ "]";
		}
	}

	/**
	 * All six fields are int and default to 0 with the no-arg constructor.
	 */
	public static class Dev {
		int did;
		int bleId;
		int selfDiming;
		int lightness;
		int colorTemp;
		int onOff;
		public Dev() {
			super();
		}
		/**
		 * Arguments follow field order did, bleId, selfDiming, lightness, colorTemp, onOff. No
		 * range check is made, so any int is stored as given.
		 */
		public Dev(int did, int bleId, int selfDiming, int lightness,
				int colorTemp, int onOff) {
			super();
			this.did = did;
			this.bleId = bleId;
			this.selfDiming = selfDiming;
			this.lightness = lightness;
			this.colorTemp = colorTemp;
			this.onOff = onOff;
		}

		public int getDid() {
			return did;
		}

		public void setDid(int did) {
			this.did = did;
		}

		public int getBleId() {
			return bleId;
		}

		public void setBleId(int bleId) {
			this.bleId = bleId;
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
			return "Dev [did=" + did + ", bleId=" + bleId + ", selfDiming="
					+ selfDiming + ", lightness=" + lightness + ", colorTemp="
					+ colorTemp + ", onOff=" + onOff + "]";
		}
	}
}
