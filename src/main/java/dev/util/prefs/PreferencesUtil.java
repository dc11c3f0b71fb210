package dev.util.prefs;

import java.util.Properties;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 *         Utility for a preference node based on Preferences class
 * 
 */
public class PreferencesUtil {

	private static final String SEPARATOR = decode("");

	/**
	 * Return a node from the specified base node
	 * 
	 * @param root
	 * @param pathName
	 * 
	 * @return node corresponding to the base node and the specified path name
	 */
	public static Preferences getNode(Preferences root, String pathName) {
		return getNode(root, pathName, SEPARATOR);
	}

	/**
	 * Return a node from the specified base node, splitting the path name on
	 * the given delimiter
	 * 
	 * @param root
	 * @param pathName
	 * @param delim
	 * 
	 * @return node corresponding to the base node and the specified path name
	 */
	public static Preferences getNode(Preferences root, String pathName,
			String delim) {
		if (pathName == null)
			return root;

		if (delim == null)
			return root.node(pathName);

		final String[] names = pathName.split(delim);

		if (names.length == 0)
			return root.node(pathName);

		Preferences result = root;

		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			if (!"".equals(name))
				result = result.node(name);
		}

		return result;
	}

	/**
	 * @param fromPrefs
	 * @param toPrefs
	 * @param deep
	 *            boolean to indicate whether the nodes are to be copied deeply
	 * 
	 * @throws BackingStoreException
	 */
	public static void copyNodes(Preferences fromPrefs, Preferences toPrefs,
			boolean deep) throws BackingStoreException {
		String[] keys = fromPrefs.keys();

		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			toPrefs.put(key, fromPrefs.get(key, null));
		}

		if (deep) {
			String[] names = fromPrefs.childrenNames();
			Preferences fromChild;
			Preferences toChild;

			for (int i = 0; i < names.length; i++) {
				String name = names[i];
				fromChild = fromPrefs.node(name);
				toChild = toPrefs.node(name);

				copyNodes(fromChild, toChild, deep);
			}

		}
	}

	/**
	 * Sets the preference for corresponding key node with specified prefs
	 * 
	 * @param prefs
	 * @param key
	 * @param value
	 */
	public static void put(Preferences prefs, String key, String value) {
		if (value != null)
			prefs.put(key, value);
		else
			prefs.remove(key);
	}

	/**
	 * Sets the preferences to a java.util.Properties object
	 * 
	 * @param from
	 * @param to
	 * @throws BackingStoreException
	 */
	public static void toProperties(Preferences from, Properties to)
			throws BackingStoreException {
		String[] keys = from.keys();

		for (String key : keys) {
			to.put(key, from.get(key, null));
		}
	}

	/**
	 * Copy properties values to a preference object
	 * 
	 * @param from
	 * @param to
	 * @throws BackingStoreException
	 */
	public static void toPreferences(Properties from, Preferences to)
			throws BackingStoreException {
		Set keys = from.keySet();

		for (Object key : keys) {
			to.put(key.toString(), from.get(key).toString());
		}
	}
	
	public static int guard;

	/** Reverses the XOR encoding of the embedded string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 31;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 23;
				break;
			default:
				key = 41;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
