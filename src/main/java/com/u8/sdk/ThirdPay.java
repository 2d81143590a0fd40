// The project's own U8 pay plugin: hands U8Pay.pay on to ThirdSDK.
package com.u8.sdk;

import android.app.Activity;

/**
 * Pay plugin beside ThirdUser (named in U8_PAY_PLUGIN and created by U8Pay with the game
 * activity): hands every payment to the ThirdSDK singleton, which picks the platform or the
 * channel pay.
 */
public class ThirdPay implements IPay {

	/**
	 * U8Pay constructs every pay plugin with the game activity; nothing here needs it, since
	 * ThirdSDK reads the activity from U8SDK.getContext().
	 */
	public ThirdPay(Activity context) {
	}

	@Override
	public void pay(PayParams params) {
		// No thread switch here: ThirdSDK.pay runs on whichever thread U8Pay calls pay from.
		ThirdSDK.getInstance().pay(params);
	}
}
