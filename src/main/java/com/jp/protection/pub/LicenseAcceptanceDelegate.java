package com.jp.protection.pub;

/**
 * Asks the user to accept the license text.
 */
public interface LicenseAcceptanceDelegate {

	/**
	 * True makes the host record the acceptance, so it does not ask again for this license number.
	 * False makes the license invalid.
	 */
	boolean acceptLicense(LicenseHost host);
}
