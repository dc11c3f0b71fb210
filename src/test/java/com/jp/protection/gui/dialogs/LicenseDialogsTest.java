/*
 * Tests that the default license adapter reports problems through a LicenseErrorDialog, and that
 * the default issue resolver opens a LicensingWizard. Each dialog is handled by a helper that acts
 * as soon as the dialog appears.
 */
package com.jp.protection.gui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;

import dev.test.Dialogs;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LicenseDialogsTest {

	@Test
	public void adapterShowsTheErrorDialog() throws InterruptedException {
		DefaultLicenseAdapter adapter = new DefaultLicenseAdapter();
		final List<String> shown = new ArrayList<String>();
		// whenShown returns a thread that handles the next dialog shown. Joining it after the call
		// ensures the error text was recorded before the next step starts.
		Thread closer = Dialogs.whenShown(dialog -> {
			shown.add(((LicenseErrorDialog) dialog).getErrorText());
			dialog.setVisible(false);
		});
		adapter.licenseMissing(new LicenseReader(), "product.lic");
		closer.join();

		closer = Dialogs.whenShown(dialog -> {
			shown.add(((LicenseErrorDialog) dialog).getErrorText());
			dialog.setVisible(false);
		});
		adapter.licenseUseLimitAboutReach(null, new LicenseImpl(), 2);
		closer.join();
		assertEquals(2, shown.size());
		assertEquals("? product.lic", shown.get(0));
		assertEquals("?", shown.get(1));
	}

	@Test
	public void resolverOpensTheLicensingWizard() {
		DefaultLicenseReaderIssueResolver resolver = new DefaultLicenseReaderIssueResolver(new LicenseReader(), null, new ProductInfo());
		final List<Dialog> shown = new ArrayList<Dialog>();
		Dialogs.whenShown(dialog -> {
			shown.add(dialog);
			((LicensingWizard) dialog).doCancel();
		});
		// The wizard is cancelled the moment it appears, so resolving the missing license reports
		// false.
		assertFalse(resolver.resolveLicenseMissing(resolver.fLicenseReader));
		assertTrue(shown.get(0) instanceof LicensingWizard);
	}
}
