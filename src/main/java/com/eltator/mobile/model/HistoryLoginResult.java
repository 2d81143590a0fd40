package com.eltator.mobile.model;

import java.util.List;

/**
 * Answer of do=getuuid / autogetuuid: the accounts this device has used.
 */
public class HistoryLoginResult {

	/**
	 * Nothing here creates the list, so check it for null before iterating.
	 */
	private List<LoginInfo> data;

	public List<LoginInfo> getData() {
		return data;
	}
}
