/*
 * Drives one web page screen: getBaseView inflates the frame, and initWebView wires the error
 * view, web view and progress bar to the page's load callbacks. The start, progress, error and
 * finish callbacks share the mLoadFailed flag. onPageStarted clears it, and a page-level error
 * sets it and shows the error view. onPageFinished then chooses the error view or the page by that
 * flag and refreshes the forward/back buttons. initWebView must run before any load, because the
 * callbacks read the fields it sets, and the buttons are only updated once getBaseView has run.
 */
package com.eltator.mobile.widget.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.eltator.mobile.base.R;
import com.eltator.mobile.widget.TwFrameInnerView;

/**
 * 网页界面的框架与加载处理：标题栏、加载进度、网页容器、加载失败的错误布局和“前进/后退”控制条
 * (布局 tw_webview_frame)，以及网页的加载状态(WebViewClient / WebChromeClient)。
 */
public class TwManageWebview {

	private TwFrameInnerView mOwner;
	private View mBaseView;
	private View mErrorView;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	/**
	 * When false, showProgress never shows the bar, but hideProgress still hides it.
	 */
	private boolean mShowProgress;
	/** 当前页面是否加载失败 **/
	private boolean mLoadFailed;

	public TwManageWebview(TwFrameInnerView owner) {
		mOwner = owner;
	}

	/**
	 * 网页界面的根布局
	 */
	public View getBaseView(LayoutInflater inflater) {
		// Passing mOwner with attachToRoot false gives the root its layout params from the owner
		// without adding it, so the caller must add the returned view itself.
		mBaseView = inflater.inflate(R.layout.tw_webview_frame, mOwner, false);
		return mBaseView;
	}

	/**
	 * 设置网页的加载处理
	 * 
	 * @param errorView
	 *            加载失败时显示的布局(点击重新加载)
	 * @param webView
	 *            网页
	 * @param progressBar
	 *            加载进度条
	 * @param showProgress
	 *            加载时是否显示进度条
	 */
	public void initWebView(View errorView, WebView webView, ProgressBar progressBar, boolean showProgress) {
		mErrorView = errorView;
		mWebView = webView;
		mProgressBar = progressBar;
		mShowProgress = showProgress;

		// Hidden until a load fails; a click reloads the page, which fires onPageStarted again and
		// clears mLoadFailed.
		mErrorView.setVisibility(View.GONE);
		mErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Reset on every load so that an earlier failure does not keep the error view up
				// after a successful reload.
				mLoadFailed = false;
				showProgress(0);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideProgress();
				// onPageFinished still runs after a failed load, so the flag set by onLoadFailed
				// decides which view stays; without it the page view would replace the error view.
				if (mLoadFailed) {
					showError();
				} else {
					showPage();
				}
				updateControlButtons();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Every call of this overload marks the load failed, with no main-frame check.
				super.onReceivedError(view, errorCode, description, failingUrl);
				onLoadFailed();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// 只处理页面本身的失败(图片等子资源失败不算)
				if (request.isForMainFrame()) {
					onLoadFailed();
				}
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// For example, 45 shows the bar at 45, while 100 hides it before onPageFinished
				// hides it again.
				if (newProgress >= 100) {
					hideProgress();
				} else {
					showProgress(newProgress);
				}
			}
		});
	}

	private void onLoadFailed() {
		mLoadFailed = true;
		hideProgress();
		showError();
	}

	private void showProgress(int progress) {
		// Skipped when showing is turned off or there is no bar, so a null progressBar is allowed.
		if (mShowProgress && mProgressBar != null) {
			mProgressBar.setProgress(progress);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgress() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void showError() {
		// INVISIBLE rather than GONE keeps the web view's space in the layout while the error view
		// shows.
		mWebView.setVisibility(View.INVISIBLE);
		mErrorView.setVisibility(View.VISIBLE);
	}

	private void showPage() {
		mErrorView.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
	}

	/** “前进/后退”按钮只在能前进/后退时可用 **/
	private void updateControlButtons() {
		// Without the inflated frame there are no buttons to update.
		if (mBaseView == null) {
			return;
		}
		// Either button may be absent from the layout, and each one that is missing is skipped.
		View goForward = mBaseView.findViewById(R.id.tw_webview_goForward);
		View goBack = mBaseView.findViewById(R.id.tw_webview_goBack);
		if (goForward != null) {
			goForward.setEnabled(mWebView.canGoForward());
		}
		if (goBack != null) {
			goBack.setEnabled(mWebView.canGoBack());
		}
	}
}
