/*
 * Gives the request half of the license data as a mutable bean. RequestImpl has a setter for each
 * field of LicenseData.Request and is serializable through that interface, while the outer class
 * holds nothing but its serial version.
 */
package com.jp.protection.pub.pro.lserver;

/**
 * The license data sent to a licensing server.
 */
public class LicenseDataImpl implements LicenseData {

	private static final long serialVersionUID = 1L;

	public static class RequestImpl implements LicenseData.Request {

		/**
		 * A fixed serialVersionUID keeps serialized requests readable across builds as long as the
		 * fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;

		protected String fLicenseNumber;
		protected String fProduct;
		protected String fProductEdition;
		protected int fMajorVersion;
		protected int fMinorVersion;
		protected int fLicenseType;
		protected int fUserLicensingModel;
		/**
		 * Fields left unset are serialized as null or 0.
		 */
		protected int fNumberCopies;

		public String getLicenseNumber() { return fLicenseNumber; }
		public void setLicenseNumber(String value) { fLicenseNumber = value; }
		public String getProduct() { return fProduct; }
		public void setProduct(String value) { fProduct = value; }
		public String getProductEdition() { return fProductEdition; }
		public void setProductEdition(String value) { fProductEdition = value; }
		public int getMajorVersion() { return fMajorVersion; }
		public void setMajorVersion(int value) { fMajorVersion = value; }
		public int getMinorVersion() { return fMinorVersion; }
		public void setMinorVersion(int value) { fMinorVersion = value; }
		public int getLicenseType() { return fLicenseType; }
		public void setLicenseType(int value) { fLicenseType = value; }
		public int getUserLicensingModel() { return fUserLicensingModel; }
		public void setUserLicensingModel(int value) { fUserLicensingModel = value; }
		public int getNumberCopies() { return fNumberCopies; }
		public void setNumberCopies(int value) { fNumberCopies = value; }
	}
}
