// Stand-in for the U8 framework's com.u8.sdk.IUser (closed U8SDK library): the user plugin that
// U8User loads by the class name in U8_USER_PLUGIN.
package com.u8.sdk;

public interface IUser {

	void login();

	void logout();

	void submitExtraData(UserExtraData extraData);

	void exit();

	/** Whether the plugin implements the named method ("login", "exit", ...). */
	boolean isSupportMethod(String methodName);
}
