package com.eltator.mobile.lannorix.datas;

import android.content.Context;

import com.eltator.mobile.TwListeners;
import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.statistics.util.Util;
import com.lannorix.sdk.AppInsigh;

import org.json.JSONObject;

/**
 * Records the behaviour events through AppInsigh.logStat while the switch is on: the app's
 * opening, each login and each paid order. It keeps the Context given to openAppLannoRix for the
 * later events. With the switch off nothing is sent.
 */
public class LannoRixDatas implements TwListeners.OnLoginSendListener,
		TwListeners.OnPayFinishListener {

	private static final String TAG = "LannoRix";

	private static LannoRixDatas sInstance;

	/**
	 * volatile, because it is written by openAppLannoRix and read by callbacks on other threads.
	 */
	private volatile Context mContext;

	private LannoRixDatas() {
	}

	public static synchronized LannoRixDatas getInstance() {
		if (sInstance == null) {
			sInstance = new LannoRixDatas();
		}
		return sInstance;
	}

	public boolean isLannoRixSwitchOn() {
		return LannoRixContans.getInstance().isSwitchOn();
	}

	/** The app has opened: keeps context and records the opening event. */
	public void openAppLannoRix(Context context) {
		// A null context keeps the one already held.
		if (context != null) {
			mContext = context;
		}
		Context ctx = mContext;
		JSONObject param = new JSONObject();
		try {
			if (ctx != null) {
				param.put("package", ctx.getPackageName());
				param.put("version", CommonFunctionUtils.getVersion(ctx));
			}
		} catch (Exception e) {
			android.util.Log.w(TAG, "open event: " + e);
		}
		// Sent even without a context; send() then drops it with a log line.
		send(LannoRixContans.EVENT_OPEN_APP, AppInsigh.Behavior.START, param.toString());
	}

	/** A login succeeded: records it with the account just saved. */
	@Override
	public void onLoginSendListenr() {
		Context ctx = mContext;
		JSONObject param = new JSONObject();
		try {
			if (ctx != null) {
				param.put("account", ImageUtils.getStringKeyForValue(ctx, "eltator_account"));
			}
		} catch (Exception e) {
			android.util.Log.w(TAG, "login event: " + e);
		}
		send(LannoRixContans.EVENT_LOGIN, AppInsigh.Behavior.NONE, param.toString());
	}

	/** An order was paid: records its amount (yuan). */
	@Override
	public void onPayFinishListener(int amount) {
		JSONObject param = new JSONObject();
		try {
			param.put("amount", amount);
		} catch (Exception e) {
			android.util.Log.w(TAG, "pay event: " + e);
		}
		send(LannoRixContans.EVENT_PAY, AppInsigh.Behavior.NONE, param.toString());
	}

	/**
	 * synchronized, so events reach logStat one at a time.
	 */
	private synchronized void send(int eventId, AppInsigh.Behavior behavior, String eventParam) {
		if (!isLannoRixSwitchOn()) {
			return;
		}
		Context ctx = mContext;
		if (ctx == null) {
			android.util.Log.w(TAG, "event " + eventId + " dropped: no context yet");
			return;
		}
		// The game id meta-data, read as an int, is sent as text as the auth token.
		String authToken = String.valueOf(
				Util.getIntFromMateData(ctx, LannoRixContans.GAME_ID_META_KEY));
		try {
			AppInsigh.getInstance(ctx).logStat(authToken, ctx.getPackageName(), eventId,
					behavior, eventParam);
		} catch (RuntimeException e) {
			android.util.Log.w(TAG, "event " + eventId + " not sent: " + e);
		}
	}
}
