// Stand-in for the U8 framework's com.u8.sdk.IU8SDKListener (closed U8SDK library): the game's
// listener for the results U8SDK hands on.
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public interface IU8SDKListener {

	/** A result code and message from the channel (1 init ok, 4 login, 5 login failed, 10/11 pay, ...). */
	void onResult(int code, String msg);

	/** The channel's login answer (a JSON string) before it is verified. */
	void onLoginResult(String result);

	/** The channel logged the user out. */
	void onLogout();

	/** The U8 server's answer to the login verification. */
	void onAuthResult(UToken token);

	/** The channel's init result. */
	void onInitResult(InitResult result);

	/** The channel's pay result. */
	void onPayResult(PayResult result);
}
