/*
 * Asks the user to confirm a game download in a focusable popup showing the game's icon and name.
 * Cancel only dismisses. Confirming calls the caller's listener, shows a toast saying the download
 * has started, and then dismisses.
 */
package com.eltator.mobile.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mobile.TwListeners;
import com.eltator.mobile.base.R;

/**
 * 
 * 下载前提示框
 *
 */
public class TwGameDownLoadSurePop extends PopupWindow {

	private TextView mGameName;
	private Button mCancel;
	private Button mSure;
	private ImageView mGameIcon;

	public TwGameDownLoadSurePop(final TwListeners.OnSureDownLoadListener downLoadListener,final Context context,  int width, int height,
			Bitmap gameIcon, final String name) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View popView = inflater.inflate(R.layout.tw_downloadgame_sure, null);
		mGameIcon = (ImageView) popView.findViewById(R.id.tw_img_icon_suregame);
		
		// Without an icon the image view is set to GONE, so no empty icon slot keeps its space.
		if (gameIcon != null) {
			mGameIcon.setImageBitmap(gameIcon);

		}else{
			mGameIcon.setVisibility(View.GONE);
		}

		mGameName = (TextView) popView.findViewById(R.id.tw_tv_gamename_suregame);
		mGameName.setText(name);
		mCancel = (Button) popView.findViewById(R.id.tw_download_cencal);
		
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mSure = (Button) popView.findViewById(R.id.tw_download_sure);
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener runs before the toast and the dismiss, so the caller's download
				// step happens while the popup is still open. downLoadListener must not be null,
				// or this click throws.
				downLoadListener.onSureDownLoadListener();
				Toast.makeText(context, name+"已经开始下载", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		setContentView(popView);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
	}
}
