/*
 * Shared constants: a download folder name, payment service addresses, string keys for game
 * configuration and locally stored login state, and two int states for the floating view.
 */
package com.eltator.mobile.utils;

/* 常量类 */
public class Constants
{
	/**
	 * Has a slash at each end, so a storage root can be prefixed and a file name appended
	 * directly.
	 */
	public static final String ELTATOR_PATH = "/EltatorDownload/"; // 下载文件夹

	/**支付宝安全服务网址*/
	/* 支付宝服务器主机名称 */
	public static final String server_url = "https://msp.alipay.com/x.htm";
	/* 商户服务器异步通知地址 */
	public static final String return_url = "http://pay.example/api_v2/sdk/rsync_alipay.php";

	/**
	 * Stored data is found by these string values, not by the constant names, so changing a value
	 * leaves data saved under the old string unreachable.
	 */
	public static final String ELTATOR_LAST_IMG_PATH = "eltator_last_img_path";
	public static final String ELTATOR_FLOATVIEW_SHOW = "eltator_floatview_show";
	public static final String ELTATOR_RECHARGE_NUMBER = "eltator_recharge_number";
	public static final String ELTATOR_IMAGE_LENGTH = "eltator_image_length";
	public static final String ELTATOR_CHECKBOX_STUTE_FINAL = "eltator_checkbox_stute_final";
	public static final String ELTATOR_CHECKBOX_STUTE_TEMP = "eltator_checkbox_stute_temp";

	/* 游戏账号配置 */
	public static final String GAME_ID = "eltator_game_id";
	public static final String GAME_NAME = "eltator_game_name";
	public static final String GAME_KEY = "eltator_game_key";
	/**
	 * This value keeps mixed case, and keys are matched case-sensitively.
	 */
	public static final String ELTATOR_PLATFORMTYPE = "eltator_platformType";
	public static final String GAME_COIN_NAME = "eltator_coin_name";
	public static final String GAME_COIN_EXCHANGE_RATE = "eltator_exchange_rate";
	public static final String GAME_RATE_ALIPAY = "eltator_rate_alipay";
	public static final String GAME_RATE_SHENZHOUFU = "eltator_rate_shenzhoufu";
	public static final String GAME_RATE_JCARD = "eltator_rate_jcard";
	public static final String ELTATOR_PERSONCENTER_RADIOBUTTON_NUMBER = "eltator_personcenter_radiobutton_number";
	/* SharedPreferences 本地存储 */
	public static final String ELTATOR_ACCOUNT = "eltator_account";
	public static final String ELTATOR_PASSWORD = "eltator_password";
	/**
	 * Does not share the eltator_ prefix, unlike the other keys here.
	 */
	public static final String ELTATOR_ROLENAME = "game_role";
	public static final String ELTATOR_PHONE_BIND = "eltator_phone_bind";
	public static final String ELTATOR_CALLBACK = "eltator_callback";
	public static final String ELTATOR_IS_LOGIN_FIRST = "eltator_islogin_first";
	public static final String ELTATOR_LAST_POP_STUTE = "eltator_last_pop_stute";
	/**
	 * Its stored string ends in is_upload, not is_upload_server.
	 */
	public static final String ELTATOR_IS_UPLOAD_SERVER = "eltator_is_upload";
	public static final String ELTATOR_IS_AUTO_LOGIN = "eltator_is_auto_login";
	public static final String ELTATOR_IS_RESTART_SWITCH = "eltator_is_restart_switch_account";
	/**
	 * These are int states (0 closed, 1 open), separate from the ELTATOR_FLOATVIEW_SHOW string key
	 * above. Compare against these constants, not raw numbers.
	 */
	public static final int ELTATOR_FLOATVIEW_CLOSE = 0;
	public static final int ELTATOR_FLOATVIEW_OPEN = 1;
}
