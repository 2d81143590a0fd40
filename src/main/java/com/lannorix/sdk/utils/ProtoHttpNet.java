/*
 * Posts one event body to a fixed endpoint. Any exception, including a non-200 status turned into
 * an IOException, saves the body into lannorix/data.properties keyed by the millisecond time the
 * attempt began. Heartbeat later resends those entries. The method then returns false.
 */
package com.lannorix.sdk.utils;

import com.lannorix.sdk.FileData;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProtoHttpNet {
	public final static String PATH = "http://203.0.113.10/api/v1/event";

	public static boolean httpUrlPost(String data) {
		boolean bPost = true;
		byte[] bytes = data.getBytes();
		// Taken before the request starts, so it becomes the property key. Two failures in the
		// same millisecond share a key, and when the file is loaded the later one wins.
		long time = System.currentTimeMillis();
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		try {
			URL url = new URL(PATH);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setChunkedStreamingMode(5);
			OutputStream out = conn.getOutputStream();
			dos = new DataOutputStream(out);
			conn.connect();
			dos.write(bytes);
			dos.flush();
			dos.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
		} catch (Exception e) {
			// Append mode adds the entry to the file without dropping those already waiting there.
			FileData.writeProperties(FileData.getExternalStoragePath(),
					String.valueOf(time), data, null, true);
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
