/*
 * Process-wide mutable statics shared across the SDK: app id and key, a Context, the cached IMSI,
 * screen orientation, behaviour flags and the login session.
 */
package com.eltator.mobile.status;

import android.content.Context;
import android.content.res.Configuration;

import com.eltator.mobile.model.LoginReturn;

public class TwBaseInfo
{
	public static final String gVersion = "1.0";

	// ScreenOrientationType
	public static int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

	public static boolean gIsRestartWhenSwitchAccount = false;

	public static boolean gIsPayCallback = false;

	public static String gAppId = "";

	public static String gAppKey = "";

	public static Context gContext = null;


	public static String gIMSI = null;
	
	/**
	 * volatile makes a session written on one thread visible to readers on other threads, but a
	 * check followed by an update still needs locking.
	 */
	public volatile static LoginReturn gSessionObj = null;
}
