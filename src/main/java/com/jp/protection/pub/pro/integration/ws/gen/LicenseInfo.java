/*
 * Carries the same license terms as the core LicenseInfo for the web service, with the dates as
 * Calendar values. It does not extend that class, and the locator maps it to the name LicenseInfo
 * in the urn:LicensingFacade namespace.
 */
package com.jp.protection.pub.pro.integration.ws.gen;

import java.util.Calendar;

/**
 * The web service's bean of {@link com.jp.protection.pub.pro.integration.LicenseInfo}, with its dates as
 * calendars.
 */
public class LicenseInfo {

	protected int fUserLicensingModel;
	protected Calendar fLicenseIssueDate;
	protected Calendar fLicenseExpireDate;

	public int getUserLicensingModel() { return fUserLicensingModel; }
	public void setUserLicensingModel(int value) { fUserLicensingModel = value; }
	public Calendar getLicenseIssueDate() { return fLicenseIssueDate; }
	public void setLicenseIssueDate(Calendar value) { fLicenseIssueDate = value; }
	public Calendar getLicenseExpireDate() { return fLicenseExpireDate; }
	public void setLicenseExpireDate(Calendar value) { fLicenseExpireDate = value; }
}
