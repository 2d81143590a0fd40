/*
 * Holds global listener slots and defines listener bases whose handleMessage passes the Message's
 * what code to a typed callback. The static fields start as null and stay null until some caller
 * assigns them. The login base splits its codes between two callbacks, while the other two bases
 * forward every code unchanged.
 */
package com.eltator.mobile;

import android.os.Handler;
import android.os.Message;

public class EltaTorCallBackListener {

    public static Handler mHandler = null;
    public static OnCallbackListener mRegisterListener = null;
    public static OnCallbackListener mLogoutListener = null;
    public static OnCallbackListener mChangePasswordListener = null;
    public static OnLoginProcessListener mOnLoginProcessListener = null;
    public static OnPayProcessListener mOnPayProcessListener = null;
    public static OnExitPlatformListener mExitPlatformListener = null;
    
    public static abstract class OnCallbackListener extends TwCallBackBaseListener {
    	
    	public abstract void callback(int type);

		@Override
		public void handleMessage(Message msg) {
			callback(msg.what);
		}
    }

    public static abstract class OnLoginProcessListener extends TwCallBackBaseListener {

        /**
         * 处理登录结果的回调
         *
         * @param state 登录结果
         */
        public abstract void finishLoginProcess(int state);
        
        public abstract void finishLogoutProcess(int state);

        @Override
        public void handleMessage(Message msg) {//登录回调
        	// Only the codes -83 and -82 are sent to finishLogoutProcess; every other code,
        	// whatever its sign, goes to finishLoginProcess.
        	if (msg.what == -83 || msg.what == -82){
        		finishLogoutProcess(msg.what);
			}else{
				finishLoginProcess(msg.what);
			}
        }


    }

    public static abstract class OnPayProcessListener extends TwCallBackBaseListener {

        /**
         * 处理支付结果的回调
         *
         * @param state 支付结果
         */
        public abstract void finishPayProcess(int state);

        @Override
        public void handleMessage(Message msg) {//支付回调
        	finishPayProcess(msg.what);
        }
    }
    
    /**
     * Unlike the other three types, this one is a plain interface with no Message handling, so
     * callers invoke onExitPlatform directly.
     */
    public interface OnExitPlatformListener {

        /**
         * 处理关闭的回调
         *
         */
        void onExitPlatform();
    }
}
