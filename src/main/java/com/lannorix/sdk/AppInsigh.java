/*
 * Builds a JSON event from the call arguments, the device IMEI and the current time, then posts it
 * on a new thread through ProtoHttpNet. The singleton is made when the class loads, and its
 * constructor starts one Heartbeat thread. getInstance replaces the stored context each time it is
 * called.
 */
package com.lannorix.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lannorix.sdk.utils.ProtoHttpNet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppInsigh {

	public enum Behavior {
		NONE, START, END
	}

	/**
	 * This map is shared by every call; logStat is synchronized, so one event's fields never mix
	 * with another's.
	 */
	private static Map<String, Object> map = new HashMap<String, Object>();

	private static AppInsigh single = new AppInsigh();
	
	private Context context;

	private AppInsigh() {
		new Thread(new Heartbeat()).start();
	}

	public static AppInsigh getInstance(Context context) {
		single.context = context;
		return single;
	}

	public synchronized void logStat(String authToken, String classId, int eventId,
			Behavior behavior, String eventParam) {

		// A null or whitespace-only token is rejected before the shared map is touched.
		if (authToken == null || "".equals(authToken.trim())) {
			throw new NullPointerException("authToken can't be empty");
		}

		map.put("authToken", authToken);
		map.put("classId", classId);
		map.put("eventId", eventId);
		// The enum is sent as its ordinal: NONE is 0, START is 1 and END is 2. A null behavior
		// throws here.
		map.put("behavior", behavior.ordinal());
		map.put("eventParam", eventParam);
		map.put("imei", getIMEI());
		map.put("time", System.currentTimeMillis());

		// The JSON text is built while the lock is held, so the next call's puts cannot change a
		// queued event.
		JSONObject jsonObject = new JSONObject(map);
		sendNetData(jsonObject.toString());
	}

	private static void sendNetData(final String data) {
		new Thread() {

			@Override
			public void run() {
				ProtoHttpNet.httpUrlPost(data);
			}

		}.start();
	}

	public String getIMEI() {
		String imei = null;
		// With no context, or if the telephony lookup throws, the IMEI is null.
		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
			} catch (Exception e) {

			}
		}
		return imei;
	}

}
