// The game's splash base activity: shows a plain screen in getBackgroundColor(), then after a
// short delay calls onSplashStop() (the subclass opens the game activity there).
package com.zhwq.sstx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class BaseSplashActivity extends Activity {

	/** How long the splash stays, in milliseconds. */
	protected static final long SPLASH_DURATION_MS = 1500;

	/**
	 * Bound to the main looper, so onSplashStop always runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable stopSplash = new Runnable() {
		@Override
		public void run() {
			onSplashStop();
		}
	};

	/** Called on the main thread when the splash time is over (not when it was left earlier). */
	public abstract void onSplashStop();

	/** The splash colour (ARGB). */
	public abstract int getBackgroundColor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(getBackgroundColor());
		setContentView(view);
		// Posted once per onCreate, so a recreated activity waits the full delay again.
		handler.postDelayed(stopSplash, SPLASH_DURATION_MS);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending callback keeps onSplashStop from running after the splash was left
		// early.
		handler.removeCallbacks(stopSplash);
		super.onDestroy();
	}
}
