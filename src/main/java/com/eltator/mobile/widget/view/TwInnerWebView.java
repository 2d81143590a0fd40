/*
 * Shows a forum page in a WebView with its own back button and a floating forward/back bar.
 * TwManageWebview builds the base layout and sets up the WebView, which initChildView inflates and
 * adds to the main layout. On each resume the page URL is read from the transfer info stored under
 * WEBVIEW_VIEW_ID, falling back to DEFAULT_BBS_URL. For a logged-in user that URL is
 * percent-encoded and wrapped in a single-sign-on URL carrying a timestamp, the account name and
 * an MD5 token. initChildView relies on mInflater and mSubHandlerView, which are set in
 * getBaseView, so it must run after it.
 */
package com.eltator.mobile.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.base.R;
import com.eltator.mobile.utilss.MD5;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.TwFrameInnerView;
import com.eltator.mobile.widget.TwTransferInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 论坛网页
 */
public class TwInnerWebView extends TwFrameInnerView implements View.OnClickListener {
	
	
	/**
	 * Not part of the base layout: it is inflated on its own from tw_game_content and added into
	 * tw_game_main.
	 */
	private WebView mWebView;
	private View mErrorView;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;
	private LayoutInflater mInflater;
	private RelativeLayout mWebviewControlLayout;
	private Button mGoForward;
	private Button mGoBack;
	/**
	 * Created in getBaseView; it supplies the base layout and later receives the WebView, error
	 * view and progress bar.
	 */
	private TwManageWebview mSubHandlerView;
	private ProgressBar mProgressBar;
	
	
	public TwInnerWebView(Context context){
		super(context);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// Kept because initChildView inflates the WebView with this inflater.
		this.mInflater = inflater;
		mSubHandlerView = new TwManageWebview(this);
		return mSubHandlerView.getBaseView(inflater);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void initChildView(View view) {
		
		mTitleLeftButton = (TextView) view.findViewById(R.id.tw_title_bar_button_left);
		mTitleLeftButton.setText(R.string.tw_topbar_ret);
		mTitleLeftButton.setOnClickListener(this);
		mTitleTextView = (TextView) view.findViewById(R.id.tw_title_bar_title);
		mTitleTextView.setText("论坛");
		
		LinearLayout gameMainLayout = (LinearLayout) findViewById(R.id.tw_game_main);
		mWebView = (WebView) mInflater.inflate(R.layout.tw_game_content, null);
		mProgressBar = (ProgressBar) findViewById(R.id.tw_web_load_progress);
		mErrorView = findViewById(R.id.tw_game_error_layout);
		// 启用JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.requestFocus();
		mWebView.setVerticalScrollBarEnabled(true);
		mSubHandlerView.initWebView(mErrorView,mWebView,mProgressBar,true);
		gameMainLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		mWebviewControlLayout = (RelativeLayout) findViewById(R.id.tw_webview_control);
		// The bar starts hidden and only appears once the first touch on the page ends.
		mWebviewControlLayout.setVisibility(View.GONE);
		
		mGoForward = (Button) findViewById(R.id.tw_webview_goForward);
		mGoForward.setOnClickListener(this);
		mGoBack = (Button) findViewById(R.id.tw_webview_goBack);
		mGoBack.setOnClickListener(this);
		
		//监听网页的触摸事件，隐藏或显示Webview的“前进”，“后退”控制条
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The bar hides while a finger is down and shows on release; returning false
				// leaves the event to the WebView, so scrolling and link taps still work.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mWebviewControlLayout.setVisibility(View.GONE);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					mWebviewControlLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
	}

	@Override
	protected void resume(boolean isBack, int currentViewId) {
		TwTransferInfo transInfo = TwChangeCenterView.getTransferInfo(TwViewID.WEBVIEW_VIEW_ID);
		String url;
		if(transInfo != null){
			url = (String) transInfo.getValueByKey(TwViewID.KEY_HOME_MENU_SHOW_URL);
			// Removing the entry after reading means a later resume with no new entry loads
			// DEFAULT_BBS_URL instead of repeating this URL.
			TwChangeCenterView.removeTransferInfo(TwViewID.WEBVIEW_VIEW_ID);
		}else{
			url = TwInnerBBSMenuView.DEFAULT_BBS_URL;
		}
		// Also covers an entry whose stored URL is null or empty.
		if(TextUtils.isEmpty(url)) url = TwInnerBBSMenuView.DEFAULT_BBS_URL;
		final String gotoUrl;
		// The target is percent-encoded before it goes into the outer query, so its own ? and &
		// cannot split it; for example a?b=1 becomes a%3Fb%3D1. If encoding throws, the raw URL is
		// passed on.
		if(TwControlCenter.getInstance().isLogin(getContext())){
			try {
				url = URLEncoder.encode(url,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			gotoUrl = getFinalUrl(getContext(),url);
		}else{
			gotoUrl = url;
		}
		
		mWebView.loadUrl(gotoUrl);
	}
	
	@Override
	public void onClick(View v){
		if(v == mGoForward){
			mWebView.goForward();
		}else if(v == mGoBack){
			mWebView.goBack();
		}else if(v == mTitleLeftButton){
			TwChangeCenterView.back(getContext());
		}
	}

	
	/**
	 * The timestamp is in whole seconds, and the token is the MD5 of the key followed by that
	 * number's decimal text. For example, 5000 ms gives time=5 and token MD5(key + "5"), and the
	 * result is baseUrl + "time=5&url=<encoded>&username=<account>&token=<hash>".
	 */
	private String getFinalUrl(Context context,String goUrl){
		String key = "YOUR_BBS_SSO_KEY";
	    String baseUrl = "http://bbs.sdk.example/api/sso.php?";
	    
	    long time = System.currentTimeMillis() / 1000L;
	    
	    String userName = TwControlCenter.getInstance().getAccount(context);
	    String token = MD5.getMD5String(key + time);
	    
	    StringBuilder builder = new StringBuilder();
	    builder.append("time=");
	    builder.append(time);
	    builder.append("&url=");
	    builder.append(goUrl);
	    builder.append("&username=");
	    builder.append(userName);
	    builder.append("&token=");
	    builder.append(token);
	    
	    return baseUrl + builder.toString();
	}
}
