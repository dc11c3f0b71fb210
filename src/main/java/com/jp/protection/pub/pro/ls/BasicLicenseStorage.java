/*
 * Keeps a storage's entries in an insertion-ordered map from name to entry, hands out ids from a
 * counter and tells listeners of changes. Adding and removing both set the modified flag first,
 * then notify a copy of the listener list, so a listener may register or unregister during an
 * event. New entries take the next id after fCurrentID, so after loading, calculateCurrentID must
 * run for ids to continue above the loaded ones. Lookup by name is a map get, while lookup by id
 * or by entry is a linear scan.
 */
package com.jp.protection.pub.pro.ls;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The bookkeeping of a license storage: its entries by name (a path such as <code>folder/name</code>) and id,
 * the listeners and their events, and the modified flag. Loading, storing and reading licenses are left to
 * the subclass.
 */
public abstract class BasicLicenseStorage implements LicenseStorage {

	/** Obfuscation flag; set by nothing here. */
	protected static boolean singleIteration;

	/**
	 * Putting an existing name keeps its place in the order, so an updated entry stays where it
	 * was listed.
	 */
	protected final Map<String, LicenseEntry> fLicenseEntryMap = new LinkedHashMap<String, LicenseEntry>();
	protected final Vector<LicenseStorageListener> fListeners = new Vector<LicenseStorageListener>();
	/**
	 * The last id given out, 0 when none; the next entry gets one more.
	 */
	protected int fCurrentID;
	protected boolean fModified;

	public LicenseEntry createLicenseEntry() {
		LicenseEntry licenseEntry = new LicenseEntryImpl();
		// The entry gets an id but is not stored until addLicenseEntry names it.
		assignNewID(licenseEntry);
		return licenseEntry;
	}

	/**
	 * Needs a LicenseEntryImpl, as the cast shows; with fCurrentID 4 the entry gets 5, replacing
	 * any id it had.
	 */
	public void assignNewID(LicenseEntry licenseEntry) {
		((LicenseEntryImpl) licenseEntry).fID = ++fCurrentID;
	}

	/**
	 * Sets the current id to the highest id of the entries, after they were loaded.
	 */
	protected void calculateCurrentID() {
		// Example: loaded ids 3, 7 and 5 give 7, so the next new entry gets 8; an empty storage
		// gives 0 and then 1.
		fCurrentID = 0;
		for (LicenseEntry licenseEntry : fLicenseEntryMap.values()) {
			fCurrentID = Math.max(fCurrentID, licenseEntry.getID());
		}
	}

	public LicenseEntry getLicenseEntry(int id) {
		// If two entries share an id, the one added first wins; null when none matches.
		for (LicenseEntry licenseEntry : fLicenseEntryMap.values()) {
			if (licenseEntry.getID() == id) {
				return licenseEntry;
			}
		}
		return null;
	}

	public LicenseEntry getLicenseEntry(String name) {
		return fLicenseEntryMap.get(name);
	}

	/**
	 * The entries in the folder path ("" is the root), and with deep those of its subfolders too.
	 */
	public Collection getLicenseEntries(String path, boolean deep) {
		// Example: path a gives prefix a/, which matches a/x and a/b/y but not ab/z. Without deep
		// only a/x is kept, since a/b/y has another slash after the prefix. The root prefix
		// matches every name, and without deep only names with no slash.
		String prefix = path.length() == 0 || path.endsWith("/") ? path : path + "/";
		Collection<LicenseEntry> result = new ArrayList<LicenseEntry>();
		for (Map.Entry<String, LicenseEntry> entry : fLicenseEntryMap.entrySet()) {
			String name = entry.getKey();
			if (name.startsWith(prefix) && (deep || name.indexOf('/', prefix.length()) == -1)) {
				result.add(entry.getValue());
			}
		}
		return result;
	}

	/**
	 * The entries that match the product, edition, versions and license type; the ANY_ values match all.
	 */
	public Collection getLicenseEntries(String product, String productEdition, int majorVersion, int minorVersion, int licenseType) {
		Collection<LicenseEntry> result = new ArrayList<LicenseEntry>();
		for (LicenseEntry entry : fLicenseEntryMap.values()) {
			// The String wildcards are tested with ==, so the ANY_ constants themselves must be
			// passed. A specific value does not match an entry holding an ANY_ value, e.g. major 2
			// skips an entry whose major is ANY_MAJOR_VERSION.
			if ((product == ANY_PRODUCT || product.equals(entry.getProduct()))
					&& (productEdition == ANY_PRODUCT_EDITION || productEdition.equals(entry.getProductEdition()))
					&& (majorVersion == ANY_MAJOR_VERSION || majorVersion == entry.getMajorVersion())
					&& (minorVersion == ANY_MINOR_VERSION || minorVersion == entry.getMinorVersion())
					&& (licenseType == ANY_LICENSE_TYPE || licenseType == entry.getLicenseType())) {
				result.add(entry);
			}
		}
		return result;
	}

	public String getName(LicenseEntry licenseEntry) {
		// Compared by identity, not equals; null when the entry is not stored.
		for (Map.Entry<String, LicenseEntry> entry : fLicenseEntryMap.entrySet()) {
			if (entry.getValue() == licenseEntry) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Adds the entry under the name, or replaces the entry of that name (an update).
	 */
	public void addLicenseEntry(LicenseEntry licenseEntry, String name) {
		// Checked before the put, since afterwards the name is always present and every add would
		// look like an update.
		boolean replaced = fLicenseEntryMap.containsKey(name);
		// Subclasses may override the storing step while the flag and event logic stays here.
		addLicenseEntryImpl(licenseEntry, name);
		setModified(true);
		for (LicenseStorageListener listener : new ArrayList<LicenseStorageListener>(fListeners)) {
			if (replaced) {
				listener.licenseEntryUpdated(this, licenseEntry);
			} else {
				listener.licenseEntryAdded(this, licenseEntry);
			}
		}
	}

	protected void addLicenseEntryImpl(LicenseEntry licenseEntry, String name) {
		fLicenseEntryMap.put(name, licenseEntry);
	}

	public void removeLicenseEntry(LicenseEntry licenseEntry) {
		// Removes the first name holding this very entry, then returns; an entry not stored
		// changes nothing and fires no event.
		for (Iterator<LicenseEntry> iterator = fLicenseEntryMap.values().iterator(); iterator.hasNext();) {
			if (iterator.next() == licenseEntry) {
				iterator.remove();
				setModified(true);
				for (LicenseStorageListener listener : new ArrayList<LicenseStorageListener>(fListeners)) {
					listener.licenseEntryRemoved(this, licenseEntry);
				}
				return;
			}
		}
	}

	public void addLicenseStorageListener(LicenseStorageListener licenseStorageListener) {
		fListeners.add(licenseStorageListener);
	}

	public void removeLicenseStorageListener(LicenseStorageListener licenseStorageListener) {
		fListeners.remove(licenseStorageListener);
	}

	public boolean isModified() {
		return fModified;
	}

	public void setModified(boolean modified) {
		fModified = modified;
	}

	protected void fireBeforeLicenseStorageLoad() {
		for (LicenseStorageListener listener : new ArrayList<LicenseStorageListener>(fListeners)) {
			listener.beforeLicenseStorageLoad(this);
		}
	}

	protected void fireLicenseStorageLoaded(boolean isSuccessful) {
		for (LicenseStorageListener listener : new ArrayList<LicenseStorageListener>(fListeners)) {
			listener.licenseStorageLoaded(this, isSuccessful);
		}
	}

	protected void fireBeforeLicenseStorageSave() {
		for (LicenseStorageListener listener : new ArrayList<LicenseStorageListener>(fListeners)) {
			listener.beforeLicenseStorageSave(this);
		}
	}

	protected void fireLicenseStorageSaved(boolean isSuccessful) {
		for (LicenseStorageListener listener : new ArrayList<LicenseStorageListener>(fListeners)) {
			listener.licenseStorageSaved(this, isSuccessful);
		}
	}

	/**
	 * A license entry: the license bytes and what the storage finds it by.
	 */
	public static class LicenseEntryImpl implements LicenseEntry {

		private static final long serialVersionUID = 1L;

		protected int fID;
		/**
		 * Transient, so Java serialization leaves the bytes out; an entry read back that way has
		 * null bytes, which EntryLicenseReader reports as FileNotFoundException.
		 */
		protected transient byte[] fLicenseBytes;
		protected String fLicenseNumber;
		/**
		 * A fresh entry is found by a query only where that query passes ANY_ for these fields.
		 */
		protected int fLicenseType = ANY_LICENSE_TYPE;
		protected int fUserLicensingModel = ANY_USER_LICENSING_MODEL;
		protected String fProduct;
		protected String fProductEdition;
		protected int fMajorVersion = ANY_MAJOR_VERSION;
		protected int fMinorVersion = ANY_MINOR_VERSION;

		public int getID() { return fID; }
		public byte[] getLicenseBytes() { return fLicenseBytes; }
		public void setLicenseBytes(byte[] licenseBytes) { fLicenseBytes = licenseBytes; }
		public String getLicenseNumber() { return fLicenseNumber; }
		public void setLicenseNumber(String licenseNumber) { fLicenseNumber = licenseNumber; }
		public int getLicenseType() { return fLicenseType; }
		public void setLicenseType(int licenseType) { fLicenseType = licenseType; }
		public int getUserLicensingModel() { return fUserLicensingModel; }
		public void setUserLicensingModel(int userLicensingModel) { fUserLicensingModel = userLicensingModel; }
		public String getProduct() { return fProduct; }
		public void setProduct(String product) { fProduct = product; }
		public String getProductEdition() { return fProductEdition; }
		public void setProductEdition(String productEdition) { fProductEdition = productEdition; }
		public int getMajorVersion() { return fMajorVersion; }
		public void setMajorVersion(int majorVersion) { fMajorVersion = majorVersion; }
		public int getMinorVersion() { return fMinorVersion; }
		public void setMinorVersion(int minorVersion) { fMinorVersion = minorVersion; }
	}
}
