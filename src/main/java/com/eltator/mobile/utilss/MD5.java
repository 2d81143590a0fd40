package com.eltator.mobile.utilss;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes as 32 lower-case hex digits.
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** The digest of input (null counts as ""); never throws. */
	public static String getMD5String(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// UTF-8 is fixed so the digest is the same whatever the platform's default charset.
			byte[] digest = md.digest((input == null ? "" : input).getBytes(Charset.forName("UTF-8")));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// >> sign-extends, so & 0x0F keeps just the high nibble: byte 0xA5 gives 'a' then
				// '5'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
				out[i * 2 + 1] = HEX[digest[i] & 0x0F];
			}
			return new String(out);
		} catch (Exception e) {
			// every Java platform provides MD5; kept so that callers never see an exception
			return "";
		}
	}
}
