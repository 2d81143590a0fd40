package com.eltator.mobile.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * ControlCenterActivity 中显示的内部界面的基类。
 * 生命周期由 TwManageInnerView 驱动：initVariable() -> getBaseView() -> 加入本视图 -> initChildView()
 * -> resume(true, id)；被其它界面覆盖或关闭时 pause()；从后一个界面返回时 resume(false, id)。
 */
public abstract class TwFrameInnerView extends FrameLayout {

	/** 为 true 时由框架在内容上方加一个带“返回”的标题栏 */
	protected boolean isTitleVisible = true;
	/** 为 true 时由框架把内容放进 ScrollView */
	protected boolean isScrollView = true;

	/**
	 * isTitleVisible and isScrollView are read right after initVariable(); changing them later has
	 * no effect.
	 */
	public TwFrameInnerView(Context context) {
		super(context);
	}

	/** 设置 isTitleVisible / isScrollView 等变量，在创建界面之前调用 */
	protected abstract void initVariable();

	/** 创建界面的根视图 */
	protected abstract View getBaseView(LayoutInflater inflater);

	/** 根视图已加入本界面后，初始化其中的控件 */
	protected abstract void initChildView(View view);

	/**
	 * 界面显示时调用
	 *
	 * @param isFirst true 为第一次显示，false 为从后一个界面返回
	 * @param viewId 本界面的ID
	 */
	protected abstract void resume(boolean isFirst, int viewId);

	/** 界面被覆盖或关闭：收起本界面打开的软键盘 */
	protected void pause() {
		// Only a focused child of this view closes the keyboard; with none it stays open.
		View focus = findFocus();
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** 返回键：回到上一个界面，没有上一个界面时关闭 ControlCenterActivity */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TwChangeCenterView.back(getContext());
			// Returning true consumes the key so it is not handled again further up.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
