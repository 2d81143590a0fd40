// Stand-in for the U8 framework's com.u8.sdk.plugin.U8Pay (closed U8SDK library): the game's
// handle on the pay plugin named in U8_PAY_PLUGIN (constructed with the game activity by
// U8SDK.init).
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;

public class U8Pay {

	private static final String TAG = "U8SDK";
	private static U8Pay instance;

	private IPay payPlugin;

	private U8Pay() {
	}

	public static U8Pay getInstance() {
		if (instance == null) {
			instance = new U8Pay();
		}
		return instance;
	}

	/** Creates the plugin class named in U8_PAY_PLUGIN with the activity U8SDK keeps. */
	public void init() {
		payPlugin = (IPay) PluginLoader.create(U8SDK.getInstance().getSDKParams().getString("U8_PAY_PLUGIN"),
				U8SDK.getInstance().getContext(), IPay.class);
	}

	public void pay(PayParams params) {
		if (payPlugin == null) {
			Log.e(TAG, "U8Pay.pay: no pay plugin (U8SDK.init has not created one)");
			return;
		}
		Log.d(TAG, "U8Pay.pay " + params);
		payPlugin.pay(params);
	}
}
