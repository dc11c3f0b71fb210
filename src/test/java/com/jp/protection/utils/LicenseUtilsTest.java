/*
 * Checks LicenseUtils conversions in both directions: license to Properties, customer fields to
 * license properties, maps to call arguments, and number arrays to strings. It also checks the day
 * boundaries used for issue and expiry dates. Because all names collide, every write overwrites
 * the same key, so the assertions check which value survives last rather than a faithful round
 * trip.
 */
package com.jp.protection.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jp.protection.pub.LicenseImpl;

import dev.entities.Customer;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * LicenseUtils with its hidden names as they are: every property name, prefix and delimiter is "".
 */
public class LicenseUtilsTest {

	@Test
	public void saveAndLoadShareTheOneKey() {
		LicenseImpl license = new LicenseImpl();
		license.setLicenseNumber("N1");
		license.setLicenseType(3);
		license.setLicenseText("7");
		Properties properties = new Properties();

		// Only two keys remain: every field lands on the one shared key, where the license text is
		// written last, and the feature count 0 goes under ".count".
		LicenseUtils.save(license, properties);
		Properties expected = new Properties();
		expected.setProperty("", "7");
		expected.setProperty(".count", "0");
		assertEquals(expected, properties);

		license.getProductFeaturesMap().put("f", Boolean.TRUE);
		LicenseUtils.save(license, properties);
		// With one feature, the shared key ends up "1" and the feature name is stored under its
		// index, "0".
		assertEquals("1", properties.getProperty(""));
		assertEquals("f", properties.getProperty("0"));

		LicenseImpl loaded = new LicenseImpl();
		// Loading reads every field from the one value "1": number "1", type 1, expiry Date(1)
		// (one millisecond after the epoch), product "1", and a single feature set to false.
		LicenseUtils.load(loaded, properties);
		assertEquals("1", loaded.getLicenseNumber());
		assertEquals(1, loaded.getLicenseType());
		assertEquals(new Date(1), loaded.getLicenseExpireDate());
		assertEquals("1", loaded.getProduct());
		assertEquals(Collections.singletonMap("", Boolean.FALSE), loaded.getProductFeaturesMap());
	}

	@Test
	public void customerGoesIntoTheLicenseUnderTheOneName() {
		Customer customer = new Customer();
		customer.setFirstName("Ann");
		customer.setCountry("FR");
		LicenseImpl license = new LicenseImpl();
		// Every customer field writes the same property, so the country, written last, wins;
		// fromLicense then copies "FR" into every customer field, first name and city included.
		LicenseUtils.toLicense(license, customer);
		assertEquals("FR", license.getProperty("", null));

		Customer read = new Customer();
		LicenseUtils.fromLicense(license, read);
		assertEquals("FR", read.getFirstName());
		assertEquals("FR", read.getCity());

		// A null country leaves the property absent rather than holding a value.
		customer.setCountry(null);
		LicenseUtils.toLicense(license, customer);
		assertNull(license.getProperty("", null));
	}

	@Test
	public void argumentsConversions() {
		Map<String, String> properties = Collections.singletonMap("a", "1");
		Map<String, Object> arguments = new HashMap<String, Object>();
		// Plain properties pass to arguments and back unchanged.
		LicenseUtils.properties2Arguments(arguments, properties);
		assertEquals(properties, arguments);
		Map<String, Object> back = new HashMap<String, Object>();
		LicenseUtils.arguments2Properties(arguments, back);
		assertEquals(properties, back);

		Map<String, Object> features = new LinkedHashMap<String, Object>();
		features.put("f", Boolean.FALSE);
		features.put("g", new Boolean[] { Boolean.TRUE, Boolean.FALSE });
		arguments.clear();
		// Each feature becomes one argument string; as asserted, a single Boolean and an array
		// both come back as a one-element array holding true.
		LicenseUtils.features2Arguments(arguments, features);
		assertEquals("", arguments.get("f"));
		assertEquals("", arguments.get("g"));
		Map<String, Object> featuresBack = new HashMap<String, Object>();
		LicenseUtils.arguments2Features(arguments, featuresBack);
		assertArrayEquals(new Boolean[] { Boolean.TRUE }, (Boolean[]) featuresBack.get("f"));
		assertArrayEquals(new Boolean[] { Boolean.TRUE }, (Boolean[]) featuresBack.get("g"));
	}

	@Test
	public void numbersToStringsAndBack() {
		// Numbers are joined with nothing visible between them, so 12 and 3 give "123", and
		// parsing that yields one number per digit: 1, 2, 3. A negative byte keeps its sign, so 1
		// and -2 give "1-2".
		assertEquals("123", LicenseUtils.toString(new long[] { 12, 3 }));
		assertArrayEquals(new long[] { 1, 2, 3 }, LicenseUtils.toLongs("123"));
		assertEquals("1-2", LicenseUtils.toString(new byte[] { 1, -2 }));
		assertArrayEquals(new byte[] { 1, 2 }, LicenseUtils.toBytes("12"));
	}

	@Test
	public void issueAndExpirationDates() {
		Date date = new GregorianCalendar(2026, Calendar.MARCH, 4, 15, 30, 12).getTime();
		// The issue date moves to 00:01:00 and the expiration date to 23:59:59 of the same day, so
		// a license covers the whole calendar day.
		assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 4, 0, 1, 0).getTime(), LicenseUtils.getLicenseIssueDate(date));
		assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 4, 23, 59, 59).getTime(), LicenseUtils.getLicenseExpirationDate(date));
	}
}
