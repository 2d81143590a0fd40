package com.eltator.mobile.base;

import android.content.Context;

/**
 * The game's identity handed to TwControlCenter.inital: context, app id and app key.
 */
public class TwAppInfo {

	/**
	 * All fields start null, and nothing here checks that they have been set.
	 */
	private Context ctx;
	private String appId;
	private String appKey;

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
