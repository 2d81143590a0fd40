package com.u8.sdk;

/**
 * Hooks ThirdSDK calls on the channel SDK; most are used only when the channel's own login path is
 * in use.
 */
public interface U8Interface {
	/**
	 * init sdk
	 */
	public void doThirdInit();

	/**
	 * need sdk login ui
	 */
	public void doThirdLogin();

	/**
	 * call sdk pay
	 * @param data  pay params
	 */
	public void doThirdPay(PayParams data);

	/**
	 * sdk logout
	 */
	public void doThirdLogout();
	
	/**
	 * set sdk mode
	 */
	public void setMode();

	/**
	 * send  user and game data to sdk
	 * @param data  user data
	 */
	public void sendExtraData(UserExtraData data);
	/**
	 * get sdk params
	 * @param params  sdk params
	 */
	public void doGetParams(SDKParams params);
	/**
	 * exit game
	 */
	public void exit();
	
	


}
