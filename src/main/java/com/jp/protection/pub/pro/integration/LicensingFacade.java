/*
 * Declares the licensing service's calls: three getLicense overloads that pick a license by
 * description, serial number or terms, plus activation and deactivation of license bytes with an
 * activation key. Each call also takes a login, a password and a raw map of extra parameters.
 */
package com.jp.protection.pub.pro.integration;

import dev.entities.Customer;

import java.util.Map;

/**
 * The vendor's licensing service: gets, activates and deactivates licenses.
 */
public interface LicensingFacade {

	LicensingFacadeResult getLicense(LicenseDescr licenseDescr, Customer customer, String login, String password, Map parameters);

	LicensingFacadeResult getLicense(String serialNumber, Customer customer, String login, String password, Map parameters);

	LicensingFacadeResult getLicense(LicenseInfo licenseInfo, Customer customer, String login, String password, Map parameters);

	String getVersion();

	LicensingFacadeResult activateLicense(byte[] license, Customer customer, String activationKey, String login, String password, Map parameters);

	/**
	 * Unlike activation, deactivation takes no customer.
	 */
	LicensingFacadeResult deactivateLicense(byte[] license, String activationKey, String login, String password, Map parameters);
}
