package com.eltator.mobile.lannorix.datas;

import android.content.Context;

import com.eltator.statistics.util.Util;

/**
 * Settings of the behaviour events (百应): the switch, read from the manifest meta-data
 * LANNORIX_SWITCH (1 = on), and the ids of the events LannoRixDatas records.
 */
public class LannoRixContans {

	/** Manifest meta-data holding the switch. */
	static final String SWITCH_META_KEY = "LANNORIX_SWITCH";

	/** Manifest meta-data whose game id is the events' auth token. */
	static final String GAME_ID_META_KEY = "ELTATOR_GAME_ID";

	/** Event ids. */
	static final int EVENT_OPEN_APP = 1;
	static final int EVENT_LOGIN = 2;
	static final int EVENT_PAY = 3;

	private static LannoRixContans sInstance;

	/**
	 * volatile, because it is set by initBaiSwitch and read on whatever thread sends an event. It
	 * stays off until initBaiSwitch runs.
	 */
	private volatile boolean mSwitchOn = false;

	private LannoRixContans() {
	}

	public static synchronized LannoRixContans getInstance() {
		if (sInstance == null) {
			sInstance = new LannoRixContans();
		}
		return sInstance;
	}

	/** Reads the switch from the manifest: on when LANNORIX_SWITCH is 1. */
	public void initBaiSwitch(Context context) {
		// A null context, or any value other than 1, leaves the switch off.
		mSwitchOn = context != null && Util.getIntFromMateData(context, SWITCH_META_KEY) == 1;
		android.util.Log.i("LannoRix", "behaviour-event switch " + (mSwitchOn ? "on" : "off"));
	}

	boolean isSwitchOn() {
		return mSwitchOn;
	}
}
