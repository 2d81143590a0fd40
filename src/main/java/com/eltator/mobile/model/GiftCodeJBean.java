package com.eltator.mobile.model;

/**
 * Answer of do=get_gamecode: the gift code handed out.
 */
public class GiftCodeJBean {

	/**
	 * There is no setter; this holds only what the answer carried.
	 */
	private String code;

	public String getCode() {
		return code;
	}
}
