package com.jp.protection.pub.pro.lserver;

import java.util.Map;

/**
 * Creates the sessions with the licensing server at its address.
 */
public interface LicensingServiceProvider {

	void setAddress(String address);

	/**
	 * Sessions should go back through releaseLicensingService or release.
	 */
	LicensingService createLicensingService(Map credentials);

	void releaseLicensingService(LicensingService service);

	/** Releases every session it created. */
	void release();
}
