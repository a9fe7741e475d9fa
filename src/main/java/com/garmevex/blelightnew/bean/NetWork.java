/*
 * Serializable record of a network: an int id, a name, four Date stamps, an int firstInit value
 * and a key string. The long constructor sets every field. The short one sets only nid, name and
 * firstInit, so the dates and netKey stay null. Names passed to either constructor are stored as
 * given. Only setNetworkName trims them.
 */
package com.garmevex.blelightnew.bean;

import java.io.Serializable;
import java.util.Date;

public class NetWork implements Serializable {
	private static final long serialVersionUID = 3296577956679815850L;
	private int nid;
	private String networkName;
	/**
	 * Each Date is kept by reference and the getters return that same object, so mutating a
	 * returned Date changes this record.
	 */
	private Date createUtc;
	private Date lastUploadUtc;
	private Date lastChangeUtc;
	private Date lastUpdateUtc;
	private int firstInit;
	private String netKey;

	public NetWork() {
		super();
	}

	public NetWork(int nid, String networkName, Date createUtc,
			Date lastUploadUtc, Date lastChangeUtc, Date lastUpdateUtc,
			int firstInit, String netKey) {
		super();
		this.nid = nid;
		this.networkName = networkName;
		this.createUtc = createUtc;
		this.lastUploadUtc = lastUploadUtc;
		this.lastChangeUtc = lastChangeUtc;
		this.lastUpdateUtc = lastUpdateUtc;
		this.firstInit = firstInit;
		this.netKey = netKey;
	}

	/**
	 * Leaves all four dates and netKey null.
	 */
	public NetWork(int nid, String networkName, int firstInit) {
		super();
		this.nid = nid;
		this.networkName = networkName;
		this.firstInit = firstInit;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getNetworkName() {
		return networkName;
	}

	public void setNetworkName(String name) {
		// Trims leading and trailing whitespace and keeps null as null; for example, "  Home "
		// becomes "Home".
		this.networkName = name == null ? null : name.trim();
	}

	public Date getCreateUtc() {
		return createUtc;
	}

	public void setCreateUtc(Date createUtc) {
		this.createUtc = createUtc;
	}

	public Date getLastUploadUtc() {
		return lastUploadUtc;
	}

	public void setLastUploadUtc(Date lastUploadUtc) {
		this.lastUploadUtc = lastUploadUtc;
	}

	public Date getLastChangeUtc() {
		return lastChangeUtc;
	}

	public void setLastChangeUtc(Date lastChangeUtc) {
		this.lastChangeUtc = lastChangeUtc;
	}

	public Date getLastUpdateUtc() {
		return lastUpdateUtc;
	}

	public void setLastUpdateUtc(Date lastUpdateUtc) {
		this.lastUpdateUtc = lastUpdateUtc;
	}

	public int getFirstInit() {
		return firstInit;
	}

	public void setFirstInit(int firstInit) {
		this.firstInit = firstInit;
	}

	public String getNetKey() {
		return netKey;
	}

	public void setNetKey(String netKey) {
		this.netKey = netKey;
	}
}
