/*
 * Tests CustomerPane in two ways. A fully filled Customer written into the form and read back must
 * give equal values for each name in Customer.PROPERTIES. Validating an untouched form must fail,
 * with the first-name editor recorded as invalid.
 */
package com.jp.comp.pane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dev.entities.Customer;
import dev.test.Dialogs;

import java.util.Locale;

import org.junit.Test;

public class CustomerPaneTest {

	static Customer customer() {
		Customer customer = new Customer();
		customer.setFirstName("Ada");
		customer.setLastName("Lovelace");
		customer.setTitle("Dr");
		customer.setCompany("Engines");
		customer.setPhone("123");
		customer.setEmail("ada@example.org");
		customer.setAddress("1 Street");
		customer.setCity("London");
		customer.setZip("N1");
		customer.setState("CA");
		customer.setCountry("");
		return customer;
	}

	@Test
	public void formRoundTrip() {
		// Fixes the default locale so the round trip runs under the same locale on every machine.
		Locale.setDefault(Locale.US);
		CustomerPane pane = new CustomerPane();
		assertFalse(pane.isModified());
		pane.toForm(customer());
		assertTrue(pane.isModified());
		Customer read = new Customer();
		pane.fromForm(read);
		for (String property : Customer.PROPERTIES) {
			assertEquals(property, value(customer(), property), value(read, property));
		}
	}

	@Test
	public void checkValidRefusesAnEmptyField() {
		CustomerPane pane = new CustomerPane();
		// Arranged before checkValid so that a dialog opened during validation is closed and the
		// test does not block.
		Dialogs.closeWhenShown();
		assertFalse(pane.checkValid());
		assertEquals(pane.edtFirstName, pane.fInvalidComponent);
	}

	/**
	 * Reads a property through its getter, so firstName becomes getFirstName. Reflection failures
	 * are rethrown unchecked so the test fails with the cause.
	 */
	private static Object value(Customer customer, String property) {
		try {
			return Customer.class.getMethod("get" + Character.toUpperCase(property.charAt(0)) + property.substring(1))
					.invoke(customer);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
