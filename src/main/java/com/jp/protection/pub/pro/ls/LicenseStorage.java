/*
 * Declares a collection of license entries addressed by integer ID and by name. Entries can be
 * queried by path or by product, edition, version and license type, and changes are tracked
 * through the modified flag and listeners. The collection can be loaded from and stored to
 * streams, and a LicenseReader can be created per entry name. LicenseEntry is the Serializable
 * record each storage keeps: an ID, raw license bytes and descriptive fields.
 */
package com.jp.protection.pub.pro.ls;

import com.jp.protection.pub.LicenseReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Collection;

public interface LicenseStorage {
	/**
	 * Wildcard values for lookup parameters, null for text and -1 for numbers, so -1 cannot be
	 * queried as a real version, type or model.
	 */
	public static final String ANY_PRODUCT = null;
	public static final String ANY_PRODUCT_EDITION = null;
	public static final int ANY_MAJOR_VERSION = -1;
	public static final int ANY_MINOR_VERSION = -1;
	public static final int ANY_LICENSE_TYPE = -1;
	public static final int ANY_USER_LICENSING_MODEL = -1;

	public abstract LicenseEntry createLicenseEntry();

	public abstract void assignNewID(LicenseEntry licenseEntry);

	public abstract LicenseEntry getLicenseEntry(int id);

	public abstract LicenseEntry getLicenseEntry(String name);

	/**
	 * JarLicenseStorage calls this with an empty path and deep set when it iterates entries for
	 * digesting and writing.
	 */
	public abstract Collection getLicenseEntries(String path,
			boolean deep);

	public abstract Collection getLicenseEntries(String product,
			String productEdition, int majorVersion, int minorVersion, int licenseType);

	public abstract String getName(LicenseEntry licenseEntry);

	public abstract void addLicenseEntry(LicenseEntry licenseEntry,
			String name);

	public abstract void removeLicenseEntry(LicenseEntry licenseEntry);

	public abstract void addLicenseStorageListener(
			LicenseStorageListener licenseStorageListener);

	public abstract void removeLicenseStorageListener(
			LicenseStorageListener licenseStorageListener);

	public abstract boolean isModified();

	public abstract void setModified(boolean modified);

	public abstract void load(InputStream inputStream)
			throws IOException, UnsupportedOperationException;

	public abstract void store(OutputStream outputStream)
			throws IOException, UnsupportedOperationException;

	public abstract LicenseReader createLicenseReader(String name);

	/**
	 * Serializable because JarLicenseStorage writes each entry with ObjectOutputStream; its
	 * license bytes may be stored apart and set back after reading.
	 */
	public static abstract interface LicenseEntry extends Serializable {
		public abstract int getID();

		public abstract byte[] getLicenseBytes();

		public abstract void setLicenseBytes(byte[] licenseBytes);

		public abstract String getLicenseNumber();

		public abstract void setLicenseNumber(String licenseNumber);

		public abstract int getLicenseType();

		public abstract void setLicenseType(int licenseType);

		public abstract int getUserLicensingModel();

		public abstract void setUserLicensingModel(int userLicensingModel);

		public abstract String getProduct();

		public abstract void setProduct(String product);

		public abstract String getProductEdition();

		public abstract void setProductEdition(String productEdition);

		public abstract int getMajorVersion();

		public abstract void setMajorVersion(int majorVersion);

		public abstract int getMinorVersion();

		public abstract void setMinorVersion(int minorVersion);
	}
}
