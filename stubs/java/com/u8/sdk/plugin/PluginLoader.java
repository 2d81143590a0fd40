// Part of the U8 framework stand-in (closed U8SDK library): creates a plugin by class name with
// the constructor taking the game Activity, as U8User and U8Pay need.
package com.u8.sdk.plugin;

import android.app.Activity;
import android.util.Log;

class PluginLoader {

	private static final String TAG = "U8SDK";

	/** The plugin, or null (logged) when the name is missing or the class cannot be created. */
	static Object create(String className, Activity activity, Class<?> type) {
		if (className == null || className.isEmpty()) {
			Log.e(TAG, "no " + type.getSimpleName() + " plugin in the settings");
			return null;
		}
		try {
			Class<?> clazz = Class.forName(className);
			if (!type.isAssignableFrom(clazz)) {
				Log.e(TAG, className + " is not an " + type.getSimpleName());
				return null;
			}
			Object plugin = clazz.getConstructor(Activity.class).newInstance(activity);
			Log.i(TAG, "created " + type.getSimpleName() + " plugin " + className);
			return plugin;
		} catch (Exception e) {
			Log.e(TAG, "cannot create plugin " + className, e);
			return null;
		}
	}
}
