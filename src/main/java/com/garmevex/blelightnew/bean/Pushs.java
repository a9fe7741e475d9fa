/*
 * Serializable record of six int ids: pid, nid, bleId, pushID, inputID and id. The no-arg
 * constructor leaves them all 0. The full constructor sets them in that order, and setters can
 * change each one.
 */
package com.garmevex.blelightnew.bean;

import java.io.Serializable;

public class Pushs implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored Pushs objects readable across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 4712528244058141216L;
	private int pid;
	private int nid;
	private int bleId;
	private int pushID;
	private int inputID;
	private int id;

	public Pushs() {
		super();
	}

	/**
	 * All six parameters are ints, so passing them in the wrong order compiles silently and puts
	 * values in the wrong fields.
	 */
	public Pushs(int pid, int nid, int bleId, int pushID, int inputID, int id) {
		super();
		this.pid = pid;
		this.nid = nid;
		this.bleId = bleId;
		this.pushID = pushID;
		this.inputID = inputID;
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Prints every field, in the same order the constructor takes them.
		return "Pushs [pid=" + pid + ", nid=" + nid + ", bleId=" + bleId
				+ ", pushID=" + pushID + ", inputID=" + inputID + ", id=" + id
				+ "]";
	}

}
