package com.eltator.mobile.context;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Process-wide SDK state: the device id (UDID) and the RSA private key the server hands out,
 * used to encrypt the UDID sent with account requests.
 */
public class ApplicationContext {

	private static ApplicationContext sContext;

	/** Device id: ANDROID_ID + "-" + device id. */
	public String UDID;

	/** RSA key from the server (do=getprivkey / update key). */
	public PrivateKey privateKey;

	private ApplicationContext() {
	}

	/**
	 * synchronized, so two threads cannot each create an instance.
	 */
	public static synchronized ApplicationContext shareContext() {
		if (sContext == null) {
			sContext = new ApplicationContext();
		}
		return sContext;
	}

	/**
	 * Builds {@link #privateKey} from the Base64 of the PKCS#8 DER encoding of an RSA private key.
	 */
	public void constructPrivateKey(String key) throws Exception {
		// A null, empty or blank key is refused before any decoding.
		if (key == null || key.trim().length() == 0) {
			throw new IllegalArgumentException("私钥不能为空");
		}
		// PEM header and footer lines and all whitespace are stripped, so both a PEM block and
		// bare Base64 are accepted.
		String body = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		byte[] der = android.util.Base64.decode(body, android.util.Base64.DEFAULT);
		KeyFactory factory = KeyFactory.getInstance("RSA");
		// privateKey changes only if decoding and parsing succeed; on an exception the old key
		// stays.
		privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(der));
	}
}
