// The game's base activity for the Unity host: keeps the player data the engine reports and
// declares the methods the engine calls (MainActivity overrides them and calls super).
package com.zhwq.sstx;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Base activity the engine calls into. UpdatePlayerInfo and CreateRole carry the player data as
 * space-separated fields (0-based):
 * <pre>
 * 0 roleId  1 roleName  2 roleLevel  3 zoneId  4 zoneName  5 balance  6 vip  7 partyName
 * 8 roleCTime  9 partyId  10 party leader
 * </pre>
 * for example {@code "10086 剑客 30 1 一区 500 2 天下会 1700000000 77 雄霸"}. Field 10 (the guild
 * leader) is read by MainActivity itself. Fields that are missing keep their earlier value, and a
 * name cannot contain a space.
 */
public class CommonActivityWithJPush extends Activity {

	private static final String TAG = "Unity";

	protected String roleId;
	protected String roleName;
	/** Decimal text. */
	protected String roleLevel;
	/** Decimal text. */
	protected String zoneId;
	protected String zoneName;
	/** Coin balance, decimal text. */
	protected String balance;
	protected String vip;
	protected String partyName;
	protected String partyId;
	/** Role creation time, decimal text. */
	protected String roleCTime;

	/** Writes a line to the log (also used from static code). */
	public static void Print(String msg) {
		// String.valueOf logs a null msg as the text "null".
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * The application meta-data value under key as text (int values as decimal text); "" when it
	 * is missing.
	 */
	public String getManifestMeta(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// metaData is null when the application declares none. Values of any type come back as
			// text, e.g. an int 1001 as "1001".
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing key and an empty value both give "", so callers cannot tell them apart.
		Print("no meta-data " + key);
		return "";
	}

	/** The engine reports the player's data (field layout in the class comment). */
	public void UpdatePlayerInfo(String str) {
		Print("UpdatePlayerInfo=" + str);
		readPlayerFields(str);
	}

	/** The engine reports a new role, with the same field layout as UpdatePlayerInfo. */
	public void CreateRole(String str) {
		Print("CreateRole=" + str);
		readPlayerFields(str);
	}

	/** The engine reports the role's new level. */
	public void UpdateLevel(int lv) {
		Print("UpdateLevel=" + lv);
		// Only the level changes; the next UpdatePlayerInfo or CreateRole overwrites it with field
		// 2.
		roleLevel = String.valueOf(lv);
	}

	/** The engine asks to pay ("extension price"); the payment itself is the channel's (MainActivity). */
	public void Pay(String str) {
		Print("Pay=" + str);
	}

	/** The engine asks to log in; the login itself is the channel's (MainActivity). */
	public void Login() {
		Print("Login");
	}

	/** The engine asks to log out; the logout itself is the channel's (MainActivity). */
	public void LoginOut() {
		Print("LoginOut");
	}

	/** The engine has started and is ready for messages. */
	public void Init() {
		Print("Init");
	}

	/** Leaves the game: finishes this activity (used when the channel has no exit of its own). */
	public void Exit() {
		Print("Exit");
		// Finishes this activity only; nothing else is stopped here.
		finish();
	}

	private void readPlayerFields(String str) {
		// Null leaves every field as it was.
		if (str == null) {
			return;
		}
		// Splits on single spaces. A double space gives an empty field and moves every later field
		// one place on, while trailing spaces are dropped. "" sets roleId to "" and keeps the
		// rest.
		String[] arr = str.split(" ");
		if (arr.length > 0) roleId = arr[0];
		if (arr.length > 1) roleName = arr[1];
		if (arr.length > 2) roleLevel = arr[2];
		if (arr.length > 3) zoneId = arr[3];
		if (arr.length > 4) zoneName = arr[4];
		if (arr.length > 5) balance = arr[5];
		if (arr.length > 6) vip = arr[6];
		if (arr.length > 7) partyName = arr[7];
		if (arr.length > 8) roleCTime = arr[8];
		if (arr.length > 9) partyId = arr[9];
	}
}
