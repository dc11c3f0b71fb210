/*
 * Exercises the license reader and host through their listener callbacks. A Recorder turns each
 * callback into a string, so every test can assert both the resulting license state and the exact
 * order of notifications. The reader tests use a missing file and a resolver that writes bytes
 * which are not a license. The host tests call checkLicense directly with a product and version
 * range, an expiry date, an acceptance delegate or an overridden activation check. All licenses
 * come from one builder with type 3 and two fixed features.
 */
package com.jp.protection.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseCoreTest {

	/**
	 * TemporaryFolder gives each test a fresh directory, so the license paths under it start out
	 * absent and are removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Records only the overridden callbacks; featureChecked entries read like "export=true", which
	 * is how the assertions see each feature's result after a check.
	 */
	static class Recorder extends LicenseAdapter {
		final List<String> events = new ArrayList<String>();

		public void licenseAboutToRead(LicenseReader reader, String productID) { events.add("aboutToRead " + productID); }
		public void licenseMissing(LicenseReader reader, String message) { events.add("missing " + message); }
		public void licenseCorrupted(LicenseReader reader, String message) { events.add("corrupted " + message); }
		public void licenseExpired(LicenseHost host, License license) { events.add("expired"); }
		public void licenseInvalid(LicenseHost host, License license) { events.add("invalid"); }
		public void featureChecked(LicenseHost host, License license, String name, boolean supported) { events.add(name + "=" + supported); }
	}

	/**
	 * System.nanoTime keeps each built license number distinct; "export" is granted and "print" is
	 * not, so a passing check reports export=true while the failing checks below report both as
	 * false.
	 */
	static LicenseImpl license(String product, int majorVersion, Date expireDate) {
		LicenseImpl license = new LicenseImpl();
		license.setLicenseNumber("N-" + System.nanoTime());
		license.setLicenseType(3);
		license.setProduct(product);
		license.setProductMajorVersion(majorVersion);
		license.setLicenseExpireDate(expireDate);
		license.getProductFeaturesMap().put("export", Boolean.TRUE);
		license.getProductFeaturesMap().put("print", Boolean.FALSE);
		return license;
	}

	@Test
	public void readerTellsAMissingLicense() {
		String location = new File(folder.getRoot(), "none.lic").getPath();
		LicenseReader reader = new LicenseReader(location, new byte[] { 1, 2, 3 });
		Recorder recorder = new Recorder();
		reader.addLicenseReaderListener(recorder);

		// With no resolver set, the reader announces the read, reports the missing path and
		// returns null.
		assertNull(reader.readLicense("P"));
		assertEquals(Arrays.asList("aboutToRead P", "missing " + location), recorder.events);
	}

	@Test
	public void readerAsksItsResolverAndRefusesBytesThatAreNoLicense() {
		final String location = new File(folder.getRoot(), "sub/product.lic").getPath();
		final LicenseReader reader = new LicenseReader(location, new byte[] { 1, 2, 3 });
		Recorder recorder = new Recorder();
		reader.addLicenseReaderListener(recorder);
		final List<String> asked = new ArrayList<String>();
		// The missing-file resolver writes bytes through the reader's own output stream and
		// returns true; the assertions then show the reader refusing those bytes and asking
		// resolveLicenseCorrupted, whose false ends the read with null, and no "missing" event is
		// recorded.
		reader.setIssueResolver(new LicenseReaderIssueResolver() {
			public boolean resolveLicenseMissing(LicenseReader r) {
				asked.add("missing");
				// try-with-resources closes the stream before true is returned, so the written
				// bytes are complete when the reader goes on.
				try (OutputStream out = r.getLicenseOutputStream()) {
					out.write("not a license".getBytes());
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				return true;
			}

			public boolean resolveLicenseCorrupted(LicenseReader r) {
				asked.add("corrupted");
				return false;
			}
		});

		assertNull(reader.readLicense("P"));
		assertEquals(Arrays.asList("missing", "corrupted"), asked);
		assertEquals(Arrays.asList("aboutToRead P", "corrupted " + location), recorder.events);
		// After the refused content, the reader keeps no license bytes.
		assertNull(reader.getLicenseBytes());
	}

	@Test
	public void productOrVersionOutsideTheRangeIsInvalid() {
		Recorder recorder = new Recorder();
		LicenseHost host = new LicenseHost(null, recorder);

		LicenseImpl license = license("P", 2, null);
		// Product "Q" differs from "P", and on the next call major version 2 lies below the range
		// 3 to 4; each failure records invalid, leaves state 4 and reports every feature as false.
		host.checkLicense(license, "Q", 1, 3);
		assertEquals(4, license.getLicenseState());
		host.checkLicense(license, "P", 3, 4);
		assertEquals(4, license.getLicenseState());
		assertEquals(Arrays.asList("invalid", "export=false", "print=false", "invalid", "export=false", "print=false"), recorder.events);

		recorder.events.clear();
		// Version 2 lies inside 1 to 3, so the same license now gets state 2 and its real feature
		// values.
		host.checkLicense(license, "P", 1, 3);
		assertEquals(2, license.getLicenseState());
		assertEquals(Arrays.asList("export=true", "print=false"), recorder.events);
	}

	@Test
	public void pastExpiryIsExpiredAndTheExpiryDayStillValid() {
		Recorder recorder = new Recorder();
		LicenseHost host = new LicenseHost(null, recorder);

		// Type 1 with an expiry two days in the past gives state 3 and the expired event before
		// the features are reported false.
		LicenseImpl license = license("P", 1, new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
		license.setLicenseType(1);
		host.checkLicense(license, "P", 1, 1);
		assertEquals(3, license.getLicenseState());
		assertEquals(Arrays.asList("expired", "export=false", "print=false"), recorder.events);

		// A fresh type 3 license expiring at this moment still ends in state 2.
		license = license("P", 1, new Date());
		host.checkLicense(license, "P", 1, 1);
		assertEquals(2, license.getLicenseState());
	}

	@Test
	public void licenseTextMustBeAcceptedOnce() {
		LicenseHost host = new LicenseHost();
		// Answers are taken in order: the first check is refused (state 4), the second accepted
		// (state 2); the third must not ask again, which the empty list proves, since one more
		// remove(0) would throw.
		final List<Boolean> answers = new ArrayList<Boolean>(Arrays.asList(false, true));
		host.setLicenseAcceptanceDelegate(new LicenseAcceptanceDelegate() {
			public boolean acceptLicense(LicenseHost h) {
				return answers.remove(0);
			}
		});
		LicenseImpl license = license("P", 1, null);
		license.setLicenseText("terms");

		host.checkLicense(license, "P", 1, 1);
		assertEquals(4, license.getLicenseState());
		host.checkLicense(license, "P", 1, 1);
		assertEquals(2, license.getLicenseState());
		host.checkLicense(license, "P", 1, 1);
		assertEquals(2, license.getLicenseState());
		assertEquals(0, answers.size());
	}

	@Test
	public void replacedLicenseIsCheckedAgain() {
		final List<LicenseImpl> read = new ArrayList<LicenseImpl>();
		// A new license is built only while fLicense is null, and each one built is recorded, so
		// read.size() counts how often the host dropped and reloaded its license.
		LicenseHost host = new LicenseHost() {
			public License getLicense(boolean readIt) {
				if (fLicense == null) {
					fLicense = license("P", 1, null);
					read.add((LicenseImpl) fLicense);
				}
				return fLicense;
			}

			// Only the first license fails activation with LicenseOutdatedException; the
			// assertions show the host then reading a second license and checking it successfully.
			protected boolean checkActivation(LicenseImpl license) {
				if (read.size() == 1) {
					throw new LicenseOutdatedException();
				}
				return true;
			}
		};

		host.checkLicense("P", 1, 1, true);
		assertEquals(2, read.size());
		// The replaced first license is left in state 1, while the host now holds the second in
		// state 2.
		assertEquals(1, read.get(0).getLicenseState());
		assertEquals(2, host.getLicense().getLicenseState());
	}
}
