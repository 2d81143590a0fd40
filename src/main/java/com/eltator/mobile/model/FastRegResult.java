package com.eltator.mobile.model;

/**
 * Answer of do=fastreg: a fresh random account name and password.
 */
public class FastRegResult {

	private String uname;
	/**
	 * There are no setters; these hold only what the answer carried.
	 */
	private String pwd;

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}
}
