/*
 * Carries a license request by product, edition, major and minor version and license type, in
 * mutable fields with a getter and setter each. The facade's getLicense overload that takes a
 * description receives it, and the web service bean of the same name extends it unchanged.
 */
package com.jp.protection.pub.pro.integration;

/**
 * The license asked for: product, edition, version and license type.
 */
public class LicenseDescr {

	protected String fProduct;
	protected String fProductEdition;
	protected int fProductMajorVersion;
	protected int fProductMinorVersion;
	protected int fLicenseType;

	public String getProduct() { return fProduct; }
	public void setProduct(String value) { fProduct = value; }
	public String getProductEdition() { return fProductEdition; }
	public void setProductEdition(String value) { fProductEdition = value; }
	public int getProductMajorVersion() { return fProductMajorVersion; }
	public void setProductMajorVersion(int value) { fProductMajorVersion = value; }
	public int getProductMinorVersion() { return fProductMinorVersion; }
	public void setProductMinorVersion(int value) { fProductMinorVersion = value; }
	public int getLicenseType() { return fLicenseType; }
	public void setLicenseType(int value) { fLicenseType = value; }
}
