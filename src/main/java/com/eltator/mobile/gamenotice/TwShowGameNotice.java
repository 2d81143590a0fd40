/*
 * Fetches notice-popup data for an app on a background task and, when the server asks for it,
 * stores the data in the shared notice state and shows a centered popup over the activity. show()
 * records the screen size, then starts an AsyncTask. Its doInBackground calls the service with the
 * app id and a device identifier, and its onPostExecute runs on the UI thread. Screen width and
 * height are static fields, so every call shares them and the last measurement wins.
 */
package com.eltator.mobile.gamenotice;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.mobile.gamenotice.jsonUtil.TwNociteCtrlMsg;
import com.eltator.mobile.model.ShowPopImgData;
import com.eltator.mobile.popwindows.TwGameNoticePop;
import com.eltator.mobile.service.SystemService;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.statistics.util.Util;

public class TwShowGameNotice {
	
	/**
	 * Created lazily by getInstance without locking, so it should be used from the UI thread.
	 */
	private static TwShowGameNotice mInstance;
	private static int mScreenWidth;
	private static int mSreenHeight;
	private AsyncTask<String, Integer, ShowPopImgData> noticeTask;
	
	public static TwShowGameNotice getInstance() {
		if (mInstance == null) {
			mInstance = new TwShowGameNotice();
		}
		return mInstance;
	}
	
	public void show(final Activity activity, final String appId){
		//弹出公告窗口
		getScreenWidthHeight(activity);
		// Each call builds and starts a new task and overwrites noticeTask with it.
		noticeTask = new AsyncTask<String, Integer, ShowPopImgData>() {
			String result;

			protected ShowPopImgData doInBackground(String... params) {
				SystemService mSystem = new SystemService();
				String device_id = Util.getDeviceParams(activity);//设备信息的标志
				ShowPopImgData data = null;
				try {
					// Any failure is printed and leaves data null, so onPostExecute shows nothing.
					data = mSystem.getShowPopImgData(appId, device_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			protected void onPostExecute(ShowPopImgData result) {
				// Only a show flag of exactly 1 opens the popup, and the isFinishing check stops
				// it from attaching to an activity that is closing.
				if (result != null && result.getShow() == 1 && !activity.isFinishing()) {
					TwNociteCtrlMsg.getInstance().setNociteCtrlMsg(result.getImg(), result.getRet(), result.getShow(), activity);
					// The screen is measured again because the orientation may have changed while
					// the request ran.
					getScreenWidthHeight(activity);
					TwGameNoticePop gameNoticePop;
					if(mScreenWidth > mSreenHeight){//横屏
						// Landscape uses two thirds of the width and nine tenths of the height, so
						// a 1920x1080 screen gives a 1280x972 popup.
						gameNoticePop = new TwGameNoticePop(activity, (mScreenWidth * 2 / 3), (mSreenHeight * 9 / 10), appId);
					}else{
						// Portrait uses the full width and half the height, so a 1080x1920 screen
						// gives a 1080x960 popup.
						gameNoticePop = new TwGameNoticePop(activity, mScreenWidth, (mSreenHeight / 2), appId);//这里应该是窗体的大小
					}
					// The popup is anchored to the first child of the decor view, which is the
					// activity's root content.
					gameNoticePop.showAtLocation(getView(activity), Gravity.CENTER, 0, 0);
					ImageUtils.setBackGroundAlpha(gameNoticePop, activity);
				}
					super.onPostExecute(result);		
			}
		};
		noticeTask.execute("");
		
		
		
	}
	/**
	 * 获取显示的view
	 * @param activity
	 * @return
	 */
	private View getView(final Activity activity){
		ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
		return vp.getChildAt(0);
	}
 /**
  * 获取屏幕信息，来判断是横版还是竖版
  * @param activity
  */
	private void getScreenWidthHeight(Activity activity) {
		mScreenWidth = ImageUtils.getScreenWidth(activity);
		mSreenHeight = ImageUtils.getScreenHeight(activity);
	}

}
