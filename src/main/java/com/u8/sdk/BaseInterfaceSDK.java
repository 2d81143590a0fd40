/*
 * Gives every U8Interface method an empty body on top of ThirdSDK's state handling, so a subclass
 * overrides only the calls it needs; any method it leaves alone does nothing when ThirdSDK
 * forwards to it.
 */
package com.u8.sdk;

public class BaseInterfaceSDK extends ThirdSDK implements U8Interface{
	/**
	 * U8Interface 的空实现，渠道 SDK 继承本类后按需重写各方法，
	 * 在其中调用第三方 SDK 的初始化、登录、支付、登出等接口。
	 */
	@Override
	public void doThirdInit() {

	}

	@Override
	public void doThirdLogin() {

	}

	@Override
    public void doThirdPay(PayParams data) {

	}

	@Override
    public void sendExtraData(UserExtraData data) {

    }
    
	@Override
	public void doThirdLogout() {

	}
	
	@Override
	public void setMode() {

	}
	
	@Override
	public void doGetParams(SDKParams params) {

	}

	@Override
	public void exit() {

	}
}
