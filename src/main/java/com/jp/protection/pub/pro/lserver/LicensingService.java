package com.jp.protection.pub.pro.lserver;

import java.util.Map;

/**
 * A session with a licensing server: obtains licenses and locks, confirms and unlocks floating licenses.
 */
public interface LicensingService {

	LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request, Map credentials);

	LicensingServiceResult lockLicense(LicenseData.Request request, Map credentials);

	LicensingServiceResult canLockLicense(LicenseData.Request request, Map credentials);

	/**
	 * Confirming and unlocking name the lock by a ticket string rather than by the request.
	 */
	LicensingServiceResult confirmLicenseLock(String ticket, Map credentials);

	LicensingServiceResult unlockLicense(String ticket, Map credentials);
}
