/*
 * Recovers a password in two server steps before handing off to the reset view (605). getCode
 * sends an SMS code for an account and phone number, and on success records that account in
 * mCodeAccount. checkCode then checks the typed code for the same account; if it returns 1, it
 * registers a listener on TwInnerResetPasswordView and opens the reset view with the account
 * passed in a TwTransferInfo. That listener later closes this view and reopens the login dialog
 * with the account filled in. Requests share one guard flag, dialog and task field, and pause
 * cancels the running one.
 */
package com.eltator.mobile.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.TwListeners;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.R;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;
import com.eltator.mobile.widget.TwTransferInfo;

/**
 * 忘记密码(604)：账号 + 绑定的手机号获取验证码，验证码通过后进入重置密码(605)
 */
public class TwInnerForgetPasswordView extends TwFrameInnerView implements View.OnClickListener {
	private static final String TAG = "TwInnerForgetPasswordView";

	private View mFrameView;
	private ScrollView mScrollView;
	private TextView mTitleLeftButton;
	private EditText mAccountEdit;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private Button mGetCodeButton;
	private Button mNextButton;
	private Dialog mProgressdialog = null;
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
	private boolean isRequesting = false;
	/** 获取验证码时使用的账号，验证码只对该账号有效 */
	private String mCodeAccount = null;

	public TwInnerForgetPasswordView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(R.layout.tw_pay_frame, null);
		View v = inflater.inflate(R.layout.tw_forgetpwd_layout, null);
		mScrollView = (ScrollView) mFrameView.findViewById(R.id.tw_frame_scroll);
		mScrollView.removeAllViews();
		mScrollView.addView(v);
		return mFrameView;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View v) {
		mTitleLeftButton = (TextView) v.findViewById(R.id.tw_title_bar_button_left);
		mTitleLeftButton.setText(R.string.tw_topbar_ret);
		mTitleLeftButton.setOnClickListener(this);
		TextView title = (TextView) v.findViewById(R.id.tw_title_bar_title);
		title.setText("找回密码");

		mAccountEdit = (EditText) v.findViewById(R.id.tw_forgetpwd_account_edit);
		mPhoneEdit = (EditText) v.findViewById(R.id.tw_forgetpwd_phone_edit);
		mCodeEdit = (EditText) v.findViewById(R.id.tw_forgetpwd_code_edit);
		mGetCodeButton = (Button) v.findViewById(R.id.tw_forgetpwd_phone_btn);
		mGetCodeButton.setOnClickListener(this);
		mNextButton = (Button) v.findViewById(R.id.tw_forgetpwd_code_btn);
		mNextButton.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean isFirst, int viewId) {
		if (isFirst) {
			// 默认填入上次登录的账号
			if (TextUtils.isEmpty(mAccountEdit.getText().toString())) {
				// Only an empty field is filled, so an account the user has already typed is kept.
				mAccountEdit.setText(ImageUtils.getStringKeyForValue(getContext(), "eltator_account"));
			}
		} else {
			// 从重置密码返回：验证码已用过
			mCodeEdit.setText("");
			// With mCodeAccount cleared, the next button refuses until a new code is requested.
			mCodeAccount = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			TwChangeCenterView.back(getContext());
		} else if (v == mGetCodeButton) {
			String account = mAccountEdit.getText().toString().trim();
			String phone = mPhoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				Toast.makeText(getContext(), "请输入账号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				getCode(account, phone);
			}
		} else if (v == mNextButton) {
			String account = mAccountEdit.getText().toString().trim();
			String code = mCodeEdit.getText().toString().trim();
			// A code is accepted only for the account it was sent to: sending for account a and
			// then changing the field to b makes Next ask for a new code.
			if (mCodeAccount == null || !mCodeAccount.equals(account)) {
				Toast.makeText(getContext(), "请先获取验证码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				checkCode(account, code);
			}
		}
	}

	/** 通过账号和手机号获取验证码 */
	private void getCode(final String account, final String phone) {
		startRequest(new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return TwLoginControl.getInstance().startFindPasswordCode(getContext(), account, phone);
			}

			@Override
			protected void onPostExecute(Integer result) {
				finishRequest();
				Log.i(TAG, "startFindPasswordCode:" + result);
				if (result == 1) {
					// The account is recorded only on result 1 and only after the request returns.
					mCodeAccount = account;
					Toast.makeText(getContext(), "验证码已发送，请查收短信", Toast.LENGTH_SHORT).show();
				} else {
					showError(result);
				}
			}
		});
	}

	/** 校验验证码，通过后进入重置密码 */
	private void checkCode(final String account, final String code) {
		startRequest(new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return TwLoginControl.getInstance().startPasswordCodeCheck(getContext(), account, code);
			}

			@Override
			protected void onPostExecute(Integer result) {
				finishRequest();
				Log.i(TAG, "startPasswordCodeCheck:" + result);
				if (result == 1) {
					// The listener is set on the reset view class before that view is opened, so
					// it is in place when the reset succeeds; it captures this request's account.
					TwInnerResetPasswordView.setChangePwdUsePhoneListener(
							new TwListeners.OnChangePwdUsePhoneListener() {
								@Override
								public void onChangePwdUsePhoneListener() {
									backToLogin(account);
								}
							});
					TwTransferInfo info = new TwTransferInfo(TwViewID.RESET_PASSWORD_VIEW_ID);
					// The account goes under the key "account", which the receiving view has to
					// read with that same key.
					info.addElement("account", account);
					TwChangeCenterView.toShowNextView(TwViewID.RESET_PASSWORD_VIEW_ID, info);
				} else {
					showError(result);
				}
			}
		});
	}

	/** 密码已重置：关闭找回密码，回到登录对话框用新密码登录 */
	private void backToLogin(String account) {
		// back runs before the login dialog is touched; the dialog is filled only if getInstance
		// returns one, and shown only if it is hidden.
		TwChangeCenterView.back(getContext());
		TwLoginDialog loginDialog = TwLoginDialog.getInstance();
		if (loginDialog != null) {
			loginDialog.setAccountText(account);
			// The password field is emptied so the user types the new password.
			loginDialog.setPasswordText("");
			if (!loginDialog.isShowing()) {
				loginDialog.show();
			}
		}
	}

	private void showError(int result) {
		String msg;
		// -14 to -17 each get their own message; any other code shows the generic failure.
		switch (result) {
		case -14:
			msg = "手机验证码输入错误";
			break;
		case -15:
			msg = "每天只能发送3次手机验证码";
			break;
		case -16:
			msg = "账号没有绑定手机号码";
			break;
		case -17:
			msg = "输入的手机号码与绑定的手机号码不一致";
			break;
		default:
			msg = "发送请求失败";
			break;
		}
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private void startRequest(AsyncTask<Void, Integer, Integer> task) {
		// A tap during a running request is dropped and the passed task is never executed.
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		mProgressdialog = new CustProgressDialog(getContext(), R.style.tw_LoginDialog,
				getContext().getString(R.string.tw_progress_wait));
		mProgressdialog.show();
		mAsyncTask = task;
		mAsyncTask.execute();
	}

	private void finishRequest() {
		// Runs first in each onPostExecute, so the dialog closes and new requests are allowed
		// whatever the result.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		mAsyncTask = null;
		isRequesting = false;
	}

	@Override
	protected void pause() {
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		if (mAsyncTask != null) {
			mAsyncTask.cancel(true);
			mAsyncTask = null;
		}
		// Cleared here as well because a cancelled task skips onPostExecute and so never reaches
		// finishRequest.
		isRequesting = false;
		super.pause();
	}
}
