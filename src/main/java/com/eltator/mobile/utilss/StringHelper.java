package com.eltator.mobile.utilss;

/**
 * String checks.
 */
public class StringHelper {

	/** True for null, "" and white space only. */
	public static boolean isBlank(String s) {
		// trim() only drops characters up to U+0020, so a string of non-breaking spaces is not
		// blank.
		return s == null || s.trim().length() == 0;
	}
}
