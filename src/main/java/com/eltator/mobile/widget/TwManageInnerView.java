/*
 * Keeps a stack of inner views for one activity inside the frame that TwPlatformPanelHelper
 * supplies. showView creates the view for an id, builds its layout, pauses and hides the current
 * top and pushes the new view. back pops and removes the top and resumes the view below, finishing
 * the activity when the stack becomes empty; closeAll empties the stack without finishing it. Each
 * entry keeps its view's id so the view receives it again when resumed.
 */
package com.eltator.mobile.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltator.mobile.base.R;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.widget.view.TwInnerBBSMenuView;
import com.eltator.mobile.widget.view.TwInnerBindPhoneView;
import com.eltator.mobile.widget.view.TwInnerChangePasswordView;
import com.eltator.mobile.widget.view.TwInnerForgetPasswordView;
import com.eltator.mobile.widget.view.TwInnerPayCenterView;
import com.eltator.mobile.widget.view.TwInnerPersonalCenterView;
import com.eltator.mobile.widget.view.TwInnerRegisterAgreementView;
import com.eltator.mobile.widget.view.TwInnerResetPasswordView;
import com.eltator.mobile.widget.view.TwInnerWebView;
import com.eltator.mobile.widget.view.TwRegisterInnerView;
import com.eltator.mobile.widget.view.TwViewID;

import java.util.LinkedList;

/**
 * 为界面ID创建内部界面，并在 TwPlatformPanelHelper 的容器中按栈管理它们：
 * 新界面盖在当前界面之上(当前界面 pause 并隐藏)，返回时关闭当前界面、恢复上一个界面。
 */
public class TwManageInnerView {
	private static final String TAG = "TwManageInnerView";

	private final Activity mActivity;
	private final TwPlatformPanelHelper mHelper;
	/** 已显示的界面，最后一个为当前界面 */
	private final LinkedList<Entry> mViews = new LinkedList<Entry>();

	/**
	 * Pairs a view with the id it was created for, which resume(false, id) receives when the view
	 * is shown again.
	 */
	private static class Entry {
		final int id;
		final TwFrameInnerView view;

		Entry(int id, TwFrameInnerView view) {
			this.id = id;
			this.view = view;
		}
	}

	public TwManageInnerView(Activity activity, TwPlatformPanelHelper helper) {
		mActivity = activity;
		mHelper = helper;
	}

	/**
	 * TwChangeCenterView.init reads this to check whether the registered activity is finishing.
	 */
	Activity getActivity() {
		return mActivity;
	}

	public TwFrameInnerView getCurrentContentView() {
		return mViews.isEmpty() ? null : mViews.getLast().view;
	}

	/** 界面ID对应的界面，未知的ID返回 null */
	private TwFrameInnerView createView(int viewId) {
		// Each call makes a new instance, so showing the same id twice stacks two separate views.
		switch (viewId) {
		case TwViewID.REGISTER_VIEW_ID:
			return new TwRegisterInnerView(mActivity);
		case TwViewID.REGISTER_AGREEMENT_VIEW_ID:
			return new TwInnerRegisterAgreementView(mActivity);
		case TwViewID.HOME_APP_BBS_SHOW_VIEW_ID:
			return new TwInnerBBSMenuView(mActivity);
		case TwViewID.PERSONAL_CENTER_VIEW_ID:
			return new TwInnerPersonalCenterView(mActivity);
		case TwViewID.WEBVIEW_VIEW_ID:
			return new TwInnerWebView(mActivity);
		case TwViewID.CHANGE_PASSWORD_VIEW_ID:
			return new TwInnerChangePasswordView(mActivity);
		case TwViewID.BINDING_PHONE_VIEW_ID:
			return new TwInnerBindPhoneView(mActivity);
		case TwViewID.FORGET_PASSWORD_VIEW_ID:
			return new TwInnerForgetPasswordView(mActivity);
		case TwViewID.RESET_PASSWORD_VIEW_ID:
			return new TwInnerResetPasswordView(mActivity);
		case TwViewID.PAY_FOR_COIN_VIEW_ID:
			return new TwInnerPayCenterView(mActivity);
		default:
			return null;
		}
	}

	/** initVariable -> getBaseView -> 加入界面 -> initChildView */
	private void buildView(final TwFrameInnerView view) {
		view.initVariable();
		View root = view.getBaseView(LayoutInflater.from(mActivity));
		View content = root;
		// Only the root is wrapped; setFillViewport lets short content still fill the height.
		if (view.isScrollView) {
			ScrollView scrollView = new ScrollView(mActivity);
			scrollView.setFillViewport(true);
			scrollView.addView(root);
			content = scrollView;
		}
		// The back label sits above the content, which takes the remaining height through weight 1
		// and height 0.
		if (view.isTitleVisible) {
			LinearLayout layout = new LinearLayout(mActivity);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView back = new TextView(mActivity);
			back.setText(R.string.tw_topbar_ret);
			back.setPadding(24, 24, 24, 24);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label takes the same route as the back key.
					TwChangeCenterView.back(mActivity);
				}
			});
			layout.addView(back);
			layout.addView(content, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			content = layout;
		}
		view.addView(content, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// initChildView gets the root from getBaseView, not the scroll or title wrappers around
		// it.
		view.initChildView(root);
	}

	/** 关闭已有界面后显示第一个界面 */
	public void showFirstView(int viewId) {
		// Because closeAll empties the stack, the first view starts with nothing below it.
		closeAll();
		showView(viewId);
	}

	/** 在当前界面之上显示 viewId 的界面 */
	public void showView(int viewId) {
		ViewGroup frame = (ViewGroup) mHelper.getFrameView();
		TwFrameInnerView view = createView(viewId);
		// With an unknown id or no frame nothing is shown; if the stack is also empty the activity
		// finishes rather than staying blank.
		if (view == null || frame == null) {
			Log.i(TAG, "no view to show for id " + viewId);
			if (mViews.isEmpty()) {
				mActivity.finish();
			}
			return;
		}
		buildView(view);
		// The covered view is hidden with GONE but stays in the frame and on the stack, keeping
		// its state for back.
		TwFrameInnerView current = getCurrentContentView();
		if (current != null) {
			current.pause();
			current.setVisibility(View.GONE);
		}
		frame.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mViews.add(new Entry(viewId, view));
		// resume(true) runs only once the view is in the frame and on the stack.
		view.resume(true, viewId);
	}

	/** 关闭当前界面并恢复上一个界面；没有上一个界面时关闭 Activity */
	public void back() {
		// A back arriving while the activity is finishing changes nothing.
		if (mActivity.isFinishing()) {
			return;
		}
		if (!mViews.isEmpty()) {
			Entry closed = mViews.removeLast();
			closed.view.pause();
			removeFromFrame(closed.view);
		}
		if (mViews.isEmpty()) {
			mActivity.finish();
		} else {
			// The view below becomes visible again and is resumed with its stored id.
			Entry previous = mViews.getLast();
			previous.view.setVisibility(View.VISIBLE);
			previous.view.resume(false, previous.id);
		}
	}

	/** 退出平台：暂停当前界面并丢弃所有界面 */
	public void closeAll() {
		// Only the top view is paused, because views below it were paused when they were covered.
		if (!mViews.isEmpty()) {
			mViews.getLast().view.pause();
		}
		while (!mViews.isEmpty()) {
			removeFromFrame(mViews.removeLast().view);
		}
	}

	private void removeFromFrame(View view) {
		ViewGroup frame = (ViewGroup) mHelper.getFrameView();
		// Without a frame the removal is skipped, but the entry has already left the stack.
		if (frame != null) {
			frame.removeView(view);
		}
	}
}
