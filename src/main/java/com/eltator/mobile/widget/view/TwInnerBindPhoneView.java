/*
 * Binds a phone number to the current account in two steps, each a background request run through
 * startRequest: getCode asks for an SMS code for the typed number, and bind sends the typed code.
 * startRequest and finishRequest share the isRequesting flag, the progress dialog and the task
 * field, so only one request runs at a time, and pause cancels the running one. The bind button is
 * refused until a code request has returned 1 during this view's life.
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
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;

/**
 * 绑定手机(603)：手机号获取验证码，输入验证码绑定
 */
public class TwInnerBindPhoneView extends TwFrameInnerView implements View.OnClickListener {
	private static final String TAG = "TwInnerBindPhoneView";

	private View mFrameView;
	private ScrollView mScrollView;
	private TextView mTitleLeftButton;
	private TextView mTipsText;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private Button mGetCodeButton;
	private Button mBindButton;
	private Dialog mProgressdialog = null;
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
	private boolean isRequesting = false;
	/**
	 * Set only by a successful code request and never cleared, so after one send the bind step
	 * stays open even if the phone field changes.
	 */
	private boolean isCodeSent = false;

	public TwInnerBindPhoneView(Context context) {
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(R.layout.tw_pay_frame, null);
		View v = inflater.inflate(R.layout.tw_bindingphone_layout, null);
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
		title.setText("绑定手机");

		mTipsText = (TextView) v.findViewById(R.id.tw_bindingphone_tips);
		mPhoneEdit = (EditText) v.findViewById(R.id.tw_bindingphone_phone_edit);
		mCodeEdit = (EditText) v.findViewById(R.id.tw_bindingphone_code_edit);
		mGetCodeButton = (Button) v.findViewById(R.id.tw_bindingphone_phone_Btn);
		mGetCodeButton.setOnClickListener(this);
		mBindButton = (Button) v.findViewById(R.id.tw_bindingphone_code_btn);
		mBindButton.setOnClickListener(this);
	}

	@Override
	protected void resume(boolean isFirst, int viewId) {
		// Rebuilt on every resume, so the tip shows the account that is current at that time.
		mTipsText.setText("为账号 " + TwControlCenter.getInstance().getAccount(getContext())
				+ " 绑定手机，绑定后可用手机找回密码");
	}

	@Override
	public void onClick(View v) {
		if (v == mTitleLeftButton) {
			TwChangeCenterView.back(getContext());
		} else if (v == mGetCodeButton) {
			// Only emptiness is checked here; the number's format is left to the server.
			String phone = mPhoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				getCode(phone);
			}
		} else if (v == mBindButton) {
			String code = mCodeEdit.getText().toString().trim();
			// The sent-code check comes before the empty-code check, so with both missing the user
			// is told to get a code first.
			if (!isCodeSent) {
				Toast.makeText(getContext(), "请先获取验证码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				bind(code);
			}
		}
	}

	private void getCode(final String phone) {
		startRequest(new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return TwLoginControl.getInstance().startGetBindingCode(getContext(), phone);
			}

			@Override
			protected void onPostExecute(Integer result) {
				finishRequest();
				Log.i(TAG, "startGetBindingCode:" + result);
				// 1 is the only value treated as sent; any other result goes to showError.
				if (result == 1) {
					isCodeSent = true;
					Toast.makeText(getContext(), "验证码已发送，请查收短信", Toast.LENGTH_SHORT).show();
				} else {
					showError(result);
				}
			}
		});
	}

	private void bind(final String code) {
		startRequest(new AsyncTask<Void, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return TwLoginControl.getInstance().startGetBinding(getContext(), code);
			}

			@Override
			protected void onPostExecute(Integer result) {
				finishRequest();
				Log.i(TAG, "startGetBinding:" + result);
				if (result == 1) {
					Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
					// The session records the binding as "1". The person-centre home page
					// singleton is notified only while it has a view, and then this view goes
					// back.
					TwBaseInfo.gSessionObj.setBindPhone("1");
					// 个人中心首页(单例)更新绑定状态
					TwPersonCenterFrgmentHomePage homePage = TwPersonCenterFrgmentHomePage.getInstance();
					if (homePage.getView() != null) {
						homePage.onBindPhoneSucListener();
					}
					TwChangeCenterView.back(getContext());
				} else {
					showError(result);
				}
			}
		});
	}

	private void showError(int result) {
		String msg;
		// -14 and -15 get their own messages; every other code, including unknown ones, shows a
		// generic failure.
		switch (result) {
		case -14:
			msg = "手机验证码输入错误";
			break;
		case -15:
			msg = "每天只能发送3次手机验证码";
			break;
		default:
			msg = "发送请求失败";
			break;
		}
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private void startRequest(AsyncTask<Void, Integer, Integer> task) {
		// A tap while a request is running is dropped: no dialog is shown and the passed task is
		// never executed.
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
		// Called first in each onPostExecute so the dialog closes and a new request is allowed
		// whatever the result.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		mAsyncTask = null;
		isRequesting = false;
	}

	@Override
	protected void pause() {
		// Clearing isRequesting here matters because a cancelled task never reaches onPostExecute
		// and so never calls finishRequest.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		if (mAsyncTask != null) {
			mAsyncTask.cancel(true);
			mAsyncTask = null;
		}
		isRequesting = false;
		super.pause();
	}
}
