/*
 * Every 60 seconds, loads the pending events that failed sends left in lannorix/data.properties
 * and posts them in map order. Each event that posts is removed from the in-memory map. On the
 * first failure the remaining entries are written back and the pass stops. When all of them post,
 * the file is deleted. The whole pass, network calls included, runs under the FileData.class lock.
 */
package com.lannorix.sdk;

import com.lannorix.sdk.utils.IOUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class Heartbeat implements Runnable {

	private static String filePath = FileData.getExternalStoragePath() + "data.properties";

	@Override
	public void run() {
		boolean bNetSuc = true;
		while(true){
			// a failed logStat send waits to append until the file is rewritten or deleted
			synchronized (FileData.class) {
				Map<String, String> datas = FileData.readMap(filePath, "");
				if (datas != null) {
					ArrayList<String> keys = new ArrayList<String>();
					for (String key : datas.keySet()) {
						keys.add(key);
					}
					int size = datas.size();
					// Keys are copied to a list first because datas is changed inside the loop.
					// With three entries where the second fails, the first is dropped, the file is
					// rewritten with two entries and is kept.
					for (int i = 0; i < size; i++) {
						String data = datas.get(keys.get(i));
						if (!httpUrlPost(data)) {
							bNetSuc = false;
							FileData.writeMap(filePath, datas, false, "");
							break;
						}
						datas.remove(keys.get(i));
						// The flag is set back to true only after the last entry posts. An empty
						// map leaves the previous pass's value in place, so the file is deleted
						// only if that value was true.
						if (i + 1 == size) {
							bNetSuc = true;
						}
					}
					if (bNetSuc) {
						FileData.deleteFile(filePath);
					}
				}
			}
			try {
				Thread.sleep(60*1000);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * A non-200 status or an IOException makes this return false, which leaves the entry in the
	 * file. Being static synchronized, posts from this class run one at a time.
	 */
	public static synchronized boolean httpUrlPost(String data) {
		boolean bPost = true;
		byte[] bytes = data.getBytes();
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		try {
			URL url = new URL("http://203.0.113.10/api/v1/event");
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Chunked streaming with a chunk length of 5 sends the body without a Content-Length
			// header.
			conn.setChunkedStreamingMode(5);
			OutputStream out = conn.getOutputStream();
			dos = new DataOutputStream(out);
			conn.connect();
			dos.write(bytes);
			dos.flush();
			dos.close();
			bPost = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (MalformedURLException e) {
		} catch (ProtocolException e) {
		} catch (IOException e) {
			bPost = false;
		} finally {
			IOUtils.close(dos);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bPost;
	}
}
