/*
 * Adapts the U8 user calls to the ThirdSDK singleton: constructing it starts SDK initialization
 * with U8SDK's params, and login, logout, extra data and exit are forwarded to ThirdSDK, with
 * login and logout running the adapter's own handling first.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class ThirdUser extends U8UserAdapter{

	private Activity activity;
    
    /**
     * Only these four names report as supported through isSupportMethod.
     */
    private String[] supportedMethods = {"login","logout","submitExtraData","exit"};
	
	public ThirdUser(Activity context) {
		ThirdSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}

    @Override
    public void login() {
    	super.login();
    	ThirdSDK.getInstance().login();
    }

    @Override
    public void logout() {
    	super.logout();
    	ThirdSDK.getInstance().logout(activity);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }
    
    @Override
    public void submitExtraData(UserExtraData extraData) {
    	ThirdSDK.getInstance().sendExtraData(extraData);
    }
    
    @Override
    public void exit() {
    	ThirdSDK.getInstance().exit();
    }
}
