// Stand-in for the U8 framework's com.u8.sdk.IPay (closed U8SDK library): the pay plugin that
// U8Pay loads by the class name in U8_PAY_PLUGIN.
package com.u8.sdk;

public interface IPay {

	void pay(PayParams params);
}
