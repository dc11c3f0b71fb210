/*
 * Lists the web service operations that the locator's stub implements. They are the same calls as
 * LicensingFacade, but with the web service beans, a HashMap of parameters and the result bean in
 * place of LicensingFacadeResult, and every method can throw RemoteException.
 */
package com.jp.protection.pub.pro.integration.ws.gen;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * The operations of the vendor's licensing web service.
 */
public interface LicensingFacade_PortType extends Remote {

	LicensingFacadeResultWS_Proxy getLicense(LicenseDescr licenseDescr, Customer customer, String login, String password, HashMap parameters) throws RemoteException;

	LicensingFacadeResultWS_Proxy getLicense(String serialNumber, Customer customer, String login, String password, HashMap parameters) throws RemoteException;

	LicensingFacadeResultWS_Proxy getLicense(LicenseInfo licenseInfo, Customer customer, String login, String password, HashMap parameters) throws RemoteException;

	String getVersion() throws RemoteException;

	LicensingFacadeResultWS_Proxy activateLicense(byte[] license, Customer customer, String activationKey, String login, String password, HashMap parameters) throws RemoteException;

	/**
	 * Deactivation sends no customer, while activation sends the customer and the activation key.
	 */
	LicensingFacadeResultWS_Proxy deactivateLicense(byte[] license, String activationKey, String login, String password, HashMap parameters) throws RemoteException;
}
