/*
 * Static helpers that read the manifest meta-data ids, the app version, the device's IPv4 address
 * and its network, storage and emulator state, empty a folder, dismiss a dialog and end the
 * process. No method keeps state between calls, and most catch their own platform failures and
 * fall back to "", 0 or false instead of throwing.
 */
package com.eltator.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Device, package and manifest helpers shared by the SDK.
 */
public class CommonFunctionUtils {

	private static final String TAG = "CommonFunctionUtils";

	/** Dismisses the dialog if there is one and it is showing (its OnDismissListener runs). */
	public static void cancelDialog(Dialog dialog) {
		if (dialog == null) {
			return;
		}
		// dismiss() can throw when the dialog's window has already gone, for example after its
		// activity was destroyed, so the failure is only logged.
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			android.util.Log.w(TAG, "cancelDialog: " + e);
		}
	}

	/** Deletes everything inside the folder at path; the folder itself stays. */
	public static void deleteSubFile(String path) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		// listFiles gives null when path is not a folder or cannot be read, so a plain file or a
		// missing path leaves nothing deleted.
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// A folder is emptied first because File.delete only removes empty folders. A failed
			// delete is only logged, and the loop goes on with the next child.
			if (child.isDirectory()) {
				deleteSubFile(child.getPath());
			}
			if (!child.delete()) {
				android.util.Log.w(TAG, "cannot delete " + child);
			}
		}
	}

	/**
	 * Leaves the app: finishes the activity and kills this process (no System.exit).
	 */
	public static void exitApp(Context context) {
		// finish only asks the activity to close. killProcess right after it ends the process, so
		// later lifecycle callbacks may not run.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static String getAgentId(Context context) {
		return getMetaValue(context, "ELTATOR_AGENT_ID");
	}

	public static String getPlaceId(Context context) {
		return getMetaValue(context, "ELTATOR_PLACE_ID");
	}

	public static String getCorpsId(Context context) {
		return getMetaValue(context, "ELTATOR_CORPS_ID");
	}

	/** A manifest meta-data value as text (aapt compiles numbers as ints); "" when absent. */
	private static String getMetaValue(Context context, String key) {
		if (context == null) {
			return "";
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				Object value = metaData.get(key);
				if (value != null) {
					// String.valueOf turns an int meta-data value such as 12 into "12", the same
					// text a string value would give.
					return String.valueOf(value);
				}
			}
		} catch (Exception e) {
			android.util.Log.w(TAG, "meta-data " + key + ": " + e);
		}
		return "";
	}

	/** The device's IPv4 address (Wi-Fi first, then any other interface); "" when there is none. */
	public static String getStringIPAdress(Context context) {
		try {
			if (context != null) {
				WifiManager wifi = (WifiManager) context.getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
				if (wifi != null && wifi.isWifiEnabled()) {
					WifiInfo info = wifi.getConnectionInfo();
					// WifiInfo keeps the address as an int with the first octet in the low byte,
					// so 0x0A01A8C0 is read below as 192.168.1.10. A value of 0 falls through to
					// the interface scan.
					int ip = info == null ? 0 : info.getIpAddress();
					if (ip != 0) {
						return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
								+ ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
					}
				}
			}
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// The first non-loopback IPv4 address found wins, and IPv6 addresses are
					// skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			android.util.Log.w(TAG, "getStringIPAdress: " + e);
		}
		return "";
	}

	/** "a.b.c.d" as the number a*2^24 + b*2^16 + c*2^8 + d; 0 when it is not an IPv4 address. */
	public static long ip2int(String ip) {
		if (ip == null) {
			return 0;
		}
		String[] parts = ip.trim().split("\\.");
		// split drops trailing empty parts, so "1.2.3." gives three parts and returns 0, just as
		// "1.2.3.4.5" does.
		if (parts.length != 4) {
			return 0;
		}
		long result = 0;
		try {
			for (String part : parts) {
				int value = Integer.parseInt(part);
				if (value < 0 || value > 255) {
					return 0;
				}
				result = (result << 8) | value;
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return result;
	}

	/** The app's versionName; "" when it cannot be read. */
	public static String getVersion(Context context) {
		// A null context also lands in the catch and gives "".
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null || packageName == null) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is the false case.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isEmulator(Context context) {
		// String.valueOf turns a null Build field into "null", so the checks below never
		// dereference null. Any one match is enough.
		String fingerprint = String.valueOf(Build.FINGERPRINT);
		String model = String.valueOf(Build.MODEL);
		return fingerprint.startsWith("generic")
				|| fingerprint.startsWith("unknown")
				|| model.contains("google_sdk")
				|| model.contains("Emulator")
				|| model.contains("Android SDK built for")
				|| String.valueOf(Build.MANUFACTURER).contains("Genymotion")
				|| (String.valueOf(Build.BRAND).startsWith("generic")
						&& String.valueOf(Build.DEVICE).startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT)
				|| String.valueOf(Build.HARDWARE).contains("goldfish")
				|| String.valueOf(Build.HARDWARE).contains("ranchu");
	}

	public static boolean isNetWorkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
