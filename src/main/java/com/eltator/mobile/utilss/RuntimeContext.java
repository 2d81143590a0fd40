package com.eltator.mobile.utilss;

import com.eltator.mobile.utils.AndroidDebugger;

/**
 * Runtime services of the SDK: debug messages go to an AndroidDebugger (logcat).
 */
public class RuntimeContext {

	/**
	 * One debugger for the whole process, created when this class loads.
	 */
	private static final DebuggerAble DEBUGGER = new AndroidDebugger();

	public static void writeDebugMsg(String tag, String msg) {
		DEBUGGER.writeDebugMsg(tag, msg);
	}
}
