/*
 * A dialog that shows a spinning icon and the message given to the constructor, and cannot be
 * closed by a touch outside it.
 */
package com.eltator.mobile.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.mobile.base.R;

/**
 * 进度对话框：转动的图标和一行提示文字(如“检测账号”、“登录中”)。
 */
public class CustProgressDialog extends Dialog {

	private final String mMessage;
	private ImageView mRemote;

	public CustProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tw_progressdialog);
		TextView content = (TextView) findViewById(R.id.tw_progressdialog_content);
		content.setText(mMessage);
		mRemote = (ImageView) findViewById(R.id.tw_login_remote_dialog);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The animation starts on every start of the dialog, after onCreate has found mRemote, so
		// each show spins again from the beginning.
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.tw_login_anim);
		animation.setInterpolator(new LinearInterpolator());
		mRemote.startAnimation(animation);
	}

	@Override
	protected void onStop() {
		// Clearing the animation on stop keeps the icon from animating while the dialog is hidden.
		mRemote.clearAnimation();
		super.onStop();
	}
}
