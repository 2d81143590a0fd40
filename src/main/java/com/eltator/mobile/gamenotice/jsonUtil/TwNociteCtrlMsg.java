/*
 * Holds the last notice response in one shared instance: image address, show flag and return code.
 * Until setNociteCtrlMsg runs, the defaults of an empty address and -1 mean no response has been
 * stored.
 */
package com.eltator.mobile.gamenotice.jsonUtil;

import android.app.Activity;

public class TwNociteCtrlMsg {
	
	private static TwNociteCtrlMsg mInstance;//获取该类的实例
	/**
	 * Public static fields, so other code reads them directly without going through the instance.
	 */
	public static String mImgAddress = "";
	public static int mShow = -1;//是否显示
	private int mRet = -1;
	public synchronized static TwNociteCtrlMsg getInstance(){
		if(mInstance == null){
			mInstance = new TwNociteCtrlMsg();
		}
		return mInstance;
	}
	public synchronized void setNociteCtrlMsg(String img, int ret,int show,Activity activity ){
		mImgAddress = img;
		mRet = ret;
		mShow = show;
	}
	
	public int  getRet(){
		return mRet;
	}
	
}
