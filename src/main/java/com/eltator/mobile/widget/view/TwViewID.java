/*
 * Holds the string keys for values passed between views and the integer ids that identify views
 * during navigation. In the shown views, TwInnerWebView reads KEY_HOME_MENU_SHOW_URL from the
 * transfer info under WEBVIEW_VIEW_ID, and the register view opens REGISTER_AGREEMENT_VIEW_ID.
 */
package com.eltator.mobile.widget.view;

/** 界面ID与传值键 **/
public class TwViewID {
	/**
	 * The string values, not the constant names, are the keys actually used; for example,
	 * KEY_COIN_COUNT refers to the productCount entry.
	 */
	public final static String KEY_DESCRIPTION = "payDescription";
	public final static String KEY_ORDER_SERIAL = "cooOrderSerial";
	public final static String KEY_COIN_COUNT = "productCount";
	public final static String KEY_SERVER_ID = "payServerId";
	public final static String KEY_CARD_PASSWORD = "payCardPassword";
	public final static String KEY_CARD_ID = "payCardId";
	public final static String KEY_PASSWORD_LOGIN = "loginPassword";
	public final static String KEY_ACCCOUNT_LOGIN = "loginAccount";
	public final static String KEY_SHOW_HELP_PAYTYPE = "showHelpByPayType";
	public final static String KEY_HOME_MENU_SHOW_URL = "home_bbs_url";
	public final static String PAY_PASS_TYPE = "pay_pass_type";
	
	public final static int REGISTER_VIEW_ID = 100;
	public final static int REGISTER_AGREEMENT_VIEW_ID = 101;
	public final static int HOME_APP_BBS_SHOW_VIEW_ID = 200;
	public final static int APP_PROMOTION_VIEW_ID = 300;
	public final static int GAME_GUIDE_VIEW_ID = 400;
	public final static int GAME_CALL_CENTER_VIEW_ID = 500;
	public final static int PERSONAL_CENTER_VIEW_ID = 600;
	/**
	 * Serves both as a navigation id and as the transfer-info slot from which TwInnerWebView takes
	 * its URL.
	 */
	public final static int WEBVIEW_VIEW_ID = 601;
	public final static int CHANGE_PASSWORD_VIEW_ID = 602;
	public final static int BINDING_PHONE_VIEW_ID = 603;
	public final static int FORGET_PASSWORD_VIEW_ID = 604;
	public final static int RESET_PASSWORD_VIEW_ID = 605;
	public final static int RESET_EMAIL_VIEW_ID = 606;
	public final static int RESET_PERSONDATA_VIEW_ID = 607;
	public final static int LOGIN_HOME_VIEW_ID = 1004;
	
	/** 充值中心 **/
	public final static int PAY_FOR_COIN_VIEW_ID = 9001;
	/** 卡类支付 **/
	public final static int PAY_CHOICE_CARD_VIEW_ID = 9050;
	/** 卡种类帮助页 **/
	public final static int PAY_CENTER_HELP_VIEW_ID = 9060;
	
	
	/**
	 * The pay ids are not declared in numeric order: 9055 comes after 9070 here but lies between
	 * 9050 and 9060.
	 */
	public final static int PAY_PASS_VIEW_ID = 9070;
	public final static int PAY_TYPE_MORE_VIEW_ID = 9055;
	
	public final static int PAY_CHOICE_ALIPAY_VIEW_ID = 9002;
	public final static int PAY_CHOICE_UPMP_VIEW_ID = 9003;
}
