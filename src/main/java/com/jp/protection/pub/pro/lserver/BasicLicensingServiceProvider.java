/*
 * Records each session made by the subclass's createLicensingServiceImpl and passes only recorded
 * sessions to releaseLicensingServiceImpl, removing each from the record first. The three session
 * methods lock the provider, so the list stays consistent across threads.
 */
package com.jp.protection.pub.pro.lserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the server address, the provider's attributes, the sessions it created and whether held locks are
 * confirmed (every period milliseconds, or by the service's timeout when the period is null).
 */
public abstract class BasicLicensingServiceProvider implements LicensingServiceProvider {

	protected String fAddress;
	protected Map fAttributes = new HashMap();
	protected final List<LicensingService> fServices = new ArrayList<LicensingService>();
	protected boolean fConfirmLicenseLocks;
	protected Long fConfirmLicenseLockPeriod;

	protected abstract LicensingService createLicensingServiceImpl(Map credentials);

	protected abstract void releaseLicensingServiceImpl(LicensingService service);

	public void setAddress(String address) {
		fAddress = address;
	}

	public void setAttributes(Map attributes) {
		// Copies the map, so later changes to the caller's map are not seen; null gives an empty
		// map.
		fAttributes = attributes != null ? new HashMap(attributes) : new HashMap();
	}

	public boolean isConfirmLicenseLocks() {
		return fConfirmLicenseLocks;
	}

	public Long getConfirmLicenseLockPeriod() {
		return fConfirmLicenseLockPeriod;
	}

	public void setConfirmLicenseLocks(boolean confirm, Long period) {
		fConfirmLicenseLocks = confirm;
		fConfirmLicenseLockPeriod = period;
	}

	public synchronized LicensingService createLicensingService(Map credentials) {
		LicensingService service = createLicensingServiceImpl(credentials);
		fServices.add(service);
		return service;
	}

	public synchronized void releaseLicensingService(LicensingService service) {
		// Sessions not recorded, or already released, are ignored.
		if (fServices.remove(service)) {
			releaseLicensingServiceImpl(service);
		}
	}

	public synchronized void release() {
		// Iterates over a copy because releasing removes sessions from the list; a session whose
		// release throws does not stop the rest and is off the list afterwards.
		for (LicensingService service : new ArrayList<LicensingService>(fServices)) {
			try {
				releaseLicensingService(service);
			} catch (RuntimeException e) {
				fServices.remove(service);
			}
		}
	}
}
