package com.eltator.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eltator.mobile.base.R;
import com.eltator.mobile.eventbus.TwGetEventNotify;

import de.greenrobot.event.EventBus;

/**
 * 网页充值：shows the order page ("pay_url" extra) of an Alipay or UnionPay order. When the user
 * leaves it, it posts TwGetEventNotify on EventBus so that the pay centre closes too.
 */
public class TwWebReActivity extends Activity {

    private static final String TAG = "TwWebReActivity";

    private WebView mWebView;
    /**
     * Guards the single post of pay_web_closed, since finish() and onDestroy() can both reach
     * notifyLeft().
     */
    private boolean mIsNotified = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tw_web_recharge);

        TextView title = (TextView) findViewById(R.id.tw_title);
        title.setText("充值");
        findViewById(R.id.tw_title_bar_button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.tw_web_recharge);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links keep loading in the WebView; any other scheme is handed to an app
                // below.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // The order page hands over to the pay app by its own scheme (alipays://, ...).
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.i(TAG, "no app for " + url);
                }
                // Returned whether or not an app opened, so the WebView never tries to load the
                // non-web scheme itself.
                return true;
            }
        });

        String payUrl = getIntent().getStringExtra("pay_url");
        Log.i(TAG, "pay_url: " + payUrl);
        if (TextUtils.isEmpty(payUrl)) {
            // No order page (the order request failed and said so): nothing to show.
            finish();
            return;
        }
        mWebView.loadUrl(payUrl);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the order page (newer platforms would otherwise close it without finish()).
        finish();
    }

    /**
     * The title button, back and an empty pay_url all end here, so the event is posted as soon as
     * the page is left rather than when it is destroyed.
     */
    @Override
    public void finish() {
        super.finish();
        notifyLeft();
    }

    private void notifyLeft() {
        if (!mIsNotified) {
            mIsNotified = true;
            EventBus.getDefault().post(new TwGetEventNotify("pay_web_closed"));
        }
    }

    @Override
    protected void onDestroy() {
        // Covers finishing by a path other than this finish(). A destroy that is not a finish,
        // such as a configuration change, posts nothing.
        if (isFinishing()) {
            notifyLeft();
        }
        // The WebView is taken out of its layout before destroy(), and the field is cleared so
        // this teardown runs only once.
        if (mWebView != null) {
            ((ViewGroup) findViewById(R.id.tw_webview_layout)).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
