/*
 * Drives LicensingWizardPro and LicenseDeactivationWizard without a user. Routes are chosen by
 * selecting radio buttons and clicking the default Next button, and message dialogs are captured
 * by helper threads. The tests check saving a chosen license file, the error message from each
 * request route, and deactivating a license and then copying its keys.
 */
package com.jp.protection.gui.dialogs.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jp.protection.gui.dialogs.pro.panes.OfflineDeactivationWizardPane;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.integration.LicensingFacadeProvider;
import com.jp.protection.pub.pro.integration.ws.LicensingFacadeWS;

import dev.test.Dialogs;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicensingWizardProTest {

	static {
		LicenseHostPro.setUseJava6Context(true);
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static ProductInfo productInfo() {
		ProductInfo productInfo = new ProductInfo();
		productInfo.setID("P");
		productInfo.setName("Product");
		// The nanosecond clock gives each test's product a different short name.
		productInfo.setShortName("Product-" + System.nanoTime());
		return productInfo;
	}

	LicensingWizardPro wizard() {
		// The reader's license file lies in the temporary folder, so anything saved through it
		// stays there.
		LicenseReader reader = new LicenseReader(new File(folder.getRoot(), "product.lic").getPath(), new byte[] { 1, 2, 3 });
		LicensingWizardPro wizard = new LicensingWizardPro();
		wizard.setLicenseHost(new LicenseHostPro(reader));
		wizard.setLicenseReader(reader);
		wizard.setProductInfo(productInfo());
		return wizard;
	}

	/**
	 * Counts only the radio buttons that are direct children of the pane, in component order, and
	 * selects the one at the given index.
	 */
	static void select(Container pane, int index) {
		List<JRadioButton> buttons = new ArrayList<JRadioButton>();
		for (java.awt.Component component : pane.getComponents()) {
			if (component instanceof JRadioButton) {
				buttons.add((JRadioButton) component);
			}
		}
		buttons.get(index).setSelected(true);
	}

	@Test
	public void chosenLicenseFileIsSavedThroughTheReader() throws Exception {
		LicensingWizardPro wizard = wizard();
		File chosen = folder.newFile("received.lic");
		Files.write(chosen.toPath(), new byte[] { 4, 5, 6 });
		wizard.getLicenseLocationWizardPane().setLicenseLocation(chosen.getPath());
		wizard.setActiveWizardPane(wizard.getLicenseLocationWizardPane());

		// Finishing from the location pane copies the chosen file's bytes over the reader's
		// license file and closes with the modal result 1.
		wizard.finish();
		assertEquals(1, wizard.getModalResult());
		assertArrayEquals(new byte[] { 4, 5, 6 }, Files.readAllBytes(new File(folder.getRoot(), "product.lic").toPath()));
	}

	@Test
	public void requestsEndInTheirErrors() throws Exception {
		LicensingWizardPro wizard = wizard();
		List<Object> messages = new ArrayList<Object>();

		JButton next = wizard.getRootPane().getDefaultButton();
		wizard.setActiveWizardPane(wizard.getLicensingWizardPane());
		select(wizard.getLicensingWizardPane(), 2);
		next.doClick();
		assertSame(wizard.getSerialNumberWizardPane(), wizard.getActiveWizardPane());
		// Next is disabled on the serial number pane, so doFinish is called directly. With no
		// serial number entered, it shows a message, returns 0 and leaves the pane active.
		assertFalse(next.isEnabled());
		Thread closer = Dialogs.keepMessageWhenShown(messages);
		assertEquals(0, wizard.doFinish());
		closer.join();
		assertSame(wizard.getSerialNumberWizardPane(), wizard.getActiveWizardPane());

		// The provider is registered under the name test and unregistered in the finally block so
		// it cannot reach other tests.
		LicensingFacadeProvider.registerProvider("test", new LicensingFacadeWS.Provider(new URL("http://127.0.0.1:9/")));
		try {
			wizard.setActiveWizardPane(wizard.getLicensingWizardPane());
			select(wizard.getLicensingWizardPane(), 1);
			next.doClick();
			assertSame(wizard.getRequestEvaluationWizardPane(), wizard.getActiveWizardPane());
			closer = Dialogs.keepMessageWhenShown(messages);
			wizard.request();
			closer.join();
			assertNull(wizard.getRequestResult());
		} finally {
			LicensingFacadeProvider.unregisterProvider("test");
		}

		// The third option takes the licensing-server route, and its failed request must leave a
		// non-empty message.
		select(wizard.getLicensingWizardPane(), 3);
		wizard.getLicensingServerWizardPane().setLicensingServer("127.0.0.1");
		closer = Dialogs.keepMessageWhenShown(messages);
		wizard.request();
		closer.join();
		// One message is expected from each route, in the order the routes ran.
		assertEquals(3, messages.size());
		assertEquals("Enter the serial number.", messages.get(0));
		assertEquals("?\n?", messages.get(1));
		assertTrue(String.valueOf(messages.get(2)).length() > 0);
	}

	@Test
	public void deactivationWizardDeactivatesAndGivesTheKeys() throws Exception {
		final LicenseImpl license = new LicenseImpl();
		license.setLicenseNumber("N-" + System.nanoTime());
		license.setLicenseType(3);
		license.setProduct("P");
		license.setProductMajorVersion(1);
		license.setLicenseOptions(1);
		license.putProperty("", "12345");
		// The reader returns the prepared license for any product id, so checkLicense finds it
		// without a file.
		LicenseReader reader = new LicenseReader("test.lic", new byte[] { 1, 2, 3 }) {
			public License readLicense(String productID) {
				return license;
			}
		};
		LicenseHostPro host = new LicenseHostPro(reader);
		host.checkLicense("P", 1, 1, false);
		assertTrue(host.canDeactivateLicense());

		LicenseDeactivationWizard wizard = new LicenseDeactivationWizard();
		wizard.setLicenseHost(host);
		ProductInfo productInfo = productInfo();
		productInfo.addProductInfoLink(new ProductInfo.ProductInfoLink("", "Licensing", "mailto:licensing@example.com", null));
		wizard.setProductInfo(productInfo);
		wizard.setActiveWizardPane(wizard.getWizardPane(0));
		// Ticks the first check box on the first pane. onNext then deactivates the license, which
		// leaves its state at 5 and an empty deactivation key.
		Dialogs.find(wizard.getActiveWizardPane(), JCheckBox.class).doClick();
		wizard.onNext();
		assertEquals(5, license.getLicenseState());
		assertEquals("", wizard.getDeactivationKey());

		// The second radio button leads to the offline deactivation pane, whose message includes
		// the product's licensing link.
		select(wizard.getActiveWizardPane(), 1);
		wizard.onNext();
		OfflineDeactivationWizardPane offline = (OfflineDeactivationWizardPane) wizard.getActiveWizardPane();
		assertTrue(offline.getMessage().contains("mailto:licensing@example.com"));
		Dialogs.find(offline, JButton.class).doClick();
		// The clipboard holds the short name, the property value, an empty line and the license
		// number, each on its own line.
		assertEquals(productInfo.getShortName() + "\n12345\n\n" + license.getLicenseNumber(),
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		host.release();
	}
}
