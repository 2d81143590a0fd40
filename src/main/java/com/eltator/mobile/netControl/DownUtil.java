/*
 * Runs a download on a fixed pool of ten worker threads and hands the result back through a
 * callback posted to a Handler. The type picks a JSON or bitmap fetch through HttpUtil, and any
 * other type gives a null result. The caller's handler only goes to HttpUtil; the completion
 * callback always goes through the class's own static handler.
 */
package com.eltator.mobile.netControl;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownUtil {
	private static ExecutorService es = Executors.newFixedThreadPool(10);
	/**
	 * Built with no Looper argument, so it binds to the thread that first loads this class; every
	 * downCompelet call runs on that thread.
	 */
	static Handler handler = new Handler();
    //请求json数据
	public static final int TYPE_JSON=0x000;
	//请求图片
	public static final int TYPE_IAMGE=0x001;
	
	public static void down(final int type, final String url,
			final OnDownCompelet onDownCompelet,final Context context,final Handler hanlder) {
		es.execute(new Runnable() {
			@Override
			public void run() {
				// 子线程中请求数据，然后回到主线程更新ui
				final Object result;
				switch (type) {
				case TYPE_JSON:
					result=HttpUtil.getJSON(url,hanlder,context);
					break;
				case TYPE_IAMGE:
					result=HttpUtil.getBitmap(url,hanlder,context);
					break;
                default:
                	result=null;
                	break;
				}
				// The length of this download, read on this worker right after it.
				final int length = HttpUtil.mTotalLength;
				 handler.post(new Runnable(){
					 @Override
					public void run() {
						onDownCompelet.downCompelet(url, result, length, context);
					}
				 });
			}
		});
	}

	public interface OnDownCompelet {
		public void downCompelet(String url, Object result, int length,
				Context context);
	}

}
