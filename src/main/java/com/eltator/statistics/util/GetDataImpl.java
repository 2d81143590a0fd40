/*
 * HTTP transport for the statistics calls. activateGame sends a GET with a timestamp and
 * URL-encoded query parameters, and uploadPayInfo sends a POST body. Both return the response body
 * joined into one string by readJsonMy, or null when no 200 response arrives. A 200 on a GET made
 * with flagActivate true also stores "yes" as the activation flag through Util, which is what
 * stops later activation attempts. The singleton keeps the Context from its first getInstance call
 * and uses it both for that flag write and for the HttpClient lookup.
 */
package com.eltator.statistics.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class GetDataImpl {
	private Context context;
	private static GetDataImpl mDataImpl;

	private GetDataImpl(Context context) {
		this.context = context;
	}

	/**
	 * The Context given on later calls is ignored; the instance keeps the first one.
	 */
	public static GetDataImpl getInstance(Context context) {
		if (mDataImpl == null)
			mDataImpl = new GetDataImpl(context);

		return mDataImpl;
	}

	// 激活游戏
	public String activateGame(String path, Map<String, String> params,
			boolean flagActivate) {
		// A null stream covers both a non-200 status and any exception thrown while building or
		// sending the request.
		InputStream in = sendGETRequest(path, params, flagActivate);
		String json = null;

		if (in == null) {
			Log.i("feng", "\u7f03?\u7f01????\u7487?...");
		} else {
			// 将输入流的数据转换成json字符串
			json = readJsonMy(in);
		}
		return json;
	}

	// 上传支付信息
	public String uploadPayInfo(String urlString, String jsonData) {
		String json = null;
		InputStream inputStream = sendPostRequest(urlString, jsonData);
		if (inputStream == null) {
			Log.i("feng", "\u7f03?\u7f01????\u7487?...");
		} else {
			json = readJsonMy(inputStream);
		}
		return json;
	}

	public InputStream sendGETRequest(String path, Map<String, String> params,
			boolean flagActivate) {
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {

			StringBuilder sb = new StringBuilder(path);

			sb.append("?");

			// The first 10 digits of the millisecond clock equal epoch seconds while that clock
			// has 13 digits. For example 1234567890123 becomes "t=1234567890".
			String t = System.currentTimeMillis() + "";

			t = "t=" + t.substring(0, 10);

			sb.append(t + "&");

			// Keys are appended as-is and only values are encoded. The order follows the map's
			// iteration, so for a HashMap it is unspecified.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey()).append("=");
				sb.append(URLEncoder.encode(entry.getValue()));
				sb.append("&");
			}
			// Drops the trailing "&". With an empty map this removes the "&" after t, giving
			// "path?t=…".
			sb.deleteCharAt(sb.length() - 1);
			URL url = new URL(sb.toString());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");

			// getResponseCode connects and sends the request, and the second call here reads the
			// code that is already known.
			Log.i("feng", "ResponseCode:" + conn.getResponseCode());

			if (conn.getResponseCode() == 200) {

				Log.i("feng", "\u7487\u950b????????\u951b?ResponseCode\u951b?200");
				if (flagActivate) {
					// The flag is written before the body is read, so a later failure while
					// reading still leaves activation marked done.
					Util.setActivateFlag("yes", context);
					Log.i("feng", "\u5a75?\u5a32\u8364??\u7481?....200");
				} else {
					Log.i("feng", "?????\u80a9??\u7481?....200");
				}

				inputStream = conn.getInputStream();
			}
		} catch (Exception e) {
			Log.e("feng", "request failed: " + path, e);
		} finally {
			// The connection stays open when a stream is returned because the caller still reads
			// from it; readJsonMy closes that stream.
			if (inputStream == null && conn != null) {
				conn.disconnect();
			}
		}

		return inputStream;
	}

	/**
	 * 
	 * @param urlString
	 *            //路径
	 * @param jsonData
	 *            //数据
	 */
	private InputStream sendPostRequest(String urlString, String jsonData) {
		InputStream inputStream = null;

		HttpClient httpClient = NetworkImpl.getHttpClient(context);
		if (httpClient == null) {
			return null;
		}
		HttpPost httpPost = new HttpPost(urlString);
		// 请求中的contenttype，用户说明报文的文档结构，一般网络服务都是用的post方式
		httpPost.setHeader("content-type", "text/html");

		if (jsonData != null) {
			ByteArrayEntity arrayEntity;
			try {
				// getBytes uses the platform default charset.
				arrayEntity = new ByteArrayEntity(jsonData.getBytes());
				httpPost.setEntity(arrayEntity);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Makes at most two attempts. A non-200 status or a swallowed exception leads to a 2 s
		// sleep, including after the last attempt, so two failures take about 4 s and return null.
		for (int i = 0; i < 2; i++) {
			try {
				HttpResponse response = httpClient.execute(httpPost);
				// 请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					// 请求成功得到数据
					inputStream = response.getEntity().getContent();
					return inputStream;
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
			try {
				// 睡2s后重试
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				// An interrupted sleep just moves on to the next attempt; the loop counter still
				// advances.
				continue;
			}
		}

		return inputStream;
	}

	/**
	 * 将输入流的数据转换成json字符串
	 * 
	 * @param in
	 * @return
	 */
	public static String readJsonMy(InputStream in) {
		String json = null;

		if (in == null) {
			return json;
		}

		String line = "";

		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;

		try {
			br = new BufferedReader(new InputStreamReader(in));
			try {
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			json = sb.toString();
		} catch (Exception e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return json;
	}

	private String getJson(String json) {
		return json;
	}

	public void online(final String path) {

		InputStream inputStream = null;

		if (0 != 0) {
			readJsonMy(inputStream);
		}
	}
}
