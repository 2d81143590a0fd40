// Stand-in for the U8 framework's com.u8.sdk.ActivityCallbackAdapter (closed U8SDK library): the
// activity callback a channel plugin sets with U8SDK.setActivityCallback. Every method is an empty
// default; a channel overrides the lifecycle calls it needs.
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ActivityCallbackAdapter {

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onNewIntent(Intent newIntent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** Part of the callback for channels that handle the back key; the game activity never forwards it. */
	public void onBackPressed() {
	}
}
