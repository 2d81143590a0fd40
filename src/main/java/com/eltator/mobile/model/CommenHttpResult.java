package com.eltator.mobile.model;

/**
 * Common answer of the account actions: ret 1 = ok, otherwise error holds the code.
 */
public class CommenHttpResult {

	private int ret;
	/**
	 * Meaningful only when ret is not 1.
	 */
	private int error;
	private String sessionid;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getSessionid() {
		return sessionid;
	}
}
