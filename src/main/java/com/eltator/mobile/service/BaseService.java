/*
 * Shared base for the HTTP services. It holds the endpoint addresses and the signing-key template,
 * turns a call result with a status other than 200 into an exception, and produces the
 * RSA-encrypted, Base64-encoded device id that subclasses send as the uuid parameter. The
 * encryption reads the private key and UDID from the shared ApplicationContext, so both must be
 * set before any request that includes it.
 */
package com.eltator.mobile.service;

import com.eltator.mobile.context.ApplicationContext;
import com.eltator.mobile.exception.NetworkException;
import com.eltator.mobile.exception.TimeoutException;
import com.eltator.mobile.net.HttpCallResult;
import com.eltator.mobile.net.HttpUtility;
import com.eltator.mobile.utilss.Base64;
import com.eltator.mobile.utilss.RuntimeContext;
import com.eltator.mobile.utilss.StringHelper;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {
	protected final static String BASE_URL = "http://api.sdk.gameportal.example/passport.php";
	protected final static String BASE_PAY_URL = "http://pay.gameportal.example/api/sdk_v4/index.php";
	protected final static String BASE_DATAUP_URL = "http://api.sdk.gameportal.example/user/getUserInfo/";
	protected final static String BASE_PLATFORMSTATE = "http://api.sdk.gameportal.example/state.php";
	protected final static String DATAS_URL = "http://www.gameportal.example/api/mobile/sdk_passport.php";
	// signing key template; %s is replaced by the app id
	public static final String KEY = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";

	/**
	 * Status 408 becomes a TimeoutException and any other status except 200 becomes a
	 * NetworkException carrying the status and body. Callers run this before parsing
	 * objResult.result, so a failed response is never read as JSON.
	 */
	protected void transformsException(HttpCallResult objResult) throws Exception {
		if (objResult.state != 200) {
			if (objResult.state == 408)
				throw new TimeoutException();
			else
				throw new NetworkException("服务器异常:" + objResult.state + "|result:" + objResult.result);
		}
	}

	protected String encryptUDID() throws Exception {
		// Both checks throw IllegalArgumentException before any cipher work, so a missing key or
		// blank UDID shows up as an argument error rather than a crypto error.
		if (ApplicationContext.shareContext().privateKey == null)
			throw new IllegalArgumentException("私钥不能为空");
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID))
			throw new IllegalArgumentException("UDID不能为空");
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.shareContext().privateKey);
		// getBytes() uses the platform default charset; with PKCS1 padding the input must be at
		// least 11 bytes shorter than the RSA key size, or doFinal throws.
		byte[] enBytes = cipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());
		RuntimeContext.writeDebugMsg("GameSdk", new String(enBytes));
		// Base64 turns the binary ciphertext into text that can be appended to a form body.
		String encrypted = Base64.encode(enBytes);
		RuntimeContext.writeDebugMsg("GameSdk", "encrypted:" + encrypted);
		return encrypted;
	}
}
