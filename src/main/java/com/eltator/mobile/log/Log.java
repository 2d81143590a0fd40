package com.eltator.mobile.log;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's logger: every message goes to logcat, and messages at or above the set level are
 * also written, one flushed line each, to the stream given by {@link #setLogOutput}.
 * Levels are those of android.util.Log (VERBOSE 2 ... ASSERT 7); level 0 writes everything.
 */
public class Log {

	private static final Object LOCK = new Object();
	/**
	 * SimpleDateFormat is not thread-safe; it is used only inside the LOCK block.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

	private static volatile int sLevel = android.util.Log.INFO;
	private static volatile boolean sDebugMode = false;
	private static PrintStream sOutput;

	/** Debug mode: every message, whatever the level, also goes to the log output. */
	public static void setDebugMode() {
		sDebugMode = true;
	}

	public static void setLevel(int level) {
		sLevel = level;
	}

	public static void setLogOutput(PrintStream output) {
		synchronized (LOCK) {
			// The old stream is flushed, not closed; closing it is left to its owner.
			if (sOutput != null && sOutput != output) {
				sOutput.flush();
			}
			sOutput = output;
		}
	}

	public static void i(String tag, String msg) {
		// logcat gets every message whatever the level; a null msg is logged as "null".
		android.util.Log.i(tag, String.valueOf(msg));
		write(android.util.Log.INFO, "I", tag, msg);
	}

	private static void write(int level, String levelName, String tag, String msg) {
		// The level is checked before locking, so dropped messages never take the lock.
		if (!sDebugMode && level < sLevel) {
			return;
		}
		synchronized (LOCK) {
			if (sOutput == null) {
				return;
			}
			sOutput.println(TIME_FORMAT.format(new Date()) + " " + levelName + "/" + tag
					+ "(" + Thread.currentThread().getName() + "): " + msg);
			// Flushed after each line, so a crash loses at most the line being written.
			sOutput.flush();
		}
	}
}
