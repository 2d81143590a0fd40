/*
 * Downloads app update packages and shows their progress in the notification bar. Each start
 * command resolves the target file and hands the download to TwCheckEnvironment together with
 * mHandler. The returned task id is kept in mJobs with the job's notification id and name.
 * mHandler's callbacks run on the main thread, update or replace the notification, and drop the
 * job; once mJobs is empty the service stops itself with the latest start id. onDestroy asks
 * TwCheckEnvironment to clear each task still listed and removes their notifications.
 */
package com.eltator.mobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.eltator.mobile.base.R;
import com.eltator.mobile.log.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用更新包下载服务：EltaTorVisionUpdate._91StartUpdate 启动它，intent 带
 * url(下载地址)、name(应用名)、size(大小，字节)、notifyId(通知编号)、sdCardPath(保存的文件，或保存的文件夹)。
 * 通过 TwCheckEnvironment 把安装包下载到 sdCardPath，在通知栏显示进度和结果，所有下载结束后停止自己。
 */
public class TwVersionUpdateService extends Service {

	private static final String TAG = "TwVersionUpdateService";
	private static final String CHANNEL_ID = "tw_version_update";
	private static final String DEFAULT_FILE_NAME = "update.apk";

	private NotificationManager mNotificationManager;
	/** 下载任务编号 -> 下载信息(只在主线程使用) **/
	private final Map<Integer, UpdateJob> mJobs = new HashMap<Integer, UpdateJob>();
	/**
	 * The most recent startId. stopSelf with it succeeds only when no newer start request has
	 * arrived.
	 */
	private int mLastStartId;

	/**
	 * TwUpdateHandler delivers on the main looper, so mJobs needs no locking. A callback for an id
	 * that is no longer in mJobs changes no notification.
	 */
	private final TwUpdateHandler mHandler = new TwUpdateHandler() {

		@Override
		protected void onProgress(int taskId, int percent, long loaded, long total) {
			UpdateJob job = mJobs.get(taskId);
			if (job != null) {
				notifyProgress(job, percent, loaded);
			}
		}

		@Override
		protected void onFinish(int taskId, String path) {
			UpdateJob job = mJobs.remove(taskId);
			if (job != null) {
				Log.i(TAG, "download finished:" + path);
				// The finished notification shows the saved file path as its text.
				notifyResult(job, android.R.drawable.stat_sys_download_done,
						getString(R.string.tw_version_update_loaded, job.name), path);
			}
			stopWhenIdle();
		}

		@Override
		protected void onFail(int taskId, String reason) {
			UpdateJob job = mJobs.remove(taskId);
			if (job != null) {
				Log.i(TAG, "download failed:" + reason);
				notifyResult(job, android.R.drawable.stat_notify_error, job.name,
						getString(R.string.tw_network_error));
			}
			stopWhenIdle();
		}

		@Override
		protected void onStop(int taskId) {
			UpdateJob job = mJobs.remove(taskId);
			if (job != null) {
				// A stopped download leaves no notification behind.
				mNotificationManager.cancel(job.notifyId);
			}
			stopWhenIdle();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 服务可能在平台界面之外单独启动，先确保资源编号已取得
		R.init(this);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW);
			mNotificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mLastStartId = startId;
		// A null intent carries no request. The service just stops if nothing else is running.
		if (intent == null) {
			stopWhenIdle();
			return START_NOT_STICKY;
		}
		String url = intent.getStringExtra("url");
		String name = intent.getStringExtra("name");
		if (TextUtils.isEmpty(name)) {
			name = getApplicationInfo().loadLabel(getPackageManager()).toString();
		}
		// size is -1 when unknown. Without a notifyId extra, the startId is used as the
		// notification id.
		int size = intent.getIntExtra("size", -1);
		int notifyId = intent.getIntExtra("notifyId", startId);
		String path = getApkPath(intent.getStringExtra("sdCardPath"), url);
		Log.i(TAG, "start update:" + url + "|" + path + "|" + size);

		// A request for a file already being downloaded is dropped, and the running job's
		// notification carries on.
		if (path != null && isDownloading(path)) {
			// 同一个文件已在下载
			return START_NOT_STICKY;
		}

		int taskId = -1;
		if (path != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put(TwUpdateManageAllNet.PARAM_PATH, path);
			// An int size is put in as an Integer.
			params.put(TwUpdateManageAllNet.PARAM_SIZE, size);
			taskId = TwCheckEnvironment.getInsatnce().startUpdate(url, null, true, params, mHandler, this);
		}
		UpdateJob job = new UpdateJob(notifyId, name);
		// With no resolvable path, or no task id, a failure notification is shown at once and no
		// job is kept.
		if (taskId < 0) {
			notifyResult(job, android.R.drawable.stat_notify_error, name, getString(R.string.tw_network_error));
			stopWhenIdle();
			return START_NOT_STICKY;
		}
		mJobs.put(taskId, job);
		// Shows 0% when the size is known, otherwise an indeterminate bar with "0B" downloaded.
		notifyProgress(job, size > 0 ? 0 : -1, 0);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		for (Map.Entry<Integer, UpdateJob> entry : mJobs.entrySet()) {
			TwCheckEnvironment.getInsatnce().clearUrlConnection(entry.getKey(), null);
			mNotificationManager.cancel(entry.getValue().notifyId);
		}
		mJobs.clear();
		super.onDestroy();
	}

	/**
	 * 保存的文件：sdCardPath 是文件时就用它；是文件夹时用下载地址的文件名
	 */
	private static String getApkPath(String sdCardPath, String url) {
		if (TextUtils.isEmpty(sdCardPath) || TextUtils.isEmpty(url)) {
			return null;
		}
		File file = new File(sdCardPath);
		if (!sdCardPath.endsWith(File.separator) && !file.isDirectory()) {
			return sdCardPath;
		}
		String fileName = Uri.parse(url).getLastPathSegment();
		if (fileName != null) {
			fileName = new File(fileName).getName();
		}
		if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
			fileName = DEFAULT_FILE_NAME;
		}
		return new File(file, fileName).getPath();
	}

	/**
	 * Compares against the saved path of every job still in mJobs.
	 */
	private boolean isDownloading(String path) {
		for (Integer taskId : mJobs.keySet()) {
			if (path.equals(TwCheckEnvironment.getInsatnce().getFilePath(taskId))) {
				return true;
			}
		}
		return false;
	}

	private void stopWhenIdle() {
		if (mJobs.isEmpty()) {
			stopSelf(mLastStartId);
		}
	}

	private Notification.Builder newBuilder() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new Notification.Builder(this, CHANNEL_ID);
		}
		return new Notification.Builder(this);
	}

	/** 下载中的通知；percent<0 表示大小未知，只显示已下载的大小 **/
	private void notifyProgress(UpdateJob job, int percent, long loaded) {
		Notification.Builder builder = newBuilder()
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(getString(R.string.tw_version_update_loading, job.name))
				.setOngoing(true)
				.setOnlyAlertOnce(true);
		// The percent comes from TwUpdateHandler, capped at 100.
		if (percent >= 0) {
			builder.setContentText(getString(R.string.tw_version_download_progress, percent));
			builder.setProgress(100, percent, false);
		} else {
			builder.setContentText(getString(R.string.tw_version_download_progress_2,
					TwUpdateTextHelp.formatSize(loaded)));
			builder.setProgress(0, 0, true);
		}
		mNotificationManager.notify(job.notifyId, builder.build());
	}

	/** 下载结束(完成或失败)的通知 **/
	private void notifyResult(UpdateJob job, int icon, String title, String text) {
		// Uses the job's notification id, so it replaces the progress notification. Auto-cancel
		// lets a tap dismiss it.
		Notification notification = newBuilder()
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.build();
		mNotificationManager.notify(job.notifyId, notification);
	}

	/**
	 * What a running task needs for its notifications: the id they are posted under and the app
	 * name shown in them.
	 */
	private static class UpdateJob {
		final int notifyId;
		final String name;

		UpdateJob(int notifyId, String name) {
			this.notifyId = notifyId;
			this.name = name;
		}
	}
}
