/*
 * Splash screen on a black background that starts MainActivity when the splash ends and then
 * finishes itself, so Back does not return to it.
 */
package com.zalrilin.sstx.u8.eltator;

import android.content.Intent;
import android.graphics.Color;

import com.zhwq.sstx.BaseSplashActivity;

public class MySplashActivity extends BaseSplashActivity {

	@Override
	public void onSplashStop() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.BLACK;
	}
	

}
