package com.jp.protection.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SerialNumberTextFieldTest {

	@Test
	public void serialNumberFollowsTheMask() throws Exception {
		SerialNumberTextField field = new SerialNumberTextField();
		field.setSerialNumber("abc");
		// the mask is the empty string: no character of a serial number fits in it
		assertEquals("", field.getSerialNumber());
		// With an empty mask the field also asks for no columns.
		assertEquals(0, field.getColumns());
	}
}
