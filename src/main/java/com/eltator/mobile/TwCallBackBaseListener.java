package com.eltator.mobile;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the SDK's result listeners: a Handler bound to the main Looper, so a result code sent
 * with sendEmptyMessage from any thread is handled on the main thread.
 */
public abstract class TwCallBackBaseListener extends Handler {

	public TwCallBackBaseListener() {
		// The main Looper rather than the caller's, so an instance can be created on a thread that
		// has no Looper of its own.
		super(Looper.getMainLooper());
	}
}
