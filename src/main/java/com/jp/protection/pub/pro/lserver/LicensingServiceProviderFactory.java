/*
 * Keeps a registry of licensing service provider classes by name, each with an optional attribute
 * map, and builds providers from it by reflection. The singleton's constructor registers the RMI
 * provider as the default, so createProvider(null, ...) resolves to it until another registration
 * passes isDefault true. Registration and creation are both synchronized on the instance, so the
 * two maps and the default name are read and changed together.
 */
package com.jp.protection.pub.pro.lserver;

import com.jp.protection.pub.pro.lserver.rmi.RmiLicensingServiceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Knows the licensing service providers by name, with their attributes; creates them. The RMI provider is
 * registered as the default.
 */
public class LicensingServiceProviderFactory {

	public static final String PROVIDER_RMI = "rmi";

	/**
	 * Built eagerly when the class loads, so the RMI registration is in place before any caller
	 * reaches getInstance.
	 */
	private static final LicensingServiceProviderFactory INSTANCE = new LicensingServiceProviderFactory();

	/**
	 * Both maps are keyed by provider name; registering a name again replaces its class and its
	 * attributes.
	 */
	protected final Map<String, Class> fProviderClasses = new HashMap<String, Class>();
	protected final Map<String, Map> fProviderAttributes = new HashMap<String, Map>();
	protected String fDefaultProviderName;

	protected LicensingServiceProviderFactory() {
		registerProvider(PROVIDER_RMI, RmiLicensingServiceProvider.class, null, true);
	}

	public static LicensingServiceProviderFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * With isDefault false the current default name is kept, so registering extra providers does
	 * not displace the RMI default.
	 */
	public synchronized void registerProvider(String name, Class providerClass, Map attributes, boolean isDefault) {
		fProviderClasses.put(name, providerClass);
		fProviderAttributes.put(name, attributes);
		if (isDefault) {
			fDefaultProviderName = name;
		}
	}

	/**
	 * Creates the provider of the name (the default one for null) with its registered attributes and the given
	 * ones.
	 */
	public synchronized LicensingServiceProvider createProvider(String name, Map attributes) {
		// Null picks the default name; an unregistered name, including a null default, ends in the
		// IllegalArgumentException below.
		String providerName = name != null ? name : fDefaultProviderName;
		Class providerClass = fProviderClasses.get(providerName);
		if (providerClass == null) {
			throw new IllegalArgumentException("unknown licensing service provider: " + providerName);
		}
		try {
			// The class needs a no-argument constructor; a class that is not a
			// BasicLicensingServiceProvider fails the cast with a ClassCastException, which the
			// catch below does not wrap.
			BasicLicensingServiceProvider provider = (BasicLicensingServiceProvider) providerClass.getDeclaredConstructor().newInstance();
			// Registered attributes go in first and the given ones second, so the caller wins on a
			// shared key: registered {a=1, b=2} with given {a=3} yields {a=3, b=2}.
			Map all = new HashMap();
			if (fProviderAttributes.get(providerName) != null) {
				all.putAll(fProviderAttributes.get(providerName));
			}
			if (attributes != null) {
				all.putAll(attributes);
			}
			provider.setAttributes(all);
			return provider;
		} catch (ReflectiveOperationException e) {
			// Reflective failures, such as no accessible no-argument constructor or a constructor
			// that throws, surface as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}
