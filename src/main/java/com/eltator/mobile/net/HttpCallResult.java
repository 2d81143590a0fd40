package com.eltator.mobile.net;

/**
 * Outcome of one HTTP call: state = HTTP status (408 on a timeout, -1 when no answer came),
 * result = the response body (null when there was none).
 */
public class HttpCallResult {

	/**
	 * 408 is also a real HTTP status, so a local timeout and a server 408 look the same to
	 * callers.
	 */
	public int state;

	public String result;

	@Override
	public String toString() {
		return "HttpCallResult [state=" + state + ", result=" + result + "]";
	}
}
