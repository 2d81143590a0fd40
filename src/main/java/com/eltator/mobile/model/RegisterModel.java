package com.eltator.mobile.model;

/**
 * Answer of do=reg: ret 1 = registered, otherwise error (-6 name exists, -8 format).
 */
public class RegisterModel {

	private int ret;
	/**
	 * Both fields default to 0, which is neither success nor a listed error code.
	 */
	private int error;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}
}
