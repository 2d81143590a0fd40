/*
 * Lets the user type a new password twice and reset it for the account passed in through
 * TwTransferInfo. resume loads that transfer info. The confirm button checks that both fields are
 * filled and match, then toFindPwd runs TwLoginControl.startFindPassword on an AsyncTask behind a
 * progress dialog. A result of 1 saves the MD5 of the new password to preferences, goes back and
 * calls the static listener; other codes show matching toasts.
 */
package com.eltator.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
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
import com.eltator.mobile.TwListeners;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.R;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utilss.MD5;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;
import com.eltator.mobile.widget.TwTransferInfo;

/**
 * 重置密码界面
 */
public class TwInnerResetPasswordView extends TwFrameInnerView implements
        View.OnClickListener {
    private View mFrameView;
    private ScrollView mScrollView;

    private EditText mPwdEdit;
    private EditText mConfermEdit;
    private Button mConfirmBtn;
    private TextView mTitleTextView;
    private TextView mTitleLeftButton;
    private Dialog mProgressdialog = null;
    /**
     * Set while a reset request is running and cleared in onPostExecute, so taps made meanwhile
     * send no second request.
     */
    private boolean isChanging = false;
    /**
     * Static, so it is shared by every instance. It must be set through
     * setChangePwdUsePhoneListener before a reset succeeds, because the success branch calls it
     * without a null check.
     */
    private static TwListeners.OnChangePwdUsePhoneListener mOnChangePwdUsePhoneListener;
    private AsyncTask<Void, Integer, Integer> mAsyncTask = null;
    TwTransferInfo info;

    private Activity mActivity;

    public TwInnerResetPasswordView(Activity context) {
        super(context);
        mActivity = context;
    }

    public static void setChangePwdUsePhoneListener(
            TwListeners.OnChangePwdUsePhoneListener listener) {
        mOnChangePwdUsePhoneListener = listener;

    }

    @Override
    protected View getBaseView(LayoutInflater inflater) {

        mFrameView = inflater.inflate(R.layout.tw_pay_frame, null);
        View v = inflater.inflate(R.layout.tw_set_password, null);
        mScrollView = (ScrollView) mFrameView
                .findViewById(R.id.tw_frame_scroll);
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
        mTitleLeftButton = (TextView) v
                .findViewById(R.id.tw_title_bar_button_left);
        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	TwChangeCenterView.back(getContext());

            }
        });

        mTitleTextView = (TextView) v.findViewById(R.id.tw_title_bar_title);
        mTitleTextView.setText("重置密码");
        mPwdEdit = (EditText) v.findViewById(R.id.tw_set_password_old);
        mConfermEdit = (EditText) v.findViewById(R.id.tw_set_password_new);
        mConfirmBtn = (Button) v.findViewById(R.id.tw_set_password_confirm);
        mConfirmBtn.setOnClickListener(this);

    }

    @Override
    protected void pause() {
        super.pause();
    }

    @Override
    protected void resume(boolean isFirstOpen, int count) {
        // Fetched on every resume. onClick reads "account" from it, so resume must run before the
        // confirm button is used.
        info = TwChangeCenterView.getTransferInfo(TwViewID.RESET_PASSWORD_VIEW_ID);
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmBtn) {

            // Both values are trimmed, so "abc " matches "abc" and input made only of spaces
            // counts as empty.
            String pwd = mPwdEdit.getText().toString().trim();
            String confPwd = mConfermEdit.getText().toString().trim();

            // The checks run in order: empty new password, then empty confirmation, then mismatch.
            // Only the first failing check shows a toast.
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(getContext(), "新密码不能为空", Toast.LENGTH_SHORT)
                        .show();
            } else if (TextUtils.isEmpty(confPwd)) {
                Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT)
                        .show();
            } else if (!pwd.equals(confPwd)) {
                Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT)
                        .show();
            } else {
                String account = (String) info.getValueByKey("account");
                toFindPwd(account, pwd);

            }

        }

    }

    private void toFindPwd(final String account, final String pwd) {
        // When a request is already running, the call does nothing at all.
        if (!isChanging) {
            isChanging = true;
            TwControlCenter.getInstance().setContinue(true);
            mProgressdialog = new CustProgressDialog(getContext(),
                    R.style.tw_LoginDialog, getContext().getString(
                            R.string.tw_progress_wait));
            mProgressdialog.show();

            mAsyncTask = new AsyncTask<Void, Integer, Integer>() {

                @Override
                protected Integer doInBackground(Void... params) {
                    // Runs off the UI thread and returns a status code that onPostExecute maps to
                    // a message.
                    return TwLoginControl.getInstance()
                            .startFindPassword(getContext(), account, pwd);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // Back on the UI thread, the dialog is closed and the guard cleared before the
                    // result is handled, so a failure allows another attempt.
                    CommonFunctionUtils.cancelDialog(mProgressdialog);
                    isChanging = false;

                    // Unboxes the result. 1 means success; -14 to -17 have their own messages;
                    // every other code reaches default. The default label sits in the middle, but
                    // switch matches by value, so the later cases still apply.
                    switch (result.intValue()) {
                    case 1:
                        Toast.makeText(getContext(), "重置成功", Toast.LENGTH_SHORT)
                                .show();
                        // Stores the MD5 digest of the new password under "eltator_password", not
                        // the plain text.
                        ImageUtils.setSharePreferences(mActivity,
                                "eltator_password", MD5.getMD5String(pwd));
                        TwChangeCenterView.back(getContext());
                        mOnChangePwdUsePhoneListener.onChangePwdUsePhoneListener();
                        break;
                    default:
                        Toast.makeText(getContext(), "发送请求失败",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case -15:
                        Toast.makeText(getContext(), "每天只能发送3次手机验证码", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case -16:
                        Toast.makeText(getContext(), "账号没有绑定手机号码", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case -17:
                        Toast.makeText(getContext(), "输入的手机号码与绑定的手机号码不一致",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case -14:
                        Toast.makeText(getContext(), "手机验证码输入错误",
                                Toast.LENGTH_SHORT).show();
                        break;
                    }

                    super.onPostExecute(result);
                }

                @Override
                protected void onCancelled() {
                    Log.i("oncancelled", "onCancelled");
                    super.onCancelled();
                }

            };

            // Started with no parameters; all inputs are captured from the final account and pwd
            // arguments.
            mAsyncTask.execute();

        }
    }

}
