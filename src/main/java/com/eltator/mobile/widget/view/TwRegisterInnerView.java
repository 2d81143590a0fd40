/*
 * Provides the account registration form, reachable from a title back button, the agreement link,
 * a register button and a quick-account button. A tap on register runs one background registration
 * at a time behind a progress dialog and maps the returned code to a toast. On success it can hand
 * off to an automatic login through TwControlCenter. The quick-account button fetches generated
 * credentials and fills the fields. Every outcome is reported through callRegisterListener: 0 for
 * success, -260 for failure and -1 for leaving the form. Pausing or pressing the back key
 * dismisses the dialog and cancels the pending registration.
 */
package com.eltator.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.R;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.model.FastRegResult;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;

/**
 * 注册页
 */
public class TwRegisterInnerView extends TwFrameInnerView implements View.OnClickListener{
	
	/**********************  全局常量与变量  ********************/
	private final static String TAG = "TwRegisterInnerView";
	private TextView mTitleLeftButton;
	private Button mRegisterButton;
	private Button mAutoRegisterButton;
	private CheckBox isShowPassword;
	private View mFrameView;
	private ScrollView mScrollView;
	/**
	 * Static, so a value set through setCheckBoxStute is shared by every instance.
	 */
	private static boolean mIsCheck = true;
	private CheckBox isAngreement;
	private EditText mRegisterAccount;
	private EditText mRegisterPassword;
	private TextView mAgreementTextView;
	/**
	 * Copied into the account field when the child views are set up; it starts empty.
	 */
	private String mAccountText = "";
	/**
	 * Lets getRandomAccount skip filling the form while the user is typing in the account field.
	 */
	private boolean isAccountHasFocus = false;
	/**
	 * Blocks a second registration while one is running; cleared in onPostExecute and in
	 * cancelAsyncTask.
	 */
	private boolean isRegistering = false;
	private Dialog mProgressdialog = null;
	private Activity mActivity;
	/**
	 * Only the registration task is stored here, so pause and the back key can cancel it; the
	 * quick-account task is not kept.
	 */
	private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
	private FastRegResult fastResult;
	
	public TwRegisterInnerView(Activity context) {
		super(context);
		mActivity = context;
	}
	
	
	public static void setCheckBoxStute(boolean checked) {
		mIsCheck = checked;
	}
	
	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// The register form replaces whatever the frame's scroll view held, and the frame is
		// returned as the base view.
		mFrameView = inflater.inflate(R.layout.tw_pay_frame, null);
		View view = inflater.inflate(R.layout.tw_account_register_quick, null);
		mScrollView = (ScrollView) mFrameView.findViewById(R.id.tw_frame_scroll);
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}
	
	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		
		mTitleLeftButton = (TextView) view.findViewById(R.id.tw_title_bar_button_left);
		mTitleLeftButton.setText(R.string.tw_topbar_ret);
		mTitleLeftButton.setOnClickListener(this);
		
		TextView titleTextView = (TextView) view.findViewById(R.id.tw_title_bar_title);
		titleTextView.setText("注册");
		
		mRegisterAccount = (EditText) view.findViewById(R.id.tw_account_register_account);
		mRegisterPassword = (EditText) view.findViewById(R.id.tw_account_register_password);
		mRegisterButton = (Button) view.findViewById(R.id.tw_register_button);
		mRegisterButton.setOnClickListener(this);
		mAutoRegisterButton = (Button)view.findViewById(R.id.tw_register_login_button);
		mAutoRegisterButton.setOnClickListener(this);
		
		mRegisterAccount.setText(mAccountText);
		
		mRegisterAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isAccountHasFocus = true;
				}
				else {
					isAccountHasFocus = false;
				}
			}
		});
		
		isShowPassword = (CheckBox) view.findViewById(R.id.tw_account_register_show_password);
		
		isAngreement = (CheckBox) view.findViewById(R.id.tw_account_register_is_agree);
		isShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Switching the input type shows the password in plain text while the box is
					// ticked and masks it otherwise.
					mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		isAngreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unticking the agreement box makes the register button unclickable; the box's
				// starting state comes from the layout.
				mRegisterButton.setClickable(isChecked);
				
			}
		});
		mAgreementTextView = (TextView) view.findViewById(R.id.tw_account_register_agreement);
		mAgreementTextView.setOnClickListener(this);
		
	}

	@Override
	protected void resume(boolean isBack, int currentViewId) {

	}

	@Override
	public void onClick(View v) {
		if(mRegisterButton == v){
			// Both fields are trimmed first, so input made only of spaces counts as empty.
			if(checkInput(mRegisterAccount.getText().toString().trim(), mRegisterPassword.getText().toString().trim())){
				toRegister(getContext(),
						mRegisterAccount.getText().toString().trim(),
						mRegisterPassword.getText().toString().trim());
			}else{
				Toast.makeText(getContext(), "请输入用户名或密码！", Toast.LENGTH_SHORT).show();
			}
		}else if(v == mTitleLeftButton){
			// Sends -1 to the register listener before going back.
			exitRegister();
			TwChangeCenterView.back(getContext());
		}else if(v == mAgreementTextView){
			TwChangeCenterView.toShowNextView(TwViewID.REGISTER_AGREEMENT_VIEW_ID, null);
		}else if(v == mAutoRegisterButton){
			getRandomAccount(mActivity);
		}
	}
	
	/**
	 * Returns true only when both values are non-empty; for example ("", "x") gives false.
	 */
	public boolean checkInput(String name,String pwd){
		if(TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)){
			return false;
		}
		return true;
	}
	
	
	
	private void toRegister(final Context context, final String account,
			final String password) {
		// Taps while a request is running are ignored.
		if(!isRegistering){
			isRegistering = true;
			// The continue flag is set before the request; after a success it decides between
			// automatic login and resetting the flag to true.
			TwControlCenter.getInstance().setContinue(true);
			mProgressdialog = new CustProgressDialog(getContext(), R.style.tw_LoginDialog, "注册中");
			mProgressdialog.show();
			mAsyncTask = new AsyncTask<Void, Integer, Integer>() {
				protected Integer doInBackground(Void... params) {
					return TwLoginControl.getInstance().startRegister(context, account, password);
				}
	
				protected void onPostExecute(Integer tag) {
					CommonFunctionUtils.cancelDialog(mProgressdialog);
					isRegistering = false;
					// Code -92 sends 0 to the listener. Every other code, including ones not
					// listed, sends -260, after a toast for the known cases.
					switch(tag) {
					case -92:// 注册成功
						CommonFunctionUtils.cancelDialog(TwLoginDialog.getInstance());
						Toast.makeText(getContext(), "注册成功", Toast.LENGTH_SHORT).show();
						if(TwControlCenter.getInstance().isContinue()) {
							mProgressdialog = new CustProgressDialog(getContext(), R.style.tw_LoginDialog, "登录中");
							TwControlCenter.getInstance().setmDialog(mProgressdialog);
							TwControlCenter.getInstance().registerSuccess(getContext(), account, password, true);
						} else {
							TwControlCenter.getInstance().setContinue(true);
						}
						
						callRegisterListener(0);
						break;
					case -93:// 未知错误
						Toast.makeText(getContext(), "未知错误", Toast.LENGTH_SHORT).show();
						callRegisterListener(-260);
						break;
					case -99:// 网络错误
						Toast.makeText(getContext(), R.string.tw_network_error, Toast.LENGTH_SHORT).show();
						callRegisterListener(-260);
						break;
					case -95:// 账号存在
						Toast.makeText(getContext(), "账号已存在", Toast.LENGTH_SHORT).show();
						callRegisterListener(-260);
						break;
					case -94:// 用户名或密码格式错误
						Toast.makeText(getContext(), "用户名或密码格式错误", Toast.LENGTH_SHORT).show();
						callRegisterListener(-260);
						break;
					default:
						callRegisterListener(-260);
						break;
					}
					super.onPostExecute(tag);
				}
				
				protected void onCancelled() {
					Log.i(TAG, "onCancelled");
					super.onCancelled();
				}
			};
			mAsyncTask.execute();
		}
	}
	/**
	 * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so neither the dialog nor
	 * isRegistering would be cleared by the task. This method resets isRegistering itself, and its
	 * callers dismiss the dialog first. It returns false when there is no task to cancel.
	 */
	private boolean cancelAsyncTask() {
		boolean res = false;
		if (mAsyncTask != null) {
			res = mAsyncTask.cancel(true);
		}
		mAsyncTask = null;
		isRegistering = false;
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the dialog is dismissed, the registration is cancelled and -1 is reported, and
		// then the base class still handles the key.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			CommonFunctionUtils.cancelDialog(mProgressdialog);
			cancelAsyncTask();
			exitRegister();
		}
		Log.i(TAG, "TwRegisterInnerView:onKeyDown");
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fetches generated credentials in the background. A null result shows a network toast.
	 * Otherwise the fields are filled only when the returned name is non-empty and the account
	 * field is not focused. Nothing is registered here; the user still has to tap the register
	 * button.
	 */
	private void getRandomAccount(final Context context) {
		AsyncTask<Void, Integer, FastRegResult> asyncTask = new AsyncTask<Void, Integer, FastRegResult>(){
			@Override
			protected FastRegResult doInBackground(Void... params) {
				return TwLoginControl.getInstance().getRandomAccount(context);
			}
			@Override
			protected void onPostExecute(FastRegResult result) {
				if(result == null){
					Toast.makeText(getContext(), "网络异常，请检查后重试！", Toast.LENGTH_SHORT).show();
				}else{
					Log.i("getRandomAccount", "result: " + result.getUname());
					if (result != null && !TextUtils.isEmpty(result.getUname())) {
						if (!isAccountHasFocus) {
							fastResult = result;
							if (mRegisterAccount != null) {
								mRegisterAccount.setText(result.getUname());
							}
							if (mRegisterPassword != null) {
								mRegisterPassword.setText(result.getPwd());
							}
							if (fastResult == null || fastResult.getUname() == null) {
								Toast.makeText(getContext(), "没有获得默认账号",
										Toast.LENGTH_SHORT).show();
							} else {
								
								// Uses the same continue-flag handling as after a successful
								// registration: it prepares a login dialog for the control center,
								// or resets the flag to true.
								if(TwControlCenter.getInstance().isContinue()) {
									mProgressdialog = new CustProgressDialog(getContext(), R.style.tw_LoginDialog, "登录中");
									TwControlCenter.getInstance().setmDialog(mProgressdialog);
								} else {
									TwControlCenter.getInstance().setContinue(true);
								}
							}
						}
					}
				}
				super.onPostExecute(result);
			}
		};
		asyncTask.execute();
	}
	@Override
	protected void pause() {
		// The dialog is dismissed before cancelling because a cancelled task never reaches
		// onPostExecute.
		CommonFunctionUtils.cancelDialog(mProgressdialog);
		cancelAsyncTask();
		super.pause();
	}
	
	private void exitRegister() {
		callRegisterListener(-1);
	}
	
	/**
	 * Sends the code as an empty message; nothing is sent when no listener is set.
	 */
	private void callRegisterListener(int code){
		if(EltaTorCallBackListener.mRegisterListener != null){
			EltaTorCallBackListener.mRegisterListener.sendEmptyMessage(code);
		}
	}
}
