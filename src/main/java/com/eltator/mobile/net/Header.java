package com.eltator.mobile.net;

/**
 * An HTTP header; only named in the signatures of the cookie interfaces.
 */
public class Header {
}
