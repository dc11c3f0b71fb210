package com.jp.util;

import java.util.Properties;

/**
 * The {@link Properties} counterpart of {@link dev.util.prefs.IndexedPreferencesSupport}: a group of indexed
 * items kept in properties, as <code>name.index.suffix</code> with the item count under
 * <code>name.count</code>.
 */
public class IndexedPropertiesSupport {

	protected Properties fProperties;
	protected String fIndexName;
	protected int fIndex;

	public IndexedPropertiesSupport(Properties properties) {
		fProperties = properties;
	}

	public void setIndexName(String indexName) {
		fIndexName = indexName;
		// Changing the group name goes back to item 0.
		setIndex(0);
	}

	/**
	 * The index is not checked against the stored count.
	 */
	public void setIndex(int index) {
		fIndex = index;
	}

	/**
	 * The item count stored in the properties; 0 when none is stored.
	 */
	public int getItemCount() {
		// For example, group "servers" reads "servers.count". A stored value that is not a number
		// throws NumberFormatException.
		return Integer.parseInt(fProperties.getProperty(fIndexName + ".count", "0"));
	}

	public void setItemCount(int count) {
		fProperties.setProperty(fIndexName + ".count", String.valueOf(count));
	}

	public String getProperty(String keySuffix) {
		// For example, group "servers", index 2 and suffix "host" give key "servers.2.host".
		return fProperties.getProperty(fIndexName + "." + fIndex + "." + keySuffix);
	}

	/**
	 * Sets the item's property; null removes it.
	 */
	public void setProperty(String keySuffix, String value) {
		if (value != null) {
			fProperties.setProperty(fIndexName + "." + fIndex + "." + keySuffix, value);
		} else {
			fProperties.remove(fIndexName + "." + fIndex + "." + keySuffix);
		}
	}
}
