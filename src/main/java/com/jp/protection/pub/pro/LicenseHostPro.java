/*
 * Extends the base license host with use counting, first-launch and shutdown-date tracking,
 * activation keys and host locks, and copy counting over the network. The overridden hooks of
 * LicenseHost (expiration, commercial/evaluation checks, license state) add these checks on top of
 * the base results, and the fire methods pass the outcomes to the registered LicenseHostListener
 * objects. Values that must outlive a run are kept in secret storage under names made from a fixed
 * prefix plus the license number, so each license number has its own use count, first launch date
 * and latest keys. checkLicense may first clear the stored shutdown date, then runs the base
 * check, and after a state-2 result may start a NetworkCheck that reports back through
 * numberCopiesViolation.
 */
package com.jp.protection.pub.pro;

import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseAdapter;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostListener;
import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.LicenseOutdatedException;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.LicenseReaderListener;
import com.jp.protection.pub.pro.network.NetworkCheck;
import com.jp.protection.pub.pro.network.NetworkCheckListener;

import dev.lang.BitTools;
import dev.util.CalendarUtil;
import dev.util.StringUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;

public class LicenseHostPro extends LicenseHost implements NetworkCheckListener {

	public LicenseHostPro() {
		super();
	}

	public LicenseHostPro(LicenseReader fLicenseReader) {
		super(fLicenseReader);
	}

	public LicenseHostPro(LicenseReader fLicenseReader, LicenseHostListener licenseHostListener) {
		super(fLicenseReader, licenseHostListener);
	}

	protected boolean checkExpirationImpl(LicenseImpl license, String ownerName, int userLicensingModel, int softwareLicensingModel) {
		// The base result is the starting flag; each later step runs only while it is still true,
		// and the expiration date, shutdown date and use count can each turn it false.
		boolean isExpired = super.checkExpirationImpl(license, ownerName, userLicensingModel, softwareLicensingModel);
		if (license.getLicenseExpireDate() != null) {
			if (isExpired && (license.getGracePeriod() != -1)) {
				// Today plus the grace period in days; if that lies past the expiration date the
				// license is inside its warning window. Example: grace 7 and expiration 5 days
				// away gives a test date 2 days past expiry, so the event fires with 1 plus the
				// day difference.
				Calendar testDate = Calendar.getInstance();
				testDate.add(Calendar.DATE, license.getGracePeriod());
				if (testDate.getTimeInMillis() > getLicenseExpirationDate(true).getTime()) {
					fireLicenseAboutToExpire(this, license, 1 + CalendarUtil.getDaysDifference(getLicenseExpirationDate(false), new Date()));
				}
			}
			// Runs only for licenses with an expire date and turns the flag false when the clock
			// is not later than the recorded previous shutdown.
			if (isExpired)
				isExpired = checkPreviousShutdownDate();
		}
		// Runs whether or not the license has an expire date, so a use limit applies to licenses
		// without one as well.
		if (isExpired)
			isExpired = checkUseCount(license);

		return isExpired;
	}

	public int getExpireDaysLeft(License license) {
		// Stays -1 when the license has no expire date; otherwise the date comes from the host's
		// getLicenseExpirationDate(true), and the parameter only decides whether there is one.
		int daysLeft = -1;
		if (license.getLicenseExpireDate() != null) {
			daysLeft = 1 + CalendarUtil.getDaysDifference(getLicenseExpirationDate(true), new Date());
		}
		return daysLeft;
	}

	public int getUseCountLeft(License license) {
		// -1 means no use limit property. Otherwise the result is max plus additional minus used,
		// e.g. max 10, additional 3, used 12 gives 1; it can drop below zero, e.g. -2 after 15
		// uses. A non-numeric property makes Integer.parseInt throw NumberFormatException.
		int result = -1;
		String useCount = license.getProperty(strings[1], null);
		if (!StringUtils.noValue(useCount)) {
			int maxCount = Integer.parseInt(useCount);
			int additionalUseCount = 0;
			String sAdditionalUseCount = license.getProperty(strings[2], null);
			if (!StringUtils.noValue(sAdditionalUseCount)) {
				additionalUseCount = Integer.parseInt(sAdditionalUseCount);
			}
			result = maxCount + additionalUseCount - getUseCount(license);
		}
		return result;
	}

	protected boolean checkUseCount(License license) {
		// The additional uses act as the warning window: the event fires only while the remaining
		// count is positive and at most the additional count. Example: max 10, additional 3, used
		// 11 leaves 2, so the event fires and the check passes; used 13 leaves 0, so there is no
		// event and the result is false. With no additional uses the event never fires.
		boolean isUseCountOk = true;
		String useCount = license.getProperty(strings[1], null);
		if (!StringUtils.noValue(useCount)) {
			int maxCount = Integer.parseInt(useCount);
			int additionalUseCount = 0;
			String sAdditionalUseCount = license.getProperty(strings[2], null);
			if (!StringUtils.noValue(sAdditionalUseCount)) {
				additionalUseCount = Integer.parseInt(sAdditionalUseCount);
			}
			int currentUseCount = maxCount + additionalUseCount - getUseCount(license);
			if ((currentUseCount > 0) && (currentUseCount <= additionalUseCount)) {
				fireLicenseUseLimitAboutReach(this, license, currentUseCount);
			}
			isUseCountOk = currentUseCount > 0;
		}
		return isUseCountOk;
	}

	protected void checkCommercial(LicenseImpl license, String propertyName, int minValue, int maxValue) {
		// The first launch date is recorded before the base check, so later grace-period day
		// counts have a start date.
		saveFirstLaunchDate();
		super.checkCommercial(license, propertyName, minValue, maxValue);
	}

	protected void saveFirstLaunchDate() {
		// Writes the date only when none is stored, so the first run's date is kept for good; a
		// null license stores nothing.
		License license = getLicense();
		if (license != null) {
			Date firstLaunchDate = getFirstLaunchDate(license);
			if (firstLaunchDate == null) {
				setFirstLaunchDate(license, new Date());
			}
		}
	}

	protected void checkEvaluation(LicenseImpl license, String propertyName, int minValue, int maxValue) {
		// Same order as in checkCommercial: store the first launch date before the base evaluation
		// check.
		saveFirstLaunchDate();
		super.checkEvaluation(license, propertyName, minValue, maxValue);
	}

	protected void clearPreviousShutdownDate() {
		// The license property holds a counter and secret storage holds how many clears have been
		// done (default 0). Each call where the license value is larger erases the shutdown date
		// and raises the stored count by exactly one, so a jump from 0 to 3 clears on three
		// separate calls. A non-numeric value is caught and nothing is cleared.
		License license = getLicense();
		if (license != null) {
			String _clearPreviousShutdownHistoryNumber = license.getProperty(strings[13], null);
			if (!StringUtils.noValue(_clearPreviousShutdownHistoryNumber)) {
				try {
					int clearPreviousShutdownHistoryNumber = Integer.parseInt(_clearPreviousShutdownHistoryNumber);
					int clearPreviousShutdownDataNumber = loadSecretStorageIntProperty(PROPERTY_CLEAR_PREVIOUS_SHUTDOWN_DATE, true, 0, false);
					if (clearPreviousShutdownHistoryNumber > clearPreviousShutdownDataNumber) {
						setPreviousShutdownDate(null);
						saveSecretStorageProperty(PROPERTY_CLEAR_PREVIOUS_SHUTDOWN_DATE, String.valueOf(clearPreviousShutdownDataNumber + 1));
					}
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	public void checkLicense(String productId, int minVersion, int maxVersion, boolean fullCheck) {
		// The stored shutdown date is cleared before the base check runs, not after it.
		clearPreviousShutdownDate();
		super.checkLicense(productId, minVersion, maxVersion, fullCheck);
		License license = getLicense();
		// Network checks start only after the base check leaves a license in state 2 and the flag
		// is on. If the license options match both branches, only the copy count runs.
		if ((license != null) && (license.getLicenseState() == 2) && isCheckNumberOfCopies()) {
			if (BitTools.checkBit(license.getLicenseOptions(), 8)
					&& (license.getUserLicensingModel() == 2 || license.getUserLicensingModel() == 0)) {
				checkNumberOfCopies(license);
			} else if (BitTools.checkBit(license.getLicenseOptions(), 64) && license.getUserLicensingModel() == 3) {
				disallowSeveralInstances(license);
			}
		}
	}

	public boolean isCheckNumberOfCopies() {
		// Both this pair and isNetworkCheckEnabled/setNetworkCheckEnabled read and write the same
		// flag, fNetworkCheckEnabled.
		return fNetworkCheckEnabled;
	}

	public void setCheckNumberOfCopies(boolean check) {
		fNetworkCheckEnabled = check;
	}

	public boolean isNetworkCheckEnabled() {
		return fNetworkCheckEnabled;
	}

	public void setNetworkCheckEnabled(boolean fNetworkCheckEnabled) {
		this.fNetworkCheckEnabled = fNetworkCheckEnabled;
	}

	protected void fireProductFeaturesSupported(License license) {
		// Each feature gets exactly one event. The level passed to isProductFeatureSupported
		// depends on type and state: type 3 uses 0 in state 2 and 2 in state 3; types 1 and 2 use
		// 1 and 3; state 4 uses 4. Any other state reports false, e.g. state 3 with type 1 asks
		// for level 3.
		for (String feature : (Collection<String>) license.getProductFeatureNames()) {
			boolean isFeatureSupported = false;
			if (license.getLicenseState() == 2 || license.getLicenseState() == 3) {
				if (license.getLicenseType() == 3) {
					isFeatureSupported = license.isProductFeatureSupported(feature, (license.getLicenseState() == 2 ? 0 : 2));
				}
				if (license.getLicenseType() == 1 || license.getLicenseType() == 2) {
					isFeatureSupported = license.isProductFeatureSupported(feature, (license.getLicenseState() == 2 ? 1 : 3));
				}
			}
			if (license.getLicenseState() == 4) {
				isFeatureSupported = license.isProductFeatureSupported(feature, 4);
			}
			fireFeatureChecked(this, license, feature, isFeatureSupported);
		}
	}

	/**
	 * Network checks are on by default; a non-null fSignature replaces the license number as the
	 * network signature; fNetworkCheck is created on first use by getNetworkCheck.
	 */
	protected boolean fNetworkCheckEnabled = true;
	protected String fSignature;
	protected NetworkCheck fNetworkCheck;

	public String getSignature() {
		return fSignature;
	}

	public void setSignature(String fSignature) {
		this.fSignature = fSignature;
	}

	protected void checkNumberOfCopies(License license) {
		// Uses the one shared NetworkCheck, so each call overwrites the previous product, number,
		// copies, signature and policy before starting. Host policy: option bit 16 gives 3,
		// otherwise bit 32 gives 2, otherwise the check's own default. Violations come back
		// through numberCopiesViolation.
		NetworkCheck networkCheck = getNetworkCheck();
		networkCheck.setProductID(license.getProduct());
		networkCheck.setLicenseNumber(license.getLicenseNumber());
		networkCheck.setNumberCopies(license.getNumberCopies());
		networkCheck.setSignature(getSignature() != null ? getSignature() : license.getLicenseNumber());
		if (BitTools.checkBit(license.getLicenseOptions(), 16)) {
			networkCheck.setCheckHostPolicy(3);
		} else {
			if (BitTools.checkBit(license.getLicenseOptions(), 32))
				networkCheck.setCheckHostPolicy(2);
			else
				networkCheck.setCheckHostPolicy(networkCheck.getDefaultCheckHostPolicy());
		}
		networkCheck.check();
	}

	protected void disallowSeveralInstances(License license) {
		// Same setup as checkNumberOfCopies, but with one allowed copy and host policy 1.
		NetworkCheck networkCheck = getNetworkCheck();
		networkCheck.setProductID(license.getProduct());
		networkCheck.setLicenseNumber(license.getLicenseNumber());
		networkCheck.setNumberCopies(1);
		networkCheck.setSignature(getSignature() != null ? getSignature() : license.getLicenseNumber());
		networkCheck.setCheckHostPolicy(1);
		networkCheck.check();
	}

	public void stopNetworkCheck() {
		// Does nothing when no check was ever created; unlike getNetworkCheck it does not create
		// one.
		if (fNetworkCheck != null)
			fNetworkCheck.stop();
	}

	public int getNetworkCheckHostPolicy() {
		// Both the getter and the setter create the NetworkCheck when none exists yet.
		return getNetworkCheck().getCheckHostPolicy();
	}

	public void setNetworkCheckHostPolicy(int networkCheckHostPolicy) {
		getNetworkCheck().setCheckHostPolicy(networkCheckHostPolicy);
	}

	public NetworkCheck getNetworkCheck() {
		// Created once and registered with this host as its listener, so its reports reach
		// numberCopiesViolation.
		if (fNetworkCheck == null) {
			fNetworkCheck = new NetworkCheck();
			fNetworkCheck.addNetworkCheckListener(this);
		}
		return fNetworkCheck;
	}

	public void numberCopiesViolation(NetworkCheck networkCheck, int data) {
		// The event carries the host's current license, not one taken from the NetworkCheck.
		fireNumberCopiesViolation(this, getLicense(), data);
	}

	protected void fireNumberCopiesViolation(LicenseHost licenseHost, License license, int data) {
		// Every fire method has the same form: listeners are called in order by index, and a null
		// listener list means no event.
		if (fLicenseHostListeners != null) {
			for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
				((LicenseHostListener) fLicenseHostListeners.elementAt(i)).numberCopiesViolation(licenseHost, license, data);
			}
		}
	}

	/**
	 * Called from checkExpirationImpl with the day count it computes.
	 */
	protected void fireLicenseAboutToExpire(LicenseHost licenseHost, License license, int daysLeft) {
		if (fLicenseHostListeners != null) {
			for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
				((LicenseHostListener) fLicenseHostListeners.elementAt(i)).licenseAboutToExpire(licenseHost, license, daysLeft);
			}
		}
	}

	protected void fireLicenseNeedLock(LicenseHost licenseHost, License license, int daysLeft) {
		if (fLicenseHostListeners != null) {
			for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
				((LicenseHostListener) fLicenseHostListeners.elementAt(i)).licenseNeedLock(licenseHost, license, daysLeft);
			}
		}
	}

	protected void fireLicenseLockExpired(LicenseHost licenseHost, License license, String lockState) {
		if (fLicenseHostListeners != null) {
			for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
				((LicenseHostListener) fLicenseHostListeners.elementAt(i)).licenseLockExpired(licenseHost, license, lockState);
			}
		}
	}

	protected void fireLicenseLockRevoked(LicenseHost licenseHost, License license, String lockState) {
		if (fLicenseHostListeners != null) {
			for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
				((LicenseHostListener) fLicenseHostListeners.elementAt(i)).licenseLockRevoked(licenseHost, license, lockState);
			}
		}
	}

	/**
	 * Called from checkUseCount with the positive number of uses left.
	 */
	protected void fireLicenseUseLimitAboutReach(LicenseHost licenseHost, License license, int usesLeft) {
		if (fLicenseHostListeners != null) {
			for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
				((LicenseHostListener) fLicenseHostListeners.elementAt(i)).licenseUseLimitAboutReach(licenseHost, license, usesLeft);
			}
		}
	}

	protected void fireLicenseLockViolation(LicenseHost licenseHost, License license) {
		if (fLicenseHostListeners != null) {
			for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
				((LicenseHostListener) fLicenseHostListeners.elementAt(i)).licenseLockViolation(licenseHost, license);
			}
		}
	}

	protected void fireLicenseNotActivated(LicenseHost licenseHost, License license) {
		if (fLicenseHostListeners != null) {
			for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
				((LicenseHostListener) fLicenseHostListeners.elementAt(i)).licenseNotActivated(licenseHost, license);
			}
		}
	}

	protected void fireLicenseNotLocked(LicenseHost licenseHost, License license, String lockResultMessage) {
		if (fLicenseHostListeners != null) {
			for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
				((LicenseHostListener) fLicenseHostListeners.elementAt(i)).licenseNotLocked(licenseHost, license, lockResultMessage);
			}
		}
	}

	/**
	 * Called from checkActivationGracePeriod with the positive day count from
	 * getActivationDaysLeft.
	 */
	protected void fireLicenseNeedActivation(LicenseHost licenseHost, License license, int needActivationPeriodLeft) {
		if (fLicenseHostListeners != null) {
			for (int i = 0, size = fLicenseHostListeners.size(); i < size; i++) {
				((LicenseHostListener) fLicenseHostListeners.elementAt(i)).licenseNeedActivation(licenseHost, license, needActivationPeriodLeft);
			}
		}
	}

	public boolean isAutoIncUseCount() {
		return fAutoIncUseCount;
	}

	public void setAutoIncUseCount(boolean autoIncUseCount) {
		this.fAutoIncUseCount = autoIncUseCount;
	}

	protected void setLicenseState(LicenseImpl license, int licenseState) {
		// The base state change comes first. In state 2 the use count rises by one and the flag is
		// cleared, so later state-2 changes on this instance do not count again until
		// setAutoIncUseCount(true) is called. States 5, 6 and 7 each send their own event; state 7
		// passes the message of the last lock result.
		super.setLicenseState(license, licenseState);
		switch (licenseState) {
		case 2:
			if (isAutoIncUseCount()) {
				setUseCount(license, getUseCount(license) + 1);
				setAutoIncUseCount(false);
			}
			break;
		case 5:
			fireLicenseNotActivated(this, license);
			break;
		case 6:
			fireLicenseLockViolation(this, license);
			break;
		case 7:
			fireLicenseNotLocked(this, license, fLicensingServiceSupport.getLockResult().getMessage());
			break;
		}
	}

	protected boolean fAutoIncUseCount = true;
	/**
	 * Single-bit masks 1, 2, 4, 8, 16 and 32; LOCK_ALL ORs them to 63. They are tested in
	 * fActivationLockOptions with BitTools.checkBit.
	 */
	public static final int LOCK_MAC_ADDRESS = 1;
	public static final int LOCK_USER = 1 << 1;
	public static final int LOCK_IP_ADDRESS = 1 << 2;
	public static final int LOCK_HOST = 1 << 3;
	public static final int LOCK_CPU_NUMBER = 1 << 4;
	public static final int LOCK_INSTALL_ID = 1 << 5;
	public static final int LOCK_ALL = LOCK_MAC_ADDRESS | LOCK_USER | LOCK_IP_ADDRESS | LOCK_HOST | LOCK_CPU_NUMBER | LOCK_INSTALL_ID;

	protected static final char[] ACTIVATION_KEY_CHARS_STRIPPED = new char[] {};
	protected static final char[] ACTIVATION_KEY_CHARS = new char[] {};

	public String getActivationKey() {
		// No license raises IllegalStateException. Option bit 1 selects the plain activation key,
		// bit 2 the host-locked key, and a license with neither raises IllegalStateException.
		LicenseImpl license = (LicenseImpl) getLicense();
		if (license == null)
			throw new IllegalStateException(strings[21]);
		if (BitTools.checkBit(license.getLicenseOptions(), 1))
			return getActivationKey(license);
		else if (BitTools.checkBit(license.getLicenseOptions(), 2))
			return getActivationLockKey(license);
		else
			throw new IllegalStateException(strings[20]);
	}

	public String getActivationKey(LicenseImpl license) {
		return getActivationKey(license.getLicenseNumber());
	}

	public String getActivationKey(String licenseNumber) {
		return getActivationKey(composeActivationKey(licenseNumber), getActivationKeyChars());
	}

	protected long composeActivationKey(String licenseNumber) {
		// The key number is the license number's hash plus the activation number from the context,
		// so raising the activation number (as deactivateLicense does) changes every key for that
		// license.
		return licenseNumber.hashCode() + getActivationNumber(licenseNumber);
	}

	public int getActivationLockOptions() {
		return fActivationLockOptions;
	}

	public void setActivationLockOptions(int activationLockOptions) {
		// Accepts 1 to 63, so 0 and values with bits above LOCK_INSTALL_ID are rejected.
		if ((activationLockOptions < LOCK_MAC_ADDRESS) || (activationLockOptions > LOCK_ALL))
			throw new IllegalArgumentException(strings[15] + activationLockOptions);
		fActivationLockOptions = activationLockOptions;
	}

	/**
	 * Lock keys depend only on the MAC addresses unless more bits are set.
	 */
	protected int fActivationLockOptions = LOCK_MAC_ADDRESS;

	public String getActivationLockKey(LicenseImpl license) {
		return getActivationLockKey(license.getLicenseNumber());
	}

	protected String[] getActivationLockKeys(LicenseImpl license) {
		return getActivationLockKeys(license.getLicenseNumber());
	}

	public String getActivationLockKey(String licenseNumber) {
		// Uses only the first lock value from getActivationLockKeys, the same one
		// getActivationLockKey() returns.
		return getActivationKey(composeActivationLockKey(licenseNumber, getActivationLockKey()), getActivationKeyChars());
	}

	protected String[] getActivationLockKeys(String licenseNumber) {
		// One key per lock value, i.e. per MAC address when the MAC bit is set; the check in
		// checkActivationLockImpl accepts a match with any of them.
		long[] locks = getActivationLockKeys();
		String[] activationLockKeys = new String[locks.length];
		for (int i = 0; i < activationLockKeys.length; i++) {
			activationLockKeys[i] = getActivationKey(composeActivationLockKey(licenseNumber, locks[i]), getActivationKeyChars());
		}
		return activationLockKeys;
	}

	protected long composeActivationLockKey(String licenseNumber, long lock) {
		// Unlike composeActivationKey, the long lock value makes this sum long arithmetic.
		return licenseNumber.hashCode() + lock + getActivationNumber(licenseNumber);
	}

	protected char[] getActivationKeyChars() {
		// Picks the stripped or full character set from the instance flag; getDeactivationKey
		// always asks for the stripped set instead.
		return getActivationKeyChars(isUseStrippedActivationKeyChars());
	}

	public static char[] getActivationKeyChars(boolean useStripped) {
		return useStripped ? ACTIVATION_KEY_CHARS_STRIPPED : ACTIVATION_KEY_CHARS;
	}

	/**
	 * Combined checksum based on various available information.
	 */
	protected long[] getActivationLockKeys() {
		// With the MAC bit set there is one entry per MAC address from the context; otherwise a
		// single zero entry, so the other attributes still give one key. Example: LOCK_USER alone
		// yields one value equal to the user name's hash.
		long[] hardwareLocks = null;
		if (BitTools.checkBit(fActivationLockOptions, LOCK_MAC_ADDRESS)) {
			hardwareLocks = getContext().getMACAddresses();
		} else {
			hardwareLocks = new long[1];
		}
		for (int i = 0; i < hardwareLocks.length; i++) {
			hardwareLocks[i] = applyGeneralLockAttributes(hardwareLocks[i]);
		}
		return hardwareLocks;
	}

	private long applyGeneralLockAttributes(long keyPart) {
		// The attributes are added together, so their order does not change the result. A failure
		// reading the IP address or host name is logged through error and leaves the sum built so
		// far.
		if (BitTools.checkBit(fActivationLockOptions, LOCK_USER)) {
			keyPart += getContext().getUserName().hashCode();
		}
		if (BitTools.checkBit(fActivationLockOptions, LOCK_CPU_NUMBER)) {
			keyPart += getContext().getAvailableProcessors();
		}
		if (BitTools.checkBit(fActivationLockOptions, LOCK_INSTALL_ID)) {
			keyPart += getContext().getInstallID();
		}
		try {
			if (BitTools.checkBit(fActivationLockOptions, LOCK_IP_ADDRESS)) {
				keyPart += getContext().getIPAddress().hashCode();
			}
			if (BitTools.checkBit(fActivationLockOptions, LOCK_HOST)) {
				keyPart += getContext().getHostName().hashCode();
			}
		} catch (Exception ex) {
			error(ex);
		}
		return keyPart;
	}

	protected long getActivationLockKey() {
		// 0 when the lock list is empty or null, e.g. the MAC bit is set but the context returns
		// no addresses.
		long lockKey = 0;
		long[] connectLock = getActivationLockKeys();
		if ((connectLock != null) && (connectLock.length > 0)) {
			lockKey = connectLock[0];
		}
		return lockKey;
	}

	protected boolean checkSystemDateTrick() {
		// Passes when the check is off or no shutdown date is stored; otherwise
		// getHoursDifferenceInt(now, previous) must not be negative. checkPreviousShutdownDate
		// instead needs the current milliseconds to be strictly later.
		boolean check = true;
		if (isCheckPreviousShutdownDate()) {
			Date previousShutdownDate = getPreviousShutdownDate();
			if (previousShutdownDate != null) {
				check = CalendarUtil.getHoursDifferenceInt(new Date(), previousShutdownDate) >= 0;
			}
		}
		return check;
	}

	public int getActivationDaysLeft(License license) {
		return getDaysLeft(license, license.getActivationGracePeriod());
	}

	protected int getDaysLeft(License license, int period) {
		// Returns 0 when the period is -1, no first launch date is stored, the clock check fails
		// or an exception is logged. Otherwise it is the period minus the days since first launch,
		// e.g. 30 minus 12 gives 18. Grace checks pass only on a positive result.
		int daysLeft = 0;
		if (period != -1) {
			try {
				Date firstLaunchDate = getFirstLaunchDate(license);
				if (firstLaunchDate != null) {
					if (checkSystemDateTrick()) {
						daysLeft = period - CalendarUtil.getDaysDifferenceInt(new Date(), firstLaunchDate);
					}
				}
			} catch (Exception ex) {
				error(ex);
			}
		}
		return daysLeft;
	}

	public int getLockDaysLeft(License license) {
		return getDaysLeft(license, license.getLockGracePeriod());
	}

	protected boolean checkActivationGracePeriod(LicenseImpl license) {
		// A positive day count passes the check and sends the need-activation event; zero or below
		// fails without an event.
		int activationDaysLeft = getActivationDaysLeft(license);
		boolean result = activationDaysLeft > 0;
		if (result) {
			fireLicenseNeedActivation(this, license, activationDaysLeft);
		}
		return result;
	}

	protected boolean checkLockGracePeriod(LicenseImpl license) {
		// Same rule as checkActivationGracePeriod, sending the need-lock event.
		int lockDaysLeft = getLockDaysLeft(license);
		boolean result = lockDaysLeft > 0;
		if (result) {
			fireLicenseNeedLock(this, license, lockDaysLeft);
		}
		return result;
	}

	protected boolean checkActivation(LicenseImpl license) {
		// Only user licensing models 3 and 0 are checked; option bit 1 selects the plain key, bit
		// 2 the locked key, and with neither bit set the check passes.
		boolean result = true;
		if (license.getUserLicensingModel() == 3 || license.getUserLicensingModel() == 0) {
			if (BitTools.checkBit(license.getLicenseOptions(), 1))
				result = checkActivationImpl(license, result);
			else if (BitTools.checkBit(license.getLicenseOptions(), 2))
				result = checkActivationLockImpl(license, result);
		}
		return result;
	}

	protected boolean checkActivationLockImpl(LicenseImpl license, boolean result) throws LicenseOutdatedException {
		// An empty stored key means the license was never activated. The issue resolver may end
		// the check by throwing LicenseOutdatedException; otherwise the grace period decides, and
		// state 5 is set once it has run out.
		String licenseNumberAndActivationKey = license.getProperty(strings[10], "");
		if (licenseNumberAndActivationKey.equals("")) {
			String actualActivationKey = getActivationLockKey(license);
			if (fIssueResolver != null) {
				if (fIssueResolver.resolveLicenseMissingActivation(this, actualActivationKey)) {
					throw new LicenseOutdatedException();
				}
			}
			result = checkActivationGracePeriod(license);
			if (!result) {
				setLicenseState(license, 5);
			}
		} else {
			// The stored key is compared with the key for every lock value; a match leaves the
			// incoming result as it was. No match gives the resolver its chance, then fails with
			// state 6.
			String[] activationKeys = getActivationLockKeys(license);
			boolean activationKeyFound = false;
			int i = 0;
			while (!activationKeyFound && i < activationKeys.length) {
				if (licenseNumberAndActivationKey.equals(activationKeys[i])) {
					activationKeyFound = true;
				}
				i++;
			}
			if (!activationKeyFound) {
				if (fIssueResolver != null) {
					if (fIssueResolver.resolveLicenseActivationLockViolation(this)) {
						throw new LicenseOutdatedException();
					}
				}
				result = false;
				setLicenseState(license, 6);
			}
		}
		return result;
	}

	protected boolean checkActivationImpl(LicenseImpl license, boolean result) throws LicenseOutdatedException {
		// A missing stored key (null) never equals the computed one, so it takes the same path as
		// a wrong key: resolver, then grace period, then state 5.
		String actualActivationKey = getActivationKey(license);
		String activationKey = license.getProperty(strings[10], null);
		if (!actualActivationKey.equals(activationKey)) {
			if (fIssueResolver != null) {
				if (fIssueResolver.resolveLicenseMissingActivation(this, actualActivationKey)) {
					throw new LicenseOutdatedException();
				}
			}
			result = checkActivationGracePeriod(license);
			if (!result) {
				setLicenseState(license, 5);
			}
		}
		return result;
	}

	protected boolean checkLicenseLock(LicenseImpl license) {
		// Only user models 4 and 5 are locked. A failed lock can be saved by the issue resolver;
		// failing that, remaining lock grace days still pass (sending the need-lock event), and
		// only then is state 7 set.
		boolean result = true;
		if (license.getUserLicensingModel() == 4 || license.getUserLicensingModel() == 5) {
			result = checkLicenseLockImpl(license);
			if (!result) {
				if (fIssueResolver != null) {
					result = fIssueResolver.resolveLicenseNotLocked(this);
				}
				if (!result) {
					if (!checkLockGracePeriod(license)) {
						setLicenseState(license, 7);
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}

	protected boolean checkLicenseLockImpl(License license) {
		return lockLicense();
	}

	/**
	 * Built while the host is being constructed, with this host passed in.
	 */
	protected LicensingServiceSupport fLicensingServiceSupport = new LicensingServiceSupport(this);

	public LicensingServiceSupport getLicensingServiceSupport() {
		return fLicensingServiceSupport;
	}

	public boolean lockLicense() {
		return fLicensingServiceSupport.lockLicense(false);
	}

	public boolean unlockLicense() {
		return fLicensingServiceSupport.unlockLicense();
	}

	protected long getMACAddress() {
		return getContext().getMACAddress();
	}

	protected long[] getMACAddresses() {
		return getContext().getMACAddresses();
	}

	public static void setNativeLibFolder(File nativeLibFolder) {
		LicenseHostProContext.setNativeLibFolder(nativeLibFolder);
	}

	public boolean isUseStrippedActivationKeyChars() {
		return fUseStrippedActivationKeyChars;
	}

	public void setUseStrippedActivationKeyChars(boolean fUseStrippedActivationKeyChars) {
		this.fUseStrippedActivationKeyChars = fUseStrippedActivationKeyChars;
	}

	protected boolean fUseStrippedActivationKeyChars = false;

	/**
	 * Template for activation keys: each '#' is filled with a chosen character and every other
	 * character is kept.
	 */
	public static final String ACTIVATION_KEY_PATTERN = fromChars(toChars(""));
	public static final char ACTIVATION_KEY_PATTERN_CHAR = '#';

	protected static String getActivationKey(long activationKey) {
		return getActivationKey(activationKey, ACTIVATION_KEY_CHARS);
	}

	protected static String getActivationKey(long activationKey, char[] possibleChars) {
		// The number is turned into the bytes of its decimal text, so 12345 becomes the five digit
		// characters.
		return getActivationKey(String.valueOf(activationKey).getBytes(), possibleChars);
	}

	public static String getActivationKey(byte[] activationKey, char[] possibleChars) {
		// Walks the bytes over and over, adding each absolute value to pos and reducing it below
		// the set size by subtraction, then writes that character into the next '#' slot. It stops
		// once the template end is reached. Example with a 32-character set and bytes of "12" (49,
		// 50): pos 17, then 67 reduces to 3, then wraps to 49 again giving 20. Each slot depends
		// on all earlier bytes, and the same input always gives the same key.
		StringBuffer tmp = new StringBuffer(ACTIVATION_KEY_PATTERN);
		int tmpPos = 0;
		int len = tmp.length();
		int pos = 0;
		for (int i = 0; i < activationKey.length && tmpPos < len; i++) {
			pos += Math.abs(activationKey[i]);
			while (pos >= possibleChars.length) {
				pos -= possibleChars.length;
			}
			while (tmp.charAt(tmpPos) != ACTIVATION_KEY_PATTERN_CHAR && tmpPos < len) {
				tmpPos++;
			}
			tmp.setCharAt(tmpPos, possibleChars[pos]);
			if (i == activationKey.length - 1) {
				// Set to -1 so the loop's i++ makes it 0 and the bytes start again for any slots
				// still left.
				i = -1; // start over
			}
			tmpPos++;
		}
		return tmp.toString();
	}

	public Date getPreviousShutdownDate() {
		// Null when no shutdown date is stored, e.g. after clearPreviousShutdownDate erased it.
		return loadSecretStorageDateProperty(strings[0], false, null, false);
	}

	protected void setPreviousShutdownDate(Date previousShutdownDate) {
		// Saving null erases the stored date.
		saveSecretStorageProperty(strings[0], previousShutdownDate != null ? String.valueOf(previousShutdownDate.getTime()) : null);
	}

	public boolean isCheckPreviousShutdownDate() {
		return fCheckPreviousShutdownDate;
	}

	public void setCheckPreviousShutdownDate(boolean checkPreviousShutdownDate) {
		// Turning the check on also turns on the shutdown hook that writes the date it compares
		// against; turning it off leaves the hook in place.
		if (fCheckPreviousShutdownDate != checkPreviousShutdownDate) {
			fCheckPreviousShutdownDate = checkPreviousShutdownDate;
			if (fCheckPreviousShutdownDate && !isMaintainPreviousShutdownDate()) {
				setMaintainPreviousShutdownDate(true);
			}
		}
	}

	public boolean isMaintainPreviousShutdownDate() {
		return fMaintainPreviousShutdownDate;
	}

	public void setMaintainPreviousShutdownDate(boolean maintainPreviousShutdownDate) {
		// Acts only on a real change, so the hook is never added twice or removed when absent,
		// which Runtime would reject. Exceptions, such as adding while the JVM is already shutting
		// down, are ignored.
		try {
			if (fMaintainPreviousShutdownDate != maintainPreviousShutdownDate) {
				if (fMaintainPreviousShutdownDate) {
					Runtime.getRuntime().removeShutdownHook(fShutdownHook);
				}
				fMaintainPreviousShutdownDate = maintainPreviousShutdownDate;
				if (fMaintainPreviousShutdownDate) {
					Runtime.getRuntime().addShutdownHook(fShutdownHook);
				}
			}
		} catch (Exception ex) {
			// ignore
		}
	}

	/** Implements cleanup work for this licenseHost instance */
	public void release() {
		// After release the shutdown hook is removed, so the exit time is no longer written for
		// this instance.
		super.release();
		fLicensingServiceSupport.release();
		stopNetworkCheck();
		setMaintainPreviousShutdownDate(false);
	}

	protected boolean fMaintainPreviousShutdownDate = false;
	/**
	 * Runs once at JVM exit and stores the exit time that checkPreviousShutdownDate and
	 * checkSystemDateTrick compare against.
	 */
	protected Thread fShutdownHook = new Thread() {
		public void run() {
			setPreviousShutdownDate(new Date());
		}
	};

	protected boolean fCheckPreviousShutdownDate = false;

	public static final String PROPERTY_USE_COUNT = fromChars(toChars(""));
	public static final String PROPERTY_LICENSING_SERVER_ADDRESS = fromChars(toChars(""));
	public static final String PROPERTY_FIRST_LAUNCH_DATE = fromChars(toChars(""));
	public static final String PROPERTY_ACTIVATION_NUMBER = fromChars(toChars(""));
	public static final String PROPERTY_CLEAR_PREVIOUS_SHUTDOWN_DATE = fromChars(toChars(""));
	public static final String PROPERTY_INSTALL_ID = fromChars(toChars(""));
	public static final String PROPERTY_LATEST_DEACTIVATION_KEY = fromChars(toChars(""));
	public static final String PROPERTY_LATEST_ACTIVATION_KEY = fromChars(toChars(""));

	protected boolean checkPreviousShutdownDate() {
		// Passes when the check is off or no date is stored; otherwise the current time must be
		// strictly later than the stored one, so the same millisecond fails.
		boolean check = true;
		if (isCheckPreviousShutdownDate()) {
			Date previousShutdownDate = getPreviousShutdownDate();
			if (previousShutdownDate != null) {
				check = System.currentTimeMillis() > previousShutdownDate.getTime();
			}
		}
		return check;
	}

	protected static String getUseCountPropertyName(License license) {
		// Appending the license number gives each license its own counter in secret storage.
		return strings[6] + license.getLicenseNumber() + "";
	}

	protected int getUseCount(License license) {
		// 0 when the counter was never stored.
		return loadSecretStorageIntProperty(getUseCountPropertyName(license), true, 0, false);
	}

	protected void setUseCount(License license, int useCount) {
		saveSecretStorageProperty(getUseCountPropertyName(license), String.valueOf(useCount));
	}

	public void incUseCount() {
		// Raises the counter independently of the auto-increment flag used by setLicenseState.
		License license = getLicense();
		setUseCount(license, getUseCount(license) + 1);
	}

	protected static String getFirstLaunchDatePropertyName(License license) {
		return strings[14] + license.getLicenseNumber() + "";
	}

	protected Date getFirstLaunchDate(License license) {
		// Null until saveFirstLaunchDate has run for this license number.
		return loadSecretStorageDateProperty(getFirstLaunchDatePropertyName(license), true, null, false);
	}

	protected void setFirstLaunchDate(License license, Date date) {
		saveSecretStorageProperty(getFirstLaunchDatePropertyName(license), String.valueOf(date.getTime()));
	}

	protected static String getActivationNumberPropertyName(String licenseNumber) {
		return strings[19] + licenseNumber + "";
	}

	protected int getActivationNumber(String licenseNumber) {
		// The activation number is held by the context; deactivateLicense reads it back after
		// writing to confirm the change.
		return getContext().getActivationNumber(licenseNumber);
	}

	protected void setActivationNumber(String licenseNumber, int activationNumber) {
		getContext().setActivationNumber(licenseNumber, activationNumber);
	}

	/**
	 * Builds the deactivation key from the decryption key bytes and the stored
	 * activation key; the prefix depends on whether deactivation succeeded.
	 */
	private final String getDeactivationKey(License license, boolean success) {
		// The key bytes are summed as signed values, e.g. {1, -2, 5} sums to 4, and added to the
		// stored activation key's hash. A success or failure prefix goes in front, and the text is
		// always encoded with the stripped character set.
		byte[] publicKey = getLicenseReader().getDecryptKeyBytes();
		long publicKeySum = 0;
		for (int i = 0; i < publicKey.length; i++) {
			publicKeySum += publicKey[i];
		}
		return getActivationKey(new StringBuffer().append(success ? strings[9] : strings[8]).append(String.valueOf(publicKeySum + license.getProperty(strings[10], "").hashCode())).toString().getBytes(), getActivationKeyChars(true));
	}

	public boolean canDeactivateLicense() {
		boolean canDeactivate = false;
		License license = getLicense(false);
		if (license != null) {
			// Needs a type-3 license in state 2 with activation bit 1 or 2 and a non-empty stored
			// activation key.
			canDeactivate = license.getLicenseType() == 3 && license.getLicenseState() == 2 && (BitTools.checkBit(license.getLicenseOptions(), 1) || BitTools.checkBit(license.getLicenseOptions(), 2)) && !StringUtils.noValue(license.getProperty(strings[10], null));
		}
		return canDeactivate;
	}

	public String deactivateLicense() {
		LicenseImpl license = (LicenseImpl) getLicense(false);
		String licensenumber = license.getLicenseNumber();
		// increase activation number
		int activationNumber = getActivationNumber(licensenumber) + 1;
		setActivationNumber(licensenumber, activationNumber);
		// Only a read-back equal to the new value counts as success; after that the old activation
		// key no longer matches, since composeActivationKey adds this number. On failure the state
		// and stored keys are left alone, but a key built with the failure prefix is still
		// returned.
		boolean succeeded = activationNumber == getActivationNumber(licensenumber);
		if (succeeded) {
			license.setLicenseState(5);
		}
		String deactivationKey = getDeactivationKey(license, succeeded);
		if (succeeded) {
			setLatestDeactivationKey(license, deactivationKey);
			setLatestActivationKey(license, license.getActivationKey());
		}
		return deactivationKey;
	}

	protected int getInstallID() {
		return getContext().getInstallID();
	}

	public LicenseHostProContext getContext() {
		return fContext;
	}

	public void setContext(LicenseHostProContext context) {
		// A null context is rejected because several methods call into it without a null check.
		if (context == null)
			throw new IllegalArgumentException(strings[16]);
		fContext = context;
	}

	public void setVerbose(boolean verbose) {
		super.setVerbose(verbose);
		fContext.setVerbose(verbose);
	}

	protected static int fJavaVersion = -1;

	public static int getJavaVersion() {
		// Parsed once and cached; when the property is missing or the text does not parse, it
		// stays -1 and parsing is tried again on the next call.
		if (fJavaVersion == -1) {
			try {
				fJavaVersion = Integer.parseInt(System.getProperty(strings[5]).split(strings[4])[1]);
			} catch (Exception ex) {
				// ignore
			}
		}
		return fJavaVersion;
	}

	/**
	 * Created during construction, so the context exists before any public method runs.
	 */
	protected LicenseHostProContext fContext = createContext();

	public static final String USE_JAVA6_CONTEXT = fromChars(toChars(""));
	protected static boolean fUseJava6Context = false;

	public static void setUseJava6Context(boolean useJava6Context) {
		LicenseHostPro.fUseJava6Context = useJava6Context;
	}

	public static boolean isUseJava6Context() {
		// True when the static flag is set or the system property, read with a fixed default,
		// equals a fixed value.
		return fUseJava6Context || System.getProperty(USE_JAVA6_CONTEXT, strings[11]).equals(strings[12]);
	}

	protected LicenseHostProContext createContext() {
		// The newer context is used only when asked for and the Java version is known to be at
		// least 6; an unknown version (-1) falls back to the base context.
		if (isUseJava6Context()) {
			if (getJavaVersion() >= 6) {
				return new Java6LicenseHostProContext(this);
			}
		}
		return new LicenseHostProContext(this);
	}

	protected static final MessageFormat FMT_OR_USAGES_LEFT;
	protected static final MessageFormat FMT_USAGES_LEFT;

	public String getLicenseExpireInfo(License license) {
		// Null for state 3 or when there is neither an expiration date nor a use limit. A use
		// count of 0 appends or stands alone as a fixed message, a positive count uses one of the
		// two formats, and any negative count, including -1 for no limit, adds nothing.
		String expireInfo = null;
		if (license.getLicenseState() != 3) {
			Date licenseExpirationDate = getLicenseExpirationDate(true);
			if (licenseExpirationDate != null) {
				expireInfo = DATE_FORMAT.format(licenseExpirationDate);
			}
			int useCountLeft = getUseCountLeft(license);
			if (useCountLeft >= 0) {
				if (useCountLeft == 0) {
					if (expireInfo != null) {
						expireInfo += res.getString(strings[18]);
					} else {
						expireInfo = res.getString(strings[17]);
					}
				} else if (expireInfo != null) {
					expireInfo += FMT_OR_USAGES_LEFT.format(new Object[] { new Integer(useCountLeft) });
				} else {
					expireInfo = FMT_USAGES_LEFT.format(new Object[] { new Integer(useCountLeft) });
				}
			}
		}
		return expireInfo;
	}

	protected LicenseReaderListener fLicenseReaderListener;

	public void setLicenseReader(LicenseReader licenseReader) {
		// The same listener instance is taken off the old reader and put on the new one, so only
		// the current reader stops network checks.
		if (fLicenseReader != null) {
			fLicenseReader.removeLicenseReaderListener(getLicenseReaderListener());
		}
		super.setLicenseReader(licenseReader);
		if (fLicenseReader != null) {
			fLicenseReader.addLicenseReaderListener(getLicenseReaderListener());
		}
	}

	protected LicenseReaderListener getLicenseReaderListener() {
		// Created once; stopping the network check before a license is read keeps a check from
		// running on for the previous license.
		if (fLicenseReaderListener == null) {
			fLicenseReaderListener = new LicenseAdapter(false) {

				public void licenseAboutToRead(LicenseReader licenseReader, String productID) {
					stopNetworkCheck();
				}
			};
		}
		return fLicenseReaderListener;
	}

	protected static String getLatestDeactivationKeyPropertyName(License license) {
		// Per-license storage name, written by deactivateLicense on success and read back as null
		// when nothing was stored.
		return strings[3] + license.getLicenseNumber() + "";
	}

	public String getLatestDeactivationKey() {
		License license = getLicense();
		return license != null ? getLatestDeactivationKey(license) : null;
	}

	protected String getLatestDeactivationKey(License license) {
		return loadSecretStorageProperty(getLatestDeactivationKeyPropertyName(license), null);
	}

	protected void setLatestDeactivationKey(License license, String latestDeactivationKey) {
		saveSecretStorageProperty(getLatestDeactivationKeyPropertyName(license), latestDeactivationKey);
	}

	protected static String getLatestActivationKeyPropertyName(License license) {
		// Holds the license's activation key as it was when deactivation succeeded.
		return strings[7] + license.getLicenseNumber() + "";
	}

	public String getLatestActivationKey() {
		License license = getLicense();
		return license != null ? getLatestActivationKey(license) : null;
	}

	protected String getLatestActivationKey(License license) {
		return loadSecretStorageProperty(getLatestActivationKeyPropertyName(license), null);
	}

	protected void setLatestActivationKey(License license, String latestActivationKey) {
		saveSecretStorageProperty(getLatestActivationKeyPropertyName(license), latestActivationKey);
	}

	static ResourceBundle res;
	static {
		// Loaded once at class initialisation; a missing bundle throws MissingResourceException
		// and the class fails to initialise.
		res = ResourceBundle.getBundle(fromChars(toChars("")));
	}

	private static final String strings[];
	static {
		// All 24 entries are filled here, before any instance method can index the table.
		strings = new String[24];
		strings[0] = fromChars(toChars(""));
		strings[1] = fromChars(toChars(""));
		strings[2] = fromChars(toChars(""));
		strings[3] = fromChars(toChars(""));
		strings[4] = fromChars(toChars(""));
		strings[5] = fromChars(toChars(""));
		strings[6] = fromChars(toChars(""));
		strings[7] = fromChars(toChars(""));
		strings[8] = fromChars(toChars(""));
		strings[9] = fromChars(toChars(""));
		strings[10] = fromChars(toChars(""));
		strings[11] = fromChars(toChars(""));
		strings[12] = fromChars(toChars(""));
		strings[13] = fromChars(toChars(""));
		strings[14] = fromChars(toChars(""));
		strings[15] = fromChars(toChars(""));
		strings[16] = fromChars(toChars(""));
		strings[17] = fromChars(toChars(""));
		strings[18] = fromChars(toChars(""));
		strings[19] = fromChars(toChars(""));
		strings[20] = fromChars(toChars(""));
		strings[21] = fromChars(toChars(""));
		strings[22] = fromChars(toChars(""));
		strings[23] = fromChars(toChars(""));
		// message formats need both the resource bundle and the decoded keys
		FMT_OR_USAGES_LEFT = new MessageFormat(res.getString(strings[23]));
		FMT_USAGES_LEFT = new MessageFormat(res.getString(strings[22]));
	}

	// first stage of decoding an obfuscated string literal: single-char strings get an extra mask
	private static char[] toChars(String str) {
		// An empty array is returned as is; a single character is XORed once here and once more in
		// fromChars; longer strings pass through unchanged.
		char[] cs = str.toCharArray();
		int len = cs.length;
		if (len < 2) {
			if (len == 0)
				return cs;
			cs[0] ^= 93;
		}
		return cs;
	}

	// second stage: cyclic xor mask over all chars
	private static String fromChars(char[] cs) {
		// Each character is XORed in place with one of five masks chosen by its index modulo 5,
		// and XORing again with the same masks restores it. Interning makes equal results share
		// one String instance.
		for (int i = 0; i < cs.length; i++) {
			char c = cs[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 36;
				break;
			case 1:
				mask = 29;
				break;
			case 2:
				mask = 115;
				break;
			case 3:
				mask = 96;
				break;
			default:
				mask = 93;
				break;
			}
			cs[i] = (char) (c ^ mask);
		}
		return new String(cs).intern();
	}

}
