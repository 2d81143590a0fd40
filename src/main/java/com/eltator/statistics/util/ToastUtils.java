/*
 * Shows a short toast for msg from any thread: on the main thread it shows at once, and otherwise
 * it is posted to the main looper; a null context shows nothing.
 */
package com.eltator.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts for the statistics module, shown on the main thread.
 */
public class ToastUtils {

	public static void toastShow(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
