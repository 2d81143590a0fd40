/*
 * Shows a game's detail card in a focusable popup. The constructor does all the work: it fills the
 * icon, name and introduction from its arguments and makes the back arrow dismiss the popup, so
 * callers only need to show it.
 */
package com.eltator.mobile.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.mobile.base.R;

/**
 * 
 * 个人中心 选择游戏详细界面
 *
 */
public class GameIntroducePop extends PopupWindow{

	private ImageView mGameIcon;
	private TextView mGameName;
	private ImageView mBack;
	private TextView mIntroduce;

	public GameIntroducePop(Context context, String gameName, Bitmap gameIconBitmap,String gameIntroduce, int width, int height) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View popView = inflater.inflate(R.layout.tw_personcenter_gameintroduce, null);
		mGameIcon = (ImageView) popView.findViewById(R.id.tw_img_detail_gameicon);
		mGameName = (TextView) popView.findViewById(R.id.tw_tv_detail_gamename);
		mBack = (ImageView) popView.findViewById(R.id.tw_img_detail_back);
		mIntroduce = (TextView) popView.findViewById(R.id.tw_tv_detail_gameintroduce);
		mGameIcon.setImageBitmap(gameIconBitmap);
		mGameName.setText(gameName);
		// Three leading tabs indent the first line of the introduction; a null introduction
		// appears as the text null after them.
		mIntroduce.setText("\t\t\t"+gameIntroduce);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();			
			}
		});
		
		setContentView(popView);
		setWidth(width);
		setHeight(height);
		// The transparent drawable gives the popup a background, which lets it close on outside
		// touches or the back key, without covering the layout's own look.
		ColorDrawable drawble = new ColorDrawable(Color.TRANSPARENT);
		setFocusable(true);
		setBackgroundDrawable(drawble);
	}
}
