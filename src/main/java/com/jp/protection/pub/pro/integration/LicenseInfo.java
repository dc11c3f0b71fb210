/*
 * Carries a license by its terms (the user licensing model and the issue and expiry dates) for the
 * facade's getLicense overload that takes terms. The setters keep the Date objects they are given,
 * not copies.
 */
package com.jp.protection.pub.pro.integration;

import java.util.Date;

/**
 * A license described by its terms: the licensing model and its dates.
 */
public class LicenseInfo {

	protected int fUserLicensingModel;
	protected Date fLicenseIssueDate;
	protected Date fLicenseExpireDate;

	public int getUserLicensingModel() { return fUserLicensingModel; }
	public void setUserLicensingModel(int value) { fUserLicensingModel = value; }
	public Date getLicenseIssueDate() { return fLicenseIssueDate; }
	public void setLicenseIssueDate(Date value) { fLicenseIssueDate = value; }
	public Date getLicenseExpireDate() { return fLicenseExpireDate; }
	public void setLicenseExpireDate(Date value) { fLicenseExpireDate = value; }
}
