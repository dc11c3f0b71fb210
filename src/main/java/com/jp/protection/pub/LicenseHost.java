package com.jp.protection.pub;

import com.jp.protection.utils.LicenseUtils;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Checks the license of a product: reads it through its license reader, checks product and version, expiry,
 * activation, lock and acceptance, sets the license state and tells its listeners. It also keeps the "secret
 * storage" of the product: values that outlive the program, in java.util.prefs under the product.
 */
public class LicenseHost {

	/**
	 * One shared instance. DateFormat is not synchronized, so use it from one thread at a time.
	 */
	public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance();
	/**
	 * Followed by the license number, e.g. "licenseAccepted." plus "123".
	 */
	protected static final String PROPERTY_LICENSE_ACCEPTED = "licenseAccepted.";

	protected LicenseReader fLicenseReader;
	/**
	 * Listeners are called in the order added. A listener added twice is called twice.
	 */
	protected Vector fLicenseHostListeners = new Vector();
	protected LicenseHostIssueResolver fIssueResolver;
	protected LicenseAcceptanceDelegate fLicenseAcceptanceDelegate;
	protected License fLicense;
	protected boolean fLicenseRead;
	protected String fProductID;
	protected boolean fFullCheck = true;
	protected boolean fVerbose;

	public LicenseHost() {
	}

	public LicenseHost(LicenseReader licenseReader) {
		setLicenseReader(licenseReader);
	}

	public LicenseHost(LicenseReader licenseReader, LicenseHostListener licenseHostListener) {
		this(licenseReader);
		addLicenseHostListener(licenseHostListener);
	}

	public LicenseReader getLicenseReader() {
		return fLicenseReader;
	}

	public void setLicenseReader(LicenseReader licenseReader) {
		fLicenseReader = licenseReader;
	}

	public void addLicenseHostListener(LicenseHostListener listener) {
		fLicenseHostListeners.add(listener);
	}

	public void setIssueResolver(LicenseHostIssueResolver issueResolver) {
		fIssueResolver = issueResolver;
	}

	public void setLicenseAcceptanceDelegate(LicenseAcceptanceDelegate licenseAcceptanceDelegate) {
		fLicenseAcceptanceDelegate = licenseAcceptanceDelegate;
	}

	/**
	 * The license checked last; with read, read first when the check of the product has not read it yet.
	 */
	public License getLicense() {
		return getLicense(true);
	}

	public License getLicense(boolean read) {
		// Reads at most once per check. The flag is set before reading, so a null or failed read
		// is not retried until checkLicense resets it. Before the first checkLicense there is no
		// product ID, and this returns null.
		if (read && !fLicenseRead && fLicenseReader != null && fProductID != null) {
			fLicenseRead = true;
			fLicense = fLicenseReader.readLicense(fProductID);
		}
		return fLicense;
	}

	/**
	 * Reads the license and checks it for the product and the major versions from minVersion to maxVersion; a
	 * full check also checks activation, lock and acceptance. A license replaced during a step is checked again.
	 */
	public void checkLicense(String productId, int minVersion, int maxVersion, boolean fullCheck) {
		// Kept for getLicense and for the secret storage node.
		fProductID = productId;
		fFullCheck = fullCheck;
		// Repeats for as long as a step throws LicenseOutdatedException. There is no limit on the
		// retries.
		while (true) {
			try {
				// Reset so every pass reads the license afresh.
				fLicense = null;
				fLicenseRead = false;
				// The reader must return a LicenseImpl or null. Anything else fails this cast.
				LicenseImpl license = (LicenseImpl) getLicense(true);
				// With no license, no state is set and no host event is fired.
				if (license != null) {
					checkLicense(license, productId, minVersion, maxVersion);
				}
				return;
			} catch (LicenseOutdatedException e) {
				// the license was replaced: check the new one
			}
		}
	}

	protected void checkLicense(LicenseImpl license, String productId, int minVersion, int maxVersion) {
		fLicense = license;
		int version = license.getProductMajorVersion();
		// For example, minVersion 1 and maxVersion 1 accept only major version 1. Another product
		// or version makes the license invalid (4).
		if (!productId.equals(license.getProduct()) || version < minVersion || version > maxVersion) {
			setLicenseState(license, 4);
		} else if (license.getLicenseType() == 3) {
			checkCommercial(license, productId, minVersion, maxVersion);
		} else if (license.getLicenseType() == 1 || license.getLicenseType() == 2) {
			checkEvaluation(license, productId, minVersion, maxVersion);
		} else {
			setLicenseState(license, 4);
		}
		// Features are reported in every branch, after the state is set, so listeners see the
		// final state.
		fireProductFeaturesSupported(license);
	}

	protected void checkCommercial(LicenseImpl license, String propertyName, int minValue, int maxValue) {
		checkTerms(license);
	}

	protected void checkEvaluation(LicenseImpl license, String propertyName, int minValue, int maxValue) {
		checkTerms(license);
	}

	private void checkTerms(LicenseImpl license) {
		// Expiry is checked first. Then activation, lock and acceptance run in that order, and
		// each runs only if the one before passed. So the user is not asked to accept a license
		// that failed an earlier check.
		if (!checkExpirationImpl(license, license.getLicenseNumber(), license.getUserLicensingModel(), license.getLicenseType())) {
			setLicenseState(license, 3);
		} else if (!fFullCheck || (checkActivation(license) && checkLicenseLock(license) && checkAcceptance(license))) {
			setLicenseState(license, 2);
		}
	}

	/**
	 * True when the license has not expired: it is valid to the end of its expiry day.
	 */
	protected boolean checkExpirationImpl(LicenseImpl license, String ownerName, int userLicensingModel, int softwareLicensingModel) {
		// Reads fLicense, set by checkLicense just before. A license that does not expire passes.
		// The exact end instant still counts as valid.
		Date expirationDate = getLicenseExpirationDate(true);
		return expirationDate == null || !new Date().after(expirationDate);
	}

	protected boolean checkActivation(LicenseImpl license) {
		// Always passes here. Subclasses override it.
		return true;
	}

	protected boolean checkLicenseLock(LicenseImpl license) {
		// Always passes here. Subclasses override it.
		return true;
	}

	/**
	 * Asks the acceptance delegate to accept a license text that was not accepted yet; invalid when refused.
	 */
	protected boolean checkAcceptance(LicenseImpl license) {
		String text = license.getLicenseText();
		// Acceptance is kept per license number, so a license with a new number is asked about
		// again.
		String name = PROPERTY_LICENSE_ACCEPTED + license.getLicenseNumber();
		// With no delegate, no or empty text, or an earlier acceptance, it passes without asking.
		if (fLicenseAcceptanceDelegate == null || text == null || text.length() == 0 || loadSecretStorageProperty(name, null) != null) {
			return true;
		}
		if (fLicenseAcceptanceDelegate.acceptLicense(this)) {
			// Stores the time of acceptance in milliseconds. Any stored value counts as accepted.
			saveSecretStorageProperty(name, String.valueOf(System.currentTimeMillis()));
			return true;
		}
		// A refusal sets the license invalid, which also fires licenseInvalid.
		setLicenseState(license, 4);
		return false;
	}

	/**
	 * The expiry date of the license; with the grace period, the end of its expiry day (LicenseUtils). Null when the
	 * license does not expire or there is none.
	 */
	public Date getLicenseExpirationDate(boolean withGracePeriod) {
		// Looks at the current license only; it never reads one.
		License license = getLicense(false);
		if (license == null || license.getLicenseExpireDate() == null) {
			return null;
		}
		return withGracePeriod ? LicenseUtils.getLicenseExpirationDate(license.getLicenseExpireDate()) : license.getLicenseExpireDate();
	}

	protected void setLicenseState(LicenseImpl license, int licenseState) {
		license.setLicenseState(licenseState);
		// Only states 3 and 4 fire events. Valid (2) is set silently.
		if (licenseState == 3) {
			fireLicenseExpired(this, license);
		} else if (licenseState == 4) {
			fireLicenseInvalid(this, license);
		}
	}

	protected void fireLicenseExpired(LicenseHost licenseHost, License license) {
		// The size is taken once, so a listener added while firing is not called this round.
		for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
			((LicenseHostListener) fLicenseHostListeners.elementAt(i)).licenseExpired(licenseHost, license);
		}
	}

	protected void fireLicenseInvalid(LicenseHost licenseHost, License license) {
		for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
			((LicenseHostListener) fLicenseHostListeners.elementAt(i)).licenseInvalid(licenseHost, license);
		}
	}

	/**
	 * Reports each product feature: supported at level 0 when the license is valid.
	 */
	protected void fireProductFeaturesSupported(License license) {
		for (String feature : (Collection<String>) license.getProductFeatureNames()) {
			// When the license is not valid, every feature is reported as unsupported.
			fireFeatureChecked(this, license, feature, license.getLicenseState() == 2 && license.isProductFeatureSupported(feature, 0));
		}
	}

	protected void fireFeatureChecked(LicenseHost licenseHost, License license, String featureName, boolean supported) {
		for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
			((LicenseHostListener) fLicenseHostListeners.elementAt(i)).featureChecked(licenseHost, license, featureName, supported);
		}
	}

	protected Preferences getSecretStorage() {
		// One node per product under this package's user node. Before any checkLicense the product
		// ID is null, and node("") is the package node itself.
		return Preferences.userNodeForPackage(LicenseHost.class).node(fProductID != null ? fProductID : "");
	}

	public String loadSecretStorageProperty(String name, String defaultValue) {
		return getSecretStorage().get(name, defaultValue);
	}

	/**
	 * Reads an int; sync rereads the storage first (other running copies may have written it), save stores the
	 * default when the value is missing. A value that is not a number gives the default.
	 */
	public int loadSecretStorageIntProperty(String name, boolean sync, int defaultValue, boolean save) {
		// With save set, a missing value is stored as the default, and the default is returned.
		// For example, a missing "runs" with default 0 stores "0" and returns 0.
		String value = loadSecretStorageProperty(name, sync, save ? String.valueOf(defaultValue) : null);
		try {
			// A malformed stored value gives the default and is left as it is.
			return value != null ? Integer.parseInt(value) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Reads a date kept as milliseconds, as {@link #loadSecretStorageIntProperty} reads an int.
	 */
	public Date loadSecretStorageDateProperty(String name, boolean sync, Date defaultValue, boolean save) {
		// A null default is never saved.
		String value = loadSecretStorageProperty(name, sync, save && defaultValue != null ? String.valueOf(defaultValue.getTime()) : null);
		try {
			return value != null ? new Date(Long.parseLong(value)) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private String loadSecretStorageProperty(String name, boolean sync, String defaultToSave) {
		if (sync) {
			try {
				// If the sync fails, the failure is reported and the read goes on with the values
				// already loaded.
				getSecretStorage().sync();
			} catch (BackingStoreException e) {
				error(e);
			}
		}
		String value = loadSecretStorageProperty(name, null);
		if (value == null && defaultToSave != null) {
			// The default is written only when there is no value. The return stays null so the
			// caller uses its own default.
			saveSecretStorageProperty(name, defaultToSave);
		}
		return value;
	}

	/**
	 * Stores a value for good; null removes it.
	 */
	public void saveSecretStorageProperty(String name, String value) {
		Preferences storage = getSecretStorage();
		if (value != null) {
			storage.put(name, value);
		} else {
			storage.remove(name);
		}
		try {
			// Flushes so the change reaches the backing store now. A failure is only reported,
			// never thrown.
			storage.flush();
		} catch (BackingStoreException e) {
			error(e);
		}
	}

	public void setVerbose(boolean verbose) {
		fVerbose = verbose;
	}

	protected void error(Exception ex) {
		// Failures are printed only when verbose. Otherwise they are silent.
		if (fVerbose) {
			ex.printStackTrace();
		}
	}

	/** Implements cleanup work for this license host. */
	public void release() {
		// Clears only the license. The read flag stays set, so getLicense returns null until the
		// next checkLicense.
		fLicense = null;
	}
}
