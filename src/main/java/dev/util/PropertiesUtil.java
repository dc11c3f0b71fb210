package dev.util;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Properties helpers.
 */
public class PropertiesUtil {

	/**
	 * Puts the prefix in front of every key of the properties.
	 */
	public static void addPrefix(Properties properties, String prefix) {
		// The loop runs over a copy of the keys, because the key set changes as it goes. Prefix
		// "a." turns key "b" into "a.b".
		for (Object key : new ArrayList<Object>(properties.keySet())) {
			Object value = properties.remove(key);
			properties.put(prefix + key, value);
		}
	}
}
