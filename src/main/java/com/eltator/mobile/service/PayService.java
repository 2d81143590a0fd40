/*
 * Builds signed payment and platform-state requests, posts them as form strings through the
 * inherited callHttpRequestAndResponse, and turns each reply into a raw string, an int or a
 * JSON-mapped bean. Each method reads the clock once and puts that same value into both its MD5
 * signature and its time parameter. Methods keep no state between calls, so they can be called in
 * any order. All but the two platform-flag methods pass the result to transformsException before
 * reading its body.
 */
package com.eltator.mobile.service;

import android.util.Log;

import com.eltator.mobile.model.RechargeWebJavaBean;
import com.eltator.mobile.model.ShenzhoufuResult;
import com.eltator.mobile.net.HttpCallResult;
import com.eltator.mobile.net.HttpUtility;
import com.eltator.mobile.utilss.MD5;
import com.eltator.mobile.utilss.json.JsonUtility;
import com.eltator.mobile.utilss.reflection.ReflectionUtils;

public class PayService extends BaseService {

	/**
	 * strSign is appended verbatim after "&do=getorderid&", so it must already be a ready-made
	 * query fragment such as "a=1&b=2", with no leading ampersand.
	 */
	public String getOrderId(String strSign) throws Exception {
		long timeStamp = System.currentTimeMillis();

		// the key template is hashed as-is here, without filling in "%s"
		String signStr = MD5.getMD5String("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B"
				+ timeStamp);

		String parameterStr = "sign=" + signStr + "&time=" + timeStamp
				+ "&do=getorderid&"+strSign;

		HttpCallResult callResult = this.callHttpRequestAndResponse(
				"http://api.sdk.example/passport.php", "utf8", parameterStr, HttpUtility.HttpMethod.POST);

		// The result body is returned only after transformsException has been given the call
		// result.
		transformsException(callResult);
		return callResult.result;
	}

	/**
	 * appKey and merOrderid are accepted but do not reach the request; orderInfo is appended raw
	 * at the end of the parameters.
	 */
	public ShenzhoufuResult payByShenzhou(String appId, String appKey,
			String merOrderid, String orderInfo, String corpsId, String ext,
			String placeid) throws Exception {
		long timeStamp = System.currentTimeMillis();

		// With appId "42" and timeStamp 1000, the hashed text is
		// "SIGN_KEY_PART_A#42#SIGN_KEY_PART_B1000", so the signature changes with both the app and
		// the millisecond clock.
		String signStr = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appId)
				+ timeStamp);

		String parameterStr = "sign=" + signStr + "&do=shenzhoufu"
				+ "&os=android" + "&appid=" + appId + "&corpsid=" + corpsId
				+ "&ext=" + ext + "&placeid=" + placeid + "&time="
				+ timeStamp + "&" + orderInfo;

		HttpCallResult callResult = this.callHttpRequestAndResponse(
				"http://pay.example/api/sdk_v4/index.php", "utf8", parameterStr, HttpUtility.HttpMethod.POST);

		transformsException(callResult);
		// The reply body is mapped onto ShenzhoufuResult by reflection; its field names must match
		// the JSON keys.
		return JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils
								.discoverType(ShenzhoufuResult.class),
						callResult.result);
	}

	/**
	 * Returns the reply body parsed as an int; a non-numeric body makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int payByJCard(String appId, String appKey, String merOrderid,
			String orderInfo, String corpsId, String ext, String placeid)
			throws Exception {
		long timeStamp = System.currentTimeMillis();

		String beforeMd5 = appId + appKey + "JCard" + merOrderid;
		// Unlike the other payment calls, the signature is a double MD5 keyed by appKey and leaves
		// out the timestamp: MD5(MD5(appId + appKey + "JCard" + merOrderid) + appKey).
		String signStr = MD5.getMD5String(MD5.getMD5String(beforeMd5)
				+ appKey);

		String parameterStr = "sign=" + signStr + "&do=JCard&payversion=2"
				+ "$os=android" + "&appid=" + appId + "&corpsid=" + corpsId
				+ "&ext=" + ext + "&placeid=" + placeid + "&time="
				+ timeStamp + "&" + orderInfo;

		HttpCallResult callResult = this.callHttpRequestAndResponse(
				"http://pay.example/api/sdk_v4/index.php", "utf8", parameterStr, HttpUtility.HttpMethod.POST);

		transformsException(callResult);
		return Integer.parseInt(callResult.result);
	}

	// 支付宝充值
	public RechargeWebJavaBean alipayUpload(String appId, String appKey,
			String serverId, String payMoney, String userName, String agentId,
			String corpsId, String ext, String placeid) throws Exception {
		long timeStamp = System.currentTimeMillis();

		// Uses the same appId-plus-millisecond signing scheme as payByShenzhou.
		String signStr = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appId)
				+ timeStamp);

		String parameterStr = "sign=" + signStr + "&do=heepay_alipay"
				+ "&appid=" + appId + "&serverid=" + serverId
				+ "&os=android"  + "&paymoney=" + payMoney
				+ "&username=" + userName + "&agentid=" + agentId
				+ "&corpsid=" + corpsId + "&ext=" + ext + "&placeid=" + placeid
				+ "&time=" + timeStamp;

		HttpCallResult callResult = this.callHttpRequestAndResponse(
				"http://pay.example/api/sdk_v4/index.php", "utf8", parameterStr, HttpUtility.HttpMethod.POST);

		transformsException(callResult);

		// The reply is read as JSON into a RechargeWebJavaBean and logged under the tag "pay"
		// before it is returned.
		RechargeWebJavaBean result = JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils
						.discoverType(RechargeWebJavaBean.class),
						callResult.result);
		Log.i("pay","没解析之前"+result);
		return result;
	}

	/**
	 * Same request and parsing as alipayUpload; only the do value heepay_upmp differs.
	 */
	public RechargeWebJavaBean UpmpUpload(String appId, String appKey,
			String serverId, String payMoney, String userName, String agentId,
			String corpsId, String ext, String placeid) throws Exception {
		long timeStamp = System.currentTimeMillis();

		String signStr = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appId)
				+ timeStamp);

		String parameterStr = "sign=" + signStr + "&do=heepay_upmp"
				+ "&appid=" + appId + "&serverid=" + serverId
				+ "&os=android"  + "&paymoney=" + payMoney
				+ "&username=" + userName + "&agentid=" + agentId
				+ "&corpsid=" + corpsId + "&ext=" + ext + "&placeid=" + placeid
				+ "&time=" + timeStamp;

		HttpCallResult callResult = this.callHttpRequestAndResponse(
				"http://pay.example/api/sdk_v4/index.php", "utf8", parameterStr, HttpUtility.HttpMethod.POST);

		transformsException(callResult);

		RechargeWebJavaBean result = JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils
						.discoverType(RechargeWebJavaBean.class),
						callResult.result);
		Log.i("pay","没解析之前"+result);
		return result;
	}

	/**
	 * @param orderId
	 *            订单id
	 */
	public int getPayResult(String orderId) throws Exception {
		long timeStamp = System.currentTimeMillis();

		// the key template is hashed as-is here, without filling in "%s"
		String signStr = MD5.getMD5String("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B"
				+ timeStamp);

		// orderId is appended without URL encoding, so it must not contain '&' or '='.
		String parameterStr = "sign=" + signStr + "&time=" + timeStamp
				+ "&do=getorderresult" + "&orderid=" + orderId;

		HttpCallResult callResult = this.callHttpRequestAndResponse(
				"http://api.sdk.example/passport.php", "utf8", parameterStr, HttpUtility.HttpMethod.POST);

		transformsException(callResult);
		// The order result comes back as an integer status; a non-numeric body throws
		// NumberFormatException.
		return Integer.parseInt(callResult.result);
	}


	//wechatUpload
	public RechargeWebJavaBean wechatUpload(String appId, String appKey,
			String serverId, String payMoney, String userName, String agentId,
			String corpsId, String ext, String placeid) throws Exception {
		// Same flow as alipayUpload with do=heepay_wx; the three methods differ only in that
		// action value.
		long timeStamp = System.currentTimeMillis();

		String signStr = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appId)
				+ timeStamp);

		String parameterStr = "sign=" + signStr + "&do=heepay_wx"
				+ "&appid=" + appId + "&serverid=" + serverId
				+ "&os=android"  + "&paymoney=" + payMoney
				+ "&username=" + userName + "&agentid=" + agentId
				+ "&corpsid=" + corpsId + "&ext=" + ext + "&placeid=" + placeid
				+ "&time=" + timeStamp;

		HttpCallResult callResult = this.callHttpRequestAndResponse(
				"http://pay.example/api/sdk_v4/index.php", "utf8", parameterStr, HttpUtility.HttpMethod.POST);

		transformsException(callResult);

		RechargeWebJavaBean result = JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils
						.discoverType(RechargeWebJavaBean.class),
						callResult.result);
		Log.i("pay","没解析之前"+result);
		return result;
	}

	public String getLoginPlatformFlag(String appId, String requestPlatformType,
			String uid, String sid) {
		// These platform-flag calls use whole seconds, not milliseconds: 1234567 ms becomes 1234.
		long timeStamp = System.currentTimeMillis() / 1000;

		// The signature here is the plain MD5 of appId, the seconds value and the platform type
		// joined with no separator, for example "42" + "1234" + "web".
		String signStr = MD5.getMD5String(appId + timeStamp
				+ requestPlatformType);

		String parameterStr = "sign=" + signStr + "&do=login&appid=" + appId
				+ "&platform=" + requestPlatformType + "&time=" + timeStamp
				+ "&agent_id=" + uid + "&site_id=" + sid;

		// This call goes to the state endpoint, and its result is returned without a
		// transformsException check.
		HttpCallResult callResult = this.callHttpRequestAndResponse(
				"http://api.sdk.example/state.php", "utf8", parameterStr, HttpUtility.HttpMethod.POST);

		// The raw body is returned as-is for the caller to interpret.
		return callResult.result;
	}

	public String getChargePlatformFlag(String appId, String requestPlatformType,
			String userName, String uid, String sid) {
		long timeStamp = System.currentTimeMillis() / 1000;

		// Signed exactly like getLoginPlatformFlag; userName, uid and sid are sent but not hashed.
		String signStr = MD5.getMD5String(appId + timeStamp
				+ requestPlatformType);

		// do=pay marks the charge query, and it adds uname to the fields the login query sends.
		String parameterStr = "sign=" + signStr + "&do=pay&appid=" + appId
				+ "&platform=" + requestPlatformType + "&time=" + timeStamp + "&uname="
				+ userName + "&agent_id=" + uid + "&site_id=" + sid;

		HttpCallResult callResult = this.callHttpRequestAndResponse(
				"http://api.sdk.example/state.php", "utf8", parameterStr, HttpUtility.HttpMethod.POST);

		return callResult.result;
	}

}
