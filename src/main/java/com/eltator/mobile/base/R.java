package com.eltator.mobile.base;

import android.content.Context;
import android.content.res.Resources;

public final class R {
	//控件无关资源名
	private static String animType = "anim";
	private static String colorType = "color";
	private static String dimenType = "dimen";
	private static String drawableType = "drawable";
	private static String layoutleType = "layout";
	private static String idType = "id";
	private static String styleType = "style";
	private static String stringType = "string";
	private static String stringArrayType = "array";
	
	public static void init( Context context ){
		

		Resources resource = context.getResources();
		String packName = context.getPackageName();
		
		string.tw_progress_wait = resource.getIdentifier( "tw_progress_wait", stringType, packName );
		
		string.tw_topbar_ret = resource.getIdentifier( "tw_topbar_ret", stringType, packName );
		
		string.tw_register_agreement = resource.getIdentifier( "tw_register_agreement", stringType, packName );
		
		string.tw_error_no_sdcard = resource.getIdentifier( "tw_error_no_sdcard", stringType, packName );
		

        string.tw_img_desc = resource.getIdentifier( "tw_img_desc", stringType, packName );

        string.tw_network_error = resource.getIdentifier( "tw_network_error", stringType, packName);
		
		string.tw_is_loading = resource.getIdentifier("tw_is_loading", stringType, packName);
		
		string.tw_show_cancel = resource.getIdentifier( "tw_show_cancel", stringType, packName);
		
		string.tw_show_ensure = resource.getIdentifier( "tw_show_ensure", stringType, packName);
		
		string.tw_title_back = resource.getIdentifier( "tw_title_back", stringType, packName);
		
		string.tw_title_help = resource.getIdentifier( "tw_title_help", stringType, packName);
		
		string.tw_title_exit = resource.getIdentifier( "tw_title_exit", stringType, packName);

		//升级
		string.tw_important_update = resource.getIdentifier( "tw_important_update", stringType, packName);
		string.tw_version_force_normal_2 = resource.getIdentifier( "tw_version_force_normal_2", stringType, packName);
		string.tw_version_force_normal = resource.getIdentifier( "tw_version_force_normal", stringType, packName);
		string.tw_version_intro_normal_2 = resource.getIdentifier( "tw_version_intro_normal_2", stringType, packName);
		string.tw_version_intro_normal = resource.getIdentifier( "tw_version_intro_normal", stringType, packName);
		string.tw_update_tip = resource.getIdentifier( "tw_update_tip", stringType, packName);

		string.tw_update_now= resource.getIdentifier( "tw_update_now", stringType, packName);
		string.tw_cancel= resource.getIdentifier( "tw_cancel", stringType, packName);
		string.tw_app_download_progress_1= resource.getIdentifier( "tw_app_download_progress_1", stringType, packName);
		string.tw_app_download_progress_2= resource.getIdentifier( "tw_app_download_progress_2", stringType, packName);
		string.tw_app_download_progress_3= resource.getIdentifier( "tw_app_download_progress_3", stringType, packName);

		string.tw_version_update_download_percent = resource.getIdentifier("tw_version_update_download_percent", stringType, packName);

		string.tw_downapp_finish_instant = resource.getIdentifier("tw_downapp_finish_instant", stringType, packName);

		string.tw_downapp_install_confirm_title = resource.getIdentifier("tw_downapp_install_confirm_title", stringType, packName);
		string.tw_instant = resource.getIdentifier( "tw_instant", stringType, packName);

		string.tw_version_update_loaded = resource.getIdentifier( "tw_version_update_loaded", stringType, packName);
		string.tw_version_update_loading = resource.getIdentifier( "tw_version_update_loading", stringType, packName);
		string.tw_version_download_progress = resource.getIdentifier( "tw_version_download_progress", stringType, packName);
		string.tw_version_download_progress_2 = resource.getIdentifier( "tw_version_download_progress_2", stringType, packName);

		string.tw_personal_center_bindphone_no = resource.getIdentifier( "tw_personal_center_bindphone_no", stringType, packName);
		string.app_name = resource.getIdentifier( "app_name", stringType, packName);
		string.tw_limit_input_num= resource.getIdentifier( "tw_limit_input_num", stringType, packName);

		style.tw_AppTheme= resource.getIdentifier( "tw_AppTheme", styleType, packName);
		style.tw_LoginDialog = resource.getIdentifier( "tw_LoginDialog", styleType, packName);
		style.tw_login_input_area= resource.getIdentifier( "tw_login_input_area", styleType, packName);
		style.tw_help_1_level_style = resource.getIdentifier( "tw_help_1_level_style", styleType, packName);
		style.tw_help_2_level_style = resource.getIdentifier( "tw_help_2_level_style", styleType, packName);
		style.tw_help_3_level_style = resource.getIdentifier( "tw_help_3_level_style", styleType, packName);
		style.tw_pay_outer_area = resource.getIdentifier( "tw_pay_outer_area", styleType, packName);
		style.tw_pay_inner_area = resource.getIdentifier( "tw_pay_inner_area", styleType, packName);
		style.tw_pay_choice_view_style = resource.getIdentifier( "tw_pay_choice_view_style", styleType, packName);
		style.tw_pay_help_level_1 = resource.getIdentifier( "tw_pay_help_level_1", styleType, packName);
		style.tw_pay_help_level_2 = resource.getIdentifier( "tw_pay_help_level_2", styleType, packName);
		style.tw_pay_help_level_3 = resource.getIdentifier( "tw_pay_help_level_3", styleType, packName);
		style.tw_title_text_style = resource.getIdentifier( "tw_title_text_style", styleType, packName);
		style.tw_title_btn_text_style = resource.getIdentifier( "tw_title_btn_text_style", styleType, packName);
		style.tw_content_text_style = resource.getIdentifier( "tw_content_text_style", styleType, packName);
		style.tw_pay_text_clause = resource.getIdentifier( "tw_pay_text_clause", styleType, packName);
		style.tw_pay_text_yellow = resource.getIdentifier( "tw_pay_text_yellow", styleType, packName);
		style.tw_pay_text_yellow_more = resource.getIdentifier( "tw_pay_text_yellow_more", styleType, packName);
		style.tw_option_edittext_style = resource.getIdentifier( "tw_option_edittext_style", styleType, packName);
		style.tw_option_textview_style = resource.getIdentifier( "tw_option_textview_style", styleType, packName);
		style.tw_option_margin_style = resource.getIdentifier( "tw_option_margin_style", styleType, packName);
		style.tw_option_item_margin_style = resource.getIdentifier( "tw_option_item_margin_style", styleType, packName);
		style.tw_textview_0 = resource.getIdentifier( "tw_textview_0", styleType, packName);
		style.tw_popwindow_anim_style = resource.getIdentifier( "tw_popwindow_anim_style", styleType, packName);

		anim.tw_login_anim = resource.getIdentifier( "tw_login_anim", animType, packName);
		
		color.tw_white = resource.getIdentifier( "tw_white", colorType, packName);
		color.tw_black = resource.getIdentifier( "tw_black", colorType, packName);
		color.tw_blue = resource.getIdentifier( "tw_blue", colorType, packName);
		
		dimen.tw_margin_size = resource.getIdentifier( "tw_margin_size", dimenType, packName);
		dimen.tw_option_item_marginLeft = resource.getIdentifier( "tw_option_item_marginLeft", dimenType, packName);
		dimen.tw_register_agreement_text_size = resource.getIdentifier( "tw_register_agreement_text_size", dimenType, packName);
		dimen.tw_portrait_add_text_size = resource.getIdentifier( "tw_portrait_add_text_size", dimenType, packName);
		dimen.tw_option_margin_top = resource.getIdentifier( "tw_option_margin_top", dimenType, packName);
		dimen.tw_pay_tip_text_size = resource.getIdentifier( "tw_pay_tip_text_size", dimenType, packName);
		dimen.tw_platform_image_size = resource.getIdentifier( "tw_platform_image_size", dimenType, packName);
		dimen.tw_20 = resource.getIdentifier( "tw_20", dimenType, packName);
		drawable.tw_download_check_small = resource.getIdentifier( "tw_download_check_small", drawableType, packName);
		drawable.tw_gift_check_small = resource.getIdentifier( "tw_gift_check_small", drawableType, packName);
		drawable.tw_homepage_check_small = resource.getIdentifier( "tw_homepage_check_small", drawableType, packName);
		drawable.tw_msg_check_small = resource.getIdentifier( "tw_msg_check_small", drawableType, packName);

		//强制更新对话框按钮
		drawable.tw_toolbar_normalbtn_right = resource.getIdentifier( "tw_toolbar_normalbtn_right", drawableType, packName);
		drawable.tw_toolbar_normalbtn_left = resource.getIdentifier( "tw_toolbar_normalbtn_left", drawableType, packName);
		drawable.tw_toolbar_normalbtn = resource.getIdentifier( "tw_toolbar_normalbtn", drawableType, packName);

		//游戏悬浮窗
		drawable.tw_popbackground_left = resource.getIdentifier( "tw_popbackground_left", drawableType, packName);
		drawable.tw_popbackground_right = resource.getIdentifier( "tw_popbackground_right", drawableType, packName);
		drawable.tw_homepage_check = resource.getIdentifier( "tw_homepage_check", drawableType, packName);
		drawable.tw_msg_check = resource.getIdentifier( "tw_msg_check", drawableType, packName);
		drawable.tw_gift_check= resource.getIdentifier( "tw_gift_check", drawableType, packName);
		drawable.tw_download_check= resource.getIdentifier( "tw_download_check", drawableType, packName);

		drawable.game2324_box_left = resource.getIdentifier( "game2324_box_left", drawableType, packName);
		drawable.game2324_box_right = resource.getIdentifier( "game2324_box_right", drawableType, packName);
		drawable.toolbar_selectbtn = resource.getIdentifier( "toolbar_selectbtn", drawableType, packName);		
		drawable.menubackground_nor = resource.getIdentifier( "menubackground_nor", drawableType, packName);		
		drawable.tw_msg_notice = resource.getIdentifier( "tw_msg_notice", drawableType, packName);	
		drawable.tw_msg_notice_already = resource.getIdentifier( "tw_msg_notice_already", drawableType, packName);	
		drawable.tw_rbtn_bbs_selector = resource.getIdentifier( "tw_rbtn_bbs_selector", drawableType, packName);		
		drawable.tw_rbtn_homepage_selector = resource.getIdentifier( "tw_rbtn_homepage_selector", drawableType, packName);
		drawable.tw_rbtn_gift_selector = resource.getIdentifier( "tw_rbtn_gift_selector", drawableType, packName);
		drawable.tw_rbtn_msg_selector = resource.getIdentifier( "tw_rbtn_msg_selector", drawableType, packName);
		drawable.tw_floatview_msg_nor = resource.getIdentifier( "tw_floatview_msg_nor", drawableType, packName);
		drawable.tw_floatview_homepage_nor = resource.getIdentifier( "tw_floatview_homepage_nor", drawableType, packName);
		drawable.tw_floatview_gift_nor = resource.getIdentifier( "tw_floatview_gift_nor", drawableType, packName);
		drawable.floatview_msg = resource.getIdentifier( "floatview_msg", drawableType, packName);
		drawable.tw_floatview_msg_check = resource.getIdentifier( "tw_floatview_msg_check", drawableType, packName);
		drawable.tw_floatview_gift_check = resource.getIdentifier( "tw_floatview_gift_check", drawableType, packName);
		drawable.homepage_check = resource.getIdentifier( "homepage_check", drawableType, packName);
		drawable.msg_check = resource.getIdentifier( "msg_check", drawableType, packName);
		drawable.tw_already_gotomsg= resource.getIdentifier("tw_already_gotomsg", drawableType, packName);
		drawable.tw_gotomsg= resource.getIdentifier("tw_gotomsg", drawableType, packName);
		drawable.tw_background_xml= resource.getIdentifier("tw_background_xml", drawableType, packName);
		drawable.tw_blue_bg= resource.getIdentifier("tw_blue_bg", drawableType, packName);
		drawable.tw_blue_bg_press= resource.getIdentifier("tw_blue_bg_press", drawableType, packName);
		drawable.tw_choice_item_bg= resource.getIdentifier("tw_choice_item_bg", drawableType, packName);
		drawable.tw_choice_item_bg_select= resource.getIdentifier("tw_choice_item_bg_select", drawableType, packName);
		drawable.tw_forget_know= resource.getIdentifier("tw_forget_know", drawableType, packName);
		drawable.tw_forget_know_press= resource.getIdentifier("tw_forget_know_press", drawableType, packName);
		drawable.tw_forget_know_selector= resource.getIdentifier("tw_forget_know_selector", drawableType, packName);
		drawable.tw_game_detail= resource.getIdentifier("tw_game_detail", drawableType, packName);
		drawable.tw_game_error_bg= resource.getIdentifier("tw_game_error_bg", drawableType, packName);
		drawable.tw_game_face= resource.getIdentifier("tw_game_face", drawableType, packName);
		drawable.tw_game_head= resource.getIdentifier("tw_game_head", drawableType, packName);
		drawable.tw_green_bg= resource.getIdentifier("tw_green_bg", drawableType, packName);
		drawable.tw_green_bg_press= resource.getIdentifier("tw_green_bg_press", drawableType, packName);
		drawable.tw_input_bg= resource.getIdentifier("tw_input_bg", drawableType, packName);
		drawable.tw_login_dropdown= resource.getIdentifier("tw_login_dropdown", drawableType, packName);
		drawable.tw_login_dropdown_bg= resource.getIdentifier("tw_login_dropdown_bg", drawableType, packName);
		drawable.tw_login_dropdown_icon= resource.getIdentifier("tw_login_dropdown_icon", drawableType, packName);
		drawable.tw_login_dropdown_press= resource.getIdentifier("tw_login_dropdown_press", drawableType, packName);
		drawable.tw_login_to_login= resource.getIdentifier("tw_login_to_login", drawableType, packName);
		drawable.tw_login_to_login_press= resource.getIdentifier("tw_login_to_login_press", drawableType, packName);
		drawable.tw_login_to_login_selector= resource.getIdentifier("tw_login_to_login_selector", drawableType, packName);
		drawable.tw_login_to_register= resource.getIdentifier("tw_login_to_register", drawableType, packName);
		drawable.tw_login_to_register_press= resource.getIdentifier("tw_login_to_register_press", drawableType, packName);
		drawable.tw_login_to_register_selector= resource.getIdentifier("tw_login_to_register_selector", drawableType, packName);
		drawable.tw_pass_horizontal_line= resource.getIdentifier("tw_pass_horizontal_line", drawableType, packName);
		drawable.tw_pay_ensure_btn= resource.getIdentifier("tw_pay_ensure_btn", drawableType, packName);
		drawable.tw_pay_ensure_btn_bg= resource.getIdentifier("tw_pay_ensure_btn_bg", drawableType, packName);
		drawable.tw_pay_ensure_btn_press= resource.getIdentifier("tw_pay_ensure_btn_press", drawableType, packName);
		drawable.tw_progress_large= resource.getIdentifier("tw_progress_large", drawableType, packName);
		drawable.tw_registerbox_off= resource.getIdentifier("tw_registerbox_off", drawableType, packName);
		drawable.tw_registerbox_on= resource.getIdentifier("tw_registerbox_on", drawableType, packName);
		drawable.tw_selector_blue= resource.getIdentifier("tw_selector_blue", drawableType, packName);
		drawable.tw_selector_green= resource.getIdentifier("tw_selector_green", drawableType, packName);
		drawable.tw_square_checkbox_button= resource.getIdentifier("tw_square_checkbox_button", drawableType, packName);
		drawable.tw_title_back= resource.getIdentifier("tw_title_back", drawableType, packName);
		drawable.tw_title_back_bg= resource.getIdentifier("tw_title_back_bg", drawableType, packName);
		drawable.tw_title_back_press= resource.getIdentifier("tw_title_back_press", drawableType, packName);
		drawable.tw_title_bg= resource.getIdentifier("tw_title_bg", drawableType, packName);
		drawable.tw_title_right= resource.getIdentifier("tw_title_right", drawableType, packName);
		drawable.tw_title_right_bg= resource.getIdentifier("tw_title_right_bg", drawableType, packName);
		drawable.tw_title_right_press= resource.getIdentifier("tw_title_right_press", drawableType, packName);
		drawable.tw_top_close= resource.getIdentifier("tw_top_close", drawableType, packName);
		drawable.tw_true= resource.getIdentifier("tw_true", drawableType, packName);
		drawable.tw_xline= resource.getIdentifier("tw_xline", drawableType, packName);
		drawable.tw_choice_button= resource.getIdentifier("tw_choice_button", drawableType, packName);
		drawable.tw_choice_card_input= resource.getIdentifier("tw_choice_card_input", drawableType, packName);
		drawable.tw_choice_checked= resource.getIdentifier("tw_choice_checked", drawableType, packName);
		drawable.tw_choice_default= resource.getIdentifier("tw_choice_default", drawableType, packName);
		drawable.tw_choice_outer_bg= resource.getIdentifier("tw_choice_outer_bg", drawableType, packName);
		drawable.tw_choice_prompt= resource.getIdentifier("tw_choice_prompt", drawableType, packName);
		drawable.tw_history_dropdown_select= resource.getIdentifier("tw_history_dropdown_select", drawableType, packName);
		drawable.tw_history_dropdown_user= resource.getIdentifier("tw_history_dropdown_user", drawableType, packName);			
		drawable.tw_login_bg= resource.getIdentifier("tw_login_bg", drawableType, packName);
		drawable.tw_login_logo= resource.getIdentifier("tw_login_logo", drawableType, packName);
		drawable.tw_login_remote= resource.getIdentifier("tw_login_remote", drawableType, packName);
		drawable.tw_pay_content_bg= resource.getIdentifier("tw_pay_content_bg", drawableType, packName);
		drawable.tw_platform_logo= resource.getIdentifier("tw_platform_logo", drawableType, packName);
		drawable.tw_service_tel= resource.getIdentifier("tw_service_tel", drawableType, packName);	
		drawable.tw_login_default_del= resource.getIdentifier("tw_login_default_del", drawableType, packName);	
		drawable.tw_progressdialog_bg= resource.getIdentifier("tw_progressdialog_bg", drawableType, packName);	
		drawable.tw_progressdialog_icon= resource.getIdentifier("tw_progressdialog_icon", drawableType, packName);	
		drawable.tw_flow_image= resource.getIdentifier("tw_flow_image", drawableType, packName);
		drawable.tw_pay_wechat= resource.getIdentifier("tw_pay_wechat", drawableType, packName);
		
		//各级帮助背景,图片
		drawable.tw_pay_help_1_item_bg = resource.getIdentifier( "tw_pay_help_1_item_bg", drawableType, packName);
		drawable.tw_pay_help_2_item_bg = resource.getIdentifier( "tw_pay_help_2_item_bg", drawableType, packName);
		drawable.tw_pay_help_2_item_bg_2 = resource.getIdentifier( "tw_pay_help_2_item_bg_2", drawableType, packName);
		drawable.tw_pay_help_behind_collapse = resource.getIdentifier( "tw_pay_help_behind_collapse", drawableType, packName);
		drawable.tw_pay_help_behind_expand = resource.getIdentifier( "tw_pay_help_behind_expand", drawableType, packName);
		drawable.tw_pay_help_front_collapse = resource.getIdentifier( "tw_pay_help_front_collapse", drawableType, packName);
		drawable.tw_pay_help_front_expand = resource.getIdentifier( "tw_pay_help_front_expand", drawableType, packName);
		drawable.tw_pay_help_jiao = resource.getIdentifier( "tw_pay_help_jiao", drawableType, packName);
		
		//论坛
		drawable.tw_bbs_menu_top = resource.getIdentifier( "tw_bbs_menu_top", drawableType, packName);
		drawable.tw_bbs_menu_top_press = resource.getIdentifier( "tw_bbs_menu_top_press", drawableType, packName);
		drawable.tw_bbs_menu_mid = resource.getIdentifier( "tw_bbs_menu_mid", drawableType, packName);
		drawable.tw_bbs_menu_mid_press = resource.getIdentifier( "tw_bbs_menu_mid_press", drawableType, packName);
		drawable.tw_bbs_menu_bottom = resource.getIdentifier( "tw_bbs_menu_bottom", drawableType, packName);
		drawable.tw_bbs_menu_bottom_press = resource.getIdentifier( "tw_bbs_menu_bottom_press", drawableType, packName);
		drawable.tw_bbs_menu_top_selector = resource.getIdentifier( "tw_bbs_menu_top_selector", drawableType, packName);
		drawable.tw_bbs_menu_mid_selector = resource.getIdentifier( "tw_bbs_menu_mid_selector", drawableType, packName);
		drawable.tw_bbs_menu_bottom_selector = resource.getIdentifier( "tw_bbs_menu_bottom_selector", drawableType, packName);
		
		//bbs图标
		drawable.tw_bbs_logo = resource.getIdentifier( "tw_bbs_logo", drawableType, packName);
		
		drawable.tw_webview_goforward= resource.getIdentifier( "tw_webview_goforward", drawableType, packName);
		drawable.tw_webview_goback= resource.getIdentifier( "tw_webview_goback", drawableType, packName);
		drawable.tw_webview_goback_selector= resource.getIdentifier( "tw_webview_goback_selector", drawableType, packName);
		drawable.tw_webview_goforward_selector= resource.getIdentifier( "tw_webview_goforward_selector", drawableType, packName);
		
		drawable.tw_bbs_icon= resource.getIdentifier( "tw_bbs_icon", drawableType, packName);
		
		//密码输入框右侧小图标
		drawable.tw_password = resource.getIdentifier( "tw_password", drawableType, packName);
		drawable.tw_repeat_enter = resource.getIdentifier( "tw_repeat_enter", drawableType, packName);
		drawable.tw_pop_back = resource.getIdentifier( "tw_pop_back", drawableType, packName);
		
		//自动登录checkbox
		drawable.tw_checkbox_true = resource.getIdentifier( "tw_checkbox_true", drawableType, packName);
		drawable.tw_checkbox_false = resource.getIdentifier( "tw_checkbox_false", drawableType, packName);
		drawable.tw_checkbox_autologin = resource.getIdentifier( "tw_checkbox_autologin", drawableType, packName);
		
		layout.tw_service_floatwindow = resource.getIdentifier( "tw_service_floatwindow", layoutleType, packName);	
		layout.tw_floatview_popumenu = resource.getIdentifier( "tw_floatview_popumenu", layoutleType, packName);	
		layout.tw_getgiftcode_pop = resource.getIdentifier( "tw_getgiftcode_pop", layoutleType, packName);	
		layout.tw_downloadgame_sure = resource.getIdentifier( "tw_downloadgame_sure", layoutleType, packName);	
		layout.tw_personcenter_gameintroduce = resource.getIdentifier( "tw_personcenter_gameintroduce", layoutleType, packName);	
		layout.tw_msg_fragment_detail = resource.getIdentifier( "tw_msg_fragment_detail", layoutleType, packName);	
		layout.tw_gift_fragment_detail = resource.getIdentifier( "tw_gift_fragment_detail", layoutleType, packName);	
		layout.tw_listview_fragment_personcenter_gift = resource.getIdentifier( "tw_listview_fragment_personcenter_gift", layoutleType, packName);	
		layout.tw_notificationbar = resource.getIdentifier( "tw_notificationbar", layoutleType, packName);
		layout.tw_listview_fragment_personcenter_download = resource.getIdentifier( "tw_listview_fragment_personcenter_download", layoutleType, packName);
		layout.tw_listview_fragment_personcenter_msg = resource.getIdentifier( "tw_listview_fragment_personcenter_msg", layoutleType, packName);
		layout.tw_personcenter_msg_fragment = resource.getIdentifier( "tw_personcenter_msg_fragment", layoutleType, packName);
		layout.tw_personcenter_homepage_fragment = resource.getIdentifier( "tw_personcenter_homepage_fragment", layoutleType, packName);
		layout.tw_personcenter_gift_fragment = resource.getIdentifier( "tw_personcenter_gift_fragment", layoutleType, packName);
		layout.tw_personcenter_download_fragment = resource.getIdentifier( "tw_personcenter_download_fragment", layoutleType, packName);
		layout.tw_pay_gridview_item = resource.getIdentifier("tw_pay_gridview_item", layoutleType, packName);
		layout.tw_account_register_quick = resource.getIdentifier("tw_account_register_quick", layoutleType, packName);
        layout.tw_forget_password = resource.getIdentifier("tw_forget_password", layoutleType, packName);
		layout.tw_frame = resource.getIdentifier("tw_frame", layoutleType, packName);
		layout.tw_game_content = resource.getIdentifier("tw_game_content", layoutleType, packName);
		layout.tw_game_main = resource.getIdentifier("tw_game_main", layoutleType, packName);
		layout.tw_login = resource.getIdentifier("tw_login", layoutleType, packName);
		layout.tw_login_history_popup = resource.getIdentifier("tw_login_history_popup", layoutleType, packName);
		layout.tw_network_error = resource.getIdentifier("tw_network_error", layoutleType, packName);
		layout.tw_pay_center = resource.getIdentifier("tw_pay_center", layoutleType, packName);
		layout.tw_pay_choice_money = resource.getIdentifier("tw_pay_choice_money", layoutleType, packName);
		layout.tw_pay_choice_money_card = resource.getIdentifier("tw_pay_choice_money_card", layoutleType, packName);
		layout.tw_pay_frame = resource.getIdentifier("tw_pay_frame", layoutleType, packName);
		layout.tw_personcenter_frame = resource.getIdentifier("tw_personcenter_frame", layoutleType, packName);
		layout.tw_pay_help = resource.getIdentifier("tw_pay_help", layoutleType, packName);
		layout.tw_pay_help_2_item = resource.getIdentifier("tw_pay_help_2_item", layoutleType, packName);
		layout.tw_pay_help_3_item = resource.getIdentifier("tw_pay_help_3_item", layoutleType, packName);
		layout.tw_pay_help_list_item = resource.getIdentifier("tw_pay_help_list_item", layoutleType, packName);
		layout.tw_pay_more = resource.getIdentifier("tw_pay_more", layoutleType, packName);
		layout.tw_pay_pass = resource.getIdentifier("tw_pay_pass", layoutleType, packName);
		layout.tw_progressdialog = resource.getIdentifier("tw_progressdialog", layoutleType, packName);
		layout.tw_register = resource.getIdentifier("tw_register", layoutleType, packName);
		layout.tw_register_agreement = resource.getIdentifier("tw_register_agreement", layoutleType, packName);
		layout.tw_register_title = resource.getIdentifier("tw_register_title", layoutleType, packName);
		layout.tw_set_password = resource.getIdentifier("tw_set_password", layoutleType, packName);
		layout.tw_show_home_menu = resource.getIdentifier("tw_show_home_menu", layoutleType, packName);
		layout.tw_title_bar = resource.getIdentifier("tw_title_bar", layoutleType, packName);
		layout.tw_webview_frame = resource.getIdentifier("tw_webview_frame", layoutleType, packName);
        layout.tw_version_update = resource.getIdentifier("tw_version_update", layoutleType, packName);
		layout.tw_personal_center = resource.getIdentifier("tw_personal_center", layoutleType, packName);
		layout.tw_changepwd_layout = resource.getIdentifier("tw_changepwd_layout", layoutleType, packName);
		layout.tw_bindingphone_layout = resource.getIdentifier("tw_bindingphone_layout", layoutleType, packName);
		layout.tw_forgetpwd_layout = resource.getIdentifier("tw_forgetpwd_layout", layoutleType, packName);
		layout.tw_pay_fragement_center = resource.getIdentifier("tw_pay_fragement_center", layoutleType, packName);
		layout.tw_pay_fragement_kinds = resource.getIdentifier("tw_pay_fragement_kinds", layoutleType, packName);
		layout.tw_pay_fragement_money = resource.getIdentifier("tw_pay_fragement_money", layoutleType, packName);
		layout.tw_float_mark = resource.getIdentifier("tw_float_mark", layoutleType, packName);
		layout.tw_float_menu = resource.getIdentifier("tw_float_menu", layoutleType, packName);
		layout.tw_gamenotice = resource.getIdentifier("tw_gamenotice", layoutleType, packName);
		layout.tw_web_recharge = resource.getIdentifier("tw_web_recharge", layoutleType, packName);

		id.tw_text_item = resource.getIdentifier("tw_text_item", idType, packName);
		id.tw_account_register_account = resource.getIdentifier("tw_account_register_account", idType, packName);
		id.tw_account_register_password = resource.getIdentifier("tw_account_register_password", idType, packName);
		id.tw_account_register_agreement = resource.getIdentifier("tw_account_register_agreement", idType, packName);
		id.tw_account_register_is_agree = resource.getIdentifier("tw_account_register_is_agree", idType, packName);
		id.tw_account_register_show_password = resource.getIdentifier("tw_account_register_show_password", idType, packName);
		id.tw_register_button = resource.getIdentifier("tw_register_button", idType, packName);
		id.tw_register_login_button = resource.getIdentifier("tw_register_login_button", idType, packName);
		id.tw_password_method_one = resource.getIdentifier("tw_password_method_one", idType, packName);
		id.tw_password_method_two = resource.getIdentifier("tw_password_method_two", idType, packName);
		id.tw_password_i_know = resource.getIdentifier("tw_password_i_know", idType, packName);
		id.tw_topbar= resource.getIdentifier("tw_topbar", idType, packName);
		id.tw_titlepanel= resource.getIdentifier("tw_titlepanel", idType, packName);
		id.tw_content= resource.getIdentifier("tw_content", idType, packName);
		//工具栏
		id.tw_webview_title_bar= resource.getIdentifier("tw_webview_title_bar", idType, packName);
		id.tw_game_main= resource.getIdentifier("tw_game_main", idType, packName);
		
		id.tw_web_load_progress= resource.getIdentifier("tw_web_load_progress", idType, packName);
		
		//游戏异常
		id.tw_game_error_layout= resource.getIdentifier("tw_game_error_layout", idType, packName);
		
		//账号登录
		id.tw_account_layout= resource.getIdentifier("tw_account_layout", idType, packName);
		id.tw_account_login_account= resource.getIdentifier("tw_account_login_account", idType, packName);
		id.tw_account_login_password= resource.getIdentifier("tw_account_login_password", idType, packName);
		id.tw_account_login_more= resource.getIdentifier("tw_account_login_more", idType, packName);
		id.tw_forget_password_layout= resource.getIdentifier("tw_forget_password_layout", idType, packName);
		id.tw_login_forget_password= resource.getIdentifier("tw_login_forget_password", idType, packName);
		
		id.tw_account_login_reg_tips= resource.getIdentifier("tw_account_login_reg_tips", idType, packName);
		id.tw_account_login_reg= resource.getIdentifier("tw_account_login_reg", idType, packName);
		id.tw_account_login_log= resource.getIdentifier("tw_account_login_log", idType, packName);
		
		id.tw_login_progress= resource.getIdentifier("tw_login_progress", idType, packName);
		id.tw_login_remote= resource.getIdentifier("tw_login_remote", idType, packName);
		
		id.tw_login_del_account= resource.getIdentifier("tw_login_del_account", idType, packName);
		id.tw_login_del_password= resource.getIdentifier("tw_login_del_password", idType, packName);
		
		id.tw_history_account= resource.getIdentifier("tw_history_account", idType, packName);
		
		id.tw_account_is_select= resource.getIdentifier("tw_account_is_select", idType, packName);
		
		//游戏不允许-错误布局
		id.tw_error_image= resource.getIdentifier("tw_error_image", idType, packName);
		id.tw_error_desc= resource.getIdentifier("tw_error_desc", idType, packName);
		id.tw_logout_account= resource.getIdentifier("tw_logout_account", idType, packName);
		id.tw_current_account= resource.getIdentifier("tw_current_account", idType, packName);
		
		//充值标题栏
		id.tw_pay_title_bar_layout= resource.getIdentifier("tw_pay_title_bar_layout", idType, packName);

		id.tw_telecomButton= resource.getIdentifier("tw_telecomButton", idType, packName);
		id.tw_unicomButton= resource.getIdentifier("tw_unicomButton", idType, packName);
		id.tw_mobileButton= resource.getIdentifier("tw_mobileButton", idType, packName);
		id.tw_alipayButton= resource.getIdentifier("tw_alipayButton", idType, packName);
		id.tw_weChatButton= resource.getIdentifier("tw_weChatButton", idType, packName);
		id.tw_mEltatorButton= resource.getIdentifier("tw_mEltatorButton", idType, packName);
        id.tw_jCardButton= resource.getIdentifier("tw_jCardButton", idType, packName);
		id.tw_upmpButton= resource.getIdentifier("tw_upmpButton", idType, packName);

		id.tw_show_exchange_rate_text= resource.getIdentifier("tw_show_exchange_rate_text", idType, packName);
		id.tw_show_choice_gridview= resource.getIdentifier("tw_show_choice_gridview", idType, packName);
		id.tw_money_count= resource.getIdentifier("tw_money_count", idType, packName);
		id.tw_money_unit= resource.getIdentifier("tw_money_unit", idType, packName);
		id.tw_choice_result= resource.getIdentifier("tw_choice_result", idType, packName);
		id.tw_sure_button= resource.getIdentifier("tw_sure_button", idType, packName);

		//一卡通
		id.tw_show_exchange_rate_text_card= resource.getIdentifier("tw_show_exchange_rate_text_card", idType, packName);
		id.tw_show_choice_gridview_card= resource.getIdentifier("tw_show_choice_gridview_card", idType, packName);
		id.tw_choice_result_card= resource.getIdentifier("tw_choice_result_card", idType, packName);
		id.tw_cardIDText= resource.getIdentifier("tw_cardIDText", idType, packName);
		id.tw_cardId= resource.getIdentifier("tw_cardId", idType, packName);
		id.tw_passWordText= resource.getIdentifier("tw_passWordText", idType, packName);
		id.tw_cardPassword= resource.getIdentifier("tw_cardPassword", idType, packName);
		id.tw_sure_button_card= resource.getIdentifier("tw_sure_button_card", idType, packName);
		
		id.tw_personcenter_homepage= resource.getIdentifier("tw_personcenter_homepage", idType, packName);
		id.tw_personcenter_msg= resource.getIdentifier("tw_personcenter_msg", idType, packName);
		id.tw_personcenter_gift= resource.getIdentifier("tw_personcenter_gift", idType, packName);
		id.tw_personcenter_bbs= resource.getIdentifier("tw_personcenter_bbs", idType, packName);

		id.tw_pay_center= resource.getIdentifier("tw_pay_center", idType, packName);

		id.tw_frame_scroll= resource.getIdentifier("tw_frame_scroll", idType, packName);
		id.tw_scrollview_pay_fragment= resource.getIdentifier("tw_scrollview_pay_fragment", idType, packName);
		id.tw_help_scroll= resource.getIdentifier("tw_help_scroll", idType, packName);
		id.tw_help_change= resource.getIdentifier("tw_help_change", idType, packName);

		id.tw_icon_show_2= resource.getIdentifier("tw_icon_show_2", idType, packName);
		id.tw_text_2= resource.getIdentifier("tw_text_2", idType, packName);
		id.tw_icon_2= resource.getIdentifier("tw_icon_2", idType, packName);

		id.tw_pay_help_3_item_image= resource.getIdentifier("tw_pay_help_3_item_image", idType, packName);
		id.tw_pay_help_3_item_tv= resource.getIdentifier("tw_pay_help_3_item_tv", idType, packName);
		
		id.tw_icon_show= resource.getIdentifier("tw_icon_show", idType, packName);
		id.tw_text= resource.getIdentifier("tw_text", idType, packName);
		id.tw_icon= resource.getIdentifier("tw_icon", idType, packName);
		//充值界面
		id.tw_pay_pass_exit= resource.getIdentifier("tw_pay_pass_exit", idType, packName);
		id.tw_pay_success_tips= resource.getIdentifier("tw_pay_success_tips", idType, packName);
		id.tw_pay_pass_show_result= resource.getIdentifier("tw_pay_pass_show_result", idType, packName);
		//注册界面
		id.tw_login_progress_dialog= resource.getIdentifier("tw_login_progress_dialog", idType, packName);
		id.tw_login_remote_dialog= resource.getIdentifier("tw_login_remote_dialog", idType, packName);
		//进度对话框
		id.tw_progressdialog_content= resource.getIdentifier("tw_progressdialog_content", idType, packName);
		id.tw_account_register_quick= resource.getIdentifier("tw_account_register_quick", idType, packName);
		
		//设置密码
		id.tw_set_password_old= resource.getIdentifier("tw_set_password_old", idType, packName);
		id.tw_set_password_new= resource.getIdentifier("tw_set_password_new", idType, packName);
		id.tw_set_password_confirm= resource.getIdentifier("tw_set_password_confirm", idType, packName);

        //游戏主页
        id.tw_home_game_guide= resource.getIdentifier("tw_home_game_guide", idType, packName);
        id.tw_home_game_exchange= resource.getIdentifier("tw_home_game_exchange", idType, packName);
        id.tw_home_feedback= resource.getIdentifier("tw_home_feedback", idType, packName);

        //论坛
        id.tw_bbs_game_icon= resource.getIdentifier("tw_bbs_game_icon", idType, packName);

        //工具栏
        id.tw_title_bar_button_left= resource.getIdentifier("tw_title_bar_button_left", idType, packName);
        id.tw_title_bar_title= resource.getIdentifier("tw_title_bar_title", idType, packName);
        id.tw_title_bar_progressbar= resource.getIdentifier("tw_title_bar_progressbar", idType, packName);
        id.tw_title_left_btn_id= resource.getIdentifier("tw_title_left_btn_id", idType, packName);
        id.tw_title_progress_bar_id= resource.getIdentifier("tw_title_progress_bar_id", idType, packName);
        id.tw_title_right_btn_id= resource.getIdentifier("tw_title_right_btn_id", idType, packName);
        id.tw_title_txt_id= resource.getIdentifier("tw_title_txt_id", idType, packName);
        
        id.tw_webview_goForward= resource.getIdentifier("tw_webview_goForward", idType, packName);
        id.tw_webview_goBack= resource.getIdentifier("tw_webview_goBack", idType, packName);
        id.tw_webview_control= resource.getIdentifier("tw_webview_control", idType, packName);

		id.tw_bbs_game_name= resource.getIdentifier("tw_bbs_game_name", idType, packName);
    
		id.tw_frame_service_tel= resource.getIdentifier("tw_frame_service_tel", idType, packName);
		
		//网页充值布局存在
		id.tw_webview_layout= resource.getIdentifier("tw_webview_layout", idType, packName);
		
		//渠道专用标题
		id.tw_title= resource.getIdentifier("tw_title", idType, packName);
		//升级
        id.tw_version_update = resource.getIdentifier("tw_version_update", idType, packName);
        id.tw_progress_tip = resource.getIdentifier("tw_progress_tip", idType, packName);
        id.tw_time = resource.getIdentifier("tw_time", idType, packName);

        //账号管理
        id.tw_personal_center_changebindphone_layout = resource.getIdentifier("tw_personal_center_changebindphone_layout", idType, packName);
        id.tw_personal_center_changebindemail_layout = resource.getIdentifier("tw_personal_center_changebindemail_layout", idType, packName);
        id.tw_personal_center_changebindphone_status = resource.getIdentifier("tw_personal_center_changebindphone_status", idType, packName);
        id.tw_personal_center_changebindemail_status = resource.getIdentifier("tw_personal_center_changebindemail_status", idType, packName);

        id.tw_personal_center_changepwd_layout = resource.getIdentifier("tw_personal_center_changepwd_layout", idType, packName);
        id.tw_personal_center_persondata_layout = resource.getIdentifier("tw_personal_center_persondata_layout", idType, packName);

        //修改密码
        id.tw_changepwd_confirm_btn = resource.getIdentifier("tw_changepwd_confirm_btn", idType, packName);
        id.tw_changepwd_confirm_pwd = resource.getIdentifier("tw_changepwd_confirm_pwd", idType, packName);
        id.tw_changepwd_new_pwd = resource.getIdentifier("tw_changepwd_new_pwd", idType, packName);
        id.tw_changepwd_old_pwd = resource.getIdentifier("tw_changepwd_old_pwd", idType, packName);

        //绑定手机
        id.tw_bindingphone_code_btn = resource.getIdentifier("tw_bindingphone_code_btn", idType, packName);
        id.tw_bindingphone_code_edit = resource.getIdentifier("tw_bindingphone_code_edit", idType, packName);
        id.tw_bindingphone_phone_Btn = resource.getIdentifier("tw_bindingphone_phone_Btn", idType, packName);
        id.tw_bindingphone_phone_edit = resource.getIdentifier("tw_bindingphone_phone_edit", idType, packName);
        id.tw_bindingphone_tips = resource.getIdentifier("tw_bindingphone_tips", idType, packName);


        //忘记密码
        id.tw_forgetpwd_account_edit = resource.getIdentifier("tw_forgetpwd_account_edit", idType, packName);
        id.tw_forgetpwd_code_btn = resource.getIdentifier("tw_forgetpwd_code_btn", idType, packName);
        id.tw_forgetpwd_code_edit = resource.getIdentifier("tw_forgetpwd_code_edit", idType, packName);
        id.tw_forgetpwd_phone_btn = resource.getIdentifier("tw_forgetpwd_phone_btn", idType, packName);
        id.tw_forgetpwd_phone_edit = resource.getIdentifier("tw_forgetpwd_phone_edit", idType, packName);

        id.tw_pay_kinds = resource.getIdentifier("tw_pay_kinds", idType, packName);
        id.tw_pay_money = resource.getIdentifier("tw_pay_money", idType, packName);
        id.tw_pay_fragment_pay_money = resource.getIdentifier("tw_pay_fragment_pay_money", idType, packName);
        id.tw_pay_fragment_pay_game = resource.getIdentifier("tw_pay_fragment_pay_game", idType, packName);
        id.tw_pay_fragment_pay_account = resource.getIdentifier("tw_pay_fragment_pay_account", idType, packName);
        id.tw_pay_fragment_pay_card_layout = resource.getIdentifier("tw_pay_fragment_pay_card_layout", idType, packName);

        id.tw_pay_account_layout = resource.getIdentifier("tw_pay_account_layout", idType, packName);
        id.tw_pay_game_layout = resource.getIdentifier("tw_pay_game_layout", idType, packName);

		id.tw_floatPersoncenter = resource.getIdentifier("tw_floatPersoncenter", idType, packName);
		id.tw_floatClose = resource.getIdentifier("tw_floatClose", idType, packName);

		id.tw_img_gamenotife = resource.getIdentifier("tw_img_gamenotife", idType, packName);
		id.tw_tv_noticetitle = resource.getIdentifier("tw_tv_noticetitle", idType, packName);
		id.tw_img_closegamenotice = resource.getIdentifier("tw_img_closegamenotice", idType, packName);

        id.tw_cbox_autologin = resource.getIdentifier("tw_cbox_autologin", idType, packName);
        id.tw_ll_login_progress = resource.getIdentifier("tw_ll_login_progress", idType, packName);

        id.tw_personcenter_fragment= resource.getIdentifier("tw_personcenter_fragment", idType, packName);
        id.tw_msg_img= resource.getIdentifier("tw_msg_img", idType, packName);
        id.tw_tv_msg_title= resource.getIdentifier("tw_tv_msg_title", idType, packName);
        id.tw_tv_msg_date= resource.getIdentifier("tw_tv_msg_date", idType, packName);
        id.tw_msg_gotomsg= resource.getIdentifier("tw_msg_gotomsg", idType, packName);

        id.tw_tv_msg_content= resource.getIdentifier("tw_tv_msg_content", idType, packName);
        id.tw_listview_fragment_msg= resource.getIdentifier("tw_listview_fragment_msg", idType, packName);
        id.tw_listview_fragment_download= resource.getIdentifier("tw_listview_fragment_download", idType, packName);
        id.tw_img_gameicon= resource.getIdentifier("tw_img_gameicon", idType, packName);
        id.tw_tv_gamename= resource.getIdentifier("tw_tv_gamename", idType, packName);
        id.tw_tv_game_introduce= resource.getIdentifier("tw_tv_game_introduce", idType, packName);

        id.tw_btn_download= resource.getIdentifier("tw_btn_download", idType, packName);

        id.tw_tv_notify_percentum= resource.getIdentifier("tw_tv_notify_percentum", idType, packName);
        id.tw_pb_notify= resource.getIdentifier("tw_pb_notify", idType, packName);
        id.tw_tv_notify_apkname= resource.getIdentifier("tw_tv_notify_apkname", idType, packName);
        id.tw_tv_notify_apklength= resource.getIdentifier("tw_tv_notify_apklength", idType, packName);
        id.tw_tv_notify_speed= resource.getIdentifier("tw_tv_notify_speed", idType, packName);
        id.tw_img_notify_gameicon= resource.getIdentifier("tw_img_notify_gameicon", idType, packName);

        //礼包
        id.tw_rbtn_gift_allgift= resource.getIdentifier("tw_rbtn_gift_allgift", idType, packName);
        id.tw_rbtn_gift_alreadygift= resource.getIdentifier("tw_rbtn_gift_alreadygift", idType, packName);
        id.tw_ll_getgiftdata= resource.getIdentifier("tw_ll_getgiftdata", idType, packName);
        id.tw_listview_fragment_gift= resource.getIdentifier("tw_listview_fragment_gift", idType, packName);
        id.tw_gift_gameicon= resource.getIdentifier("tw_gift_gameicon", idType, packName);
        id.tw_tv_gift_name= resource.getIdentifier("tw_tv_gift_name", idType, packName);
        id.tw_tv_gift_surplus= resource.getIdentifier("tw_tv_gift_surplus", idType, packName);
        id.tw_tv_gift_deadline= resource.getIdentifier("tw_tv_gift_deadline", idType, packName);
        id.tw_btn_getgift= resource.getIdentifier("tw_btn_getgift", idType, packName);

        //礼包详情与游戏详情
        //礼包
        id.tw_gift_gameicon_detail= resource.getIdentifier("tw_gift_gameicon_detail", idType, packName);
        id.tw_tv_gift_name_detail= resource.getIdentifier("tw_tv_gift_name_detail", idType, packName);
        id.tw_tv_gift_surplus_detail= resource.getIdentifier("tw_tv_gift_surplus_detail", idType, packName);
        id.tw_tv_gift_deadline_detail= resource.getIdentifier("tw_tv_gift_deadline_detail", idType, packName);
        id.tw_tv_back_detail= resource.getIdentifier("tw_tv_back_detail", idType, packName);
        id.tw_tv_gift_content_detail= resource.getIdentifier("tw_tv_gift_content_detail", idType, packName);
        id.tw_btn_lookforgamecode= resource.getIdentifier("tw_btn_lookforgamecode", idType, packName);
        id.tw_tv_gift_getgift_detail= resource.getIdentifier("tw_tv_gift_getgift_detail", idType, packName);
        //消息
        id.tw_tv_msg_account_detail= resource.getIdentifier("tw_tv_msg_account_detail", idType, packName);
        id.tw_tv_msg_content_detail= resource.getIdentifier("tw_tv_msg_content_detail", idType, packName);
        id.tw_tv_msg_from_detail= resource.getIdentifier("tw_tv_msg_from_detail", idType, packName);
        id.tw_tv_msg_date_detail= resource.getIdentifier("tw_tv_msg_date_detail", idType, packName);
        id.tw_tv_msg_back_detail= resource.getIdentifier("tw_tv_msg_back_detail", idType, packName);
        //游戏
        id.tw_img_detail_gameicon= resource.getIdentifier("tw_img_detail_gameicon", idType, packName);
        id.tw_tv_detail_gamename= resource.getIdentifier("tw_tv_detail_gamename", idType, packName);
        id.tw_tv_detail_gameintroduce= resource.getIdentifier("tw_tv_detail_gameintroduce", idType, packName);
        id.tw_img_detail_back= resource.getIdentifier("tw_img_detail_back", idType, packName);

        //下载确认框
        id.tw_img_icon_suregame= resource.getIdentifier("tw_img_icon_suregame", idType, packName);
        id.tw_tv_gamename_suregame= resource.getIdentifier("tw_tv_gamename_suregame", idType, packName);
        id.tw_download_cencal= resource.getIdentifier("tw_download_cencal", idType, packName);
        id.tw_download_sure= resource.getIdentifier("tw_download_sure", idType, packName);

        //获取礼包
        id.tw_relat_gifttitle= resource.getIdentifier("tw_relat_gifttitle", idType, packName);
        id.tw_relat_giftcode= resource.getIdentifier("tw_relat_giftcode", idType, packName);
        id.tw_relat_getgift_getting= resource.getIdentifier("tw_relat_getgift_getting", idType, packName);
        id.tw_img_icon_giftdetail= resource.getIdentifier("tw_img_icon_giftdetail", idType, packName);
        id.tw_giftname_detail= resource.getIdentifier("tw_giftname_detail", idType, packName);
        id.tw_tv_giftcode= resource.getIdentifier("tw_tv_giftcode", idType, packName);
        id.tw_getgiftcode_copy= resource.getIdentifier("tw_getgiftcode_copy", idType, packName);

        //悬浮菜单
        id.tw_rl_float_layout= resource.getIdentifier("tw_rl_float_layout", idType, packName);
        id.tw_rg_float_radiogroup= resource.getIdentifier("tw_rg_float_radiogroup", idType, packName);
        id.tw_rbtn_float_homepage= resource.getIdentifier("tw_rbtn_float_homepage", idType, packName);
        id.tw_rbtn_float_msg= resource.getIdentifier("tw_rbtn_float_msg", idType, packName);
        id.tw_rbtn_float_gift= resource.getIdentifier("tw_rbtn_float_gift", idType, packName);
        id.tw_rbtn_float_suggest= resource.getIdentifier("tw_rbtn_float_suggest", idType, packName);

        id.img_floatwindows= resource.getIdentifier("img_floatwindows", idType, packName);

        //阿里支付
        id.tw_web_recharge= resource.getIdentifier("tw_web_recharge", idType, packName);
        id.tw_webview_alipay_hint= resource.getIdentifier("tw_webview_alipay_hint", idType, packName);


		
	}
	
	/*
	 * Drawable里包含了从多种来源创建的不同屏幕密度的位图（源自 PNG 或 JPEG 文件），
	 * 还有能创建更复杂位图对像的形状或其它系数。
	 * Android 上的 Drawable 和 Bitmap 是两个不同概念的东东，
	 * 后者指的是单纯的图片，而前者是可以被绘制的元素，包括更多动画、渐变等特性。
	 */
	
	/**
	 * The <code>R</code> anim class holds animation resources
	 */
	public static final class anim {
		public static int tw_login_anim;
	}

	/**
	 * The <code>R</code> color class holds color resources
	 */
	public static final class color {
		public static int tw_white;
		public static int tw_black;
		public static int tw_blue;
	}

	/**
	 * The <code>R</code> dimen class holds all resources related to all kinds of dimen resources
	 */
	public static final class dimen {
		public static int tw_margin_size;
		public static int tw_option_item_marginLeft;
		public static int tw_register_agreement_text_size;
		public static int tw_portrait_add_text_size;
		public static int tw_option_margin_top;
		public static int tw_pay_tip_text_size;
		public static int tw_platform_image_size;
		public static int tw_20;
	}
	
	/**
	 * The <code>R</code> drawable class holds the drawable resources
	 */
	public static final class drawable {
		public static int tw_download_check_small;
		public static int tw_gift_check_small;
		public static int tw_homepage_check_small;
		public static int tw_msg_check_small;
		//自定义对话框的点击选择状态栏
		public static int tw_choice_item_bg;
		public static int tw_choice_item_bg_select;

		public static int tw_toolbar_normalbtn_right;
		public static int tw_toolbar_normalbtn_left;
		public static int tw_toolbar_normalbtn;

		public static int tw_popbackground_left;
		public static int tw_popbackground_right;
		public static int tw_homepage_check;
		public static int tw_msg_check;
		public static int tw_gift_check;
		public static int tw_download_check;
		
		public static int game2324_box_left;
		public static int game2324_box_right;
		public static int toolbar_selectbtn;
		public static int menubackground_nor;
		public static int tw_msg_notice;
		public static int tw_msg_notice_already;
		public static int tw_rbtn_bbs_selector;
		public static int tw_rbtn_homepage_selector;
		public static int tw_rbtn_gift_selector;
		public static int tw_rbtn_msg_selector;
		public static int tw_floatview_msg_nor;
		public static int tw_floatview_homepage_nor;
		public static int tw_floatview_gift_nor;
		public static int floatview_msg;
		public static int tw_floatview_msg_check;
		public static int tw_floatview_gift_check;
		public static int homepage_check;
		public static int msg_check;
		public static int tw_already_gotomsg;
		public static int tw_gotomsg;
		public static int tw_background_xml;
		public static int tw_blue_bg;
		public static int tw_blue_bg_press;
		public static int tw_choice_button;
		public static int tw_choice_card_input;
		public static int tw_choice_checked;
		public static int tw_choice_default;
		public static int tw_choice_outer_bg;
		public static int tw_choice_prompt;
		public static int tw_forget_know;
		public static int tw_forget_know_press;
		public static int tw_forget_know_selector;
		public static int tw_game_detail;
		public static int tw_game_error_bg;
		public static int tw_game_face;
		public static int tw_game_head;
		public static int tw_green_bg;
		public static int tw_green_bg_press;
		public static int tw_history_dropdown_select;
		public static int tw_history_dropdown_user;
		public static int tw_input_bg;
		public static int tw_login_bg;
		public static int tw_login_default_del;
		public static int tw_login_dropdown;
		public static int tw_login_dropdown_bg;
		public static int tw_login_dropdown_icon;
		public static int tw_login_dropdown_press;
		public static int tw_login_logo;
		public static int tw_login_remote;
		public static int tw_login_to_login;
		public static int tw_login_to_login_press;
		public static int tw_login_to_login_selector;
		public static int tw_login_to_register;
		public static int tw_login_to_register_press;
		public static int tw_login_to_register_selector;
		public static int tw_pass_horizontal_line;
		public static int tw_pay_content_bg;
		public static int tw_pay_ensure_btn;
		public static int tw_pay_ensure_btn_bg;
		public static int tw_pay_ensure_btn_press;
		public static int tw_platform_logo;
		public static int tw_progress_large;
		public static int tw_registerbox_off;
		public static int tw_registerbox_on;
		public static int tw_selector_blue;
		public static int tw_selector_green;
		public static int tw_service_tel;
		public static int tw_square_checkbox_button;
		public static int tw_title_back;
		public static int tw_title_back_bg;
		public static int tw_title_back_press;
		public static int tw_title_bg;
		public static int tw_title_right;
		public static int tw_title_right_bg;
		public static int tw_title_right_press;
		public static int tw_top_close;
		public static int tw_true;
		public static int tw_xline;
		public static int tw_progressdialog_bg;
		public static int tw_progressdialog_icon;
		public static int tw_flow_image;

		//各个渠道Logo
		public static int tw_pay_wechat;
		
		//各层级帮助背景图片
		public static int tw_pay_help_1_item_bg;
		public static int tw_pay_help_2_item_bg;
		public static int tw_pay_help_2_item_bg_2;
		public static int tw_pay_help_behind_collapse;
		public static int tw_pay_help_behind_expand;
		public static int tw_pay_help_front_collapse;
		public static int tw_pay_help_front_expand;
		public static int tw_pay_help_jiao;
		
		//论坛
		public static int tw_bbs_menu_top;
		public static int tw_bbs_menu_top_press;
		public static int tw_bbs_menu_mid;
		public static int tw_bbs_menu_mid_press;
		public static int tw_bbs_menu_bottom;
		public static int tw_bbs_menu_bottom_press;
		public static int tw_bbs_menu_top_selector;
		public static int tw_bbs_menu_mid_selector;
		public static int tw_bbs_menu_bottom_selector;
		public static int tw_bbs_icon;
		
		
		//bbs图标
		public static int tw_bbs_logo;
		
		public static int tw_webview_goforward;
		public static int tw_webview_goback;
		public static int tw_webview_goback_selector;
		public static int tw_webview_goforward_selector;
		
		//密码输入框右侧小图标
		public static int tw_password;
		public static int tw_repeat_enter;
		public static int tw_pop_back;
		
		//自动登录checkbox
		public static int tw_checkbox_true;
		public static int tw_checkbox_false;
		public static int tw_checkbox_autologin;
	}
	
	/**
	 * The <code>R</code> layout class holds the layout resources
	 */
	public static final class layout {
		public static int tw_service_floatwindow;
		public static int tw_floatview_popumenu;
		public static int tw_getgiftcode_pop;
		public static int tw_downloadgame_sure;
		public static int tw_personcenter_gameintroduce;
		public static int tw_msg_fragment_detail;
		public static int tw_gift_fragment_detail;
		public static int tw_listview_fragment_personcenter_gift;
		public static int tw_notificationbar;
		public static int tw_listview_fragment_personcenter_download;
		public static int tw_listview_fragment_personcenter_msg;
		public static int tw_personcenter_msg_fragment;
		public static int tw_personcenter_homepage_fragment;
		public static int tw_personcenter_gift_fragment;
		public static int tw_personcenter_download_fragment;
		public static int tw_pay_gridview_item;
		public static int tw_account_register_quick;
		public static int tw_forget_password;
		public static int tw_frame;
		public static int tw_game_content;
		public static int tw_game_main;
		public static int tw_login;
		public static int tw_login_history_popup;
		public static int tw_network_error;
		public static int tw_pay_center;
		public static int tw_pay_choice_money;
		public static int tw_pay_choice_money_card;
		public static int tw_pay_frame;
		public static int tw_personcenter_frame;
		public static int tw_pay_help;
		public static int tw_pay_help_2_item;
		public static int tw_pay_help_3_item;
		public static int tw_pay_help_list_item;
		public static int tw_pay_more;
		public static int tw_pay_pass;
		public static int tw_progressdialog;
		public static int tw_register;
		public static int tw_register_agreement;
		public static int tw_register_title;
		public static int tw_set_password;
		public static int tw_show_home_menu;
		public static int tw_title_bar;
		public static int tw_webview_frame;
		//升级
		public static int tw_version_update;

		//账号管理
		public static int tw_personal_center;

		public static int tw_changepwd_layout;
		public static int tw_bindingphone_layout;
		public static int tw_forgetpwd_layout;

		public static int tw_pay_fragement_center;
		public static int tw_pay_fragement_kinds;
		public static int tw_pay_fragement_money;

		//悬浮窗新加帮助小图标

		public static int tw_float_mark;

		//悬浮窗
		public static int tw_float_menu;

		public static int tw_gamenotice;

		public static int tw_web_recharge;
	}
	
	/**
	 * The <code>R</code> id class holds the id resources
	 */
	public static final class id {

		public static int tw_text_item;
		public static int tw_account_register_account;
		public static int tw_account_register_password;
		public static int tw_account_register_agreement;
		public static int tw_account_register_is_agree;
		public static int tw_account_register_show_password;
		public static int tw_register_button;
		public static int tw_register_login_button;
		public static int tw_password_method_one;
		public static int tw_password_method_two;
		public static int tw_password_i_know;
		public static int tw_topbar;
		public static int tw_titlepanel;
		public static int tw_content; 

		public static int tw_webview_title_bar;
		public static int tw_game_main;
		public static int tw_web_load_progress;
		
		//游戏异常
		public static int tw_game_error_layout;
		
		//账号登录
		public static int tw_account_layout;
		public static int tw_account_login_account;
		public static int tw_account_login_password;
		public static int tw_account_login_more;
		public static int tw_forget_password_layout;
		public static int tw_login_forget_password;
		
		public static int tw_account_login_reg_tips;
		public static int tw_account_login_reg;
		public static int tw_account_login_log;
		
		public static int tw_login_progress;
		public static int tw_login_remote;
		
		public static int tw_login_del_account;
		public static int tw_login_del_password;
		
		public static int tw_history_account;
		
		public static int tw_account_is_select;

		//游戏不允许-错误布局
		public static int tw_error_image;
		public static int tw_error_desc;
		public static int tw_logout_account;
		public static int tw_current_account;
		
		//充值标题栏
		public static int tw_pay_title_bar_layout;
		//充值方式
		public static int tw_telecomButton;
		public static int tw_unicomButton;
		public static int tw_mobileButton;
		public static int tw_alipayButton;
		public static int tw_weChatButton;
		public static int tw_mEltatorButton;
        public static int tw_jCardButton;
		public static int tw_upmpButton;
		//充值中间区域
		public static int tw_show_exchange_rate_text;
		public static int tw_show_choice_gridview;
		public static int tw_money_count;
		public static int tw_money_unit;
		public static int tw_choice_result;
		public static int tw_sure_button;
		//一卡通
		public static int tw_show_exchange_rate_text_card;
		public static int tw_show_choice_gridview_card;
		public static int tw_choice_result_card;
		public static int tw_cardIDText;
		public static int tw_cardId;
		public static int tw_passWordText;
		public static int tw_cardPassword;
		public static int tw_sure_button_card;
		
		//个人中心
		public static int tw_personcenter_homepage;
		public static int tw_personcenter_msg;
		public static int tw_personcenter_gift;
		public static int tw_personcenter_bbs;

		public static int tw_pay_center;

		public static int tw_frame_scroll;
		public static int tw_scrollview_pay_fragment;
		public static int tw_help_scroll;
		public static int tw_help_change;

		public static int tw_icon_show_2;
		public static int tw_text_2;
		public static int tw_icon_2;

		public static int tw_pay_help_3_item_image;
		public static int tw_pay_help_3_item_tv;

		public static int tw_icon_show;
		public static int tw_text;
		public static int tw_icon;
		
		//充值界面
		public static int tw_pay_pass_exit;
		public static int tw_pay_success_tips;
		public static int tw_pay_pass_show_result;
		
		//Util提供进度对话框
		public static int tw_login_progress_dialog;
		public static int tw_login_remote_dialog;
		
		public static int tw_progressdialog_content;
		
		public static int tw_account_register_quick;
		
		//设置密码
		public static int tw_set_password_old;
		public static int tw_set_password_new;
		public static int tw_set_password_confirm;

        //主页
        public static int tw_home_game_guide;
        public static int tw_home_game_exchange;
        public static int tw_home_feedback;

        //论坛
        public static int tw_bbs_game_icon;

        //工具栏
        public static int tw_title_bar_button_left;
        public static int tw_title_bar_title;
        public static int tw_title_bar_progressbar;
        public static int tw_title_left_btn_id;
        public static int tw_title_progress_bar_id;
        public static int tw_title_right_btn_id;
        public static int tw_title_txt_id;
        
        public static int tw_webview_goForward;
        public static int tw_webview_goBack;
        public static int tw_webview_control;
        
        public static int tw_bbs_game_name;
        
        public static int tw_frame_service_tel;
        
        //网页充值布局存在
        public static int tw_webview_layout;
        
        public static int tw_title;
		//升级
        public static int tw_version_update;
        public static int tw_progress_tip;

        public static int tw_time;
		//账号管理
        public static int tw_personal_center_changebindphone_layout;
        public static int tw_personal_center_changebindemail_layout;

        public static int tw_personal_center_changebindphone_status;
        public static int tw_personal_center_changebindemail_status;

        public static int tw_personal_center_changepwd_layout;
        public static int tw_personal_center_persondata_layout;
        //修改密码
        public static int tw_changepwd_confirm_btn;
        public static int tw_changepwd_confirm_pwd;
        public static int tw_changepwd_new_pwd;
        public static int tw_changepwd_old_pwd;
        //绑定手机
        public static int tw_bindingphone_code_btn;
        public static int tw_bindingphone_code_edit;
        public static int tw_bindingphone_phone_Btn;
        public static int tw_bindingphone_phone_edit;
        public static int tw_bindingphone_tips;

        //忘记密码
        public static int tw_forgetpwd_account_edit;
        public static int tw_forgetpwd_code_btn;
        public static int tw_forgetpwd_code_edit;
        public static int tw_forgetpwd_phone_btn;
        public static int tw_forgetpwd_phone_edit;

        //充值
        public static int tw_pay_kinds;
        public static int tw_pay_money;
        public static int tw_pay_fragment_pay_money;
        public static int tw_pay_fragment_pay_game;
        public static int tw_pay_fragment_pay_account;
        public static int tw_pay_fragment_pay_card_layout;
        //新增交易说明
        public static int tw_pay_account_layout;
        public static int tw_pay_game_layout;
		
		public static int tw_floatPersoncenter;
		public static int tw_floatClose;
		
		public static int tw_img_gamenotife;
		public static int tw_tv_noticetitle;
		public static int tw_img_closegamenotice;

        public static int tw_cbox_autologin;
        public static int tw_ll_login_progress;

        public static int tw_personcenter_fragment;
        public static int tw_msg_img;
        public static int tw_tv_msg_title;
        public static int tw_tv_msg_date;
        public static int tw_msg_gotomsg;

        public static int tw_tv_msg_content;
        public static int tw_listview_fragment_msg;
        public static int tw_listview_fragment_download;
         public static int tw_img_gameicon;
        public static int tw_tv_gamename;
        public static int tw_tv_game_introduce;

        public static int tw_btn_download;

        public static int tw_tv_notify_percentum;
        public static int tw_pb_notify;
        public static int tw_tv_notify_apkname;
        public static int tw_tv_notify_apklength;
        public static int tw_tv_notify_speed;
        public static int tw_img_notify_gameicon;

        //礼包
        public static int tw_rbtn_gift_allgift;
        public static int tw_rbtn_gift_alreadygift;
        public static int tw_ll_getgiftdata;
        public static int tw_listview_fragment_gift;

        public static int tw_gift_gameicon;
        public static int tw_tv_gift_name;
        public static int tw_tv_gift_surplus;
        public static int tw_tv_gift_deadline;
        public static int tw_btn_getgift;

        //礼包详情与游戏详情
        //礼包
        public static int tw_gift_gameicon_detail;
        public static int tw_tv_gift_name_detail;
        public static int tw_tv_gift_surplus_detail;
        public static int tw_tv_gift_deadline_detail;
        public static int tw_tv_back_detail;
        public static int tw_tv_gift_content_detail;
        public static int tw_btn_lookforgamecode;
        public static int tw_tv_gift_getgift_detail;
        //消息
        public static int tw_tv_msg_account_detail;
        public static int tw_tv_msg_content_detail;
        public static int tw_tv_msg_from_detail;
        public static int tw_tv_msg_date_detail;
        public static int tw_tv_msg_back_detail;
        //游戏
        public static int tw_img_detail_gameicon;
        public static int tw_tv_detail_gamename;
        public static int tw_tv_detail_gameintroduce;
        public static int tw_img_detail_back;

        //下载确认框
        public static int tw_img_icon_suregame;
        public static int tw_tv_gamename_suregame;
        public static int tw_download_cencal;
        public static int tw_download_sure;

        //获取礼包
        public static int tw_relat_gifttitle;
        public static int tw_relat_giftcode;
        public static int tw_relat_getgift_getting;
        public static int tw_img_icon_giftdetail;
        public static int tw_giftname_detail;
        public static int tw_tv_giftcode;
        public static int tw_getgiftcode_copy;

        //悬浮菜单
        public static int tw_rl_float_layout;
        public static int tw_rg_float_radiogroup;
        public static int tw_rbtn_float_homepage;
        public static int tw_rbtn_float_msg;
        public static int tw_rbtn_float_gift;
        public static int tw_rbtn_float_suggest;

        public static int img_floatwindows;

        public static int tw_web_recharge;
        public static int tw_webview_alipay_hint;
        
		
	}
	
	/**
	 * The <code>R</code> string class holds the string resources
	 */
	public static final class string {
	    public static int app_name;

		public static int tw_progress_wait;
		/* The topbar string resource*/
		public static int tw_topbar_ret;

		/* The register agreement string resources*/
		public static int tw_register_agreement;
		/* The sd card unavailable error */
		public static int tw_error_no_sdcard;

		public static int tw_title_exit;

		public static int tw_img_desc;
		public static int tw_title_back;

		public static int tw_is_loading;

		public static int tw_network_error;
		public static int tw_show_cancel;

		public static int tw_show_ensure;

		public static int tw_title_help;
		
		//升级
		public static int tw_important_update;
		public static int tw_version_force_normal_2 ;
		public static int tw_version_force_normal ;
		public static int tw_version_intro_normal_2;
		public static int tw_version_intro_normal;
		public static int tw_update_tip ;

		public static int tw_update_now ;
		public static int tw_cancel;
		public static int tw_app_download_progress_1;
		public static int tw_app_download_progress_2;
		public static int tw_app_download_progress_3;

		public static int tw_version_update_download_percent;

		public static int tw_downapp_finish_instant;
		public static int tw_downapp_install_confirm_title;
		public static int tw_instant;



		public static int tw_version_update_loaded;

		public static int tw_version_update_loading;

		public static int tw_version_download_progress;
		public static int tw_version_download_progress_2;

		public static int tw_personal_center_bindphone_no;

		public static int tw_limit_input_num;
	}
	

	
	/**
	 * The <code>R</code> style class holds the style resources
	 */
	public static final class style {
		public static int tw_AppTheme;
		public static int tw_LoginDialog;
		public static int tw_login_input_area;
		//帮助相关
		public static int tw_help_1_level_style;
		public static int tw_help_2_level_style;
		public static int tw_help_3_level_style;
		public static int tw_pay_outer_area;
		public static int tw_pay_inner_area;
		public static int tw_pay_choice_view_style;
		public static int tw_pay_help_level_1;
		public static int tw_pay_help_level_2;
		public static int tw_pay_help_level_3;
		public static int tw_title_text_style;
		public static int tw_title_btn_text_style;
		public static int tw_content_text_style;
		public static int tw_pay_text_clause;
		public static int tw_pay_text_yellow;
		public static int tw_pay_text_yellow_more;
		public static int tw_option_edittext_style;
		public static int tw_option_textview_style;
		public static int tw_option_margin_style;
		public static int tw_option_item_margin_style;
		public static int tw_textview_0;
		public static int tw_popwindow_anim_style;
	}
}
