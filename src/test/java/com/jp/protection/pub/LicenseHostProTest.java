/*
 * Runs the pro host's checks over licenses built in memory. Each test gets a host whose reader
 * returns the test's license object, so changing that object between calls to check changes what
 * the next check sees. A Recorder logs the pro callbacks, and its latch lets the network test
 * wait, with a timeout, for a copies violation that may arrive after check returns. Every host
 * made is kept and released after each test. The tests cover use counts, expiry warnings, shutdown
 * dates, activation, locking, deactivation, copy counting and an unreachable floating-license
 * server.
 */
package com.jp.protection.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jp.protection.pub.pro.LicenseHostPro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The pro host's checks on licenses built here; its hidden property names are all "", so the license
 * properties it reads are the one property "".
 */
public class LicenseHostProTest {

	static {
		// Runs in the static initializer, so the setting is in place before any host in this class
		// is built.
		LicenseHostPro.setUseJava6Context(true);
	}

	static class Recorder extends LicenseAdapter {
		/**
		 * A synchronized list and a latch, because numberCopiesViolation may be called off the
		 * test thread; the latch lets the test wait for that call with a timeout.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch violation = new CountDownLatch(1);

		public void licenseExpired(LicenseHost host, License license) { events.add("expired"); }
		public void featureChecked(LicenseHost host, License license, String name, boolean supported) { events.add(name + "=" + supported); }
		public void licenseAboutToExpire(LicenseHost host, License license, int daysLeft) { events.add("aboutToExpire " + daysLeft); }
		public void licenseUseLimitAboutReach(LicenseHost host, License license, int usesLeft) { events.add("useLimit " + usesLeft); }
		public void licenseNotActivated(LicenseHost host, License license) { events.add("notActivated"); }
		public void licenseNeedActivation(LicenseHost host, License license, int daysLeft) { events.add("needActivation " + daysLeft); }
		public void licenseLockViolation(LicenseHost host, License license) { events.add("lockViolation"); }
		public void licenseNotLocked(LicenseHost host, License license, String message) { events.add("notLocked"); }
		public void numberCopiesViolation(LicenseHost host, License license, int copies) {
			events.add("copies " + copies);
			violation.countDown();
		}
	}

	/**
	 * Every host built here, released by release() after each test.
	 */
	private final List<LicenseHostPro> hosts = new ArrayList<LicenseHostPro>();

	/** A host whose reader gives the license built in the test (there is no signed license here). */
	LicenseHostPro host(Recorder recorder, final LicenseImpl license) {
		// The reader ignores both its file and the product ID: readLicense always returns the
		// given license, and check() relies on that to find the product name.
		LicenseReader reader = new LicenseReader("test.lic", new byte[] { 1, 2, 3 }) {
			public License readLicense(String productID) {
				return license;
			}
		};
		LicenseHostPro host = new LicenseHostPro(reader, recorder);
		hosts.add(host);
		return host;
	}

	/**
	 * A nanoTime-based product name makes each test's license a distinct product; no expiry date
	 * is set.
	 */
	static LicenseImpl license() {
		LicenseImpl license = new LicenseImpl();
		license.setLicenseNumber("N-" + System.nanoTime());
		license.setLicenseType(3);
		license.setProduct("P-" + System.nanoTime());
		license.setProductMajorVersion(1);
		return license;
	}

	static void check(LicenseHostPro host) {
		host.checkLicense(host.getLicenseReader().readLicense(null).getProduct(), 1, 1, true);
	}

	static Date inDays(int days) {
		// The 1000L makes the product a long: for 30 days that is 2,592,000,000 ms, beyond the int
		// range.
		return new Date(System.currentTimeMillis() + days * 24 * 3600 * 1000L);
	}

	@After
	public void release() {
		for (LicenseHostPro host : hosts) {
			host.release();
		}
	}

	@Test
	public void useCountLimitsTheLicense() {
		Recorder recorder = new Recorder();
		LicenseImpl license = license();
		LicenseHostPro host = host(recorder, license);
		// The counts as the assertions show them: 6 left before any check and 5 after the first.
		// Two more uses and a check bring the warning with 3 left. Three further uses exhaust the
		// count, so the last check gives state 3 with 0 left.
		license.putProperty("", "3");
		assertEquals(6, host.getUseCountLeft(license));

		check(host);
		assertEquals(2, license.getLicenseState());
		assertEquals(5, host.getUseCountLeft(license));
		host.incUseCount();
		host.incUseCount();
		check(host);
		assertEquals(2, license.getLicenseState());
		assertEquals(Arrays.asList("useLimit 3"), recorder.events);

		for (int i = 0; i < 3; i++) {
			host.incUseCount();
		}
		check(host);
		assertEquals(3, license.getLicenseState());
		assertEquals(0, host.getUseCountLeft(license));
	}

	@Test
	public void expiryWarningWithinTheGracePeriodAndExpireInfo() {
		Recorder recorder = new Recorder();
		LicenseImpl license = license();
		LicenseHostPro host = host(recorder, license);
		// An expiry two days ahead with a grace period of 5 gives 3 days left, the same number the
		// warning carries; shrinking the grace period to 1 later silences the warning.
		license.setLicenseExpireDate(inDays(2));
		license.setGracePeriod(5);

		check(host);
		assertEquals(2, license.getLicenseState());
		assertEquals(3, host.getExpireDaysLeft(license));
		assertEquals(Arrays.asList("aboutToExpire 3"), recorder.events);
		assertEquals(LicenseHost.DATE_FORMAT.format(license.getLicenseExpireDate()), host.getLicenseExpireInfo(license));

		// While the property is set, the expire info ends in "?"; removing it restores the plain
		// formatted date.
		license.putProperty("", "1");
		assertEquals(LicenseHost.DATE_FORMAT.format(license.getLicenseExpireDate()) + "?", host.getLicenseExpireInfo(license));
		license.getProperties().remove("");

		license.setGracePeriod(1);
		recorder.events.clear();
		check(host);
		assertEquals(Collections.emptyList(), recorder.events);

		// Once the date is a day in the past, the state turns 3 and the host gives no expire info
		// at all.
		license.setLicenseExpireDate(inDays(-1));
		check(host);
		assertEquals(3, license.getLicenseState());
		assertNull(host.getLicenseExpireInfo(license));
	}

	@Test
	public void missingLicenseIsReadOncePerCheck() {
		final List<String> missing = new ArrayList<String>();
		LicenseReader reader = new LicenseReader("target/none.lic", new byte[] { 1, 2, 3 });
		reader.addLicenseReaderListener(new LicenseAdapter(false) {
			public void licenseMissing(LicenseReader r, String message) {
				missing.add(message);
			}
		});
		LicenseHostPro host = new LicenseHostPro(reader);
		hosts.add(host);
		// A check with no license file reports the missing path exactly once and leaves the host
		// without a license.
		host.checkLicense("P", 1, 1, true);
		assertNull(host.getLicense());
		assertEquals(Arrays.asList("target/none.lic"), missing);
	}

	@Test
	public void featuresAreReportedByState() {
		Recorder recorder = new Recorder();
		LicenseImpl license = license();
		// Each check reports f from this array by outcome. A valid license gives true, an expired
		// type 3 license false, and an expired type 1 license true. After the major version moves
		// to 2, no expired event appears and f is still true.
		license.getProductFeaturesMap().put("f", new Boolean[] { true, false, false, true, true });
		LicenseHostPro host = host(recorder, license);
		check(host);
		license.setLicenseExpireDate(inDays(-1));
		check(host);
		license.setLicenseType(1);
		check(host);
		license.setProductMajorVersion(2);
		check(host);
		assertEquals(Arrays.asList("f=true", "expired", "f=false", "expired", "f=true", "f=true"), recorder.events);
	}

	@Test
	public void shutdownDateLaterThanNowIsRefused() {
		LicenseImpl license = license();
		LicenseHostPro host = host(new Recorder(), license);
		license.setLicenseExpireDate(inDays(30));
		check(host);
		assertEquals(2, license.getLicenseState());
		// A stored shutdown time one day ahead changes nothing until
		// setCheckPreviousShutdownDate(true); then the same license turns to state 3.
		host.saveSecretStorageProperty("", String.valueOf(inDays(1).getTime()));
		check(host);
		assertEquals(2, license.getLicenseState());
		host.setCheckPreviousShutdownDate(true);
		check(host);
		assertEquals(3, license.getLicenseState());
	}

	@Test
	public void activationGracePeriodThenNotActivated() {
		Recorder recorder = new Recorder();
		LicenseImpl license = license();
		// Option 1 with a 10-day activation grace period gives state 2 and a "needActivation 10"
		// warning; the second license has the same option but no grace period and ends in state 5
		// with notActivated.
		license.setLicenseOptions(1);
		license.setActivationGracePeriod(10);
		check(host(recorder, license));
		assertEquals(2, license.getLicenseState());
		assertEquals(Arrays.asList("needActivation 10"), recorder.events);

		license = license();
		license.setLicenseOptions(1);
		recorder.events.clear();
		check(host(recorder, license));
		assertEquals(5, license.getLicenseState());
		assertEquals(Arrays.asList("notActivated"), recorder.events);
	}

	@Test
	public void activationKeyOfAnotherMachineIsALockViolation() {
		Recorder recorder = new Recorder();
		LicenseImpl license = license();
		license.setLicenseOptions(2);
		// Option 2 with a stored key that this machine does not produce ends in state 6 with a
		// lockViolation event.
		license.putProperty("", "12345");
		check(host(recorder, license));
		assertEquals(6, license.getLicenseState());
		assertEquals(Arrays.asList("lockViolation"), recorder.events);
	}

	@Test
	public void deactivationStoresTheLatestKeys() {
		LicenseImpl license = license();
		LicenseHostPro host = host(new Recorder(), license);
		license.setActivationKey("AK");
		check(host);
		assertEquals(2, license.getLicenseState());

		// After deactivation the license is in state 5, and "AK" is kept as both the latest
		// activation and the latest deactivation key.
		assertEquals("", host.deactivateLicense());
		assertEquals(5, license.getLicenseState());
		assertEquals("AK", host.getLatestActivationKey());
		assertEquals("AK", host.getLatestDeactivationKey());
	}

	@Test
	public void copiesOnTheNetworkAreCounted() throws InterruptedException {
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		LicenseImpl license = license();
		// Option 8, user model 2 and one allowed copy: with two hosts checking the same license,
		// at least one must report a copies violation. Because || short-circuits, the second latch
		// is awaited only if the first wait timed out.
		license.setLicenseOptions(8);
		license.setUserLicensingModel(2);
		license.setNumberCopies(1);
		check(host(first, license));
		check(host(second, license));
		assertTrue(first.violation.await(5, TimeUnit.SECONDS) || second.violation.await(5, TimeUnit.SECONDS));
		release();

		Recorder alone = new Recorder();
		license = license();
		// Option 64 with model 3 on a single host gives state 2 and no copies violation within 2.5
		// seconds.
		license.setLicenseOptions(64);
		license.setUserLicensingModel(3);
		check(host(alone, license));
		assertEquals(2, license.getLicenseState());
		assertFalse(alone.violation.await(2500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void floatingLicenseNotLockedWhenTheServerCannotBeReached() {
		Recorder recorder = new Recorder();
		LicenseImpl license = license();
		// User model 4 without a known server address gives state 7. With the loopback address
		// set, the lock attempt yields result 4 and a notLocked event, and lockLicense returns
		// false.
		license.setUserLicensingModel(4);
		LicenseHostPro host = host(recorder, license);
		check(host);
		assertFalse(host.getLicensingServiceSupport().isLicensingServerAddressKnown());
		assertEquals(7, license.getLicenseState());

		host.getLicensingServiceSupport().setLicensingServerAddress("127.0.0.1");
		recorder.events.clear();
		check(host);
		assertEquals(7, license.getLicenseState());
		assertEquals(4, host.getLicensingServiceSupport().getLockResult().getResult());
		assertEquals(Arrays.asList("notLocked"), recorder.events);
		assertFalse(host.lockLicense());
	}
}
