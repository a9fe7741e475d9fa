/*
 * Wraps a single String name; setName returns this so it can follow construction in one chained
 * expression.
 */
package com.garmevex.blelightnew.bean;

public class NameBean {
	
	public NameBean setName(String name) {
		this.name = name;
		return this;
	}

	private String name;

	public String getName() {
		return name;
	}
}
