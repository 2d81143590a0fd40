/*
 * Fetches notice-image data on a plain worker thread and copies the image address, return code and
 * show flag into the shared TwNociteCtrlMsg state. No UI is shown. If data is null, the resulting
 * NullPointerException is caught and printed, and the shared state keeps its previous values.
 */
package com.eltator.mobile.gamenotice.jsonUtil;

import android.app.Activity;

import com.eltator.mobile.model.ShowPopImgData;
import com.eltator.mobile.service.SystemService;
import com.eltator.statistics.util.Util;

public class GetImgPath {
	
	private static GetImgPath mGetInstance;
	private SystemService mSystem;
	private final String TAG = "GetImgPath";
	public synchronized static GetImgPath getInstance(){
		if(mGetInstance == null){
			mGetInstance = new GetImgPath();
		}
		return mGetInstance;
	} 
	public synchronized void getPopWinAddress(final String game_id, final Activity activity){
		//获取图片地址
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The service is created on first use inside the worker thread and reused by later
				// calls.
				if(mSystem == null){
					mSystem = new SystemService();
				}
				try {
					String device_id = Util.getDeviceParams(activity);//设备信息的标志
					ShowPopImgData data = mSystem.getShowPopImgData(game_id, device_id);

					TwNociteCtrlMsg.getInstance().setNociteCtrlMsg(data.getImg(), data.getRet(), data.getShow(),activity);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	
	
	
}
