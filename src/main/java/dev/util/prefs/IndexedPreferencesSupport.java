package dev.util.prefs;

import dev.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Collection of preference wrapper utilities used to support indexed preference
 * items
 * 
 */
public class IndexedPreferencesSupport implements Cloneable {
	/**
	 * preferences node holding the indexed preferences
	 */
	protected Preferences fPreferences;

	/**
	 * name to represent the index of a group of preferences
	 */
	protected String fIndexName;

	/** Property count key - part of indexed preference names */
	protected String fItemCountPropertyName;

	/**
	 * index of an array of indexed preferences
	 */
	protected int fIndex;

	/** Item count of indexed preference */
	protected int fItemCount = 0;

	/**
	 * @return the item count stored in the preferences
	 */
	public int getItemCount() {
		return Integer.parseInt(fPreferences.get(fItemCountPropertyName,
				STRINGS[1]));
	}

	/**
	 * @param _fItemCount
	 *            the item count to store in the preferences
	 */
	public void setItemCount(int _fItemCount) {
		putItemCount(_fItemCount);
	}

	/**
	 * @return the fIndex
	 */
	public int getIndex() {
		return fIndex;
	}

	/**
	 * @param _fIndex
	 *            the fIndex to set
	 */
	public void setIndex(int _fIndex) {
		fIndex = _fIndex;
	}

	/**
	 * @return the fIndexName
	 */
	public String getIndexName() {
		return fIndexName;
	}

	/**
	 * @param _fIndexName
	 *            the fIndexName to set
	 */
	public void setIndexName(String _fIndexName) {
		if (!StringUtils.equals(fIndexName, _fIndexName)) {
			fIndexName = _fIndexName;
			fItemCountPropertyName = fIndexName + STRINGS[0];
			setIndex(0);
		}
	}

	/**
	 * Set the count of indexed preference
	 * 
	 * @param count
	 */
	protected void putItemCount(int count) {
		fPreferences.put(fItemCountPropertyName, String.valueOf(count));

	}

	public IndexedPreferencesSupport(java.util.prefs.Preferences _fPreferences) {
		fPreferences = _fPreferences;
	}

	/**
	 * Get indexed preference name
	 * 
	 * @param prefixName
	 * 
	 * @return indexed preference name
	 */
	public String getIndexedPropertyName(final String prefixName) {
		return getIndexedPropertyPrefix() + prefixName;
	}

	/**
	 * Get indexed preference name prefix
	 * 
	 * @return indexed preference name prefix
	 */
	public String getIndexedPropertyPrefix() {
		return fIndexName + "" + fIndex + "" + "";
	}

	/**
	 * Get the preference names for a group of indexed preference.
	 * 
	 * @return the preference names for a group of indexed preference.
	 * @throws BackingStoreException
	 */
	protected Collection getIndexedPropertyNames() throws BackingStoreException {
		final Collection result = new ArrayList();

		final String indexedPropertyPrefix = getIndexedPropertyPrefix();

		final String[] propertyKeys = fPreferences.keys();

		for (int i = 0; i < propertyKeys.length; i++) {
			final String propertyKey = propertyKeys[i];

			if (propertyKey.startsWith(indexedPropertyPrefix)) {
				result.add(propertyKey);
			}
		}

		return result;
	}

	/**
	 * gets the preference for an indexed preference
	 * 
	 * @param keySuffix
	 *            the suffix of the property key for the indexed preference
	 * 
	 * @return the indexed preference sought
	 */
	public String getProperty(final String keySuffix) {
		return fPreferences.get(getIndexedPropertyName(
				keySuffix), null);
	}

	/**
	 * gets the preference for an indexed preference
	 * 
	 * @param keySuffix
	 *            the suffix of the property key for the indexed preference
	 * @param defaultValues
	 *            the value returned when the preference is absent
	 * 
	 * @return the preference sought
	 */
	public String getProperty(final String keySuffix, final String defaultValues) {
		return fPreferences.get(getIndexedPropertyName(
				keySuffix), defaultValues);
	}

	/**
	 * sets indexed preference for the corresponding key
	 * 
	 * @param keySuffix
	 *            the suffix portion of the indexed preference name
	 * @param value
	 *            the indexed preference values to set to
	 */
	public void setProperty(final String keySuffix, final String value) {
		if (value != null) {
			fPreferences.put(getIndexedPropertyName(keySuffix), value);
		} else {
			fPreferences.remove(getIndexedPropertyName(keySuffix));
		}
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (final Exception ex) {
			return null;
		}
	}

	private static final String[] STRINGS;
	static {
		String[] arr = new String[2];
		arr[0] = decode("");
		arr[1] = decode("");
		STRINGS = arr;
	}

	/** Reverses the XOR encoding of the embedded string constants. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 97;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 37;
				break;
			case 3:
				key = 35;
				break;
			default:
				key = 67;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
