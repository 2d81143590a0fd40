/*
 * Lazily reads the device subscriber ID into TwBaseInfo.gIMSI and returns the cached value on
 * later calls.
 */
package com.eltator.mobile.status;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class TwInitBaseInfo
{
	/** 获取IMSI*/
	public static String initIMSI(Context context)
	{
		// A null or empty cache triggers a fresh query, so a device that returns null is queried
		// again on every call.
		if (TextUtils.isEmpty(TwBaseInfo.gIMSI))
		{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			TwBaseInfo.gIMSI = telephonyManager.getSubscriberId();
		}
		return TwBaseInfo.gIMSI;
	}
}
