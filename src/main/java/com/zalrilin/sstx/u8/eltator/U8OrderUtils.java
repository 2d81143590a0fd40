// Asks the U8 server for an order id for a payment (MainActivity.OrderTask, off the main thread).
package com.zalrilin.sstx.u8.eltator;

import android.util.Log;

import com.eltator.mobile.net.HttpCallResult;
import com.eltator.mobile.net.HttpUtility;
import com.eltator.mobile.utilss.MD5;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POSTs the order request (userID, productID, productName, productDesc, money in fen, roleID,
 * roleName, serverID, serverName, extension, sign = md5(userID + productID + money + extension +
 * appKey)) to the order URL and reads {"state":1,"data":{"orderID":..,"extension":..}}.
 */
public class U8OrderUtils {

	private static final String TAG = "U8SDK";

	/**
	 * The U8 order for params, or null when there is no U8 login token, the server cannot be
	 * reached or it does not answer state 1.
	 */
	public static U8Order getOrder(String url, PayParams params) {
		try {
			// Null before a U8 login; no request is sent then.
			UToken token = U8SDK.getInstance().getUToken();
			if (token == null) {
				Log.e(TAG, "getOrder: no U8 login token, no order");
				return null;
			}
			String userID = String.valueOf(token.getUserID());
			// Nulls become "" because URLEncoder.encode fails on null, and concatenating null into
			// the sign would add the text "null".
			String productID = nonNull(params.getProductId());
			// Price times 100 is the amount in fen (30 yuan is 3000 fen). The same text goes into
			// both the form and the sign, so a format change affects both.
			String money = String.valueOf(params.getPrice() * 100);
			String extension = nonNull(params.getExtension());

			// Insertion order fixes the order of the fields in the body.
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
			// The concatenation order must match the server's check. The app key goes only into
			// the sign, never into the form.
			form.put("sign", MD5.getMD5String(userID + productID + money + extension + U8SDK.getInstance().getAppKey()));

			String answer = httpPost(url, form);
			Log.d(TAG, "getOrder answer " + answer);
			JSONObject json = new JSONObject(answer);
			// A missing state reads as 0 and counts as a refusal.
			if (json.optInt("state", 0) != 1) {
				Log.e(TAG, "getOrder: the U8 server refused the order: " + answer);
				return null;
			}
			// A missing data object or orderID throws and ends in the catch below, giving null; a
			// missing extension gives "".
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

	/** POSTs the form (URL-encoded) through the SDK's HttpUtility; the body of a 200 answer. */
	private static String httpPost(String url, Map<String, String> form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, "utf8",
				body.toString(), HttpUtility.HttpMethod.POST);
		// A non-200 status becomes an IOException, which getOrder turns into null.
		if (result.state != 200) {
			throw new IOException("HTTP " + result.state + " from " + url);
		}
		return result.result;
	}
}
