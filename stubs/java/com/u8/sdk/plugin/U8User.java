// Stand-in for the U8 framework's com.u8.sdk.plugin.U8User (closed U8SDK library): the game's
// handle on the user plugin named in U8_USER_PLUGIN (constructed with the game activity by
// U8SDK.init).
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IUser;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

public class U8User {

	private static final String TAG = "U8SDK";
	private static U8User instance;

	private IUser userPlugin;

	private U8User() {
	}

	public static U8User getInstance() {
		if (instance == null) {
			instance = new U8User();
		}
		return instance;
	}

	/** Creates the plugin class named in U8_USER_PLUGIN with the activity U8SDK keeps. */
	public void init() {
		userPlugin = (IUser) PluginLoader.create(U8SDK.getInstance().getSDKParams().getString("U8_USER_PLUGIN"),
				U8SDK.getInstance().getContext(), IUser.class);
	}

	public boolean isSupport(String method) {
		return userPlugin != null && userPlugin.isSupportMethod(method);
	}

	public void login() {
		if (checkPlugin("login")) {
			userPlugin.login();
		}
	}

	public void logout() {
		if (checkPlugin("logout")) {
			userPlugin.logout();
		}
	}

	public void submitExtraData(UserExtraData extraData) {
		if (checkPlugin("submitExtraData")) {
			userPlugin.submitExtraData(extraData);
		}
	}

	public void exit() {
		if (checkPlugin("exit")) {
			userPlugin.exit();
		}
	}

	private boolean checkPlugin(String method) {
		if (userPlugin == null) {
			Log.e(TAG, "U8User." + method + ": no user plugin (U8SDK.init has not created one)");
			return false;
		}
		return true;
	}
}
