package com.eltator.mobile.model;

/**
 * Answer of do=getprivkey: pri_k2 is the key text for ApplicationContext.constructPrivateKey.
 */
public class PrivateKeyResult {

	/**
	 * Null until set; there is no setter, so other code can only read it.
	 */
	private String pri_k2;

	public String getPri_k2() {
		return pri_k2;
	}
}
