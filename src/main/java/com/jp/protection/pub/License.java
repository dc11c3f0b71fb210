package com.jp.protection.pub;

import java.util.Collection;
import java.util.Date;

/**
 * A license as the license host read it. License types: 1 evaluation, 2 extended evaluation, 3 commercial.
 * License states: 1 not checked, 2 valid, 3 expired, 4 invalid, 5 not activated, 6 activation lock violation,
 * 7 not locked on the licensing server.
 */
public interface License {

	String getLicenseNumber();

	int getLicenseType();

	int getLicenseOptions();

	Date getLicenseIssueDate();

	Date getLicenseExpireDate();

	int getUserLicensingModel();

	int getNumberCopies();

	int getGracePeriod();

	int getActivationGracePeriod();

	int getLockGracePeriod();

	String getActivationKey();

	String getProduct();

	String getProductEdition();

	int getProductMajorVersion();

	int getProductMinorVersion();

	String getLicenseText();

	/**
	 * Elements must be strings, because LicenseHost casts this collection to Collection<String>.
	 */
	Collection getProductFeatureNames();

	/**
	 * LicenseHost asks at level 0 for every feature name.
	 */
	boolean isProductFeatureSupported(String featureName, int level);

	Collection<String> getPropertyNames();

	String getProperty(String name, String defaultValue);

	/**
	 * Values as listed above. LicenseHost sets this state during its check.
	 */
	int getLicenseState();

	String getLicenseLocation();
}
