package com.eltator.mobile.model;

/**
 * Answer of do=notice_read: ret 1 when the notice is marked read.
 */
public class AlreadyReadJBean {

	/**
	 * Any value other than 1 means the notice was not marked read.
	 */
	private int ret;

	public int getRet() {
		return ret;
	}
}
