/*
 * Gives game code one entry point into the SDK. Most methods pass their arguments straight on to
 * the TwControlCenter singleton and return its result. Others save values with
 * ImageUtils.setSharePreferences, or reach the notice, person-center, statistics and reporting
 * singletons. twInitSDK builds the TwAppInfo that the control center is given, and it always sets
 * landscape orientation before doing so.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.eltator.mobile.lannorix.datas.LannoRixContans;
import com.eltator.mobile.lannorix.datas.LannoRixDatas;
import com.eltator.mobile.base.TwAppInfo;
import com.eltator.mobile.gamenotice.TwShowGameNotice;
import com.eltator.mobile.gamenotice.jsonUtil.GetImgPath;
import com.eltator.mobile.personcenter.fragment.TwPersonCenterFrgmentHomePage;
import com.eltator.mobile.service.SystemService;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.statistics.EltatorManage;
import com.eltator.statistics.util.Util;

public class TwPlatform {
	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
	public static final int SCREEN_ORIENTATION_AUTO = 2;

	/**
	 * Created by the first sharedInstance call and then reused by every later call.
	 */
	private static TwPlatform commplatform = null;

	/**
	 * Creates the instance lazily on the first call, so every caller after that gets the same
	 * object.
	 */
	public static TwPlatform sharedInstance() {

		if (commplatform == null)
			commplatform = new TwPlatform();
		return commplatform;
	}

	/**
	 * The steps run in this order: set landscape orientation, fetch the pop-window address for
	 * appId, initialize the control center with context, id and key, activate statistics, and load
	 * the switch that decides whether openAppLannoRix runs.
	 */
	public void twInitSDK(Activity context, String appId, String appKey) {
		twSetScreenOrientation(SCREEN_ORIENTATION_LANDSCAPE);
		GetImgPath.getInstance().getPopWinAddress(appId, context);
		TwAppInfo appInfo = new TwAppInfo();
		appInfo.setCtx(context);
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		TwControlCenter.getInstance().inital(appInfo);
		//激活数据统计
		EltatorManage.getInstance().activateGame(context);
		//读取百应开关
		LannoRixContans.getInstance().initBaiSwitch(context);
        //如果百应开关是开
		if(LannoRixDatas.getInstance().isLannoRixSwitchOn()){
			// Runs only when the switch loaded just above reports on, so with the switch off
			// initialization ends after reading it.
			LannoRixDatas.getInstance().openAppLannoRix(context);
		}
	}

	public void showGameNotice(Activity context, String appId) {
		TwShowGameNotice.getInstance().show(context, appId);
	}

	/**
	 * Writes the flag straight into shared preferences under "eltator_is_auto_login" and does not
	 * go through the control center.
	 */
	public void setAutoLogin(Activity context, boolean isAutoLogin) {
		ImageUtils.setSharePreferences(context, "eltator_is_auto_login", isAutoLogin);
	}

	/**
	 * 
	 * @param orientation
	 *            SCREEN_ORIENTATION_PORTRAIT 竖屏 /
	 *            SCREEN_ORIENTATION_LANDSCAPE 横屏 / SCREEN_ORIENTATION_AUTO 自动
	 */
	public void twSetScreenOrientation(int orientation) {
		TwControlCenter.getInstance().setScreenOrientation(orientation);
	}

	/**
	 *
	 * @return 是否已经登录
	 */
	public boolean twIsLogined(Context ctx) {
		return TwControlCenter.getInstance().isLogin(ctx);
	}

	/**
	 * 获取用户名
	 */
	public String twGetAccountName(Context ctx) {
		return TwControlCenter.getInstance().getAccount(ctx);
	}

	/**
	 * 支付
	 *
	 * @param needPayCoins
	 *            应付金额
	 * @param desc
	 *            描述
	 * @param serverId
	 *            服务器id
	 */
	public int twPayForCoin(int needPayCoins, String desc,
							String serverId, Context ctx,
							EltaTorCallBackListener.OnPayProcessListener mPayProcessListener) {
		// Returns the integer status that the control center's payForCoin gives back, unchanged.
		return TwControlCenter.getInstance().payForCoin(needPayCoins,
				desc, serverId, ctx, mPayProcessListener);
	}

	/**
	 * 游戏开发商设置监听退出接口
	 *
	 * @param exitPlatformListener
	 */
	public void twSetOnExitPlatform(
			EltaTorCallBackListener.OnExitPlatformListener exitPlatformListener) {
		TwControlCenter.getInstance().setOnExitPlatform(exitPlatformListener);
	}

	/**
	 * 注销帐号
	 * */
	public void twLogout(Context context,final EltaTorCallBackListener.OnCallbackListener logoutListener) {
		TwControlCenter.getInstance().logout(context, logoutListener);
	}

	/**
	 * Only registers the listener on the person-center home page and starts no logout itself.
	 */
	public void TwFloatViewLogout(TwListeners.OnLogoutFinishListener logoutListener) {
		TwPersonCenterFrgmentHomePage.getInstance().setOnLogoutFinishListener(logoutListener);
	}

	/**
	 * 注册帐号（游戏中注册按钮，调用此接口）
	 * */
	public void twRegister(Context context) {
		TwControlCenter.getInstance().register(context);
	}

	/**
	 * 是否自动登陆
	 * 
	 * @return 是否自动登陆
	 */
	public boolean twIsAutoLogin(Context ctx) {
		return TwControlCenter.getInstance().isAutoLogin(ctx);

	}

	/**
	 * 登录面板
	 * */
	public void twLogin(Context context,
			final EltaTorCallBackListener.OnLoginProcessListener loginListener) {
		// Always opens the login panel with false and an empty string as the two fixed arguments.
		TwControlCenter.getInstance().login(context, false, "", loginListener);
	}

	/**
	 * 进入游戏论坛
	 */
	public void twEnterAppBBS(Context context) {
		TwControlCenter.getInstance().enterAppBBS(context);
	}

	/**
	 * 进入个人中心
	 */
	public void twEnterPersonalCenter(Activity context, TwListeners.OnLogoutFinishListener logoutListener) {
		// Opens the personal center first and then attaches the logout listener to its home page.
		TwControlCenter.getInstance().enterPersonalCenter(context);
		TwPersonCenterFrgmentHomePage.getInstance().setOnLogoutFinishListener(logoutListener);
	}

	/**
	 * 进入忘记密码
	 */
	public void twEnterForgetPwdCenter(Context context) {
		TwControlCenter.getInstance().enterForgetPwdCenter(context);
	}

	/**
	 * 获取用户信息，目前主要是名字
	 */
	public String twGetAccount(Context ctx) {
		// Gives the same result as twGetAccountName, since both call getAccount.
		return TwControlCenter.getInstance().getAccount(ctx);
	}

	/***
	 * 当用户切换帐号例如个人中心内可切换帐号，游戏开发商如果想在切换帐号之后立即重启游戏，则调用此方法设置为true
	 */
	public void twSetRestartWhenSwitchAccount(boolean isRestartWheSwitchAccount) {
		TwControlCenter.getInstance().setRestartSwitchAccount(
				isRestartWheSwitchAccount);
	}

	/***
	 * 当用户切换帐号例如个人中心内可切换帐号，判断用户切换帐号之后是否需要重启
	 */
	public boolean isRestartWhenSwitchAccount() {
		return TwControlCenter.getInstance().isRestartSwitchAccount();
	}

	/**
	 * 设置否测试模式
	 */
	public void twSetDebugMode(Context context){
		TwControlCenter.getInstance().setDebugMode(context);
	}

	/**
	 * 获得sessionId
	 */
	public String twGetSessionId(Context context){
		return TwControlCenter.getInstance().getSessionId(context);
	}

	/**
	 * 获得用户id
	 */
	public String twGetUid(){
		// Unlike most getters here, this one needs no Context.
		return TwControlCenter.getInstance().getUserID();
	}

   /**
	* 设置接收注册监听器
	*/
	public void twSetRegisterListener(com.eltator.mobile.EltaTorCallBackListener.OnCallbackListener mRegisterListener) {
		TwControlCenter.getInstance().setRegisterListener(mRegisterListener);
	}

	/**
	* 数据上报
	* userId   游戏内的用户id
	* roleId   角色id
	* roleName 角色名字
	* roleLevel 角色等级
	* moneyNum  元宝数量
	*/
	public void twUpData(Context mContext, int dataType, String mType,int serverId , String mServerName,String userId,String roleId, String roleName,String roleLevel,int moneyNum){
        Log.i("U8SDK", "----"+userId);
        // The game id comes from the manifest metadata key "ELTATOR_GAME_ID" and is turned into a
        // string with +"". For example, a stored 1001 is sent as "1001".
        SystemService.getInstance().upDataToServer(dataType, Util.getIntFromMateData(mContext, "ELTATOR_GAME_ID") +"", mType, serverId,mServerName,userId,roleId, roleName, roleLevel, moneyNum);
	}

	/**
	 * 数据上报用来存储角色，进入游戏传进来的数据上传
	 */
	public void twSaveU8Account(Activity activity, String middleData,String gameRole){
		// Stores middleData as the account and always overwrites the saved password with an empty
		// string.
		ImageUtils.setSharePreferences(activity, "eltator_account", middleData);
		ImageUtils.setSharePreferences(activity, "eltator_password", "");
		ImageUtils.setSharePreferences(activity, "game_role", gameRole);
	}

	/**
	 * 数据上报用来存储角色，进入游戏传进来的平台类型
	 */
	public void twSavePlatformType(Activity activity, String feature){
		// Saves the platform type under its own preferences key, separate from the account data
		// above.
		ImageUtils.setSharePreferences(activity, "eltator_platformType", feature);
	}
}
