/*
 * Builds a full-size FrameLayout on init and hands it out through getFrameView; destory empties it
 * and drops the reference, so getFrameView returns null until init runs again.
 */
package com.eltator.mobile.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * ControlCenterActivity 的外框：getFrameView() 是显示当前内部界面的容器。
 */
public class TwPlatformPanelHelper {

	private FrameLayout mFrame;

	public TwPlatformPanelHelper() {
	}

	public void init(Activity activity) {
		mFrame = new FrameLayout(activity);
		mFrame.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 内部界面所在的容器，init 之前或 destory 之后为 null */
	public View getFrameView() {
		return mFrame;
	}

	/** 移除所有内部界面并释放容器 */
	public void destory() {
		if (mFrame != null) {
			// Detaching the inner views first lets them be added to another parent later.
			mFrame.removeAllViews();
			mFrame = null;
		}
	}
}
