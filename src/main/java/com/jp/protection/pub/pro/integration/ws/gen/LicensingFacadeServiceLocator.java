/*
 * Builds Axis stubs for the licensing web service at a given or default address. Each stub call
 * goes through invoke, which makes a new Call, targets the stub's endpoint and names the operation
 * in the service namespace. It then registers bean mappings for the four bean classes, adds the
 * stub's username and password when set, and sends the arguments in order. The answer is cast to
 * the result bean or, for getVersion, to String.
 */
package com.jp.protection.pub.pro.integration.ws.gen;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * The Axis client of the vendor's licensing web service (RPC/encoded): gives the port at an address.
 */
public class LicensingFacadeServiceLocator extends Service {

	public static final String NAMESPACE = "urn:LicensingFacade";
	public static final String DEFAULT_ADDRESS = "http://localhost:8080/axis/services/LicensingFacade";

	/**
	 * Each class is sent under its simple name in NAMESPACE, e.g. LicenseInfo as
	 * {urn:LicensingFacade}LicenseInfo; a bean type missing here has no mapping on any call.
	 */
	private static final Class[] BEANS = { Customer.class, LicenseDescr.class, LicenseInfo.class, LicensingFacadeResultWS_Proxy.class };

	public LicensingFacade_PortType getLicensingFacade() throws ServiceException {
		try {
			return getLicensingFacade(new URL(DEFAULT_ADDRESS));
		} catch (java.net.MalformedURLException e) {
			// The address is a constant, but URL's checked exception still has to leave as a
			// ServiceException.
			throw new ServiceException(e);
		}
	}

	public LicensingFacade_PortType getLicensingFacade(URL address) throws ServiceException {
		// A new stub on each call; stubs share this service but each keeps its own endpoint and
		// credentials.
		return new LicensingFacadeStub(address, this);
	}

	static class LicensingFacadeStub extends Stub implements LicensingFacade_PortType {

		LicensingFacadeStub(URL address, Service service) {
			cachedEndpoint = address;
			this.service = service;
		}

		// the answer's xsi:type and the bean mappings give the result; a declared return type would need each argument declared too
		private Object invoke(String operation, Object... parameters) throws RemoteException {
			try {
				// A fresh Call per request, so mappings, endpoint and credentials are set again
				// each time and none carry over.
				Call call = (Call) service.createCall();
				call.setTargetEndpointAddress(cachedEndpoint);
				call.setOperationName(new QName(NAMESPACE, operation));
				for (Class bean : BEANS) {
					call.registerTypeMapping(bean, new QName(NAMESPACE, bean.getSimpleName()), BeanSerializerFactory.class, BeanDeserializerFactory.class);
				}
				if (cachedUsername != null) {
					call.setUsername(cachedUsername);
					call.setPassword(cachedPassword);
				}
				// Arguments are sent by position; the three getLicense overloads share one
				// operation name and differ only in the first argument's type.
				return call.invoke(parameters);
			} catch (ServiceException e) {
				// A failure to create the call surfaces as RemoteException, with the operation
				// name as message and the cause kept.
				throw new RemoteException(operation, e);
			}
		}

		private LicensingFacadeResultWS_Proxy result(String operation, Object... parameters) throws RemoteException {
			return (LicensingFacadeResultWS_Proxy) invoke(operation, parameters);
		}

		public LicensingFacadeResultWS_Proxy getLicense(LicenseDescr licenseDescr, Customer customer, String login, String password, HashMap parameters) throws RemoteException {
			return result("getLicense", licenseDescr, customer, login, password, parameters);
		}

		public LicensingFacadeResultWS_Proxy getLicense(String serialNumber, Customer customer, String login, String password, HashMap parameters) throws RemoteException {
			return result("getLicense", serialNumber, customer, login, password, parameters);
		}

		public LicensingFacadeResultWS_Proxy getLicense(LicenseInfo licenseInfo, Customer customer, String login, String password, HashMap parameters) throws RemoteException {
			return result("getLicense", licenseInfo, customer, login, password, parameters);
		}

		public String getVersion() throws RemoteException {
			return (String) invoke("getVersion");
		}

		public LicensingFacadeResultWS_Proxy activateLicense(byte[] license, Customer customer, String activationKey, String login, String password, HashMap parameters) throws RemoteException {
			return result("activateLicense", license, customer, activationKey, login, password, parameters);
		}

		public LicensingFacadeResultWS_Proxy deactivateLicense(byte[] license, String activationKey, String login, String password, HashMap parameters) throws RemoteException {
			return result("deactivateLicense", license, activationKey, login, password, parameters);
		}
	}
}
