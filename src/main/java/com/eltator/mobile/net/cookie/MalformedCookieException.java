package com.eltator.mobile.net.cookie;

/**
 * Thrown by a CookieParser when a cookie header cannot be parsed.
 */
public class MalformedCookieException extends Exception {

	/**
	 * Fixed value; change it only when older serialized forms must stop being readable.
	 */
	private static final long serialVersionUID = 1L;
}
