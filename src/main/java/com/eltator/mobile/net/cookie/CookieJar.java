package com.eltator.mobile.net.cookie;

/**
 * A set of cookies; only named in the signatures of CookieParser.
 */
public class CookieJar {
}
