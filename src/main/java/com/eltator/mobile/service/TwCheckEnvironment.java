/*
 * Singleton front for update downloads: every method forwards its arguments unchanged to the
 * single TwUpdateManageAllNet built in the private constructor.
 */
package com.eltator.mobile.service;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class TwCheckEnvironment {
	private static TwCheckEnvironment instance = null;
	/**
	 * Static, yet assigned in the constructor; because getInsatnce creates the instance only once,
	 * this is set once.
	 */
	private static TwUpdateManageAllNet manageNet;
	
	public static TwCheckEnvironment getInsatnce()
	{
		if (instance==null)
		{
			instance = new TwCheckEnvironment();
		}
		
		return instance;
	}

	private TwCheckEnvironment() {
		manageNet = new TwUpdateManageAllNet();
	}
	
	public String getFilePath(int taskId) {
		return manageNet.getFilePath(taskId);
	}
	
	public HttpURLConnection getURLConnection(int taskId) {
		return manageNet.getConnection(taskId);
	}
	
	public void clearUrlConnection(int taskId,TwUpdateHandler handler) {
		manageNet.stopURLConnection(taskId,handler);
	}
	
	/**
	 * Returns whatever int startDownload returns, and the other methods take an int taskId.
	 */
	public int startUpdate(String url, String reUrl, boolean forceFlag, HashMap<String,Object> params,TwUpdateHandler handler,Context context) {
		return manageNet.startDownload(url, reUrl,forceFlag, params,handler,context);
	}

}
