/*
 * Sends DebuggerAble debug and info messages to Android's Log at the matching levels.
 */
package com.eltator.mobile.utils;

import android.util.Log;

import com.eltator.mobile.utilss.DebuggerAble;

public class AndroidDebugger implements DebuggerAble
{

	@Override
	public void writeDebugMsg(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	@Override
	public void writeInfoMsg(String tag, String msg)
	{
		Log.i(tag, msg);
		
	}

}
