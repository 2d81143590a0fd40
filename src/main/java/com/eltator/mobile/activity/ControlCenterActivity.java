/*
 * Hosts the SDK's full-screen panel. If no app id is set, onCreate reinitializes the control
 * center and closes at once. Otherwise it builds the panel through TwPlatformPanelHelper and opens
 * the category and view named in the intent. The static flag TwBaseInfo.gIsPayCallback makes the
 * pay listener get one result: onActivityResult reports success or cancel, and callbackListener
 * reports -152 only if nothing was reported yet. Because callbackListener runs from both a
 * finishing onPause and onDestroy, the flag turns the second call into a no-op.
 */
package com.eltator.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwListeners;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.log.TwUploadLog;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utilss.StringHelper;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;
import com.eltator.mobile.widget.TwManageInnerView;
import com.eltator.mobile.widget.TwPlatformPanelHelper;

public class ControlCenterActivity extends Activity {
	/**
	 * Static and shared with other code. onDestroy sets it to true and onResume sets it back to
	 * false.
	 */
	public static boolean isActivityDestory = false;

	private static final String TAG = "ControlCenterActivity";
	protected TwPlatformPanelHelper mHelper;
	protected TwManageInnerView mHandleChange;
	/**
	 * Static, so a listener can be set before the activity exists. It is read only when a payment
	 * succeeds.
	 */
	private static TwListeners.OnPayFinishListener mOnPayFinishListener;

	public static void setOnPayFinishListener(TwListeners.OnPayFinishListener onPayFinishListener){
		mOnPayFinishListener = onPayFinishListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the window opens in the orientation stored in TwBaseInfo.
		setScreenOrientation();
		super.onCreate(savedInstanceState);
		// A blank app id means the SDK was not initialized in this process. The control center is
		// given a TwAppInfo holding only this context, and the activity finishes without building
		// any view.
		if (StringHelper.isBlank(TwBaseInfo.gAppId)) {
			TwAppInfo p = new TwAppInfo();
			p.setCtx(ControlCenterActivity.this);
			TwControlCenter.getInstance().inital(p);
			finish();
		} else {
			mHelper = new TwPlatformPanelHelper();
			mHelper.init(ControlCenterActivity.this);
			setContentView(mHelper.getFrameView());
			mHandleChange = new TwManageInnerView(
					ControlCenterActivity.this, mHelper);
			TwChangeCenterView.init(mHandleChange);
			// A missing extra falls back to -1, and that value is passed on to initCenterView
			// unchanged.
			int category = getIntent().getIntExtra(
					"intent_category", -1);
			int viewId = getIntent().getIntExtra(
					"intent_view", -1);
			TwChangeCenterView.initCenterView(category, viewId, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current inner view handles the key first. If it does not, Back is consumed by
		// addTransferInfo(null) instead of closing the activity. When mHandleChange is null (the
		// early-finish path), keys go to the default handling.
		if (mHandleChange != null) {
			TwFrameInnerView temp = mHandleChange.getCurrentContentView();
			if (temp != null && temp.onKeyDown(keyCode, event)) {
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				TwChangeCenterView.addTransferInfo(null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		isActivityDestory = true;
		super.onDestroy();
		com.eltator.mobile.log.Log
				.i(TAG, "onDestroy");
		if (mHelper != null) {
			mHelper.destory();
			mHelper = null;
		}
		// Clears the static view handler so it no longer refers to this activity's views.
		TwChangeCenterView.init(null);

		callbackListener();
	}
	
	/** 回调支付监听
	 * 
	 */
	private void callbackListener(){
		// Reports -152 only when no pay result has been delivered yet, then sets the flag so
		// repeated calls do nothing.
		if (!TwBaseInfo.gIsPayCallback) {
			if (EltaTorCallBackListener.mOnPayProcessListener != null) {
				EltaTorCallBackListener.mOnPayProcessListener
						.finishPayProcess(-152);
			}
			TwBaseInfo.gIsPayCallback = true;
		}		
	}	

	@Override
	protected void onResume() {
		isActivityDestory = false;
		com.eltator.mobile.log.Log
				.i(TAG, "onResume");
		super.onResume();
		// Registers this activity's handler again each time it resumes, because onDestroy sets the
		// static handler to null.
		TwChangeCenterView.init(mHandleChange);

		// Uploads the log file on a new thread so the main thread is not blocked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				TwUploadLog.uploadLogFile();
			}
		}).start();
	}

	@Override
	protected void onPause() {
		// Cleanup and the exit callback run only when the activity is really closing, not on every
		// pause.
		if (isFinishing()) {
			if (mHelper != null) {
				mHelper.destory();
				mHelper = null;
			}
			TwChangeCenterView.exitPlatform();
			TwChangeCenterView.addTransferInfo(null);
			
			callbackListener();
			
			if (EltaTorCallBackListener.mExitPlatformListener != null) {
				EltaTorCallBackListener.mExitPlatformListener
						.onExitPlatform();
			}
		}
		super.onPause();
	}

	private void setScreenOrientation() {
		setRequestedOrientation(TwBaseInfo.screenOrientation);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// When the returned intent is null, no result is reported and no dialog is shown.
		if (data != null) {
			//解析支付结果
			String pay_result = data.getExtras().getString("resultCode");
			String msg = "";
			// The text is compared ignoring case, so "SUCCESS" also counts as a successful
			// payment.
			if (!TextUtils.isEmpty(pay_result)
					&& pay_result.equalsIgnoreCase("success")) {
				msg = "支付成功";
				// The finish listener is called only when a pay-process listener is also set, and
				// it is given the amount stored under "eltator_recharge_number".
				if(EltaTorCallBackListener.mOnPayProcessListener != null && mOnPayFinishListener != null){
					int charge = ImageUtils.getIntKeyForValue(this, "eltator_recharge_number");
					mOnPayFinishListener.onPayFinishListener(charge);
				}


				if(EltaTorCallBackListener.mOnPayProcessListener != null){
					EltaTorCallBackListener.mOnPayProcessListener
							.finishPayProcess(0);
				}
			} else {
				if (EltaTorCallBackListener.mOnPayProcessListener != null) {
					EltaTorCallBackListener.mOnPayProcessListener
							.finishPayProcess(-152);
				}
				msg = "支付取消";
			}	
			
			// Set after either branch, so the later callbackListener calls from onPause or
			// onDestroy send no second result.
			TwBaseInfo.gIsPayCallback = true;

			// 创建支付结果对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
					ControlCenterActivity.this.finish();
				}
				
			});
			// The dialog cannot be cancelled, so the activity finishes only through the close
			// button.
			builder.setCancelable(false);
			builder.create().show();			
		}



	}
}
