/*
 * Callbacks for each outcome of a license host's checks: expiry, invalidity, missing activation or
 * lock, a nearing expiry or use limit, a copies or lock violation, a lock that expired or was
 * revoked, and a checked feature. Every method gets the host and the license it concerns, and most
 * add one int or String with the detail of that outcome.
 */
package com.jp.protection.pub;

import java.util.EventListener;

/**
 * Hears the results of a license host's checks.
 */
public interface LicenseHostListener extends EventListener {

	void licenseExpired(LicenseHost host, License license);

	void licenseInvalid(LicenseHost host, License license);

	void licenseNotActivated(LicenseHost host, License license);

	void licenseAboutToExpire(LicenseHost host, License license, int daysLeft);

	void licenseUseLimitAboutReach(LicenseHost host, License license, int usesLeft);

	void licenseLockViolation(LicenseHost host, License license);

	void numberCopiesViolation(LicenseHost host, License license, int copies);

	void licenseNeedActivation(LicenseHost host, License license, int daysLeft);

	void licenseNotLocked(LicenseHost host, License license, String message);

	void licenseNeedLock(LicenseHost host, License license, int daysLeft);

	void licenseLockExpired(LicenseHost host, License license, String reason);

	void licenseLockRevoked(LicenseHost host, License license, String reason);

	void featureChecked(LicenseHost host, License license, String featureName, boolean supported);
}
