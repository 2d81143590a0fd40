/*
 * Formats a byte count as a size in B, KB or MB, with steps of 1024 and two decimals; a negative
 * count gives an empty string.
 */
package com.eltator.mobile.service;

import java.util.Locale;

/**
 * 更新提示的文字：把字节数写成“12.35MB”这样的大小文字。
 */
public class TwUpdateTextHelp {

	private static final long KB = 1024L;
	private static final long MB = KB * 1024L;

	/**
	 * @param size
	 *            字节数(小于0表示未知，返回空文字)
	 * @return 大小文字
	 */
	public static String getDownloadPercent(int size) {
		return formatSize(size);
	}

	static String formatSize(long size) {
		if (size < 0) {
			return "";
		}
		if (size >= MB) {
			// For example, 12,949,000 bytes / 1,048,576 gives "12.35MB". Locale.US keeps the
			// decimal separator a dot.
			return String.format(Locale.US, "%.2fMB", size / (double) MB);
		}
		if (size >= KB) {
			return String.format(Locale.US, "%.2fKB", size / (double) KB);
		}
		return size + "B";
	}
}
