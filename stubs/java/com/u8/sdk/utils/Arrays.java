// Stand-in for the U8 framework's com.u8.sdk.utils.Arrays (closed U8SDK library): array helpers
// used by user plugins.
package com.u8.sdk.utils;

public class Arrays {

	/** True when value equals one of the elements. */
	public static boolean contain(String[] array, String value) {
		if (array == null) {
			return false;
		}
		for (String item : array) {
			if (item == null ? value == null : item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
