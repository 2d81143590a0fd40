/*
 * Holds a process-wide channel type string and a debug flag that ThirdSDK reads; when the flag is
 * "test", ThirdSDK skips the server queries for the login and charge platform and takes the
 * TwPlatform path.
 */
package com.u8.sdk;

public class TwConfig {

	private static TwConfig instance;

	// 渠道类型
	private String gRequestPlatformType = "0";
	// test or release
	private String gSwitchFlag = "release";

	public static TwConfig getInstance() {
		if (null == instance) {
			instance = new TwConfig();
		}
		return instance;
	}

	/** 是否为调试模式参数 */
	public void setDebug(boolean isDebug) {
		if (isDebug) {
			this.gSwitchFlag = "test";
		} else {
			this.gSwitchFlag = "release";
		}
	}

	/**
	 * 设置渠道类型
	 * */
	public void setRequestPlatformType(String mType) {
		this.gRequestPlatformType = mType;

	}

	/**
	 * 获取渠道类型
	 * */
	public String getRequestPlatformType() {
		return gRequestPlatformType;
	}

	/**
	 * 获取调试模式标识：test 或 release
	 * */
	public String getDebugMode() {
		return gSwitchFlag;
	}

}
