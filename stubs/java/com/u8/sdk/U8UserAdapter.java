// Stand-in for the U8 framework's com.u8.sdk.U8UserAdapter (closed U8SDK library): base class of a
// user plugin (ThirdUser). A plugin overrides what its channel supports; the defaults only log the
// call and report no method as supported.
package com.u8.sdk;

import android.util.Log;

public abstract class U8UserAdapter implements IUser {

	private static final String TAG = "U8SDK";

	@Override
	public void login() {
		Log.d(TAG, getClass().getSimpleName() + ".login");
	}

	@Override
	public void logout() {
		Log.d(TAG, getClass().getSimpleName() + ".logout");
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		Log.d(TAG, getClass().getSimpleName() + " does not take extra data: " + extraData);
	}

	@Override
	public void exit() {
		Log.d(TAG, getClass().getSimpleName() + " has no exit");
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return false;
	}
}
