/*
 * Shows a loading text, then on the first resume fetches the forum address for the game id from
 * the app metadata on a background task. It opens the web view (601) with that address, or with
 * DEFAULT_BBS_URL when none comes back. Any later resume, such as returning from that web view,
 * goes straight back. pause cancels a running fetch, and a cancelled AsyncTask skips
 * onPostExecute, so no web view opens after leaving.
 */
package com.eltator.mobile.widget.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltator.mobile.TwLoginControl;
import com.eltator.mobile.base.R;
import com.eltator.mobile.model.BBSUrl;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;
import com.eltator.mobile.widget.TwTransferInfo;
import com.eltator.statistics.util.Util;

/**
 * 论坛入口(界面200)：向服务器查询本游戏的论坛地址，然后在网页界面(601)中打开；
 * 从网页返回时直接回到游戏。
 */
public class TwInnerBBSMenuView extends TwFrameInnerView {

	/** 服务器没有给出论坛地址时打开的地址 **/
	public static final String DEFAULT_BBS_URL = "http://bbs.sdk.example/forum.php";

	private GetBBSUrlTask mTask;

	public TwInnerBBSMenuView(Context context) {
		super(context);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		View frameView = inflater.inflate(R.layout.tw_pay_frame, null);
		// 查询论坛地址期间显示“正在加载”
		TextView loading = new TextView(getContext());
		loading.setText(R.string.tw_is_loading);
		loading.setGravity(Gravity.CENTER);
		loading.setTextSize(16);
		loading.setTextColor(getResources().getColor(R.color.tw_black));
		ScrollView scrollView = (ScrollView) frameView.findViewById(R.id.tw_frame_scroll);
		// Emptied first so the loading text is the scroll view's only child.
		scrollView.removeAllViews();
		scrollView.addView(loading, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.MATCH_PARENT));
		return frameView;
	}

	@Override
	protected void initChildView(View view) {
		view.findViewById(R.id.tw_title_bar_button_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TwChangeCenterView.back(getContext());
			}
		});
		TextView title = (TextView) view.findViewById(R.id.tw_title_bar_title);
		title.setText("论坛");
	}

	@Override
	protected void resume(boolean isFirst, int viewId) {
		if (isFirst) {
			// The game id is read as an int from the app metadata and sent as its decimal string.
			String gameId = String.valueOf(Util.getIntFromMateData(getContext(), "ELTATOR_GAME_ID"));
			mTask = new GetBBSUrlTask();
			mTask.execute(gameId);
		} else {
			// 从论坛网页返回：回到游戏
			TwChangeCenterView.back(getContext());
		}
	}

	@Override
	protected void pause() {
		super.pause();
		// The field is cleared so a second pause finds nothing to cancel.
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}

	/**
	 * 打开论坛网页
	 */
	private void showBBS(String url) {
		TwTransferInfo info = new TwTransferInfo(TwViewID.WEBVIEW_VIEW_ID);
		// Both a null and an empty address from the server fall back to DEFAULT_BBS_URL.
		info.addElement(TwViewID.KEY_HOME_MENU_SHOW_URL, TextUtils.isEmpty(url) ? DEFAULT_BBS_URL : url);
		TwChangeCenterView.toShowNextView(TwViewID.WEBVIEW_VIEW_ID, info);
	}

	/** 后台查询论坛地址 **/
	private class GetBBSUrlTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			BBSUrl bbsUrl = TwLoginControl.getInstance().getBBSAdress(params[0]);
			return bbsUrl == null ? null : bbsUrl.getUrl();
		}

		@Override
		protected void onPostExecute(String url) {
			// Cleared first because the task has finished; a later pause then has nothing to
			// cancel.
			mTask = null;
			showBBS(url);
		}
	}
}
