package com.eltator.mobile.utilss;

/**
 * Where the SDK's debug and info messages go (see utils.AndroidDebugger).
 */
public interface DebuggerAble {

	/**
	 * RuntimeContext forwards all its messages here.
	 */
	void writeDebugMsg(String tag, String msg);

	void writeInfoMsg(String tag, String msg);
}
