/*
 * Talks to a licensing server for a LicenseHostPro. The service is built lazily from the address
 * in the host's secret storage and reused until release clears it. A successful lock stores a
 * ticket that unlockLicense, confirmLicenseLock and release rely on, and may start a daemon timer
 * that confirms the lock; when a confirmation fails, the ticket is dropped and the host is told
 * the lock expired or was revoked. RuntimeExceptions from the service are turned into results by
 * createResult, and result code 1 is treated as success throughout.
 */
package com.jp.protection.pub.pro;

import com.jp.protection.pub.License;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.lserver.BasicLicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicenseDataImpl;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicensingServiceProviderFactory;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.LicensingServiceResultImpl;
import com.jp.protection.pub.pro.lserver.TimeoutHolder;

import dev.util.StringUtils;

import java.rmi.ConnectException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The license host's link to a licensing server: the server address (kept in the host's secret storage), the
 * provider and service, the lock of the host's license with its ticket and confirmation, and licenses obtained
 * from the server. Failures become results (see {@link LicensingServiceResult}).
 */
public class LicensingServiceSupport {

	protected LicenseHostPro fLicenseHost;
	protected LicensingServiceProvider fLicensingServiceProvider;
	protected LicensingService fLicensingService;
	protected LicensingServiceResult fLockResult;
	/**
	 * Non-null only while a lock is taken as held: set by a successful lockLicense and cleared by
	 * unlockLicense, a failed confirmation or release.
	 */
	protected String fTicket;
	/**
	 * Null whenever no confirmation timer runs.
	 */
	protected Timer fConfirmTimer;
	/**
	 * The result of the last obtainLicense call, which getObtainedLicenseBytes reads.
	 */
	protected LicensingServiceResult fObtainLicenseResult;

	public LicensingServiceSupport(LicenseHostPro licenseHost) {
		fLicenseHost = licenseHost;
	}

	public String getLicensingServerAddress() {
		return fLicenseHost.loadSecretStorageProperty(LicenseHostPro.PROPERTY_LICENSING_SERVER_ADDRESS, null);
	}

	public void setLicensingServerAddress(String address) {
		fLicenseHost.saveSecretStorageProperty(LicenseHostPro.PROPERTY_LICENSING_SERVER_ADDRESS, address);
	}

	public boolean isLicensingServerAddressKnown() {
		return !StringUtils.noValue(getLicensingServerAddress());
	}

	public LicensingServiceProvider createLicensingServiceProvider(String address) {
		LicensingServiceProvider provider = LicensingServiceProviderFactory.getInstance().createProvider(null, null);
		provider.setAddress(address);
		return provider;
	}

	public LicensingService createLicensingService(LicensingServiceProvider provider) {
		return provider.createLicensingService(null);
	}

	/**
	 * The service at the server address, created on first use; throws when it cannot be had.
	 */
	public synchronized LicensingService getLicensingService() {
		// Both fields are assigned only after provider and service are created, so a failure
		// leaves them null and the next call tries again.
		if (fLicensingService == null) {
			LicensingServiceProvider provider = createLicensingServiceProvider(getLicensingServerAddress());
			fLicensingService = createLicensingService(provider);
			fLicensingServiceProvider = provider;
		}
		return fLicensingService;
	}

	protected LicenseDataImpl.RequestImpl createRequest(License license) {
		// The license must not be null; only its identifying fields are copied, without dates or
		// the activation key.
		LicenseDataImpl.RequestImpl request = new LicenseDataImpl.RequestImpl();
		request.setLicenseNumber(license.getLicenseNumber());
		request.setProduct(license.getProduct());
		request.setProductEdition(license.getProductEdition());
		request.setMajorVersion(license.getProductMajorVersion());
		request.setMinorVersion(license.getProductMinorVersion());
		request.setLicenseType(license.getLicenseType());
		request.setUserLicensingModel(license.getUserLicensingModel());
		request.setNumberCopies(license.getNumberCopies());
		return request;
	}

	public LicensingServiceResult getLockResult() {
		return fLockResult;
	}

	public void setLockResult(LicensingServiceResult lockResult) {
		fLockResult = lockResult;
	}

	/**
	 * Locks the host's license on the server; a lock already held is kept unless force asks again.
	 */
	public synchronized boolean lockLicense(boolean force) {
		// Without force, a held ticket is taken as a lock still in place and the server is not
		// called.
		if (!force && fTicket != null) {
			return true;
		}
		try {
			// Any RuntimeException, from building the service as well, becomes a result with code
			// 3 or 4.
			fLockResult = getLicensingService().lockLicense(createRequest(fLicenseHost.getLicense(false)), null);
		} catch (RuntimeException e) {
			fLockResult = createResult(e);
		}
		// On failure fTicket is left unchanged, so with force an earlier ticket survives a failed
		// relock.
		if (fLockResult.getResult() != 1) {
			return false;
		}
		fTicket = fLockResult.getTicket();
		// Started after the ticket is stored, since confirmLicenseLock does nothing without one.
		startConfirmation();
		return true;
	}

	public synchronized LicensingServiceResult canLockLicense() {
		try {
			return getLicensingService().canLockLicense(createRequest(fLicenseHost.getLicense(false)), null);
		} catch (RuntimeException e) {
			return createResult(e);
		}
	}

	public synchronized boolean unlockLicense() {
		stopConfirmation();
		if (fTicket == null) {
			return true;
		}
		LicensingServiceResult result;
		try {
			result = getLicensingService().unlockLicense(fTicket, null);
		} catch (RuntimeException e) {
			result = createResult(e);
		}
		// The ticket is dropped whatever the server answers; a failed unlock shows only in the
		// false return.
		fTicket = null;
		return result.getResult() == 1;
	}

	/**
	 * Confirms the lock every period the provider sets, or every half of the service's timeout.
	 */
	protected void startConfirmation() {
		// Only a BasicLicensingServiceProvider that asks for confirmations gets a timer.
		if (!(fLicensingServiceProvider instanceof BasicLicensingServiceProvider)
				|| !((BasicLicensingServiceProvider) fLicensingServiceProvider).isConfirmLicenseLocks()) {
			return;
		}
		Long period = ((BasicLicensingServiceProvider) fLicensingServiceProvider).getConfirmLicenseLockPeriod();
		// With no provider period and a service timeout of 60000, the delay is 30000 ms; with
		// neither, it is 0 and no timer starts.
		long delay = period != null ? period.longValue()
				: fLicensingService instanceof TimeoutHolder ? ((TimeoutHolder) fLicensingService).getTimeout() / 2 : 0;
		if (delay > 0) {
			// A daemon timer does not keep the JVM alive; the first confirmation comes one full
			// period after the lock.
			fConfirmTimer = new Timer(true);
			fConfirmTimer.schedule(new TimerTask() {
				public void run() {
					confirmLicenseLock();
				}
			}, delay, delay);
		}
	}

	protected synchronized void confirmLicenseLock() {
		// A tick arriving after the ticket was cleared does nothing.
		if (fTicket == null) {
			return;
		}
		LicensingServiceResult result;
		try {
			result = fLicensingService.confirmLicenseLock(fTicket, null);
		} catch (RuntimeException e) {
			result = createResult(e);
		}
		if (result.getResult() != 1) {
			stopConfirmation();
			fTicket = null;
			fLockResult = result;
			// Code 6 is reported as revoked; every other failure, including codes 3 and 4 from
			// createResult, as expired.
			if (result.getResult() == 6) {
				fLicenseHost.fireLicenseLockRevoked(fLicenseHost, fLicenseHost.getLicense(false), result.getMessage());
			} else {
				fLicenseHost.fireLicenseLockExpired(fLicenseHost, fLicenseHost.getLicense(false), result.getMessage());
			}
		}
	}

	protected void stopConfirmation() {
		if (fConfirmTimer != null) {
			fConfirmTimer.cancel();
			fConfirmTimer = null;
		}
	}

	/**
	 * Asks the service for the license of the product.
	 */
	public boolean obtainLicense(LicensingService service, ProductInfo productInfo) {
		LicenseDataImpl.RequestImpl request = new LicenseDataImpl.RequestImpl();
		request.setProduct(productInfo.getID());
		request.setProductEdition(productInfo.getEdition());
		request.setMajorVersion(productInfo.getMajorVersion());
		request.setMinorVersion(productInfo.getMinorVersion());
		try {
			fObtainLicenseResult = service.getLicense(request, null);
		} catch (RuntimeException e) {
			fObtainLicenseResult = createResult(e);
		}
		// A null result from the service counts as failure.
		return fObtainLicenseResult != null && fObtainLicenseResult.getResult() == 1;
	}

	public LicensingServiceResult getObtainLicenseResult() {
		return fObtainLicenseResult;
	}

	public byte[] getObtainedLicenseBytes() {
		// Bytes come only from a successful LicenseResult; any other result, or none, gives null.
		return fObtainLicenseResult instanceof LicensingServiceResult.LicenseResult && fObtainLicenseResult.getResult() == 1
				? ((LicensingServiceResult.LicenseResult) fObtainLicenseResult).getResponse().getLicenseBytes() : null;
	}

	/**
	 * Unlocks a held lock and releases the service and provider.
	 */
	public synchronized void release() {
		if (fTicket != null) {
			unlockLicense();
		}
		stopConfirmation();
		if (fLicensingServiceProvider != null) {
			try {
				fLicensingServiceProvider.release();
			} catch (RuntimeException e) {
				// the server is gone: nothing left to release
			}
		}
		// Clearing both makes the next getLicensingService build a fresh provider and service.
		fLicensingServiceProvider = null;
		fLicensingService = null;
	}

	/**
	 * The result of a failure: 3 when the server could not be reached, else 4.
	 */
	public static LicensingServiceResult createResult(Throwable t) {
		boolean notReached = false;
		// Walks the whole cause chain and checks both the RMI and the socket ConnectException, so
		// a wrapper around a java.net.ConnectException still gives 3.
		for (Throwable cause = t; cause != null; cause = cause.getCause()) {
			notReached |= cause instanceof ConnectException || cause instanceof java.net.ConnectException;
		}
		return new LicensingServiceResultImpl(notReached ? 3 : 4, getUserMessage(t), null);
	}

	/**
	 * The message of the innermost cause.
	 */
	public static String getUserMessage(Throwable t) {
		Throwable cause = t;
		// Stops at a cause that is its own cause, so the walk cannot loop.
		while (cause.getCause() != null && cause.getCause() != cause) {
			cause = cause.getCause();
		}
		// When the innermost cause has no message, its toString, which starts with the class name,
		// is used instead.
		return cause.getMessage() != null ? cause.getMessage() : cause.toString();
	}
}
