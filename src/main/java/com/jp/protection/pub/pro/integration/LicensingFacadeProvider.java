package com.jp.protection.pub.pro.integration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives the licensing facade; the application registers its providers by name.
 */
public abstract class LicensingFacadeProvider {

	/**
	 * The map is linked, so a null name in getInstance gives the provider registered first.
	 * Registering a name again replaces its provider but keeps its place.
	 */
	private static final Map<String, LicensingFacadeProvider> PROVIDERS = new LinkedHashMap<String, LicensingFacadeProvider>();

	public abstract LicensingFacade getLicensingFacade();

	public static synchronized void registerProvider(String name, LicensingFacadeProvider provider) {
		PROVIDERS.put(name, provider);
	}

	public static synchronized void unregisterProvider(String name) {
		PROVIDERS.remove(name);
	}

	/**
	 * The provider of the name; for null the one registered first. Unknown names throw.
	 */
	public static synchronized LicensingFacadeProvider getInstance(String name) {
		// A null name with no providers registered also ends in the exception below.
		LicensingFacadeProvider provider = name != null ? PROVIDERS.get(name)
				: PROVIDERS.isEmpty() ? null : PROVIDERS.values().iterator().next();
		if (provider == null) {
			throw new IllegalStateException("no licensing facade provider: " + name);
		}
		return provider;
	}

	public static synchronized boolean hasProviders() {
		return !PROVIDERS.isEmpty();
	}
}
