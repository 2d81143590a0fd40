// Stand-in for the U8 framework's com.u8.sdk.U8SDK (closed U8SDK library): the central U8 facade.
// It reads the settings from assets/developer_config.properties, keeps the game activity and the
// listener, creates the user and pay plugins named in the settings, hands the activity lifecycle to
// the channel's activity callback, passes results to the listener and verifies a login with the U8
// server (U8_AUTH_URL, reached through the JVM proxy like every server of the app).
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Properties;

public class U8SDK {

	private static final String TAG = "U8SDK";
	private static final String CONFIG_FILE = "developer_config.properties";
	private static final int TIMEOUT_MS = 10000;

	private static U8SDK instance;

	private Application application;
	private Activity context;
	private SDKParams sdkParams;
	private IU8SDKListener listener;
	private ActivityCallbackAdapter activityCallback;
	private UToken tokenData;

	private U8SDK() {
	}

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	/************************* application *************************/

	public void onAppAttachBaseContext(Application application, Context base) {
		this.application = application;
	}

	/** Keeps the application and reads the settings from its assets. */
	public void onAppCreate(Application application) {
		this.application = application;
		loadSettings(application);
	}

	public void onAppConfigurationChanged(Application application, Configuration newConfig) {
		this.application = application;
	}

	/************************* game activity *************************/

	/**
	 * Keeps the game activity, reads the settings and creates the user plugin, then the pay plugin
	 * (constructed with this activity).
	 */
	public void init(Activity activity) {
		this.context = activity;
		loadSettings(activity);
		U8User.getInstance().init();
		U8Pay.getInstance().init();
	}

	public Activity getContext() {
		return context;
	}

	/** The settings; read on first use when neither onAppCreate nor init has read them yet. */
	public SDKParams getSDKParams() {
		if (sdkParams == null) {
			loadSettings(context != null ? context : application);
		}
		return sdkParams != null ? sdkParams : new SDKParams(new Properties());
	}

	public int getAppID() {
		return getSDKParams().getInt("U8_APPID");
	}

	public String getAppKey() {
		return getSDKParams().getString("U8_APPKEY");
	}

	public void setSDKListener(IU8SDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	/** The token of the last successful login verification; null before. */
	public UToken getUToken() {
		return tokenData;
	}

	/** Runs r on the main thread: at once when already there, otherwise posted to the main Looper. */
	public void runOnMainThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	private void loadSettings(Context ctx) {
		if (ctx == null) {
			Log.e(TAG, "no context to read " + CONFIG_FILE + " from");
			return;
		}
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = ctx.getAssets().open(CONFIG_FILE);
			properties.load(in);
		} catch (Exception e) {
			Log.e(TAG, "cannot read assets/" + CONFIG_FILE, e);
		} finally {
			closeQuietly(in);
		}
		sdkParams = new SDKParams(properties);
	}

	/************************* results to the listener *************************/

	public void onResult(int code, String msg) {
		Log.d(TAG, "onResult " + code + " " + msg);
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onInitResult(InitResult result) {
		if (listener != null) {
			listener.onInitResult(result);
		}
	}

	public void onPayResult(PayResult result) {
		if (listener != null) {
			listener.onPayResult(result);
		}
	}

	public void onLogout() {
		Log.d(TAG, "onLogout");
		if (listener != null) {
			listener.onLogout();
		}
	}

	/**
	 * The channel's login answer: handed to the listener, then verified with the U8 server on a
	 * background thread; the UToken comes back to the listener on the main thread.
	 */
	public void onLoginResult(final String result) {
		Log.d(TAG, "onLoginResult " + result);
		if (listener != null) {
			listener.onLoginResult(result);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UToken token = verify(result);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						onAuthResult(token);
					}
				});
			}
		}, "U8SDK-verify").start();
	}

	private void onAuthResult(UToken token) {
		Log.d(TAG, "onAuthResult " + token);
		if (token.isSuc()) {
			tokenData = token;
		}
		if (listener != null) {
			listener.onAuthResult(token);
		}
	}

	/**
	 * POSTs appID, extension (the login answer) and sign = md5(appID + extension + appKey) to
	 * U8_AUTH_URL; a failed UToken on any error or when the server's state is not 1.
	 */
	private UToken verify(String extension) {
		try {
			String appID = String.valueOf(getAppID());
			String ext = extension == null ? "" : extension;
			String sign = md5(appID + ext + getAppKey());
			String body = "appID=" + URLEncoder.encode(appID, "UTF-8")
					+ "&extension=" + URLEncoder.encode(ext, "UTF-8")
					+ "&sign=" + URLEncoder.encode(sign, "UTF-8");
			String answer = httpPost(getSDKParams().getString("U8_AUTH_URL"), body);
			Log.d(TAG, "verify answer " + answer);
			JSONObject json = new JSONObject(answer);
			if (json.optInt("state", 0) != 1) {
				return new UToken();
			}
			JSONObject data = json.getJSONObject("data");
			return new UToken(data.getInt("userID"), data.optString("username", null), data.optString("token", null));
		} catch (Exception e) {
			Log.e(TAG, "login verification failed", e);
			return new UToken();
		}
	}

	private static String httpPost(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception ignored) {
			}
		}
	}

	/************************* activity lifecycle to the channel *************************/

	public void onCreate(Bundle savedInstanceState) {
		if (activityCallback != null) {
			activityCallback.onCreate(savedInstanceState);
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (activityCallback != null) {
			activityCallback.onSaveInstanceState(outState);
		}
	}

	public void onNewIntent(Intent newIntent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(newIntent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallback != null) {
			activityCallback.onConfigurationChanged(newConfig);
		}
	}
}
