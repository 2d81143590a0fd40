// Asks the U8 server for an order id for a payment (MainActivity.OrderTask, off the main thread).
package com.zalrilin.sstx.u8.eltator;

import android.util.Log;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POSTs the order request (userID, productID, productName, productDesc, money in fen, roleID,
 * roleName, serverID, serverName, extension, sign = md5(userID + productID + money + extension +
 * appKey)) to the order URL and reads {"state":1,"data":{"orderID":..,"extension":..}}.
 */
public class U8OrderUtils {

	private static final String TAG = "U8SDK";
	private static final int TIMEOUT_MS = 10000;

	/**
	 * The U8 order for params, or null when there is no U8 login token, the server cannot be
	 * reached or it does not answer state 1.
	 */
	public static U8Order getOrder(String url, PayParams params) {
		try {
			UToken token = U8SDK.getInstance().getUToken();
			if (token == null) {
				Log.e(TAG, "getOrder: no U8 login token, no order");
				return null;
			}
			String userID = String.valueOf(token.getUserID());
			String productID = nonNull(params.getProductId());
			String money = String.valueOf(params.getPrice() * 100);
			String extension = nonNull(params.getExtension());

			Map<String, String> form = new LinkedHashMap<String, String>();
			form.put("userID", userID);
			form.put("productID", productID);
			form.put("productName", nonNull(params.getProductName()));
			form.put("productDesc", nonNull(params.getProductDesc()));
			form.put("money", money);
			form.put("roleID", nonNull(params.getRoleId()));
			form.put("roleName", nonNull(params.getRoleName()));
			form.put("serverID", nonNull(params.getServerId()));
			form.put("serverName", nonNull(params.getServerName()));
			form.put("extension", extension);
			form.put("sign", md5(userID + productID + money + extension + U8SDK.getInstance().getAppKey()));

			String answer = httpPost(url, form);
			Log.d(TAG, "getOrder answer " + answer);
			JSONObject json = new JSONObject(answer);
			if (json.optInt("state", 0) != 1) {
				Log.e(TAG, "getOrder: the U8 server refused the order: " + answer);
				return null;
			}
			JSONObject data = json.getJSONObject("data");
			return new U8Order(data.getString("orderID"), data.optString("extension", ""));
		} catch (Exception e) {
			Log.e(TAG, "getOrder failed", e);
			return null;
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static String httpPost(String url, Map<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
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

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
