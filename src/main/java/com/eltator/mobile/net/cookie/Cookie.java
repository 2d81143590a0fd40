package com.eltator.mobile.net.cookie;

/**
 * An HTTP cookie; only named in the signatures of CookieMatcher and CookieParser.
 */
public class Cookie {
}
