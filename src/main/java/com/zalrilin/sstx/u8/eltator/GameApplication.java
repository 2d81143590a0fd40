/*
 * Hooks the U8SDK singleton into the application's lifecycle: each override runs the platform step
 * first, then passes the same event to the SDK. onCreate also stores the instance, so
 * getApplication returns null until onCreate has run.
 */
package com.zalrilin.sstx.u8.eltator;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.u8.sdk.U8SDK;

public class GameApplication extends Application {	
	private static Application _instance;
	
	public static Application getApplication() {
		return _instance;
	}
	
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		U8SDK.getInstance().onAppAttachBaseContext(this, base);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
		U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		U8SDK.getInstance().onAppCreate(this);
		_instance = this;
	}
}
