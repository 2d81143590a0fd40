// Stand-in for the U8 framework's com.u8.sdk.plugin.U8Push (closed U8SDK library). The settings
// name no push plugin (U8_PUSH_PLUGIN), and with no plugin U8 push does nothing but say so.
package com.u8.sdk.plugin;

import android.util.Log;

public class U8Push {

	private static final String TAG = "U8SDK";
	private static U8Push instance;

	private U8Push() {
	}

	public static U8Push getInstance() {
		if (instance == null) {
			instance = new U8Push();
		}
		return instance;
	}

	public void startPush() {
		Log.i(TAG, "U8Push.startPush: no push plugin configured, push not started");
	}
}
