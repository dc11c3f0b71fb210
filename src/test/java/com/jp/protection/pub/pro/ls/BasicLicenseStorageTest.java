/*
 * Tests the in-memory bookkeeping of BasicLicenseStorage. Entries are added under path-like names,
 * looked up by name, ID and filter, replaced under an existing name and removed, and then the next
 * ID is recomputed. A dynamic proxy stands in for the listener and records only the called method
 * names, so the sequence of events can be asserted. The Storage subclass makes loading, storing
 * and reader creation throw, so only the shared logic runs.
 */
package com.jp.protection.pub.pro.ls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jp.protection.pub.LicenseReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class BasicLicenseStorageTest {

	static class Storage extends BasicLicenseStorage {
		public void load(InputStream inputStream) { throw new UnsupportedOperationException(); }
		public void store(OutputStream outputStream) { throw new UnsupportedOperationException(); }
		public LicenseReader createLicenseReader(String name) { throw new UnsupportedOperationException(); }
	}

	@Test
	public void entriesByNameIdPathAndFilter() {
		Storage storage = new Storage();
		final List<String> events = new ArrayList<String>();
		storage.addLicenseStorageListener((LicenseStorageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { LicenseStorageListener.class }, (proxy, method, args) -> events.add(method.getName())));

		LicenseStorage.LicenseEntry a = storage.createLicenseEntry();
		a.setProduct("P");
		a.setMajorVersion(1);
		LicenseStorage.LicenseEntry b = storage.createLicenseEntry();
		b.setProduct("P");
		b.setMajorVersion(2);
		storage.addLicenseEntry(a, "a");
		storage.addLicenseEntry(b, "x/b");
		assertTrue(storage.isModified());
		// IDs are handed out in creation order from 1, so b, the second entry created, gets 2.
		assertEquals(2, b.getID());

		assertSame(b, storage.getLicenseEntry("x/b"));
		assertSame(a, storage.getLicenseEntry(1));
		assertEquals("x/b", storage.getName(b));
		// The boolean widens the name search: without it only a, stored at the top level, matches;
		// with it b under "x/" matches too.
		assertEquals(Collections.singletonList(a), storage.getLicenseEntries("", false));
		assertEquals(Arrays.asList(a, b), storage.getLicenseEntries("", true));
		assertEquals(Collections.singletonList(b), storage.getLicenseEntries("x", false));
		assertEquals(Collections.singletonList(b), storage.getLicenseEntries("P", LicenseStorage.ANY_PRODUCT_EDITION, 2,
				LicenseStorage.ANY_MINOR_VERSION, LicenseStorage.ANY_LICENSE_TYPE));
		// ANY_PRODUCT with a null edition and -1 for each number matches both entries.
		assertEquals(2, storage.getLicenseEntries(LicenseStorage.ANY_PRODUCT, null, -1, -1, -1).size());

		storage.setModified(false);
		LicenseStorage.LicenseEntry c = storage.createLicenseEntry();
		// Adding c under the existing name "a" replaces entry a: lookup by ID 1 now gives null,
		// and the listener gets licenseEntryUpdated instead of a third add.
		storage.addLicenseEntry(c, "a");
		assertNull(storage.getLicenseEntry(1));
		storage.removeLicenseEntry(c);
		assertNull(storage.getLicenseEntry("a"));
		// The replacement and the removal set the modified flag again after it was cleared.
		assertTrue(storage.isModified());
		assertEquals(Arrays.asList("licenseEntryAdded", "licenseEntryAdded", "licenseEntryUpdated", "licenseEntryRemoved"), events);

		// Only b, with ID 2, is left, so the next entry created gets ID 3.
		storage.calculateCurrentID();
		assertEquals(3, storage.createLicenseEntry().getID());
	}
}
