/*
 * Downloads files on background threads, one thread per startDownload call, each task kept in a
 * concurrent map under an increasing id. A task writes to path + ".tmp" and renames it onto the
 * path only after the whole body has arrived, sending progress, finish or failure to the caller's
 * TwUpdateHandler. stopURLConnection, called from another thread, sets the task's volatile stopped
 * flag and disconnects its connection. A worker that sees the flag deletes the temporary file
 * instead of reporting a failure. Tasks stay in the map after they end, so getFilePath still
 * answers for them.
 */
package com.eltator.mobile.service;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 更新包下载：每个下载任务在自己的线程里用HttpURLConnection把文件写到指定路径，
 * 通过TwUpdateHandler报告进度、完成、失败和停止。任务用startDownload返回的编号查找。
 */
public class TwUpdateManageAllNet {

	/** params中的保存路径(String，文件的完整路径) **/
	public static final String PARAM_PATH = "path";
	/** params中的预计大小(Integer，字节；服务器没给出长度时用来计算进度) **/
	public static final String PARAM_SIZE = "size";

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Ids start at 1 and only grow, so they never clash with the -1 that startDownload returns for
	 * bad arguments.
	 */
	private final AtomicInteger mNextId = new AtomicInteger(1);
	/**
	 * Entries are added by startDownload and read by any caller thread. They are never removed.
	 */
	private final Map<Integer, DownloadTask> mTasks = new ConcurrentHashMap<Integer, DownloadTask>();

	/**
	 * 开始下载
	 * 
	 * @param url
	 *            下载地址
	 * @param reUrl
	 *            来源页面地址(Referer)，可为空
	 * @param forceFlag
	 *            true：保存路径上已有文件时也重新下载；false：已有文件时直接报告完成
	 * @param params
	 *            PARAM_PATH 保存路径(必需)，PARAM_SIZE 预计大小
	 * @return 任务编号；参数不全时为-1
	 */
	public int startDownload(String url, String reUrl, boolean forceFlag, HashMap<String, Object> params,
			TwUpdateHandler handler, Context context) {
		// The path is required. The size is used only when it is a Number (an int put into the map
		// arrives as an Integer); otherwise expectedSize stays -1, meaning unknown.
		Object path = params == null ? null : params.get(PARAM_PATH);
		if (TextUtils.isEmpty(url) || path == null || TextUtils.isEmpty(path.toString()) || handler == null) {
			return -1;
		}
		long expectedSize = -1;
		Object size = params.get(PARAM_SIZE);
		if (size instanceof Number) {
			expectedSize = ((Number) size).longValue();
		}
		int id = mNextId.getAndIncrement();
		DownloadTask task = new DownloadTask(id, url, reUrl, forceFlag, path.toString(), expectedSize, handler);
		// The task is put in the map before its thread starts, so getFilePath and
		// stopURLConnection find it at once.
		mTasks.put(id, task);
		new Thread(task, "TwUpdateDownload-" + id).start();
		return id;
	}

	/**
	 * 任务的保存路径
	 */
	public String getFilePath(int id) {
		DownloadTask task = mTasks.get(id);
		return task == null ? null : task.path;
	}

	/**
	 * 任务当前的连接(没有在下载时为null)
	 */
	public HttpURLConnection getConnection(int id) {
		DownloadTask task = mTasks.get(id);
		return task == null ? null : task.connection;
	}

	/**
	 * 停止任务：断开连接、删除未下完的文件，并通过handler报告停止
	 */
	public void stopURLConnection(int id, TwUpdateHandler handler) {
		DownloadTask task = mTasks.get(id);
		// Unknown, already stopped and already ended tasks are ignored, so a handler gets at most
		// one stop and no stop after a finish or failure. The stop goes to the handler passed
		// here, which may be null, not to task.handler.
		if (task == null || task.stopped || task.done) {
			return;
		}
		task.stopped = true;
		HttpURLConnection connection = task.connection;
		// Disconnecting from this thread is meant to end the worker's blocked read. Any resulting
		// error is not reported as a failure because stopped is already set.
		if (connection != null) {
			connection.disconnect();
		}
		if (handler != null) {
			handler.sendStop(id);
		}
	}

	private class DownloadTask implements Runnable {
		final int id;
		final String url;
		final String reUrl;
		final boolean force;
		final String path;
		final long expectedSize;
		final TwUpdateHandler handler;
		/**
		 * Shared between the worker and the caller threads, hence volatile. connection is non-null
		 * only while a request is open.
		 */
		volatile HttpURLConnection connection;
		volatile boolean stopped;
		volatile boolean done;

		DownloadTask(int id, String url, String reUrl, boolean force, String path, long expectedSize,
				TwUpdateHandler handler) {
			this.id = id;
			this.url = url;
			this.reUrl = reUrl;
			this.force = force;
			this.path = path;
			this.expectedSize = expectedSize;
			this.handler = handler;
		}

		@Override
		public void run() {
			File target = new File(path);
			// 未下完的内容先写到临时文件，完成后再改名，保存路径上的文件总是完整的
			File temp = new File(path + ".tmp");
			try {
				// Without force, an existing non-empty file counts as finished with no network
				// access. An empty file is downloaded again.
				if (!force && target.isFile() && target.length() > 0) {
					finish();
					return;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
					throw new IOException("cannot create folder " + parent);
				}
				download(temp);
				// The read loop ends early on a stop without throwing, leaving a partial temporary
				// file, which is removed here with no report.
				if (stopped) {
					temp.delete();
					return;
				}
				// renameTo may not replace an existing file, so the old target is deleted first.
				if (target.exists() && !target.delete()) {
					throw new IOException("cannot replace " + target);
				}
				if (!temp.renameTo(target)) {
					throw new IOException("cannot write " + target);
				}
				finish();
			} catch (IOException e) {
				temp.delete();
				if (!stopped) {
					done = true;
					handler.sendFail(id, e.toString());
				}
			} finally {
				// Cleared whatever the outcome, so getConnection returns null once the task is no
				// longer downloading.
				connection = null;
			}
		}

		private void finish() {
			done = true;
			handler.sendFinish(id, path);
		}

		private void download(File temp) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			try {
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				if (!TextUtils.isEmpty(reUrl)) {
					conn.setRequestProperty("Referer", reUrl);
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + code + " for " + url);
				}
				// getContentLength is -1 when the length is unknown. The expected size from params
				// stands in, and if that is also unknown the percent is -1.
				long total = conn.getContentLength();
				if (total <= 0) {
					total = expectedSize;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buffer = new byte[BUFFER_SIZE];
					long loaded = 0;
					int lastPercent = -1;
					long lastReport = 0;
					int n;
					// The first report shows 0 bytes before any data is read.
					handler.sendProgress(id, 0, total);
					while (!stopped && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						loaded += n;
						// 进度变化或大小未知时每过半秒报告一次
						int percent = total > 0 ? (int) Math.min(100L, loaded * 100 / total) : -1;
						long now = System.currentTimeMillis();
						// lastPercent starts at -1 and lastReport at 0, so the first chunk always
						// reports. Later reports come at each new percent, or every 500 ms while
						// the size is unknown.
						if ((percent >= 0 && percent != lastPercent) || (percent < 0 && now - lastReport >= 500)) {
							lastPercent = percent;
							lastReport = now;
							handler.sendProgress(id, loaded, total);
						}
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		}
	}
}
