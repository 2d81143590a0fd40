/*
 * Opens an HttpURLConnection and picks the route from the current network state: direct on Wi-Fi,
 * through the system HTTP proxy on mobile data when one is configured, and direct otherwise. Any
 * exception yields null instead of a connection.
 */
package com.eltator.mobile.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class TwBaseNet {
	public static HttpURLConnection createConnection(Context context, URL url){	
		HttpURLConnection connection = null;
		try{
	        ConnectivityManager connectionManager = (ConnectivityManager) context 
	                .getSystemService(Context.CONNECTIVITY_SERVICE); 
	        
	        NetworkInfo wifiInfo = connectionManager 
	                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	         
	        // Wi-Fi wins when it is available and connected, even if mobile data is also up.
	        if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
	    		connection = (HttpURLConnection) url.openConnection();
	        } 
	        else 
	        {
	        	NetworkInfo netInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
	        	if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected())  
	            {  
	                Log.d("net", "connect by mobile");  
	            	// On mobile data, go through the system proxy when one is set
	            	String proxyHost = Proxy.getDefaultHost();
	            	// A null default host means no proxy is configured, so the connection goes
	            	// direct.
	            	if (proxyHost!=null)
	            	{
	                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
	                
	                connection = (HttpURLConnection) url.openConnection(proxy);
	            	}
	            	else
	            	   connection = (HttpURLConnection) url.openConnection();
	            } 
	            else
	            {
	            	Log.d("net", "connect by other");  
	        	connection = (HttpURLConnection) url.openConnection();
	            }
	        }
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			connection = null;
			Log.d("net", "connect errpr");  
		}
		
		// Callers must check for null; a returned connection has been opened but not yet
		// connected.
		return connection;
	}
}
