package com.lannorix.sdk.utils;

/**
 * String checks for the event store.
 */
public class StringUtils {

	/** True for null and "". */
	public static boolean isEmpty(String s) {
		// Whitespace is not empty: " " gives false.
		return s == null || s.length() == 0;
	}
}
