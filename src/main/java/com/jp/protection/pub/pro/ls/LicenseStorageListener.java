/*
 * Receives callbacks from a LicenseStorage when entries are added, updated or removed, and around
 * each load and save: first a before call, then an after call whose isSuccessful is false when the
 * operation threw, as JarLicenseStorage fires it from a finally block.
 */
package com.jp.protection.pub.pro.ls;

import java.util.EventListener;

public interface LicenseStorageListener extends EventListener {
	public abstract void licenseEntryAdded(LicenseStorage licenseStorage,
			LicenseStorage.LicenseEntry licenseEntry);

	public abstract void licenseEntryUpdated(LicenseStorage licenseStorage,
			LicenseStorage.LicenseEntry licenseEntry);

	public abstract void licenseEntryRemoved(LicenseStorage licenseStorage,
			LicenseStorage.LicenseEntry licenseEntry);

	public abstract void beforeLicenseStorageLoad(
			LicenseStorage licenseStorage);

	public abstract void licenseStorageLoaded(LicenseStorage licenseStorage,
			boolean isSuccessful);

	public abstract void beforeLicenseStorageSave(
			LicenseStorage licenseStorage);

	public abstract void licenseStorageSaved(LicenseStorage licenseStorage,
			boolean isSuccessful);
}
