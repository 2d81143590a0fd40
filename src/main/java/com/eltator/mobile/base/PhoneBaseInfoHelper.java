/*
 * Reads device facts from the telephony, connectivity and activity services and from /sys and
 * /proc files, and returns each as text or a count. Most readers fall back to a fixed value ("",
 * "unknown", "none", "0" or the JVM's core count) when a source fails. getPhoneId builds on
 * getIMEI, and getTotalMemory falls back to readMemTotalKb.
 */
package com.eltator.mobile.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.regex.Pattern;

/**
 * Device facts reported to the server (do=device) and used to name crash files.
 */
public class PhoneBaseInfoHelper {

	private static final String TAG = "PhoneBaseInfoHelper";

	/** The phone's device id (IMEI/MEID); "" when it cannot be read. */
	public static String getIMEI(Context context) {
		if (context == null) {
			return "";
		}
		// getDeviceId can throw a SecurityException without the phone-state permission. That
		// failure, like any other, gives "".
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			android.util.Log.w(TAG, "getIMEI: " + e);
			return "";
		}
	}

	/** An id for this phone: the device id, else ANDROID_ID, else "unknown". */
	public static String getPhoneId(Context context) {
		String id = getIMEI(context);
		// getIMEI never returns null, so length() is safe here. ANDROID_ID may still come back
		// null, and the last line maps that case to "unknown".
		if (id.length() == 0 && context != null) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				id = null;
			}
		}
		return id == null || id.length() == 0 ? "unknown" : id;
	}

	/** The highest CPU frequency in kHz as the kernel reports it; "" when unknown. */
	public static String getMaxCpuFreq() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			String line = reader.readLine();
			return line == null ? "" : line.trim();
		} catch (Exception e) {
			return "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/** Number of CPU cores (cpu0, cpu1, ... under sysfs, else the JVM's count). */
	public static int getNumCores() {
		final Pattern cpu = Pattern.compile("cpu[0-9]+");
		try {
			// The filter counts only entries named cpu followed by digits, so cpufreq and cpuidle
			// are skipped; cpu0 to cpu7 gives 8.
			File[] files = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return cpu.matcher(pathname.getName()).matches();
				}
			});
			if (files != null && files.length > 0) {
				return files.length;
			}
		} catch (Exception e) {
			android.util.Log.w(TAG, "getNumCores: " + e);
		}
		// Reached when sysfs has no match or cannot be listed.
		return Runtime.getRuntime().availableProcessors();
	}

	/** "wifi", "2G", "3G", "4G", "5G", "mobile" or "none". */
	public static String getNetWorkType(Context context) {
		if (context == null) {
			return "none";
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Any connected type other than Wi-Fi and mobile, such as Ethernet, is reported as
		// "mobile", as are mobile subtypes not listed below.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		default:
			return "mobile";
		}
	}

	/** Total RAM in MB. */
	public static String getTotalMemory(Context context) {
		long total = 0;
		if (context != null) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(info);
				total = info.totalMem;
			}
		}
		if (total <= 0) {
			// Used when the service gave nothing. Multiplying the kernel's kB figure by 1024 gives
			// bytes, the same unit as totalMem.
			total = readMemTotalKb() * 1024;
		}
		// total is in bytes here, so 2147483648 gives "2048". With no context and an unreadable
		// /proc/meminfo, the result is "0".
		return String.valueOf(total / (1024 * 1024));
	}

	/** MemTotal from /proc/meminfo in kB; 0 when unreadable. */
	private static long readMemTotalKb() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line = reader.readLine();
			// Only the first line is checked. "MemTotal:  1877364 kB" keeps just its digits,
			// 1877364, which getTotalMemory turns into "1833" MB.
			if (line != null && line.startsWith("MemTotal")) {
				return Long.parseLong(line.replaceAll("[^0-9]", ""));
			}
		} catch (Exception e) {
			android.util.Log.w(TAG, "meminfo: " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
		}
		return 0;
	}

	/** { SDK level, Android release (e.g. "15"), model }. */
	public static String[] getSysVersion(Context context) {
		// context is not used. The values come from the Build constants, and a null field is given
		// as "null".
		return new String[] { String.valueOf(Build.VERSION.SDK_INT),
				String.valueOf(Build.VERSION.RELEASE), String.valueOf(Build.MODEL) };
	}
}
