package com.lannorix.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for the event store.
 */
public class IOUtils {

	/** Closes c if it is not null; a failure to close is ignored. */
	public static void close(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			// Logged and swallowed, so a close in a finally block never hides the first exception.
			System.err.println("IOUtils.close: " + e);
		}
	}
}
