// Service that downloads a game chosen in the personal centre (Downloads tab) to <external storage>/EltatorDownload/.
package com.eltator.mobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.eltator.mobile.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 个人中心--下载游戏：DownLoadFragmentAdapter 用 extras name(游戏名)、url(下载地址)、filename(文件名)、
 * path("/EltatorDownload/") 启动本服务。每个下载在自己的线程中用 HttpURLConnection 保存到
 * <外部存储>/EltatorDownload/<filename>，通知栏显示进度，全部下载结束后服务自行停止。
 */
public class TwDownLoadGameService extends Service {
	/**
	 * Tag for the log lines written by this service and its download threads.
	 */
	private static final String TAG = "TwDownLoadGameService";
	private static final String CHANNEL_ID = "eltator_game_download";
	/**
	 * Timeouts in milliseconds: 15 s to connect and 30 s of silence while reading. A timeout
	 * throws out of download() and is caught in run(), so the download counts as failed and its
	 * partial file is deleted.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * Bound to the main looper so that worker threads change mRunningCount only through posted
	 * runnables. onStartCommand also runs on the main thread, so the counter is never touched by
	 * two threads at once.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Can be null, in which case showProgress and showResult do nothing and the download still
	 * runs.
	 */
	private NotificationManager mNotificationManager;
	/** 正在进行的下载数，只在主线程读写 */
	private int mRunningCount;

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android O a notification must belong to a channel. Low importance keeps the
		// frequent progress updates silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "游戏下载",
					NotificationManager.IMPORTANCE_LOW);
			mNotificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A request without url or filename starts nothing. The service stops for this startId
		// only when no other download is running, so a bad request does not end downloads already
		// in progress.
		String url = intent == null ? null : intent.getStringExtra("url");
		String fileName = intent == null ? null : intent.getStringExtra("filename");
		if (url == null || url.length() == 0 || fileName == null || fileName.length() == 0) {
			Log.i(TAG, "no url or file name, nothing to download");
			if (mRunningCount == 0) {
				stopSelf(startId);
			}
			return START_NOT_STICKY;
		}
		// The notification title falls back to the file name. The path is joined by plain
		// concatenation, so it must begin and end with a separator, e.g. "<external dir>" +
		// "/EltatorDownload/" + "game.apk".
		String name = intent.getStringExtra("name");
		String path = intent.getStringExtra("path");
		if (name == null) {
			name = fileName;
		}
		if (path == null) {
			path = "/EltatorDownload/";
		}
		File target = new File(Environment.getExternalStorageDirectory() + path + fileName);

		// The counter goes up here on the main thread, and onDownloadFinished brings it back down.
		// The startId doubles as the notification id, so each concurrent download keeps its own
		// notification.
		mRunningCount++;
		new Thread(new DownloadTask(startId, name, url, target), "TwDownLoadGame-" + startId).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 一个下载结束（成功或失败）；没有其它下载时停止服务 */
	private void onDownloadFinished() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mRunningCount--;
				if (mRunningCount <= 0) {
					mRunningCount = 0;
					stopSelf();
				}
			}
		});
	}

	/**
	 * indeterminate shows a moving bar, used before any percentage is known. setOnlyAlertOnce
	 * keeps repeated updates under the same id from alerting again.
	 */
	private void showProgress(int notifyId, String name, int percent, boolean indeterminate) {
		if (mNotificationManager == null) {
			return;
		}
		Notification.Builder builder = newBuilder()
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(name)
				.setContentText(indeterminate ? "正在下载..." : "正在下载 " + percent + "%")
				.setProgress(100, percent, indeterminate)
				.setOngoing(true)
				.setOnlyAlertOnce(true);
		mNotificationManager.notify(notifyId, builder.build());
	}

	/**
	 * Replaces the progress notification that has the same id with a dismissable result.
	 */
	private void showResult(int notifyId, String name, boolean success) {
		if (mNotificationManager == null) {
			return;
		}
		Notification.Builder builder = newBuilder()
				.setSmallIcon(success ? android.R.drawable.stat_sys_download_done
						: android.R.drawable.stat_notify_error)
				.setContentTitle(name)
				.setContentText(success ? "下载完成" : "下载失败")
				.setOngoing(false)
				.setAutoCancel(true);
		mNotificationManager.notify(notifyId, builder.build());
	}

	/**
	 * The channel-less constructor is deprecated but is the only one available before Android O.
	 */
	@SuppressWarnings("deprecation")
	private Notification.Builder newBuilder() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new Notification.Builder(this, CHANNEL_ID);
		}
		return new Notification.Builder(this);
	}

	/**
	 * One task per start command, each run on its own thread.
	 */
	private class DownloadTask implements Runnable {
		private final int mNotifyId;
		private final String mName;
		private final String mUrl;
		private final File mTarget;

		DownloadTask(int notifyId, String name, String url, File target) {
			mNotifyId = notifyId;
			mName = name;
			mUrl = url;
			mTarget = target;
		}

		@Override
		public void run() {
			// Both an exception and a false return count as failure. The partial file is then
			// removed so that no incomplete game is left at the target, and the result
			// notification and the counter decrement always follow.
			boolean success = false;
			try {
				success = download();
			} catch (Exception e) {
				Log.i(TAG, "download " + mUrl + " failed: " + e);
			}
			if (!success && mTarget.exists()) {
				mTarget.delete();
			}
			Log.i(TAG, "download " + mUrl + " -> " + mTarget + (success ? " finished" : " failed"));
			showResult(mNotifyId, mName, success);
			onDownloadFinished();
		}

		/**
		 * Without a usable parent folder the task fails before any network access.
		 */
		private boolean download() throws Exception {
			File dir = mTarget.getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				Log.i(TAG, "cannot create " + dir);
				return false;
			}
			showProgress(mNotifyId, mName, 0, true);

			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			InputStream in = null;
			OutputStream out = null;
			try {
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					Log.i(TAG, "server answered " + code + " for " + mUrl);
					return false;
				}
				// This is -1 when the server sends no length, or when the length is too large for
				// an int. In that case no percentage is computed and the bar stays indeterminate.
				int total = conn.getContentLength();
				in = conn.getInputStream();
				out = new FileOutputStream(mTarget);
				byte[] buffer = new byte[8192];
				long loaded = 0;
				int lastPercent = -1;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					loaded += read;
					if (total > 0) {
						// loaded is a long so loaded*100 cannot overflow. For example, 50,000 of
						// 200,000 bytes gives 25. A notification is sent only when the percentage
						// changes, so there are at most about 101 updates.
						int percent = (int) (loaded * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							showProgress(mNotifyId, mName, percent, false);
						}
					}
				}
				out.flush();
				// With a known length the download succeeds only when every byte arrived. For
				// example, 900 of 1000 bytes returns false, and run() then deletes the file.
				return total <= 0 || loaded == total;
			} finally {
				// Errors from close are ignored so they cannot replace the result being returned.
				// The connection is always disconnected.
				if (out != null) {
					try {
						out.close();
					} catch (Exception ignored) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignored) {
					}
				}
				conn.disconnect();
			}
		}
	}
}
