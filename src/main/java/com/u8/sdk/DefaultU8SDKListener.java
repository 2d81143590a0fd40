/*
 * Implements IU8SDKListener with empty handlers, so a caller can extend it and override only the
 * callbacks it cares about, such as init, login, logout or pay results.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public class DefaultU8SDKListener implements IU8SDKListener{

	@Override
	public void onAuthResult(UToken token) {
		
	}

	@Override
	public void onInitResult(InitResult result) {
		
	}

	@Override
	public void onLoginResult(String result) {
		
	}

	@Override
	public void onLogout() {
		
	}

	@Override
	public void onPayResult(PayResult result) {
		
	}

	@Override
	public void onResult(int resultCode, String result) {
		
	}

}
