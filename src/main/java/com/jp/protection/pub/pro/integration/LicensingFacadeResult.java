/*
 * Holds a facade answer in fields set once by the constructor, with getters but no setters.
 */
package com.jp.protection.pub.pro.integration;

/**
 * The licensing facade's answer: result (1 success), license bytes, message and delivery type.
 */
public class LicensingFacadeResult {

	protected int fResult;
	/**
	 * The array is kept and returned as given, so a caller that changes it changes this result
	 * too.
	 */
	protected byte[] fLicenseBytes;
	protected String fMessage;
	protected int fDeliveryType;

	public LicensingFacadeResult(int result, byte[] licenseBytes, String message, int deliveryType) {
		fResult = result;
		fLicenseBytes = licenseBytes;
		fMessage = message;
		fDeliveryType = deliveryType;
	}

	public int getResult() {
		return fResult;
	}

	public byte[] getLicenseBytes() {
		return fLicenseBytes;
	}

	public String getMessage() {
		return fMessage;
	}

	public int getDeliveryType() {
		return fDeliveryType;
	}
}
