/*
 * Client calls for account operations against the passport endpoint: login, registration, history
 * lookup, email and phone binding, password reset and change, logout, and game-server login
 * logging. Most methods follow the same sequence: MD5 the key template filled with the appid plus
 * the current millisecond time, build a form body with that sign, the same time and a "do" action,
 * POST it as UTF-8, reject non-200 results through transformsException, then map the JSON body to
 * a model. Each method reads the clock once so the time sent matches the one hashed into the sign.
 * Methods that send uuid depend on encryptUDID and so on ApplicationContext.
 */
package com.eltator.mobile.service;

import android.net.Uri;

import com.eltator.mobile.context.ApplicationContext;
import com.eltator.mobile.model.CommenHttpResult;
import com.eltator.mobile.model.EncryptType;
import com.eltator.mobile.model.HistoryLoginResult;
import com.eltator.mobile.model.LoginInfo;
import com.eltator.mobile.model.LoginReturn;
import com.eltator.mobile.model.RegisterModel;
import com.eltator.mobile.net.HttpCallResult;
import com.eltator.mobile.utilss.MD5;
import com.eltator.mobile.utilss.StringHelper;
import com.eltator.mobile.utilss.json.JsonUtility;
import com.eltator.mobile.utilss.reflection.ReflectionUtils;

import java.util.HashMap;
import java.util.List;

public class LoginService extends BaseService {
	/**
	 * Returns the whole parsed LoginReturn; unlike the int-returning methods, no ret or error
	 * check is done here.
	 */
	public LoginReturn login(String uname, String pwd, EncryptType type, String appid) throws Exception {
		long nowTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		// Example: for appid 5 the template's %s becomes 5, then a time such as 1234567890123 is
		// appended before hashing.
		sb.append(String.format(KEY, appid));
		sb.append(String.valueOf(nowTime));
		String sign = MD5.getMD5String(sb.toString());
		// a 32-character password is sent as an already hashed one
		int passtype = 1;
		// Only the length is tested, so any 32-character value gets type 2 and every other length
		// keeps type 1.
		if (pwd.length() == 32)
			passtype = 2;
		// uname and pwd are Uri-encoded so an "&" or "=" inside them cannot split the form body;
		// encryptUDID runs here, so a missing key or UDID throws before any network call.
		String parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=login&uname=" + Uri.encode(uname) + "&pwd=" + Uri.encode(pwd) + "&uuid="
				+ encryptUDID() + "&type=" + passtype + "&appid=" + appid;
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameterBuilder, HttpMethod.POST);
		transformsException(objResult);
		// Parsing happens only after transformsException has accepted a 200 status.
		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(LoginReturn.class), objResult.result);
	}

	/**
	 * Returns 1 when the server's ret is 1, otherwise the server's error value, so callers test
	 * for 1 as success. The bind, reset and change methods use the same mapping.
	 */
	public int uploadGameInfo(String uname, String appid, String serverId) throws Exception {
		long nowTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(KEY, appid));
		sb.append(String.valueOf(nowTime));
		String sign = MD5.getMD5String(sb.toString());
		String parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=loginlog&uname=" + Uri.encode(uname) + "&appid=" + appid
				+ "&server_id=" + serverId + "&os=android";
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameterBuilder, HttpMethod.POST);
		transformsException(objResult);
		CommenHttpResult returnEntity = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), objResult.result);
		return returnEntity.getRet() == 1 ? returnEntity.getRet() : returnEntity.getError();
	}

	/**
	 * All extra fields come from paras. A key missing from the map gives null from HashMap.get,
	 * which string concatenation writes as the text null. reg_type is always 1 here.
	 */
	public RegisterModel register(String uname, String pwd, HashMap<String, String> paras) throws Exception {
		long nowTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(KEY, paras.get("appid")));
		sb.append(String.valueOf(nowTime));
		String sign = MD5.getMD5String(sb.toString());
		String parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=reg&uname=" + Uri.encode(uname) + "&pwd=" + Uri.encode(pwd) + "&agent_id="
				+ paras.get("agent_id") + "&placeid=" + paras.get("placeid") + "&cplaceid=" + paras.get("cplaceid") + "&adid="
				+ paras.get("adid") + "&appid=" + paras.get("appid") + "&server_id=" + paras.get("server_id") + "&uuid="
				+ encryptUDID() + "&reg_type=1";
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameterBuilder, HttpMethod.POST);
		transformsException(objResult);
		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(RegisterModel.class), objResult.result);
	}

	public List<LoginInfo> getHistoryAccount(String appid, HashMap<String, String> paras, String muuid) throws Exception {
		// The UDID is checked here before signing, and encryptUDID also requires the private key.
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID))
			throw new IllegalArgumentException("设备id不能为空");
		long nowTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(KEY, appid));
		sb.append(String.valueOf(nowTime));
		String parameterBuilder;
		String sign = MD5.getMD5String(sb.toString());
		// appid "17" uses the autogetuuid action and also sends the channel fields from paras plus
		// reg_type=1. Every other appid sends only getuuid with uuid, appid and mtype, and paras
		// is not read.
		if (appid.equals("17")) {
			parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=autogetuuid&os=android&agent_id="
					+ paras.get("agent_id") + "&placeid=" + paras.get("placeid") + "&cplaceid=" + paras.get("cplaceid") + "&adid="
					+ paras.get("adid") + "&server_id=" + paras.get("server_id") + "&reg_type=1&uuid=" + encryptUDID() + "&appid="
					+ appid + "&mtype=" + muuid;
		} else {
			parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=getuuid&os=android&uuid=" + encryptUDID() + "&appid="
					+ appid + "&mtype=" + muuid;
		}
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8", parameterBuilder,
				HttpMethod.POST);
		transformsException(objResult);
		// A missing body or one shorter than 10 characters counts as no history and returns null
		// instead of being parsed, so callers must handle a null list as well as an empty one.
		if (objResult.result == null || (objResult.result != null && objResult.result.length() < 10))
			return null;
		HistoryLoginResult returnEntity = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(HistoryLoginResult.class), objResult.result);
		// Only the data list is passed on; any other fields of HistoryLoginResult are dropped.
		return returnEntity.getData();
	}

	public int bindMail(String uname, String pwd, String email) throws Exception {
		long nowTime = System.currentTimeMillis();
		// The sign here is the MD5 of the KEY template as written, with no appid substituted,
		// followed by the time. No appid is sent in the body either.
		String temp = KEY + nowTime;
		String sign = MD5.getMD5String(temp);
		String parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=bindemail&uname=" + Uri.encode(uname) + "&pwd=" + Uri.encode(pwd) + "&email="
				+ Uri.encode(email);
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameterBuilder, HttpMethod.POST);
		transformsException(objResult);
		// The body is read as a bare integer; any other text makes Integer.parseInt throw
		// NumberFormatException.
		return Integer.parseInt(objResult.result);
	}

	public int bindPhoneCode(String uname, String appid, String phone, String sessionid) throws Exception {
		long nowTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(KEY, appid));
		sb.append(String.valueOf(nowTime));
		String sign = MD5.getMD5String(sb.toString());
		// phone is Uri-encoded, but appid and sessionid are appended as given, so they must not
		// contain "&" or "=".
		String parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=bind_phone_code&os=android&uname=" + Uri.encode(uname) + "&phone="
				+ Uri.encode(phone) + "&appid=" + appid + "&phpsessid=" + sessionid;
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameterBuilder, HttpMethod.POST);
		transformsException(objResult);
		CommenHttpResult respEntity = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), objResult.result);
		return respEntity.getRet() == 1 ? respEntity.getRet() : respEntity.getError();
	}

	/**
	 * Sends only the code, appid and session as phpsessid, with no uname or phone, so the account
	 * is identified through the session.
	 */
	public int bindPhone(String appid, String code, String sessionid) throws Exception {
		long nowTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(KEY, appid));
		sb.append(String.valueOf(nowTime));
		String sign = MD5.getMD5String(sb.toString());
		String parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=bind_phone&os=android&code=" + Uri.encode(code) + "&appid=" + appid
				+ "&phpsessid=" + sessionid;
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameterBuilder, HttpMethod.POST);
		transformsException(objResult);
		CommenHttpResult returnEntity = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), objResult.result);
		return returnEntity.getRet() == 1 ? returnEntity.getRet() : returnEntity.getError();
	}

	public int findPassword(String uname, String password, String appid, String sessionid)
			throws Exception {
		long nowTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(KEY, appid));
		sb.append(String.valueOf(nowTime));
		String sign = MD5.getMD5String(sb.toString());
		// The new password is Uri-encoded and sent as newpwd; the session comes in as phpsessid.
		String parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=getpwd_mobile_reset&uname=" + Uri.encode(uname) + "&newpwd="
				+ Uri.encode(password) + "&appid=" + appid + "&os=android&phpsessid=" + sessionid;
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameterBuilder, HttpMethod.POST);
		transformsException(objResult);
		CommenHttpResult respEntity = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), objResult.result);
		return respEntity.getRet() == 1 ? respEntity.getRet() : respEntity.getError();
	}

	/**
	 * Unlike the other code and check calls, this returns the whole CommenHttpResult rather than
	 * mapping it to an int, so the caller reads ret and error itself.
	 */
	public CommenHttpResult findPasswordCode(String uname, String phone, String appid) throws Exception {
		long nowTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(KEY, appid));
		sb.append(String.valueOf(nowTime));
		String sign = MD5.getMD5String(sb.toString());
		String parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=getpwd_mobile_code&uname=" + Uri.encode(uname) + "&phone="
				+ Uri.encode(phone) + "&appid=" + appid + "&os=android";
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameterBuilder, HttpMethod.POST);
		transformsException(objResult);
		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), objResult.result);
	}

	public int findPasswordCodeCheck(String uname, String code, String appid, String sessionid) throws Exception {
		long nowTime = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append(String.format(KEY, appid));
		sb.append(String.valueOf(nowTime));
		String sign = MD5.getMD5String(sb.toString());
		// Sends the code for the named user together with the session, and maps the result to 1 or
		// the error value as the other int methods do.
		String parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=getpwd_mobile_check&uname=" + Uri.encode(uname) + "&code=" + Uri.encode(code)
				+ "&appid=" + appid + "&os=android&phpsessid=" + sessionid;
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameterBuilder, HttpMethod.POST);
		transformsException(objResult);
		CommenHttpResult respEntity = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), objResult.result);
		return respEntity.getRet() == 1 ? respEntity.getRet() : respEntity.getError();
	}

	public int logout(String appid) throws Exception {
		long nowTime = System.currentTimeMillis();
		String key = String.format(KEY, appid);
		StringBuilder sb = new StringBuilder();
		sb.append(key);
		sb.append(String.valueOf(nowTime));
		String sign = MD5.getMD5String(sb.toString());
		String parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=unlogin&&appid=" + appid + "&os=android";
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameterBuilder, HttpMethod.POST);
		transformsException(objResult);
		CommenHttpResult respEntity = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), objResult.result);
		// Returns ret as is, without substituting the error value, so failures show up as whatever
		// ret the server sent.
		return respEntity.getRet();
	}

	public int changePassword(String uname, String password, String newPassword, String appid, String sessionid)
			throws Exception {
		long nowTime = System.currentTimeMillis();
		String key = String.format(KEY, appid);
		StringBuilder sb = new StringBuilder();
		sb.append(key);
		sb.append(String.valueOf(nowTime));
		String sign = MD5.getMD5String(sb.toString());
		// Both the old and the new password are Uri-encoded, and the session is sent as phpsessid.
		String parameterBuilder = "sign=" + sign + "&time=" + nowTime + "&do=password&os=android&uname=" + Uri.encode(uname) + "&pwd="
				+ Uri.encode(password) + "&newpwd=" + Uri.encode(newPassword) + "&appid=" + appid + "&phpsessid=" + sessionid;
		HttpCallResult objResult = callHttpRequestAndResponse(BASE_URL, "utf8",
				parameterBuilder, HttpMethod.POST);
		transformsException(objResult);
		CommenHttpResult respEntity = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), objResult.result);
		// Returns 1 on success, otherwise the server's error value.
		return respEntity.getRet() == 1 ? respEntity.getRet() : respEntity.getError();
	}
}
