/*
 * Holds the callback interface through which the SDK hands person-center data to game code.
 */
package com.eltator.mobile;

/***
 * 说明：用于SDK对游戏开发商的服务接口
 */
public class TwServiceListeners {
	/**
	 * 提供个人中心数据提供接口
	 * 
	 * */
	public interface OnGetPersonCenterDataListener {

		public void onGetPersonCenterDataListener(Object data);
	}

}
