/*
 * Implements both listener interfaces with empty bodies, so a subclass overrides only the
 * callbacks it needs and can be registered with a host and a reader at once. The verbose flag is
 * only stored here, for subclasses to use.
 */
package com.jp.protection.pub;

/**
 * Empty implementation of both listener interfaces, to override the events of interest.
 */
public class LicenseAdapter implements LicenseHostListener, LicenseReaderListener {

	/** Whether the subclass reports the events it hears to the user. */
	protected boolean fVerbose;

	public LicenseAdapter() {
		// The no-argument constructor turns verbose on.
		this(true);
	}

	public LicenseAdapter(boolean verbose) {
		fVerbose = verbose;
	}

	/**
	 * Host callbacks: LicenseHost calls licenseExpired for state 3, licenseInvalid for state 4,
	 * and featureChecked once for each product feature.
	 */
	public void licenseExpired(LicenseHost host, License license) {}
	public void licenseInvalid(LicenseHost host, License license) {}
	public void licenseNotActivated(LicenseHost host, License license) {}
	public void licenseAboutToExpire(LicenseHost host, License license, int daysLeft) {}
	public void licenseUseLimitAboutReach(LicenseHost host, License license, int usesLeft) {}
	public void licenseLockViolation(LicenseHost host, License license) {}
	public void numberCopiesViolation(LicenseHost host, License license, int copies) {}
	public void licenseNeedActivation(LicenseHost host, License license, int daysLeft) {}
	public void licenseNotLocked(LicenseHost host, License license, String message) {}
	public void licenseNeedLock(LicenseHost host, License license, int daysLeft) {}
	public void licenseLockExpired(LicenseHost host, License license, String reason) {}
	public void licenseLockRevoked(LicenseHost host, License license, String reason) {}
	public void featureChecked(LicenseHost host, License license, String featureName, boolean supported) {}
	/**
	 * Reader callbacks, which arrive only once the adapter has been added to a reader as a
	 * listener.
	 */
	public void licenseAboutToRead(LicenseReader reader, String productID) {}
	public void licenseMissing(LicenseReader reader, String message) {}
	public void licenseCorrupted(LicenseReader reader, String message) {}
}
