/*
 * Runs a login dialog. It collects an account and password, checks their minimum lengths, starts a
 * login through TwLoginControl and reacts to the result posted back to mHandler. A static instance
 * and a static history list are shared, so other code can reach the current dialog and supply
 * saved logins. The history is shown in a PopupWindow drop-down under the account row. isLogining
 * blocks every click while a login is pending; the handler clears it and passes a result code on
 * to EltaTorCallBackListener's listener.
 */
package com.eltator.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.EltaTorCallBackListener;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.base.R;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.model.LoginInfo;
import com.eltator.mobile.utils.ImageUtils;

import java.util.List;

/**
 * 
 * 登录对话框
 * 
 * 
 */
public class TwLoginDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "TwLoginDialog";
    /**
     * 当前对话框的句柄
     */
    private static TwLoginDialog instance;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 账号文本框
     */
    private EditText mAccount;
    /**
     * Whatever text this field holds right after onCreate is copied into mCurrPassword. A later
     * login compares against that copy to decide isInput.
     */
    private EditText mPassword;
    /**
     * 当前登录的按钮
     */
    private Button mLoginButton;
    /**
     * 注册账号的按钮
     */
    private Button mRegisterButton;
    /**
     * 自动登录选择框
     */
    private CheckBox mCB_AutoLogin;
    /**
     * 登录中的进度界面
     */
    private View mLoginProgress;

    /**
     * Spun by the login animation while a login is running. The animation is cleared when a
     * failure result arrives.
     */
    private ImageView mImageRemote;
    /**
     * 忘记密码
     */
    private TextView mForgetPassword;

    /**
     * 是否输入密码，默认不是
     */
    private boolean isInput = false;
    /**
     * 弹出的对话框的大小的属性
     */
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * 判断是否正在登录
     */
    private boolean isLogining = false;

    /**
     * 账号输入区域的布局，用作下拉列表的锚点
     */

    private LinearLayout mLayout;
    /**
     * 下拉记录的按钮
     */
    private ImageView mLoginMore;
    /**
     * 需要显示登录过的历史用户信息
     */
    private static List<LoginInfo> mLoginInfoList;

    /**
     * mListView, mAdapter and pop are created lazily by clickLoginMore. closePopWindow sets pop
     * back to null, but the list view and adapter are kept and reused.
     */
    private ListView mListView;

    private LoginHistoryAdapter mAdapter;

    private PopupWindow pop;

    /**
     * 下拉列表是否正在显示
     */
    private boolean isShow = false;

    /**
     * 待显示在输入框中的账号和密码
     */
    private String mAccountText, mPasswordText;
    /**
     * 当前保存的密码
     */
    private String mCurrPassword = "";

    /**
     * The two clear icons change visibility only when focus changes or when they are clicked.
     * Typing alone does not show them.
     */
    private ImageView mDeleteAccount;
    private ImageView mDeletePassword;

    /**
     * A snapshot of the auto-login checkbox, taken on every click. It is saved under the temp key
     * when login or register is clicked.
     */
    private boolean mCheckStute;

    /**
     * Returns the most recently constructed dialog, or null if none has been constructed yet.
     */
    public static TwLoginDialog getInstance() {
        return instance;
    }

    public TwLoginDialog(Context context) {
        super(context, R.style.tw_LoginDialog);
        mContext = context;

        // Both dimensions wrap their content unless setViewSize replaces these params before
        // onCreate runs.
        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each new dialog overwrites the shared static reference.
        instance = this;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout mView = (RelativeLayout) inflater.inflate(R.layout.tw_login, null);
        // The params are read here, so setViewSize has no effect once onCreate has run.
        setContentView(mView, mLayoutParams);
        mCB_AutoLogin = (CheckBox)mView.findViewById(R.id.tw_cbox_autologin);
        // The checkbox is restored from the final key, while clicks write the temp key.
        mCB_AutoLogin.setChecked(ImageUtils.getStringKeyForBoolValue(mContext, "eltator_checkbox_stute_final"));
        mAccount = (EditText) mView.findViewById(R.id.tw_account_login_account);
        mPassword = (EditText) mView.findViewById(R.id.tw_account_login_password);

        mLoginButton = (Button) mView.findViewById(R.id.tw_account_login_log);
        mLoginButton.setOnClickListener(this);
        mRegisterButton = (Button) mView.findViewById(R.id.tw_account_login_reg);
        mRegisterButton.setOnClickListener(this);
        mLoginMore = (ImageView) mView.findViewById(R.id.tw_account_login_more);
        mLoginMore.setOnClickListener(this);
        mForgetPassword = (TextView) mView.findViewById(R.id.tw_login_forget_password);
        mForgetPassword.setOnClickListener(this);
        mLayout = (LinearLayout) mView.findViewById(R.id.tw_account_layout);
        mImageRemote = (ImageView) mView.findViewById(R.id.tw_login_remote);
        mLoginProgress = mView.findViewById(R.id.tw_login_progress);
        mLoginProgress.setOnClickListener(this);
        mLoginProgress.setVisibility(View.GONE);
        mLoginProgress.setOnClickListener(this);

        // 初始化输入框的值
        mAccount.setText(mAccountText);
        mPassword.setText(mPasswordText);

        mDeleteAccount = (ImageView)mView.findViewById(R.id.tw_login_del_account);
        mDeleteAccount.setOnClickListener(this);

        mDeletePassword = (ImageView)mView.findViewById(R.id.tw_login_del_password);
        mDeletePassword.setOnClickListener(this);
        
        // Records the prefilled password, so logging in with it unchanged counts as not typed by
        // hand.
        mCurrPassword = mPassword.getText().toString();

        // Any focus change closes the history drop-down. The clear icon is shown only when its
        // field gains focus while holding text, and it is hidden when focus leaves.
        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String accountStr = mAccount.getText().toString();

                // 焦点变化时,关闭弹窗
                closePopWindow();

                if (hasFocus) {
                    if (accountStr != null && !accountStr.equals("")) {
                        mDeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDeleteAccount.setVisibility(View.GONE);
                }
            }
        });

        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                String passwordStr = mPassword.getText().toString();
                // 焦点变化时，关闭弹窗
                closePopWindow();

                if (hasFocus) {
                    if (passwordStr != null && !passwordStr.equals("")) {
                        mDeletePassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDeletePassword.setVisibility(View.GONE);
                }
            }
        });
        // 点击对话框以外部分不会消失
        this.setCanceledOnTouchOutside(false);
        Log.i(TAG, "onCreate");
    }

    /**
     * 设置登录过的用户列表信息
     * 
     * @param list
     */
    public static void setList(List<LoginInfo> list) {

        mLoginInfoList = list;
    }

    /**
     * 当界面具体的大小的改变时，该方法可以改变对话框的大小
     * 
     * @param params
     */
    public void setViewSize(ViewGroup.LayoutParams params) {
        this.mLayoutParams = params;
        Log.i(TAG, "setViewSize");
    }

    /**
     * 处理界面上各控件的点击事件
     */
    @Override
    public void onClick(View v) {

        // While a login is pending every click is ignored, including taps on the progress view.
        mCheckStute = mCB_AutoLogin.isChecked();
        if (!isLogining) {// 当前没有执行登录
            if (v == mLoginButton) {
                // isLogining is set before validation, so a second tap cannot start another login.
                // If validation fails, it is reset below.
                isLogining = true;
                String accountText = mAccount.getText().toString();
                String passwordText = mPassword.getText().toString();
                closePopWindow();
                // 密码与保存的密码不同时，视为手动输入
                if (mCurrPassword.equals(passwordText)) {
                    isInput = false;
                } else {
                    isInput = true;
                }

                if (checkLoginInputText(accountText, passwordText)) {
                    mLoginProgress.setVisibility(View.VISIBLE);
                    Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.tw_login_anim);
                    LinearInterpolator lin = new LinearInterpolator();

                    mAnimation.setInterpolator(lin);
                    mImageRemote.startAnimation(mAnimation);

                    // The handler is registered before the login thread starts, so the result can
                    // reach mHandler.
                    TwLoginControl.setmHandler(mHandler);
                    TwLoginControl.getInstance().startLoginThread(mContext, accountText, passwordText, isInput);
                    
                    ImageUtils.setSharePreferences(mContext, "eltator_checkbox_stute_temp", mCheckStute);
                    
                } else {
                    isLogining = false;
                }

            } else if (v == mRegisterButton) {
            	ImageUtils.setSharePreferences(mContext, "eltator_checkbox_stute_temp", mCheckStute);
                TwControlCenter.getInstance().register(getContext());
            } else if (v == mLoginProgress) { // 点击界面上显示logoing时，停止动画并取消该界面的显示
                mImageRemote.clearAnimation();
                mLoginProgress.setVisibility(View.GONE);
            } else if (v == mLoginMore) {
                clickLoginMore();
            } else if (v == mForgetPassword) {
                Log.i(TAG, "wd_login_forget_password");
                TwPlatform.sharedInstance().twEnterForgetPwdCenter(mContext);
            } else if (v == mDeleteAccount) {
                // Clearing the account also clears the password.
                mAccount.setText("");
                mPassword.setText("");
                mDeleteAccount.setVisibility(View.GONE);
            } else if (v == mDeletePassword) {
                mPassword.setText("");
                mDeletePassword.setVisibility(View.GONE);
            } else {
                Log.i(TAG, "onClick default");
            }
        }
    }

    /**
     * 对上拉按钮需要记录的账号列表操作
     */
    private void clickLoginMore() {

        // 判断list为不能为空
        if ((mLoginInfoList == null) || (mLoginInfoList.size() < 1)) {
            return;
        }

        /*
         * 1、判断按钮是升还是降 1.1、当升时，则将相应的框消去 1.2、当降时，则进行判断是否为一个listview 1.2.1、如果
         * listview 为空，则置入一个listview 1.2.2、否则消去 2、根据 listview的存在性来点击的时候进行操作
         */
        if (pop == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mContext);
                mListView.setAdapter(mAdapter);
            }
            pop = new PopupWindow(mListView, mLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.showAsDropDown(mLayout);
            isShow = true;

        } else {
            if (isShow) {
                pop.dismiss();
                isShow = false;

            } else {
                if (!isShow) {
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                }
            }
        }
    }

    /**
     * 判断输入的信息是否符合要求：
     * <p>
     * * 账号至少4个字符
     * <p>
     * * 密码至少6个字符
     * 
     * @return
     */
    public boolean checkLoginInputText(String accountText, String passWordText) {

        // Only minimum lengths are checked, and the account is checked first, so at most one toast
        // appears. For example, "abc" fails on the account; "abcd" with "12345" fails on the
        // password.
        if ((accountText == null) || (accountText.length() < 4)) {
            Toast.makeText(getContext(), "账号应为4—20个数字，字母或下划线", Toast.LENGTH_SHORT).show();
            return false;

        } else if ((passWordText == null) || (passWordText.length() < 6)) {
            Toast.makeText(getContext(), "密码应至少为6个字符，区分大小写", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 设置账号文本
     * 
     * @param accountText
     */
    public void setAccountText(String accountText) {
        // A null value is ignored. Before onCreate the value is only stored; after onCreate it is
        // also written into the field.
        if (accountText != null) {
            mAccountText = accountText;

            if (mAccount != null) {
                mAccount.setText(mAccountText);
            }
        }
    }

    /**
     * 设置密码
     * 
     * @param password
     */
    public void setPasswordText(String password) {
        if (password != null) {
            mPasswordText = password;

            if (mPassword != null) {
                mPassword.setText(mPasswordText);
            }
        }
    }

    /**
     * The login click sets isInput again from the password comparison, so a value set here does
     * not reach that login.
     */
    public void setIsInput(boolean isInput) {
        this.isInput = isInput;
    }

    /**
     * 关闭弹窗后再关闭对话框
     */
    @Override
    public void dismiss() {
        // The popup is closed first, so it does not stay on screen after the dialog's window goes
        // away.
        closePopWindow();
        super.dismiss();
    }

    /**
     * 关闭弹窗
     */
    private void closePopWindow() {
        // This acts only while the drop-down is showing. pop is set to null, so the next open
        // creates a new PopupWindow.
        if (isShow) {
            if (pop != null) {
                pop.dismiss();
                pop = null;
                isShow = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key first sends -1 to the login process listener, if there is one, and then
        // lets Dialog handle the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLogin();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitLogin() {
        if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
            EltaTorCallBackListener.mOnLoginProcessListener
                    .sendEmptyMessage(-1);
        }
    }

    /**
     * Reads the static mLoginInfoList directly. It is built only after clickLoginMore has checked
     * that the list is non-null and non-empty, which the size log in the constructor depends on.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Log.i(TAG, "mLoginInfoList size:" + mLoginInfoList.size());
        }

        @Override
        public int getCount() {

            return mLoginInfoList.size();
        }

        @Override
        public Object getItem(int position) {

            // Rows read their entries straight from the list in getView, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Name and password are captured as finals so the row's click listener can use them.
            final String name = mLoginInfoList.get(position).getU();
            final String password = mLoginInfoList.get(position).getP();

            Holder holder = null;

            Log.i(TAG, "getView position:" + position);

            // New rows are inflated and their Holder is stored as the tag. Recycled rows reuse the
            // Holder from the tag.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.tw_login_history_popup, null);

                holder = new Holder();

                holder.view = (TextView) convertView.findViewById(R.id.tw_history_account);
                holder.image = (ImageView) convertView.findViewById(R.id.tw_account_is_select);

                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }

            if (holder != null) {
                convertView.setId(position);
                holder.setId(position);
                holder.view.setText(name);

                // The check mark is shown only on the entry whose name matches the current account
                // text.
                if (name.equals(mAccount.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }

                holder.view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The popup is dismissed but pop is kept, and isShow is set to false, so
                        // the next click on the more button shows the same popup again.
                        pop.dismiss();

                        mAccount.setText(name);
                        mPassword.setText(password);

                        // 记录本地密码
                        mCurrPassword = password;

                        isShow = false;

                        // Refreshes the rows so the check mark moves to the chosen account.
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        /**
         * 自定义布局的控件
         */
        class Holder {

            TextView view;
            ImageView image;

            void setId(int position) {

                view.setId(position);
                image.setId(position);
            }
        }

    }

    /**
     * 登录完成后进行的动作用下面的来表示
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Result mapping: -99 gives -3 (network), -98 and -97 give -100, -96 gives 0
            // (success), and any other value gives -100.
            int mcode = 0;
            
            switch (msg.what) {

                case -99:

                    mImageRemote.clearAnimation();
                    mLoginProgress.setVisibility(View.GONE);
                    Toast.makeText(getContext(), R.string.tw_network_error, Toast.LENGTH_SHORT).show();
                    // code 为-3 表示网络原因
                    mcode = -3;
                    break;
                case -98:
                    
                    mImageRemote.clearAnimation();
                    mLoginProgress.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "用户名或密码有误，请检查!", Toast.LENGTH_SHORT).show();
                    // code 为-100 表示凭证错误
                    mcode = -100;
                    break;
                case -97:
                    mImageRemote.clearAnimation();
                    mLoginProgress.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "用户名或密码格式错误", Toast.LENGTH_SHORT).show();
                    // code 为-100 表示凭证错误
                    mcode = -100;
                    break;
                case -96: // 成功

                    // On success this dialog is dismissed, and TwLoginControl is asked to clear
                    // all its dialogs.
                    instance.dismiss();
                    TwLoginControl.clearAllDialog();
                    mcode = 0;
                    break;
                default:
                    mcode = -100;
                    break;
            }

            // After every result the login gate is reopened and the handler is unregistered from
            // TwLoginControl before the code is forwarded.
            isLogining = false;
            
            TwLoginControl.setmHandler(null);
            if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
                EltaTorCallBackListener.mOnLoginProcessListener.sendEmptyMessage(mcode);
            }
        }
    };

    @Override
    public void show() {
        // Only delegates to Dialog.show.
        super.show();
    }
}
