/*
 * Runs the SDK's account flows: login, logout, registration, random-account fetch, password change
 * and recovery, phone binding and device-info upload. Each flow calls the shared LoginService or
 * SystemService and maps the server reply to a negative result code. The login, logout, register,
 * random-account and upload paths call init first, so a private key and device id exist before the
 * request. A successful login stores the reply in TwBaseInfo.gSessionObj, and later calls read
 * their session id from it. Static fields hold the current login and forgot-password dialogs, the
 * optional Handler for login results and the login listener, shared by all callers.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.PhoneBaseInfoHelper;
import com.eltator.mobile.context.ApplicationContext;
import com.eltator.mobile.dialog.TwForgetPasswordDialog;
import com.eltator.mobile.dialog.TwLoginDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.model.BBSUrl;
import com.eltator.mobile.model.CommenHttpResult;
import com.eltator.mobile.model.EncryptType;
import com.eltator.mobile.model.FastRegResult;
import com.eltator.mobile.model.LoginInfo;
import com.eltator.mobile.model.LoginReturn;
import com.eltator.mobile.model.RegisterModel;
import com.eltator.mobile.service.LoginService;
import com.eltator.mobile.service.SystemService;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utilss.MD5;
import com.eltator.statistics.util.Util;

import java.util.HashMap;
import java.util.List;

public class TwLoginControl {
    private static final String TAG = "TwLoginControl";
    /**
     * Assigned only in the constructor, so instance methods that use these services work only
     * after getInstance has run.
     */
    private static LoginService mLoginService;
    private static SystemService mSystemService;
    private static TwLoginControl mLoginControl = null;
    /**
     * When set, LoginThread sends its raw result code here instead of to
     * EltaTorCallBackListener.mOnLoginProcessListener.
     */
    private static Handler mHandler;
    /**
     * Read inside the UI-thread runnable of startFloatViewService, so the value at that moment
     * decides whether the float view appears; defaults to open.
     */
    private boolean mIsFloatViewOpen = true;

    /**
     * Hold the most recently built dialogs; clearAllDialog dismisses and nulls them, so the
     * getters then build fresh ones.
     */
    private static TwLoginDialog mLoginDialog = null;
    private static TwForgetPasswordDialog mForgetPasswordDialog = null;
    /**
     * Fired on successful login by both startAutoLogin and LoginThread, on whichever thread ran
     * the login.
     */
    private static TwListeners.OnLoginSendListener mOnLoginSendListener;

    private TwLoginControl() {
        mSystemService = new SystemService();
        mLoginService = new LoginService();
    }

    public static void setOnLoginSendListener(TwListeners.OnLoginSendListener mListener) {
        mOnLoginSendListener = mListener;
    }

    /**
     * When no dialog is held, builds one with an empty account, an empty password and isInput
     * true; otherwise returns the held dialog unchanged.
     */
    public static TwLoginDialog getmLoginDialog(Context context) {
        if (mLoginDialog == null) {
            createLoginDialog(context, "", "", true);
        }
        return mLoginDialog;
    }

    public static TwForgetPasswordDialog getmForgetPasswordDialog(Context context) {
        if (mForgetPasswordDialog == null) {
            createForgetPasswordDialog(context);
        }
        return mForgetPasswordDialog;
    }

    /**
     * Creates the single controller lazily on the first call; later calls return that same object.
     */
    public static TwLoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new TwLoginControl();

        }
        return mLoginControl;
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    public static void setmHandler(Handler mHandler) {
        TwLoginControl.mHandler = mHandler;
    }

    /**
     * 设置悬浮框是否启动
     * @param createFloatView 启动/关闭
     */
    public void setFloatView(boolean createFloatView) {
        this.mIsFloatViewOpen = createFloatView;
    }

    /**
     * 启动登录线程
     */
    public void startLoginThread(Context context, String mAccount, String mPassword,
            boolean isInput) {
        // Runs the login off the calling thread; the result comes back through mHandler or the
        // login process listener, not as a return value.
        new LoginThread(context, mAccount, mPassword, isInput).start();
    }

    /**
     * 获取默认的值,如果手动登录,取的值是上次登录过的账号密码
     *
     * @param context 环境
     * @param list 存放登录过的账号密码
     * @return 默认值
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        // This empty LoginInfo is returned when there are neither saved credentials nor list
        // entries.
        LoginInfo ret = new LoginInfo();

        String account =
                ImageUtils.getStringKeyForValue(context, "eltator_account");
        String password =
                ImageUtils.getStringKeyForValue(context, "eltator_password");

        // 自动登录走此
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            // Saved credentials win only when both account and password are non-empty; a saved
            // account with no password falls through to the list.
            ret.setU(account);
            ret.setP(password);
        }
        // 手动点击切换账号，走此
        else if (list != null && list.size() > 0) {
            // Takes the last entry, e.g. index 2 of a three-account list, as the most recent
            // login.
            ret = list.get(list.size() - 1);
            Log.i(TAG, "u:" + ret.getU() + ", ");
        }
        return ret;
    }

    /**
     * 通过账号密码生成Dialog
     *
     * @param mAccount 账号
     * @param mPassword 密码
     * @param isInput 是否取消输入框
     * @return 弹出的组件
     */
    public static TwLoginDialog createLoginDialog(Context context, String mAccount,
            String mPassword, boolean isInput) {
        mLoginDialog = new TwLoginDialog(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // In landscape the dialog width is set to the screen height, e.g. a 1920x1080 screen gives
        // a 1080-pixel-wide dialog; in portrait the dialog fills the parent width.
        if (width > height) {
            mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(height, LayoutParams.WRAP_CONTENT));
        } else {
            mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mLoginDialog.setAccountText(mAccount);
        mLoginDialog.setPasswordText(mPassword);
        mLoginDialog.setIsInput(isInput);
        return mLoginDialog;
    }

    /**
     * 通过已登录过的账号列表生成Dialog
     *
     * @param list 登录过账号列表
     * @param isInput 账号是否可输入
     * @return 弹出的组件
     */
    public static TwLoginDialog createLoginDialog(Context context, List<LoginInfo> list,
            boolean isInput) {
        mLoginDialog = new TwLoginDialog(context);
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // Prefills the fields from the saved credentials, or else from the list's last entry, as
        // getLastLoginInfo decides.
        LoginInfo ret = getLastLoginInfo(context, list);
        if (width > height) {
            mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(height, LayoutParams.WRAP_CONTENT));
        } else {
            mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mLoginDialog.setAccountText(ret.getU());
        mLoginDialog.setPasswordText(ret.getP());
        mLoginDialog.setIsInput(isInput);

        // Hands the list to TwLoginDialog through a class-level setter rather than to this
        // instance.
        TwLoginDialog.setList(list);
        return mLoginDialog;
    }

    /**
     * 产生忘记密码对话框
     *
     * @return dialog
     */
    public static TwForgetPasswordDialog createForgetPasswordDialog(Context context) {
        // Dismisses and drops any open login or forgot-password dialog first, so only the new
        // forgot-password dialog stays held.
        clearAllDialog();
        mForgetPasswordDialog = new TwForgetPasswordDialog(context);
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        if (width > height) {
            mForgetPasswordDialog.setViewSize(new LinearLayout.LayoutParams(height, LayoutParams.WRAP_CONTENT));
        } else {
            mForgetPasswordDialog.setViewSize(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return mForgetPasswordDialog;
    }

    /**
     * 创建悬浮窗
     */
    private void startFloatViewService(final Activity context) {
        // Creating the float view touches views, so it is posted to the UI thread; the login that
        // calls this may run on a worker thread such as LoginThread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIsFloatViewOpen) {
                    TwFloatView.getInstance().createFloatView(context);
                }
            }
        });
    }

    /**
     * 自动登录
     *
     * @return 登录状态
     */
    public int startAutoLogin(Context context, String mAccount, String mPassword, boolean isInput) {
        LoginReturn loginResult = null;
        int resultCode;
        try {
            // Makes sure the private key and device id exist before the login request.
            init(context);
            // A typed password is sent as-is (EncryptType.no); one that was not typed, such as a
            // stored value, is marked md5.
            loginResult = mLoginService.login(mAccount, mPassword,
                    isInput ? EncryptType.no : EncryptType.md5, TwBaseInfo.gAppId);
        } catch (Exception e) {
            Log.i(TAG, "LoginThread exception:" + e.toString());
            e.printStackTrace();
        }
        Log.i("activity", "登录status:" + loginResult);
        // Mapping: a null reply gives -100, ret 1 gives -96, error -5 gives -98, ret -2 gives -97,
        // and anything else gives -99. The final branch below collapses these to 0, -4 or -100.
        if (loginResult == null) {
            resultCode = -100;
        } else if (loginResult.getRet() == 1) {
            // Stored globally so that later calls can read the session id.
            TwBaseInfo.gSessionObj = loginResult;
            resultCode = -96;
            //登录成功,保存信息
            ImageUtils.setSharePreferences(context, "eltator_account", mAccount);
            // A 32-character value is kept unchanged; anything else goes through MD5.getMD5String
            // first. For example, a 6-character typed password is stored as its digest, while a
            // stored 32-character value is saved again as-is.
            ImageUtils.setSharePreferences(context, "eltator_password", mPassword.length() == 32 ? mPassword : MD5.getMD5String(mPassword));
            // Copies the temporary checkbox state into both the auto-login key and the final
            // checkbox key.
            ImageUtils.setSharePreferences(context, "eltator_is_auto_login", ImageUtils.getStringKeyForBoolValue(context, "eltator_checkbox_stute_temp"));
            ImageUtils.setSharePreferences(context, "eltator_checkbox_stute_final", ImageUtils.getStringKeyForBoolValue(context, "eltator_checkbox_stute_temp"));

            //登录成功回调callback
            if (mOnLoginSendListener != null) {
                mOnLoginSendListener.onLoginSendListenr();
            }

            // The game id is read by Util.getIntFromMateData under the key ELTATOR_GAME_ID; this
            // call also needs the context to be an Activity.
            TwPlatform.sharedInstance().showGameNotice((Activity) context,String.valueOf(Util.getIntFromMateData(context,"ELTATOR_GAME_ID")));
            //展示悬浮按钮
            startFloatViewService((Activity) context);
        } else if (loginResult.getError() == -5) {
            resultCode = -98;
        } else if (loginResult.getRet() == -2) {
            resultCode = -97;
        } else {
            resultCode = -99;
        }
        // Example: a reply with error -5 becomes -98 and returns -4; ret -2 becomes -97 and
        // returns -100, like every other failure.
        if (resultCode == -96) {
            return 0;
        } else if(resultCode == -98){
            return -4;
        } else {
            return -100;
        }
    }

    /**
     * 绑定手机获取验证码
     *
     * @param phone 手机号
     * @return 绑定状态
     */
    public int startGetBindingCode(Context context, String phone) {
        int resultCode = -1;
        try {
            // Uses the account saved at the last successful login, not a parameter.
            String uname = ImageUtils.getStringKeyForValue(
                    context, "eltator_account");
            // Needs TwBaseInfo.gSessionObj to be set; if it is null, the NullPointerException is
            // caught and -1 is returned.
            resultCode = mLoginService.bindPhoneCode(uname, TwBaseInfo.gAppId, phone, TwBaseInfo.gSessionObj.getSessionid());
        } catch (Exception e) {
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        Log.i("activity", "bindPhoneCodestatus:" + resultCode);
        return resultCode;
    }

    /**
     * 通过手机获取验证码找回密码
     *
     * @return 状态
     */
    public int startFindPasswordCode(Context context, String uname, String phone) {
        int resultCode = -1;
        try {
            // First recovery step: on success the returned session id is kept in gSessionObj,
            // which startPasswordCodeCheck and startFindPassword then read.
            CommenHttpResult result = mLoginService.findPasswordCode(uname, phone, TwBaseInfo.gAppId);
            if(result.getRet() == 1){
                // With no prior login, builds a LoginReturn that holds only the session id, so the
                // later steps can dereference it.
                if(TwBaseInfo.gSessionObj == null) {
                    LoginReturn gSessionObj = new LoginReturn();
                    gSessionObj.setSessionid(result.getSessionid());
                    TwBaseInfo.gSessionObj = gSessionObj;
                } else {
                    TwBaseInfo.gSessionObj.setSessionid(result.getSessionid());
                }
                resultCode = 1;
            } else {
                // On failure this returns the server error code; -1 comes back only when an
                // exception occurs, including a null result.
                resultCode = result.getError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        Log.i("activity", "bindPhoneCodestatus:" + resultCode);
        return resultCode;
    }

    /**
     * 验证手机获取的验证码
     *
     * @return 状态
     */
    public int startPasswordCodeCheck(Context context, String uname, String checknum) {
        int resultCode = -1;
        try {
            // Second recovery step; it depends on gSessionObj from startFindPasswordCode or a
            // login, otherwise it returns -1.
            resultCode = mLoginService.findPasswordCodeCheck(uname, checknum, TwBaseInfo.gAppId, TwBaseInfo.gSessionObj.getSessionid());
        } catch (Exception e) {
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        Log.i("activity", "bindPhoneCodestatus:" + resultCode);
        return resultCode;
    }

    /**
     * 通过验证码直接找回密码
     *
     * @return 状态
     */
    public int startFindPassword(Context context, String uname, String newpwd) {
        int resultCode = -1;
        try {
            // Final recovery step: sends the new password with the same session id.
            resultCode = mLoginService.findPassword(uname,  newpwd, TwBaseInfo.gAppId, TwBaseInfo.gSessionObj.getSessionid());
        } catch (Exception e) {
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        Log.i("activity", "bindPhoneCodestatus:" + resultCode);
        return resultCode;
    }

    /**
     * 上传游戏信息
     *
     * @return 状态
     */
    public int startUploadInfo(String uname, String serverid) {
        int resultCode = -1;
        try {
            // Neither calls init nor reads the session; returns -1 on an exception.
            resultCode = mLoginService.uploadGameInfo(uname, TwBaseInfo.gAppId,
                    serverid);
        } catch (Exception e) {
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        Log.i("activity", "UploadInfo:" + resultCode);
        return resultCode;
    }

    /**
     * 绑定手机
     *
     * @param checkcode 验证码
     * @return 绑定状态
     */
    public int startGetBinding(Context context, String checkcode) {
        int resultCode = -1;
        try {
            // Second binding step after startGetBindingCode, using the code the user received;
            // returns -1 on an exception or a missing session.
            resultCode = mLoginService.bindPhone(TwBaseInfo.gAppId, checkcode, TwBaseInfo.gSessionObj.getSessionid());
        } catch (Exception e) {
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        Log.i("activity", "bindPhoneCodestatus:" + resultCode);
        return resultCode;
    }

    /**
     * 登出
     */
    public void startLogoutThread(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The value -2 stays if init or logout throws, so any exception reports as a
                // failure.
                int status = -2;
                try {
                    init(context);
                    status = mLoginService.logout(TwBaseInfo.gAppId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "startLogoutThread exception:" + e.toString());
                }
                int result = 0;
                Log.i(TAG, "注销" + " status" + status);
                // Only status 1 maps to -82; every other value, including the default, maps to
                // -83. The callback runs on this worker thread.
                if (status == 1) {
                    result = -82;
                } else {
                    result = -83;
                }

                if (EltaTorCallBackListener.mLogoutListener != null){
                    EltaTorCallBackListener.mLogoutListener.callback(result);
                }
            }
        }).start();
    }

    /**
     * 修改密码
     */
    public void startChangePasswordThread(final Context context, final String username,
            final String password, final String newPassword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -99;
                try {
                    init(context);
                    // The account comes from the saved eltator_account preference. This needs
                    // gSessionObj; otherwise the exception leaves status at -99.
                    status = mLoginService.changePassword(ImageUtils.getStringKeyForValue(
                            context, "eltator_account"), password, newPassword, TwBaseInfo.gAppId, TwBaseInfo.gSessionObj.getSessionid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int result = 0;
                Log.i("activity", "修改密码status:" + status);
                // Only status 1 gives -84; -1, -99 and every other value give -85.
                if (status == -1) {
                    result = -85;
                } else if (status == -99) {
                    result = -85;
                } else if (status == 1) {
                    result = -84;
                } else {
                    result = -85;
                }

                if (EltaTorCallBackListener.mChangePasswordListener != null) {
                    EltaTorCallBackListener.mChangePasswordListener.callback(result);
                }
            }
        }).start();
    }

    /**
     * 非线程的更改密码
     */
    public int startChangePassword(Context context,String username,String password,String newPassword){
        int status = -1;
        try {
            // Runs on the calling thread without init; status starts at -1, so an exception yields
            // -85.
            status = mLoginService.changePassword(ImageUtils.getStringKeyForValue(
                    context, "eltator_account"), password, newPassword, TwBaseInfo.gAppId, TwBaseInfo.gSessionObj.getSessionid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int result = 0;
        if (status == -1) {
            result = -85;
        } else if (status == -99) {
            result = -85;
        } else if (status == 1) {
            result = -84;
        } else {
            result = -85;
        }
        Log.i(TAG, "修改密码status:" + result);

        return result;
    }

    /**
     * 注册
     */

    public int startRegister(Context context, String account, String password) {
        int status = -99;
        try {
            init(context);

            HashMap<String, String> hashMap = new HashMap<String, String>();
            // A fixed server_id of 1, plus the app id and the agent, place and corps ids from
            // CommonFunctionUtils; getRandomAccount builds the same map without corps_id.
            hashMap.put("server_id", "1");
            hashMap.put("appid", TwBaseInfo.gAppId);
            hashMap.put("agent_id", CommonFunctionUtils.getAgentId(context));
            hashMap.put("placeid", CommonFunctionUtils.getPlaceId(context));
            hashMap.put("corps_id", CommonFunctionUtils.getCorpsId(context));

            RegisterModel registerModel = mLoginService.register(account, password, hashMap);
            if (registerModel.getRet() == 1) {
                status = 1;
            } else {
                // A register call that throws, including on a null model, leaves status at -99.
                status = registerModel.getError();
            }
        } catch (Exception e) {
            Log.i(TAG, "注册 exception:" + e.toString());
        }
        int result = 0;
        Log.i(TAG, "注册status:" + status);

        // Mapping: 1 gives -92 and saves the account, -6 gives -95, -8 gives -94, -3 gives -93,
        // -99 gives -99, and any other code gives -93. For example, a server error of -7 returns
        // -93.
        if (status == 1) {
            result = -92;

            // Only the account is saved here; registration stores no password.
            ImageUtils.setSharePreferences(context, "eltator_account", account);
        } else if (status == -6) {
            result = -95;
        } else if (status == -8) {
            result = -94;
        } else if (status == -3) {
            result = -93;
        } else if (status == -99) {
            result = -99;
        } else {
            result = -93;
        }

        return result;
    }

    /**
     * 获取随机账号
     */
    public FastRegResult getRandomAccount(Context context) {
        // Returns null when init or the request throws.
        FastRegResult mFastRegResult = null;
        try {
            init(context);

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("server_id", "1");
            hashMap.put("appid", TwBaseInfo.gAppId);
            hashMap.put("agent_id", CommonFunctionUtils.getAgentId(context));
            hashMap.put("placeid", CommonFunctionUtils.getPlaceId(context));
            mFastRegResult = mSystemService.getRandomAccount(hashMap);
        } catch (Exception e) {
            mFastRegResult = null;
            e.printStackTrace();
        }
        return mFastRegResult;
    }

    /**
     * 上传设备信息
     */
    public void uploadInfo(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Collects the device fields on this worker thread before the upload.
                String imei = PhoneBaseInfoHelper.getIMEI(context);
                String networkType = PhoneBaseInfoHelper.getNetWorkType(context);
                String cpuHz = PhoneBaseInfoHelper.getMaxCpuFreq();
                String cpuCores = String.valueOf(PhoneBaseInfoHelper.getNumCores());
                String totalMemory = PhoneBaseInfoHelper.getTotalMemory(context);
                // Converts the IP string to its integer form and sends it as decimal text.
                String ipAdress = String.valueOf(CommonFunctionUtils.ip2int(
                        CommonFunctionUtils.getStringIPAdress(context)));
                // Uses index 1 of the array from getSysVersion as the Android version.
                String androidVersion = PhoneBaseInfoHelper.getSysVersion(context)[1];
                String agentId = CommonFunctionUtils.getAgentId(context);

                HashMap<String, String> info = new HashMap<>();
                info.put("imei", imei);
                info.put("networkType", networkType);
                info.put("cpuHz", cpuHz);
                info.put("cpuCores", cpuCores);
                info.put("totalMemory", totalMemory);
                info.put("ipAdress", ipAdress);
                info.put("androidVersion", androidVersion);
                info.put("agent_id", agentId);
                int uploadStatus = 0;

                try {
                    init(context);
                    // Needs gSessionObj; any exception leaves uploadStatus at 0.
                    uploadStatus = mSystemService.uploadBaseInfo(info, TwBaseInfo.gSessionObj.getSessionid());
                } catch (Exception e) {
                    Log.i(TAG, "uploadInfo exception:" + e.toString());
                }
                Log.i(TAG, "uploadStatus: " + uploadStatus);
                // eltator_is_upload is false only after a status of 1; failures and exceptions set
                // it to true.
                if (uploadStatus == 1) {
                    ImageUtils.setSharePreferences(context, "eltator_is_upload", false);
                } else {
                    ImageUtils.setSharePreferences(context, "eltator_is_upload", true);
                }
            }
        }).start();
    }

    private void init(Context context) throws Exception {
        // Does work only when UDID or the private key is missing. The key is fetched first, so if
        // getPrivateKey throws, UDID stays null and the next call retries.
        if (ApplicationContext.shareContext().UDID == null || ApplicationContext.shareContext().privateKey == null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String privateKey = mSystemService.getPrivateKey(TwBaseInfo.gAppId);
            ApplicationContext.shareContext().constructPrivateKey(privateKey);
            // UDID joins the Android ID and the TelephonyManager device id with a hyphen.
            ApplicationContext.shareContext().UDID = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID) + "-" + tm.getDeviceId();
        }
    }

    /**
     * 清除Dialog
     */
    public static void clearAllDialog() {
        // Nulls each field after dismissing it, so later getters rebuild the dialogs.
        if (mForgetPasswordDialog != null) {
            mForgetPasswordDialog.dismiss();
            mForgetPasswordDialog = null;
        }
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
    }

    /**
     * 获取BBS地址
     */
    public BBSUrl getBBSAdress(String gameId) {
        BBSUrl bbsUrl = null;
        try {
            // On an exception, bbsUrl stays null and null is returned.
            bbsUrl = mSystemService.getBBSUrl(gameId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getBBSAdress exception:" + e.toString());
        }
        return bbsUrl;
    }

    /**
     * 登录使用线程
     */
    public class LoginThread extends Thread {

        /**
         * LoginThread is an inner, non-static thread, so it can call the controller's init and
         * startFloatViewService; its arguments are captured at construction.
         */
        private Context mContext;
        private String mAccount;
        private String mPassword;
        private boolean isInput;

        public LoginThread(Context context, String mAccount, String mPassword, boolean isInput) {
            this.mAccount = mAccount;
            this.mPassword = mPassword;
            this.isInput = isInput;
            mContext = context;
        }

        @Override
        public void run() {
            LoginReturn loginResult = null;
            try {
                init(mContext);
                // Sends the same login request as startAutoLogin, with the same encryption choice
                // taken from isInput.
                loginResult = mLoginService.login(mAccount, mPassword,
                        isInput ? EncryptType.no : EncryptType.md5, TwBaseInfo.gAppId);
            } catch (Exception e) {
                Log.i(TAG, "LoginThread exception:" + e.toString());
                e.printStackTrace();
            }
            Log.i("activity", "登录status:" + loginResult);
            int resultCode;
            // Mapping: a null reply or an unknown error gives -99, ret 1 gives -96, error -5 gives
            // -98, and error -2 gives -97.
            if (loginResult == null) {
                resultCode = -99;
            } else if (loginResult.getRet() == 1) {
                TwBaseInfo.gSessionObj = loginResult;
                resultCode = -96;
                //登录成功,保存信息
                ImageUtils.setSharePreferences(mContext, "eltator_account", mAccount);
                ImageUtils.setSharePreferences(mContext, "eltator_password", mPassword.length() == 32 ? mPassword : MD5.getMD5String(mPassword));
                ImageUtils.setSharePreferences(mContext, "eltator_is_auto_login", ImageUtils.getStringKeyForBoolValue(mContext, "eltator_checkbox_stute_temp"));
                ImageUtils.setSharePreferences(mContext, "eltator_checkbox_stute_final", ImageUtils.getStringKeyForBoolValue(mContext, "eltator_checkbox_stute_temp"));

                //登录成功回调callback
                if (mOnLoginSendListener != null){
                    mOnLoginSendListener.onLoginSendListenr();
                }
                TwPlatform.sharedInstance().showGameNotice((Activity) mContext,String.valueOf(Util.getIntFromMateData(mContext,"ELTATOR_GAME_ID")));

                //展示悬浮按钮
                startFloatViewService((Activity) mContext);
            } else if (loginResult.getError() == -5) {
                resultCode = -98;
            } else if (loginResult.getError() == -2) {
                resultCode = -97;
            } else {
                resultCode = -99;
            }
            int status = 0;
            // Translated status: -96 becomes 0, -99 becomes -3, -98 becomes -4, and -97 becomes
            // -100.
            if (resultCode == -96) {
                status = 0;
            } else if(resultCode == -99){
                status = -3;
            } else if(resultCode == -98){
                status = -4;
            } else {
                status = -100;
            }

            // A set mHandler receives the raw -9x code; otherwise the listener gets the translated
            // status. For example, a null reply sends -99 to the handler or -3 to the listener.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(resultCode);
            } else {
                if (EltaTorCallBackListener.mOnLoginProcessListener != null){
                EltaTorCallBackListener.mOnLoginProcessListener.sendEmptyMessage(status);
            }
            }
        }
    }
}
