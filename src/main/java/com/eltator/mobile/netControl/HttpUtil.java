package com.eltator.mobile.netControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking downloads for DownUtil's worker threads. When an attempt ends (with or without a
 * result) the caller's Handler gets an empty message, so it can show what it already has;
 * {@link #mTotalLength} holds the byte length of the last download (0 when it failed).
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";
	private static final int TIMEOUT = 15 * 1000;

	/** Message sent to the caller's Handler when a download attempt has ended. */
	private static final int MSG_DOWNLOAD_END = 0;

	/** Length in bytes of the last downloaded body; 0 after a failed download. */
	public static int mTotalLength = 0;

	/** The body at url as UTF-8 text; null when the download failed. */
	public static String getJSON(String url, Handler handler, Context context) {
		byte[] body = download(url);
		notifyEnd(handler);
		// Decoded as UTF-8 whatever charset the server names.
		return body == null ? null : new String(body, java.nio.charset.Charset.forName("UTF-8"));
	}

	/** The image at url; null when the download failed or the data is not an image. */
	public static Bitmap getBitmap(String url, Handler handler, Context context) {
		byte[] body = download(url);
		Bitmap bitmap = null;
		if (body != null) {
			bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
			// Data that is not an image counts as a failed download, so the length goes back to 0.
			if (bitmap == null) {
				mTotalLength = 0;
			}
		}
		notifyEnd(handler);
		return bitmap;
	}

	private static void notifyEnd(Handler handler) {
		if (handler != null) {
			handler.sendEmptyMessage(MSG_DOWNLOAD_END);
		}
	}

	/** GETs url and returns the body, setting mTotalLength; null (and length 0) on failure. */
	private static byte[] download(String url) {
		// Reset first so a failure leaves 0, not the length of an earlier download.
		mTotalLength = 0;
		byte[] body = getBytes(url);
		if (body != null) {
			mTotalLength = body.length;
		}
		return body;
	}

	/** GETs url and returns the body; null on failure. */
	public static byte[] getBytes(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			// Any status but 200, including 204 and 206, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				android.util.Log.w(TAG, url + " answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					out.write(chunk, 0, n);
				}
			} finally {
				in.close();
			}
			// The whole body is held in memory before it is returned.
			return out.toByteArray();
		} catch (Exception e) {
			android.util.Log.w(TAG, url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
