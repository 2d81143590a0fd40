// Stand-in for the U8 framework's com.u8.sdk.SDKParams (closed U8SDK library): the key/value
// settings U8SDK reads from assets/developer_config.properties.
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKParams {

	private final Map<String, String> values = new HashMap<String, String>();

	public SDKParams(Properties properties) {
		for (String key : properties.stringPropertyNames()) {
			values.put(key, properties.getProperty(key).trim());
		}
	}

	/** The value, or null when the key is not set. */
	public String getString(String key) {
		return values.get(key);
	}

	/** The value as an int; 0 when the key is not set or not a number. */
	public int getInt(String key) {
		String value = values.get(key);
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** True only when the value is "true" (any case). */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(values.get(key));
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
