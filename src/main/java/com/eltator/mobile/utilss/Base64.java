/*
 * Encodes bytes as Base64 by packing each three bytes into a 24-bit int and emitting four 6-bit
 * alphabet indices, then padding a one- or two-byte remainder with '='; null input gives "".
 */
package com.eltator.mobile.utilss;

/**
 * Base64 encoder (standard alphabet, '=' padding, no line breaks).
 */
public class Base64 {

	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static String encode(byte[] data) {
		if (data == null) {
			return "";
		}
		// The capacity is the exact output length of four characters per started 3-byte group, so
		// 4 input bytes give 8 characters.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		int i = 0;
		while (i + 2 < data.length) {
			int n = ((data[i] & 0xFF) << 16) | ((data[i + 1] & 0xFF) << 8) | (data[i + 2] & 0xFF);
			sb.append(ALPHABET[(n >>> 18) & 0x3F]).append(ALPHABET[(n >>> 12) & 0x3F])
					.append(ALPHABET[(n >>> 6) & 0x3F]).append(ALPHABET[n & 0x3F]);
			i += 3;
		}
		int rest = data.length - i;
		// For one leftover byte 0x4D, n is 0x4D0000 and the indices are 19 and 16, so the output
		// ends in "TQ==".
		if (rest == 1) {
			int n = (data[i] & 0xFF) << 16;
			sb.append(ALPHABET[(n >>> 18) & 0x3F]).append(ALPHABET[(n >>> 12) & 0x3F]).append("==");
		} else if (rest == 2) {
			int n = ((data[i] & 0xFF) << 16) | ((data[i + 1] & 0xFF) << 8);
			sb.append(ALPHABET[(n >>> 18) & 0x3F]).append(ALPHABET[(n >>> 12) & 0x3F])
					.append(ALPHABET[(n >>> 6) & 0x3F]).append('=');
		}
		return sb.toString();
	}
}
