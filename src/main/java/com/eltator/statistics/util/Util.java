/*
 * Builds the activation and payment-statistics requests from identifiers read from the app: place
 * and agent IDs, a game ID from manifest meta-data, and a device string. Both go through
 * GetDataImpl's GET path, and only activation passes true, so only activation can set the flag.
 * Either upload is abandoned when any of the three IDs is null, empty or "0". The class also holds
 * helpers for the network check, meta-data reads, the per-app activation flag in the
 * "activate_xml" preferences, and the MD5 hex digest that signs payment requests.
 */
package com.eltator.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.status.TwBaseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Util {

	private static final String TAG = "Util";

	/**
	 * 激活游戏
	 * */
	public static void activate(Context context) {
		// 获取sid，uid、gid的值
		String s_id = CommonFunctionUtils.getPlaceId(context);
		String u_id = CommonFunctionUtils.getAgentId(context);
		// The int is converted to a string, so missing meta-data yields "0", never null or empty.
		String gameId = String.valueOf(getIntFromMateData(context, "ELTATOR_GAME_ID"));

		String url = "http://activate.stats-host.example/index.html";

		Log.i("feng", "s_id:" + s_id + "   u_id:" + u_id + "   gameId:" + gameId
				+ "   url:" + url + "      包名:" + context.getPackageName());

		if (gameId == null || "0".equals(gameId) || "".equals(gameId)) {
			Log.i("feng", "不存在gid");
			return;
		}
		if (s_id == null || "0".equals(s_id) || "".equals(s_id)) {
			Log.i("feng", "不存在sid");
			return;
		}
		if (u_id == null || "0".equals(u_id) || "".equals(u_id)) {
			Log.i("feng", "不存在uid");
			return;
		}

		// url后缀参数设置
		Map<String, String> params = new HashMap<String, String>();

		params.put("ref", context.getPackageName());
		params.put("uid", u_id);
		params.put("gid", gameId);
		// Empty values are still sent, as "aid=" in the query.
		params.put("aid", "");
		params.put("sid", s_id);
		params.put("rand", "");
		params.put("type", "");
		params.put("step", "3");
		params.put("adagent", "2");
		params.put("cplaceid", getDeviceParams(context));
		params.put("model", Build.MODEL);

		SharedPreferences pActivate = context.getSharedPreferences(
				"activate_xml", Context.MODE_PRIVATE);

		// 激活标识flag值
		String activateFlag = pActivate.getString("tanwanflag" + TwBaseInfo.gAppId, "NULL");

		// On first run the absent flag is stored as "no" and the request goes out without a
		// connectivity check here; a stored "no" also needs a connection.
		if ("NULL".equals(activateFlag)) {
			setActivateFlag("no", context);
		}

		// 未激活 或 未激活同时网络连接，进行激活
		if ("NULL".equals(activateFlag)
				|| ("no".equals(activateFlag) && isNetworkConnected(context))) {
			// The returned body is discarded; success is recorded only through the flag that
			// GetDataImpl writes on a 200.
			GetDataImpl.getInstance(context).activateGame(url, params, true);
		}
	}

	/**
	 * 统计充值金额
	 * */
	public static void statisticsPay(final Context context, String money,
			String orderid, String serverId, String date) {
		// 获取sid，uid、gid的值
		String s_id = CommonFunctionUtils.getPlaceId(context);
		String u_id = CommonFunctionUtils.getAgentId(context);
		String gameId = new StringBuilder(String.valueOf(
				getIntFromMateData(context, "ELTATOR_GAME_ID"))).toString();

		String url = "http://www.pay-stats.example";
		// Seconds since the epoch, the same value that the token hashes.
		String time = System.currentTimeMillis() / 1000 + "";
		if (gameId == null || "0".equals(gameId) || "".equals(gameId)) {
			Log.i("feng", "不存在gid");
			return;
		}
		if (s_id == null || "0".equals(s_id) || "".equals(s_id)) {
			Log.i("feng", "不存在sid");
			return;
		}
		if (u_id == null || "0".equals(u_id) || "".equals(u_id)) {
			Log.i("feng", "不存在uid");
			return;
		}
		// url后缀参数设置
		Map<String, String> params = new HashMap<String, String>();

		params.put("os", "2");
		params.put("orderid", orderid);
		params.put("device_id", getDeviceParams(context));
		params.put("money", "" + money);
		params.put("game_id", gameId);
		params.put("server_id", serverId);
		params.put("agent_id", u_id);
		params.put("site_id", s_id);
		params.put("data", date);
		params.put("time", time);
		// The token is the MD5 hex of the time, a fixed string and the game ID concatenated in
		// that order, so it changes every second.
		params.put("token", MD5Calc(time + "YOUR_SIGN_SALT" + gameId));

		// Payment goes through the same GET request as activation, with flagActivate false so the
		// activation flag is left alone.
		String s = GetDataImpl.getInstance(context).activateGame(url, params,
				false);

		Log.i("feng", "s-json:" + s);
	}

	/**
	 * 获取设备参数 格式：Android ID + “-” +设备标识
	 * */
	public static String getDeviceParams(Context ctx) {
		StringBuilder params;
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		String androidId = Settings.System.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		params = new StringBuilder(androidId + "-"
				+ telephonyManager.getDeviceId());

		return params.toString();
	}

	/**
	 * 判断网路是否连接正常
	 * */

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 获取meta-data中跟游戏id
	 * <p>
	 * 返回0代表游戏id不存在，大于零代表游戏id
	 * */
	public static int getIntFromMateData(Context context, String name) {
		// Returns 0 when the key is absent, holds a non-int value, or the package lookup throws,
		// which callers treat as "no game ID".
		int data = 0;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null) {
				data = metaData.getInt(name);
			}
		} catch (Exception e) {
			return data;
		}
		return data;
	}

	/**
	 * 获取meta-data中的渠道号
	 * */
	public static String getStringFromMateData(Context context, String key) {
		String douId = null;
		PackageManager pm = context.getPackageManager();
		try {
			// 从清单文件中读取metadata
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if (bundle != null) {
				douId = bundle.getString(key);
			}
		} catch (Exception e) {
		}
		//将metadata中读取到的内容存储到SD卡
		//想sd卡中存储一个文件，判断是否是渠道包，把文件名设置成key，内容设置成douId
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + key;
		
		if (!TextUtils.isEmpty(douId) && !"0".equals(douId)) { //当渠道号是包版时，将渠道号写入SD卡
			try {
				FileOutputStream ops = new FileOutputStream(filePath);
				ops.write(douId.getBytes());
				ops.flush();
				ops.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { //如果是打包版，从SD卡中读取渠道号
			File outFile = new File(filePath);
			if (outFile.exists()) {
				InputStream is;
				try {
					is = new FileInputStream(outFile);
					// available() is taken as the whole file size and read in one call.
					int size = is.available();
					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();
					// The file is decoded as UTF-8 but was written with the platform default
					// charset.
					douId = new String(buffer, "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return douId;
	}
	
	/**
	 * 设置激活标识值
	 * @param activateFlag
	 */
	public static void setActivateFlag(String activateFlag, Context context) {
		// Each TwBaseInfo.gAppId gets its own key. commit() writes synchronously, so the flag is
		// saved before this returns.
		SharedPreferences pActivate = context.getSharedPreferences(
				"activate_xml", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pActivate.edit();
		editor.putString("tanwanflag" + TwBaseInfo.gAppId, activateFlag);
		editor.commit();
	}

	
	/**
	 * md5加密
	 * */
	public final static String MD5Calc(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(input.getBytes("utf-8"));
			byte[] digest = md.digest();
			StringBuffer buf = new StringBuffer("");
			int i;
			int offset;
			for (offset = 0; offset < digest.length; offset++) {
				i = digest[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			md.reset();
			return buf.toString().toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

}
