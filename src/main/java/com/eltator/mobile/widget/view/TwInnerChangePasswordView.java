/*
 * Changes the current account's password. onClick checks the three fields locally, then
 * toChangePwd runs the server request on a background task behind a progress dialog, guarded by
 * isChanging so only one runs. On a result of -84 it stores the MD5 of the new password under
 * eltator_password and goes back; any other result shows a failure toast. pause closes the dialog,
 * cancels the task and resets the flag.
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

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.R;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utilss.MD5;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;

/**
 * 修改密码(602)：原密码、新密码、确认新密码
 */
public class TwInnerChangePasswordView extends TwFrameInnerView implements View.OnClickListener {
	private static final String TAG = "TwInnerChangePasswordView";

	private View mFrameView;
	private ScrollView mScrollView;
	private TextView mTitleLeftButton;
	private EditText mOldPwdEdit;
	private EditText mNewPwdEdit;
	private EditText mConfirmPwdEdit;
	private Button mConfirmButton;
	private Dialog mProgressdialog = null;
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
	private boolean isChanging = false;

	public TwInnerChangePasswordView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(R.layout.tw_pay_frame, null);
		View v = inflater.inflate(R.layout.tw_changepwd_layout, null);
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
		title.setText("修改密码");

		mOldPwdEdit = (EditText) v.findViewById(R.id.tw_changepwd_old_pwd);
		mNewPwdEdit = (EditText) v.findViewById(R.id.tw_changepwd_new_pwd);
		mConfirmPwdEdit = (EditText) v.findViewById(R.id.tw_changepwd_confirm_pwd);
		mConfirmButton = (Button) v.findViewById(R.id.tw_changepwd_confirm_btn);
		mConfirmButton.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean isFirst, int viewId) {
		// Focus moves to the old-password field on every resume, not just the first.
		mOldPwdEdit.requestFocus();
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			TwChangeCenterView.back(getContext());
		} else if (v == mConfirmButton) {
			// All three values are trimmed, so leading or trailing spaces never reach the server
			// or the match check.
			String oldPwd = mOldPwdEdit.getText().toString().trim();
			String newPwd = mNewPwdEdit.getText().toString().trim();
			String confirmPwd = mConfirmPwdEdit.getText().toString().trim();
			if (TextUtils.isEmpty(oldPwd)) {
				Toast.makeText(getContext(), "原密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(newPwd)) {
				Toast.makeText(getContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(confirmPwd)) {
				Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!newPwd.equals(confirmPwd)) {
				Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				toChangePwd(oldPwd, newPwd);
			}
		}
	}

	private void toChangePwd(final String oldPwd, final String newPwd) {
		if (isChanging) {
			return;
		}
		isChanging = true;
		// The account is read on the UI thread before the task starts, so the request uses the
		// account that was current at the tap.
		final String account = TwControlCenter.getInstance().getAccount(getContext());
		mProgressdialog = new CustProgressDialog(getContext(), R.style.tw_LoginDialog,
				getContext().getString(R.string.tw_progress_wait));
		mProgressdialog.show();
		mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return TwLoginControl.getInstance().startChangePassword(getContext(), account, oldPwd, newPwd);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// State is reset before the result is checked so the form can be submitted again
				// after a failure.
				CommonFunctionUtils.cancelDialog(mProgressdialog);
				isChanging = false;
				mAsyncTask = null;
				Log.i(TAG, "startChangePassword:" + result);
				// -84 is the only value treated as success; every other value gets the same
				// failure message.
				if (result == -84) {
					Toast.makeText(getContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
					// The stored value is the MD5 of the trimmed new password, replacing whatever
					// was saved under that key.
					ImageUtils.setSharePreferences(getContext(), "eltator_password", MD5.getMD5String(newPwd));
					TwChangeCenterView.back(getContext());
				} else {
					Toast.makeText(getContext(), "修改密码失败，请检查原密码", Toast.LENGTH_SHORT).show();
				}
			}
		};
		mAsyncTask.execute();
	}

	@Override
	protected void pause() {
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		if (mAsyncTask != null) {
			mAsyncTask.cancel(true);
			mAsyncTask = null;
		}
		// Reset here because a cancelled task skips onPostExecute, which is the only other place
		// the flag is cleared.
		isChanging = false;
		super.pause();
	}
}
