package com.eltator.mobile.model;

/**
 * Answer of do=bbsUrl: the game's forum address.
 */
public class BBSUrl {

	/**
	 * Read-only here: only getUrl() and toString() use it.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "BBSUrl [url=" + url + "]";
	}
}
