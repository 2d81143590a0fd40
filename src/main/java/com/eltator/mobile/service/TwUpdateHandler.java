/*
 * Turns download events from worker threads into main-thread callbacks. Each send method packs the
 * event into a Message for the main Looper, and handleMessage unpacks it and calls the matching
 * abstract method. For progress, the task id goes in arg1, the percent in arg2, and {loaded,
 * total} in a long array.
 */
package com.eltator.mobile.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 下载任务(TwUpdateManageAllNet)向界面线程报告进度、完成、失败和停止的Handler；
 * 使用者实现各个回调，回调都在主线程执行。
 */
public abstract class TwUpdateHandler extends Handler {

	static final int MSG_PROGRESS = 1;
	static final int MSG_FINISH = 2;
	static final int MSG_FAIL = 3;
	static final int MSG_STOP = 4;

	public TwUpdateHandler() {
		super(Looper.getMainLooper());
	}

	/** 已下载loaded字节，共total字节(total<=0表示大小未知) **/
	protected abstract void onProgress(int taskId, int percent, long loaded, long total);

	/** 下载完成，文件已写到path **/
	protected abstract void onFinish(int taskId, String path);

	/** 下载失败 **/
	protected abstract void onFail(int taskId, String reason);

	/** 下载被停止 **/
	protected abstract void onStop(int taskId);

	void sendProgress(int taskId, long loaded, long total) {
		// The percent is capped at 100 and is -1 when total is unknown. For example, loaded 3000
		// with total 2000 gives 100, and total 0 gives -1.
		int percent = total > 0 ? (int) Math.min(100L, loaded * 100 / total) : -1;
		obtainMessage(MSG_PROGRESS, taskId, percent, new long[] { loaded, total }).sendToTarget();
	}

	void sendFinish(int taskId, String path) {
		obtainMessage(MSG_FINISH, taskId, 0, path).sendToTarget();
	}

	void sendFail(int taskId, String reason) {
		obtainMessage(MSG_FAIL, taskId, 0, reason).sendToTarget();
	}

	void sendStop(int taskId) {
		obtainMessage(MSG_STOP, taskId, 0).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_PROGRESS:
			long[] sizes = (long[]) msg.obj;
			onProgress(msg.arg1, msg.arg2, sizes[0], sizes[1]);
			break;
		case MSG_FINISH:
			onFinish(msg.arg1, (String) msg.obj);
			break;
		case MSG_FAIL:
			onFail(msg.arg1, (String) msg.obj);
			break;
		case MSG_STOP:
			onStop(msg.arg1);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
