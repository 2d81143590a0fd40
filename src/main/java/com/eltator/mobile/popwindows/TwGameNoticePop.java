/*
 * Displays a game notice image in a focusable popup with a transparent background. At construction
 * it decodes a saved copy of the image from external storage, keyed by the app id. It then starts
 * a download of the notice image address through DownUtil, passing a handler that shows the saved
 * copy. When DownUtil reports back through downCompelet, the new bitmap is cached under the same
 * name and replaces the image on screen.
 */
package com.eltator.mobile.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.mobile.base.R;
import com.eltator.mobile.gamenotice.jsonUtil.TwNociteCtrlMsg;
import com.eltator.mobile.netControl.DownUtil;
import com.eltator.mobile.utils.ImageUtils;

/**
 * 
 * 游戏公告界面
 *
 */
public class TwGameNoticePop extends PopupWindow implements DownUtil.OnDownCompelet{

	private ImageView mImg_CloseNotice;
	private ImageView mImg_GameNotice;
	private TextView mTv_noticeTitle;
	/**
	 * The app id serves as the file name for both the saved copy read in the constructor and the
	 * cache entry written in downCompelet.
	 */
	private String mFileName;
	private Handler mHandler;
	private int mTitle_Height;

	public TwGameNoticePop(Context context, int width, int height,
			 String appId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View popView = inflater.inflate(R.layout.tw_gamenotice, null);
		mImg_GameNotice = (ImageView) popView
				.findViewById(R.id.tw_img_gamenotife);
		
		mTv_noticeTitle = (TextView) popView.findViewById(R.id.tw_tv_noticetitle);
		mImg_CloseNotice = (ImageView) popView
				.findViewById(R.id.tw_img_closegamenotice);
		mImg_CloseNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();			
			}
		});
		mFileName = appId;
		
		// Decoded once, before any download starts; BitmapFactory returns null when the file is
		// absent or unreadable.
		final Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/EltatorDownload/"+mFileName);
	
		// The handler is bound to the constructor's thread, so the popup must be built on a thread
		// with a Looper, normally the UI thread. Any message it receives shows the saved bitmap.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mImg_GameNotice.setScaleType(ImageView.ScaleType.FIT_XY);
				mImg_GameNotice.setImageBitmap(bitmap);
				}
		}; 
		
		DownUtil.down(DownUtil.TYPE_IAMGE, TwNociteCtrlMsg.mImgAddress, this, context,mHandler);
		
		setContentView(popView);
		setWidth(width);
		setHeight(height);
		ColorDrawable drawble = new ColorDrawable(Color.TRANSPARENT);
		setFocusable(true);
		setBackgroundDrawable(drawble);
	}
	
	@Override
	public void downCompelet(String url, Object object, int imgLength, Context context) {
		// A null object leaves the current image unchanged. A zero length is not stored, so any
		// previously saved length is kept.
		if (object != null) {		
			if (imgLength != 0) {
				ImageUtils.setSharePreferences(context, "eltator_image_length", imgLength);
			}
			Bitmap bitmap = (Bitmap) object;
			ImageUtils.addImageToCache(bitmap, mFileName);		
			mImg_GameNotice.setScaleType(ImageView.ScaleType.FIT_XY);
			mImg_GameNotice.setImageBitmap(bitmap);
		}
	}


}
