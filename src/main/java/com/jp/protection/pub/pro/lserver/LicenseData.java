package com.jp.protection.pub.pro.lserver;

import java.io.Serializable;

/**
 * What a licensing server is asked for (the license of a product) and what it answers (the license bytes).
 */
public interface LicenseData extends Serializable {

	/**
	 * Both parts extend Serializable, so their implementations' fields must be serializable to be
	 * sent.
	 */
	interface Request extends Serializable {

		String getLicenseNumber();

		String getProduct();

		String getProductEdition();

		int getMajorVersion();

		int getMinorVersion();

		int getLicenseType();

		int getUserLicensingModel();

		int getNumberCopies();
	}

	interface Response extends Serializable {

		byte[] getLicenseBytes();
	}
}
