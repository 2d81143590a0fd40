/*
 * Holds a view id and a string-keyed map of values that a view reads when it opens; clone gives a
 * copy whose map is separate, though the values in it are shared between original and copy.
 */
package com.eltator.mobile.widget;

import java.util.HashMap;

/**
 * 界面间传值：某个界面(viewId)打开时要读取的键值对，由 TwChangeCenterView 按界面ID保存。
 */
public class TwTransferInfo implements Cloneable {

	private final int mViewId;
	private HashMap<String, Object> mElements = new HashMap<String, Object>();

	public TwTransferInfo(int viewId) {
		mViewId = viewId;
	}

	public int getViewId() {
		return mViewId;
	}

	public void addElement(String key, Object value) {
		// A repeated key replaces the earlier value, and HashMap accepts a null key or value.
		mElements.put(key, value);
	}

	public Object getValueByKey(String key) {
		return mElements.get(key);
	}

	/**
	 * 复制一份，元素表也复制，之后在副本上 addElement 不会改动原来的传值
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object clone() throws CloneNotSupportedException {
		TwTransferInfo copy = (TwTransferInfo) super.clone();
		copy.mElements = (HashMap<String, Object>) mElements.clone();
		return copy;
	}

	@Override
	public String toString() {
		return "TwTransferInfo{viewId=" + mViewId + ", elements=" + mElements + "}";
	}
}
