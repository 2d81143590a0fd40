/*
 * Shows a dialog with two ways to recover a password: a tappable phone number and a tappable web
 * address, each coloured and linked through spans on its TextView. onCreate inflates the layout,
 * finds the two text views and the close button, then fills them through initWidget. The close
 * button dismisses this dialog and then shows the login dialog obtained from TwLoginControl. The
 * layout params are applied only when onCreate runs, so setViewSize has effect only if it is
 * called before the dialog is first shown.
 */
package com.eltator.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.R;
import com.eltator.mobile.log.Log;

public class TwForgetPasswordDialog extends Dialog {
	private static final String TAG = "TwForgetPasswordDialog";

	/**
	 * 方式一的TextView
	 */
	private TextView mTextView1;
	/**
	 * 方式二的TextView
	 */
	private TextView mTextView2;
	/**
	 * 关闭的按钮
	 */
	private Button mIknowBtn;
	/**
	 * 本对话框
	 */
	private TwForgetPasswordDialog instance;
	private Context mContext;
	/**
	 * The default is full width with wrapped height. onCreate reads this value once, when it calls
	 * setContentView.
	 */
	private ViewGroup.LayoutParams mLayoutParams;

	public TwForgetPasswordDialog(Context context) {
		super(context, R.style.tw_LoginDialog);
		this.mContext = context;
		mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Keeps a reference to this dialog so the anonymous click listener in onCreate can dismiss
		// it.
		instance = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mView = (LinearLayout) inflater.inflate(
				R.layout.tw_forget_password, null);
		setContentView(mView, mLayoutParams);
		mTextView1 = (TextView) mView
				.findViewById(R.id.tw_password_method_one);
		mTextView2 = (TextView) mView
				.findViewById(R.id.tw_password_method_two);
		mIknowBtn = (Button) mView.findViewById(R.id.tw_password_i_know);
		mIknowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This dialog is dismissed before the login dialog is shown, so the two are never
				// on screen together.
				instance.dismiss();
				// This check only logs. The call below runs whether or not the check passes.
				if (TwLoginControl.getmLoginDialog(mContext) == null) {
					Log.i(TAG, "WdLoginControl.getmLoginDialog is null");
				}
				// getmLoginDialog makes the login dialog when none is stored, so show() is never
				// called on null.
				TwLoginControl.getmLoginDialog(mContext).show();

			}
		});
		// initWidget writes into mTextView1 and mTextView2, so it has to run after the
		// findViewById calls above have set them.
		initWidget();
		this.setCanceledOnTouchOutside(false);// 点击对话框以外部分不会消失
	}

	/**
	 *  初始化界面
	 */
	public void initWidget() {
		String telphoneText = "方式一: 点击4001234567拨打客服热线";
		String webText = "方式二: 你也可以登录www.game-portal.example找回密码";
		SpannableString sp1 = new SpannableString(telphoneText);
		SpannableString sp2 = new SpannableString(webText);
		String tel = "4001234567";
		String url = "www.game-portal.example";
		// The span covers the characters from index up to, but not including, index plus the
		// number's length. The number starts at character 7, so the span covers 7 to 17.
		int index = telphoneText.indexOf(tel);

		// The tel: link opens the dialer when tapped. A second span colours the same character
		// range.
		sp1.setSpan(new URLSpan("tel:4001234567"), index, index + tel.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), index,
				index + tel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView1.setText(sp1);
		// index is reused for the second text. The address starts at character 11 and is 23
		// characters long, so both spans cover 11 to 34.
		index = webText.indexOf(url);
		sp2.setSpan(new URLSpan("http://www.game-portal.example"), index, index + url.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp2.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), index,
				index + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView2.setText(sp2);
		// LinkMovementMethod is what routes taps to the URLSpans. Without it the text would be
		// coloured but could not be clicked.
		mTextView1.setMovementMethod(LinkMovementMethod.getInstance());
		mTextView2.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * 设置大小
	 * 
	 * @param params
	 */
	public void setViewSize(ViewGroup.LayoutParams params) {
		// The params are only stored here. They take effect at the next onCreate, not on a dialog
		// that is already built.
		this.mLayoutParams = params;
		Log.i("WdForgetPasswordDialog", "setViewSize");
	}
}
