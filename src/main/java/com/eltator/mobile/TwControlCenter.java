/*
 * A process-wide singleton that the game calls for the SDK's account, payment and navigation
 * features. Listeners passed in are stored in static fields of EltaTorCallBackListener, and shared
 * settings go into TwBaseInfo globals. Login state is read from stored preference keys through
 * ImageUtils. inital must run first, because later calls such as login, getCoinRate and
 * uploadGameInfo read TwBaseInfo.gAppId and gSessionObj. Login is a two-step chain: login fetches
 * the account history in an AsyncTask, then either calls autoLogin with the last account or shows
 * the login dialog. Both steps share the mDialog field for their progress dialog.
 */
package com.eltator.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltator.mobile.lannorix.datas.LannoRixDatas;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.R;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.context.ApplicationContext;
import com.eltator.mobile.custom.CustProgressDialog;
import com.eltator.mobile.floatView.TwFloatView;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.model.CoinInfo;
import com.eltator.mobile.model.LoginInfo;
import com.eltator.mobile.service.LoginService;
import com.eltator.mobile.service.SystemService;
import com.eltator.mobile.status.TwBaseInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utilss.StringHelper;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwTransferInfo;
import com.eltator.mobile.widget.view.TwViewID;

import java.util.HashMap;
import java.util.List;

/**
 * 玩吧SDK基本操作类，负责和游戏接口交互
 * 
 * 使用方法：TwControlCenter.getInstance().xxxx(xxx);
 * 
 */
public class TwControlCenter {
	private static final String TAG = "TwControlCenter";
	private static TwControlCenter instance = null;

	private Context mContext;
	private Dialog mDialog;
	private TelephonyManager mTeleManager = null;

	/**
	 * Cleared by cancelDialog; setContinue is the only other writer shown.
	 */
	private boolean isContinue = true;
	private SystemService mSystemService = null;
	private LoginService mLoginService = null;

	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	/**
	 * Dismisses whatever dialog was held before, so only one tracked dialog is open at a time.
	 */
	public void setmDialog(Dialog mDialog) {
		CommonFunctionUtils.cancelDialog(this.mDialog);
		this.mDialog = mDialog;
	}

	public void cancelDialog() {
		CommonFunctionUtils.cancelDialog(mDialog);
		isContinue = false;
	}

	/**
	 * Created on the first call and reused afterwards; the constructor is private, so this is the
	 * only way to get an instance.
	 */
	public static TwControlCenter getInstance() {
		if (instance == null) {
			instance = new TwControlCenter();
		}
		return instance;
	}

	private TwControlCenter() {
		mSystemService = new SystemService();
		mLoginService = new LoginService();
	}

	public boolean isRestartSwitchAccount() {
		return TwBaseInfo.gIsRestartWhenSwitchAccount;
	}

	public void setRestartSwitchAccount(boolean isRestart) {
		TwBaseInfo.gIsRestartWhenSwitchAccount = isRestart;

	}

	/**
	 * 获取用户是否登录，已玩吧用户登录状态为准
	 * 
	 * @return boolean true 已登录 false 未登录
	 */
	public boolean isLogin(final Context mContext) {
		// Login state comes from the stored account name, not from the session object. An empty
		// stored name means logged out.
		String username = ImageUtils.getStringKeyForValue(mContext,
				"eltator_account");
		return !username.equals("");
	}

	/**
	 * 获取用户名称，以玩吧用户名称为准
	 * 
	 * @return 用户的用户名
	 */
	public String getAccount(final Context mContext) {
		return ImageUtils.getStringKeyForValue(mContext,
				"eltator_account");
	}

	/**
	 * 
	 * 获取当前角色
	 * @return String 角色名
	 *         
	 */
	public String getGameRoleName(final Context mContext) {
		return ImageUtils.getStringKeyForValue(mContext,
				"game_role");
	}

	/**
	 * 玩吧平台储值接口，及游戏中购买玩吧点方法
	 * 
	 * @param payCoins
	 *            储值的多少，小于0时按0处理
	 * @return 支付结果
	 */
	public int payForCoin(int payCoins, String payDescription,
			String payServerId, Context context,
			EltaTorCallBackListener.OnPayProcessListener listener) {
		int initCode = 0;
		CoinInfo coinInfo = ImageUtils
				.getCoinInfoFromSharePreferences(context);
		// When no exchange rate is cached, a background refresh starts, but this call does not
		// wait for it.
		if (coinInfo.getExchange_rate() == null) {
			getCoinRate(context);
		}

		if (!isLogin(context)) {// 未登录
			Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
			return -181;
		}

		// A null listener keeps the previously registered one rather than clearing it.
		if (listener != null) {
			EltaTorCallBackListener.mOnPayProcessListener = listener;
		}

		if (context == null) {
			return -4;
		}

		// An empty server id defaults to "1", and a negative amount is clamped to 0, for example
		// -5 becomes 0.
		if (TextUtils.isEmpty(payServerId)) {
			payServerId = "1";
		}

		if (payCoins < 0) {
			payCoins = 0;
		}

		// 9001：支付界面
		TwTransferInfo tki = new TwTransferInfo(TwViewID.PAY_FOR_COIN_VIEW_ID);
		tki.addElement("productCount", payCoins);
		tki.addElement("payDescription", payDescription);
		tki.addElement("payServerId", payServerId);
		TwChangeCenterView.toShowView(context, -1, TwViewID.PAY_FOR_COIN_VIEW_ID, tki);

		return initCode;
	}

	/**
	 * 设置退出平台监听
	 * 
	 */
	public void setOnExitPlatform(EltaTorCallBackListener.OnExitPlatformListener cpListener) {
		if (cpListener != null) {
			EltaTorCallBackListener.mExitPlatformListener = cpListener;
		}
	}

	/**
	 * 初始化方法
	 * 
	 * @param twAppInfo
	 *            游戏信息实体对象 其中Context，AppId和AppKey不能为空 否则返回错误码
	 *            
	 */
	public int inital(final TwAppInfo twAppInfo) {
		int initCode = 0;
		if (twAppInfo == null || twAppInfo.getCtx() == null
				|| twAppInfo.getAppId() == null
				|| twAppInfo.getAppKey() == null) {
			initCode = -4;
		} else {
			TwBaseInfo.gAppId = twAppInfo.getAppId();
			TwBaseInfo.gAppKey = twAppInfo.getAppKey();
			TwBaseInfo.gContext = twAppInfo.getCtx();
			MobilePlatformApplication.getApp();
			TwBaseInfo.gSessionObj = null;
			R.init(twAppInfo.getCtx());
			// When the stored upload flag is true, earlier account info is uploaded right away.
			boolean isAllSent = ImageUtils.getStringKeyForBoolValue(
					twAppInfo.getCtx(),
					"eltator_is_upload");
			if (isAllSent) {
				TwLoginControl.getInstance().uploadInfo(twAppInfo.getCtx());
			}

			Log.i(TAG, "sdk version:" + getVersion());
		}

		return initCode;
	}

	/**
	 * 
	 * 设置游戏的屏幕方向
	 * 
	 */
	public void setScreenOrientation(int screenOrientation) {
		switch (screenOrientation) {
		case TwPlatform.SCREEN_ORIENTATION_PORTRAIT: // 竖屏
			TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case TwPlatform.SCREEN_ORIENTATION_LANDSCAPE: // 横屏
			TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case TwPlatform.SCREEN_ORIENTATION_AUTO: // 随传感器
			TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			break;
		// Unknown values fall back to sensor orientation, the same as AUTO.
		default:
			TwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			break;
		}
	}

	/**
	 * 登陆方法，有历史账号且开启自动登录时自动登录，否则显示登录界面
	 * 
	 * @param mContext
	 * @param listener
	 *            登录结果监听，可传null
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	public void login(final Context mContext, boolean isShow,
			final String userName, final EltaTorCallBackListener.OnLoginProcessListener listener) {
		// Any floating view is removed before the login flow starts.
		TwFloatView.getInstance().onDestroyFloatView();

		if (listener != null) {
			EltaTorCallBackListener.mOnLoginProcessListener = listener;
		}

		mTeleManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.mContext = mContext;

		CommonFunctionUtils.cancelDialog(mDialog);
		// Runs on a worker thread. It loads the private key, builds the device id from ANDROID_ID
		// and the telephony device id, then fetches the history accounts. Any exception leaves the
		// list null, which leads to an empty login dialog.
		final AsyncTask<Void, Integer, List<LoginInfo>> asyncTask = new AsyncTask<Void, Integer, List<LoginInfo>>() {
			@Override
			protected List<LoginInfo> doInBackground(Void... params) {

				if (LannoRixDatas.getInstance().isLannoRixSwitchOn()) {
					TwLoginControl
							.setOnLoginSendListener(LannoRixDatas.getInstance());
				}

				List<LoginInfo> loginList = null;
				try {
					if (mSystemService == null) {
						mSystemService = new SystemService();
					}
					String privateKey = mSystemService
							.getPrivateKey(TwBaseInfo.gAppId);
					ApplicationContext.shareContext().constructPrivateKey(
							privateKey);
					String android_id = Settings.System.getString(
							mContext.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					ApplicationContext.shareContext().UDID = android_id + "-"
							+ mTeleManager.getDeviceId();

					HashMap<String, String> historyParams = new HashMap<String, String>();
					historyParams.put("server_id", "1");
					historyParams.put("appid", TwBaseInfo.gAppId);
					historyParams.put("agent_id",
							CommonFunctionUtils.getAgentId(TwControlCenter.this.mContext));
					historyParams.put("placeid",
							CommonFunctionUtils.getPlaceId(TwControlCenter.this.mContext));
					String plateformType = ImageUtils.getStringKeyForValue(
							mContext, "eltator_platformType");
					loginList = mLoginService.getHistoryAccount(
							TwBaseInfo.gAppId, historyParams, plateformType);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "1234567890+" + e.toString());
				}
				return loginList;
			}

			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(final List<LoginInfo> list) {
				CommonFunctionUtils.cancelDialog(mDialog);
				final Handler mHander = new Handler(Looper.getMainLooper());

				// A usable history entry needs a non-blank user name. With one, auto-login runs
				// only if the stored auto-login flag is true. Otherwise the dialog is shown with
				// the history list, or with none when there is no entry.
				LoginInfo loginInfo = TwLoginControl.getLastLoginInfo(mContext,
						list);
				if (loginInfo != null
						&& !StringHelper.isBlank(loginInfo.getU())) {
					if (isAutoLogin(TwControlCenter.this.mContext)) {
						// Replaces the "检测账号" dialog with a per-account progress dialog before
						// autoLogin. autoLogin attaches its dismiss listener to whatever mDialog
						// holds when it is called.
						TwControlCenter.this.mDialog = new CustProgressDialog(
								TwControlCenter.this.mContext,
								R.style.tw_LoginDialog, loginInfo.getU()
										+ "\n登录中...");
						autoLogin(TwControlCenter.this.mContext,
								loginInfo.getU(), loginInfo.getP(), false);
					} else {
						// Posted to the main looper, so the login dialog is shown after the
						// current callback returns.
						mHander.post(new Runnable() {

							@SuppressLint("NewApi")
							public void run() {
								TwLoginControl.createLoginDialog(TwControlCenter.this.mContext,
										list, false).show();
							}
						});

					}
				} else {

					mHander.post(new Runnable() {

						@Override
						public void run() {

							TwLoginControl.createLoginDialog(TwControlCenter.this.mContext, null,
									true).show();

						}
					});

				}
				super.onPostExecute(list);
			}
		};

		mDialog = new CustProgressDialog(mContext, R.style.tw_LoginDialog,
				"检测账号");
		// Dismissing the progress dialog cancels the history fetch.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.i(TAG,
						"login: getHistoryAccount dialog onDismiss listener");
				if (asyncTask != null) {
					asyncTask.cancel(true);
				}
			}
		});
		mDialog.show();

		// The coin rate fetch runs alongside the history fetch, on its own thread.
		getCoinRate(mContext);
		asyncTask.execute();

	}

	/**
	 * Tries up to 3 times and stops after the first reply with ret == 1, which is cached in
	 * preferences. An exception uses up one attempt.
	 */
	public void getCoinRate(final Context mContext) {
		new Thread(new Runnable() {
			public void run() {
				synchronized (this) {
					boolean isGotIt = false;
					for (int i = 0; i < 3; i++) {
						if (isGotIt) {
							break;
						}
						try {
							CoinInfo coinInfo = mSystemService
									.getGameCoinInfo(TwBaseInfo.gAppId);
							if (coinInfo.getRet() == 1) {
								Log.i(TAG, "CoinInfo:" + coinInfo);
								ImageUtils
										.setCoinInfoToSharePreferences(
												mContext, coinInfo);

								isGotIt = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 
	 * 游戏中退出用户登录
	 * 
	 * @param mContext
	 * @return void
	 */
	public void logout(final Context mContext,
			final EltaTorCallBackListener.OnCallbackListener listener) {
		// Auto-login is turned off first, so the next login call shows the login dialog instead of
		// signing straight back in.
		ImageUtils.setSharePreferences(mContext,
				"eltator_is_auto_login", false);

		if (listener != null) {
			EltaTorCallBackListener.mLogoutListener = listener;
		}
		TwLoginControl.getInstance().startLogoutThread(mContext);
	}

	/**
	 * 玩吧账号密码修改接口
	 * 
	 * @param userName
	 *            修改的用户名
	 * @param orgPws
	 *            原来的密码
	 * @param newPws
	 *            新密码
	 * 
	 *            
	 */
	public void changePassword(final Context mContext, final String userName,
			final String orgPws, final String newPws,
			final EltaTorCallBackListener.OnCallbackListener listener) {

		if (listener != null) {
			EltaTorCallBackListener.mChangePasswordListener = listener;
		}
		TwLoginControl.getInstance().startChangePasswordThread(mContext,
				userName, orgPws, newPws);
	}

	/**
	 * 切换账号接口，同游戏登陆接口
	 * 
	 */
	public void switchAccount(final Context mContext,
			final EltaTorCallBackListener.OnLoginProcessListener listener) {
		if (listener != null) {
			EltaTorCallBackListener.mOnLoginProcessListener = listener;
		}

		// Turning off auto-login makes the following login call, or the app after a restart, show
		// the login dialog.
		ImageUtils.setSharePreferences(mContext,
				"eltator_is_auto_login", false);

		if (isRestartSwitchAccount()) {
			// The restart path casts the context to Activity, so callers must pass an Activity
			// when restart-on-switch is enabled.
			Activity activity = (Activity) mContext;
			final Intent i = activity
					.getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							activity.getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(i);
		} else {
			login(mContext, false, "", null);
		}
	}

	public void register(final Context mContext) {
		TwChangeCenterView.toShowView(mContext, -1,
				TwViewID.REGISTER_VIEW_ID, null);
	}

	public void registerSuccess(final Context mContext, final String username,
			final String password, final boolean isManualLogin) {
		// The context stored by the last login call is preferred over the one passed in.
		autoLogin(this.mContext != null ? this.mContext : mContext, username, password, isManualLogin);
	}

	/**
	 * 
	 * 判断是否进行自动登录(具体判断在于 用户配置)
	 * 
	 */
	public boolean isAutoLogin(final Context mContext) {
		return ImageUtils.getStringKeyForBoolValue(mContext,
				"eltator_is_auto_login");
	}

	/**
	 * 
	 * 游戏中玩吧论坛入口
	 * 
	 */
	public void enterAppBBS(final Context mContext) {
		TwChangeCenterView.toShowView(mContext, -1,
				TwViewID.HOME_APP_BBS_SHOW_VIEW_ID, null);
	}

	/**
	 * 
	 * 玩吧游戏中个人中心入口
	 * 
	 */
	public void enterPersonalCenter(final Context mContext) {

		// Stores 1 under the personal-center tab key before opening the view.
		ImageUtils.setSharePreferences(mContext,
				"eltator_personcenter_radiobutton_number",
				1);

		TwChangeCenterView.toShowView(mContext, -1,
				TwViewID.PERSONAL_CENTER_VIEW_ID, null);
	}

	/**
	 * 进入忘记密码界面
	 */
	public void enterForgetPwdCenter(final Context mContext) {
		TwChangeCenterView.toShowView(mContext, -1,
				TwViewID.FORGET_PASSWORD_VIEW_ID, null);

	}

	/**
	 * 
	 * 游戏中玩吧推广信息入口
	 * 
	 */
	public int enterAppPromotion(final Context mContext) {
		// Always returns -1 and opens nothing.
		return -1;
	}

	/**
	 * 设置SDK调试模式
	 * 
	 */
	public void setDebugMode(Context context) {
		// Debug logging is switched on only when the device is not detected as an emulator.
		if (!CommonFunctionUtils.isEmulator(context)) {
			Log.setDebugMode();
		}
	}

	/**
	 * 
	 * 上传用户配置信息
	 * 
	 */
	public void uploadGameInfo(final String serverID) {
		// Runs off the calling thread, and does nothing when no session object is set.
		new Thread(new Runnable() {
			public void run() {
				synchronized (this) {
					if (TwBaseInfo.gSessionObj != null) {
						TwLoginControl.getInstance().startUploadInfo(
								TwBaseInfo.gSessionObj
										.getUname(), serverID);
					}
				}

			}
		}).start();
	}

	/**
	 * 玩吧游戏快速登录
	 * 
	 * @param mContext
	 * @param username
	 * @param password
	 * @param isManualLogin
	 * 
	 */
	public void autoLogin(final Context mContext, final String username,
			final String password, final boolean isManualLogin) {
		// The login attempt's integer result is forwarded unchanged to the registered login
		// listener on the UI thread. If no listener is registered, it is only logged.
		final AsyncTask<Void, Integer, Integer> asyncTask = new AsyncTask<Void, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				return TwLoginControl.getInstance().startAutoLogin(
						mContext, username, password, isManualLogin);
			}

			@Override
			protected void onPostExecute(Integer result) {
				CommonFunctionUtils.cancelDialog(mDialog);
				if (EltaTorCallBackListener.mOnLoginProcessListener != null) {
					EltaTorCallBackListener.mOnLoginProcessListener
							.sendEmptyMessage(result);
				} else {
					Log.i(TAG,
							"EltaTorCallBackListener.mOnLoginProcessListener = null");
				}
				super.onPostExecute(result);
			}
		};

		// The progress dialog comes from login's onPostExecute, or from whatever mDialog currently
		// holds. Dismissing it cancels the attempt and navigates back.
		if (mDialog != null) {
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					Log.i(TAG, "autoLogin: autoLogin dialog onDismiss listener");
					if (asyncTask != null) {
						asyncTask.cancel(true);
					}
					TwChangeCenterView.back(mContext);

				}
			});
			mDialog.show();

		}

		asyncTask.execute();
	}

	/**
	 * 
	 * 获取登录的sessionId；属敏感信息，请勿游戏方传给玩吧以外的服务器；
	 * 
	 */
	public String getSessionId(final Context mContext) {
		// Returns null unless both a stored account name and a session object exist.
		if (isLogin(mContext)) {
			if (TwBaseInfo.gSessionObj != null) {
				return TwBaseInfo.gSessionObj.getSessionid();
			}
		}
		return null;
	}

	/**
	 * 
	 * 获取用户ID
	 * 
	 */
	public String getUserID() {
		String uid = null;
		if (TwBaseInfo.gSessionObj != null) {
			uid = TwBaseInfo.gSessionObj.getUid();
		}
		return uid;
	}

	/**
	 * 
	 * 获取玩吧SDK的版本号
	 * 
	 */
	public String getVersion() {
		// A fixed string that inital writes to the log.
		return "1.0";
	}

	/**
	 * 
	 * 玩吧SDK：注册监听
	 */
	public void setRegisterListener(EltaTorCallBackListener.OnCallbackListener listener) {
		// As with the other setters, a null listener leaves the current registration in place.
		if (listener != null) {
			EltaTorCallBackListener.mRegisterListener = listener;
		}
	}

}
