package com.eltator.mobile.service;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class TwCheckEnvironment {
	private static TwCheckEnvironment instance = null;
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
	
	public String getFilePath(int value) {
		return manageNet.getFilePath(value);
	}
	
	public HttpURLConnection getURLConnection(int value) {
		return manageNet.getConnection(value);
	}
	
	public void clearUrlConnection(int value,TwUpdateHandler handler) {
		manageNet.stopURLConnection(value,handler);
	}
	
	public int startUpdate(String url, String reUrl, boolean forceFlag, HashMap<String,Object> params,TwUpdateHandler handler,Context context) {
		return manageNet.startDownload(url, reUrl,forceFlag, params,handler,context);
	}

}
