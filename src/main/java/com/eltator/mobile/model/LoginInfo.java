package com.eltator.mobile.model;

/**
 * An account of the device's history: u = name, p = password (32 characters = already hashed).
 */
public class LoginInfo {

	private String u;
	/**
	 * 32 characters means already hashed, such as an MD5 hex string.
	 */
	private String p;

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}
}
