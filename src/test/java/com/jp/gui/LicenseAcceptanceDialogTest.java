/*
 * Checks that closing the license acceptance dialog without accepting makes acceptLicense return
 * false.
 */
package com.jp.gui;

import static org.junit.Assert.assertFalse;

import dev.test.Dialogs;

import org.junit.Test;

public class LicenseAcceptanceDialogTest {

	@Test
	public void closedWithoutAcceptingIsNotAccepted() {
		Dialogs.closeWhenShown();
		assertFalse(LicenseAcceptanceDialog.acceptLicense(null, "Terms", "The license text"));
	}
}
