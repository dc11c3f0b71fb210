/*
 * Wizard that deactivates the license held by a LicenseHostPro. Its panes are a confirmation pane,
 * a notify-vendor pane, an offline pane, and a progress pane that lists the base init operation
 * and the notify operation. onNext moves from confirmation to notify to offline by pane identity,
 * and finishing on the notify pane opens the progress pane. deactivateOnline makes the facade call
 * and sets the notify operation's status. When a host is set, the license reader comes from it.
 */
package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.BasicLicenseWizard;
import com.jp.protection.gui.dialogs.pro.panes.LicenseDeactivationProgressPane;
import com.jp.protection.gui.dialogs.pro.panes.LicenseDeactivationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.NotifyVendorDeactivationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.OfflineDeactivationWizardPane;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPane;

import java.awt.Component;

/**
 * Deactivates the license of a host: confirms and deactivates it, then notifies the vendor online, through the
 * licensing facade, or offline, with the keys to send.
 */
public class LicenseDeactivationWizard extends BasicLicenseWizard {

	protected LicenseHostPro fLicenseHost;
	/**
	 * Key passed to the facade's deactivateLicense; it stays null unless it is set.
	 */
	protected String fDeactivationKey;
	/**
	 * Reset to null at the start of each online attempt, and it stays null when the facade call
	 * throws.
	 */
	protected LicensingFacadeResult fDeactivationResult;
	protected LicenseDeactivationWizardPane fLicenseDeactivationWizardPane;
	protected NotifyVendorDeactivationWizardPane fNotifyVendorDeactivationWizardPane;
	protected OfflineDeactivationWizardPane fOfflineDeactivationWizardPane;
	protected LicenseDeactivationProgressPane fLicenseDeactivationProgressPane;
	/**
	 * Shown on the progress pane; deactivateOnline sets its status from the outcome.
	 */
	protected ProgressWizardPane.Operation fDeactivateOperation = new ProgressWizardPane.Operation("Notify the vendor",
			"The vendor is told of the deactivation.");

	public LicenseDeactivationWizard(Component parent) {
		super(parent);
		setTitle("License deactivation");
		fLicenseDeactivationWizardPane = new LicenseDeactivationWizardPane();
		fLicenseDeactivationWizardPane.setNextPaneName(NotifyVendorDeactivationWizardPane.NAME);
		addWizardPane(fLicenseDeactivationWizardPane);
		fNotifyVendorDeactivationWizardPane = new NotifyVendorDeactivationWizardPane();
		fNotifyVendorDeactivationWizardPane.setNextPaneName(OfflineDeactivationWizardPane.NAME);
		addWizardPane(fNotifyVendorDeactivationWizardPane);
		fOfflineDeactivationWizardPane = new OfflineDeactivationWizardPane();
		addWizardPane(fOfflineDeactivationWizardPane);
		fLicenseDeactivationProgressPane = new LicenseDeactivationProgressPane();
		addWizardPane(fLicenseDeactivationProgressPane);
		// fInitOperation comes from the base wizard and is listed before the notify operation.
		fLicenseDeactivationProgressPane.addOperation(fInitOperation);
		fLicenseDeactivationProgressPane.addOperation(fDeactivateOperation);
	}

	public LicenseDeactivationWizard() {
		this(null);
	}

	public void setProductInfo(ProductInfo productInfo) {
		super.setProductInfo(productInfo);
		// The offline pane gets the product info too, besides the base wizard.
		fOfflineDeactivationWizardPane.setProductInfo(productInfo);
	}

	public LicenseHostPro getLicenseHost() {
		return fLicenseHost;
	}

	public void setLicenseHost(LicenseHostPro licenseHost) {
		fLicenseHost = licenseHost;
	}

	public LicenseReader getLicenseReader() {
		// Whenever a host is set, its reader is used instead of the base wizard's reader.
		return fLicenseHost != null ? fLicenseHost.getLicenseReader() : super.getLicenseReader();
	}

	public String getDeactivationKey() {
		return fDeactivationKey;
	}

	public void setDeactivationKey(String deactivationKey) {
		fDeactivationKey = deactivationKey;
	}

	/**
	 * Tells the vendor of the deactivation through the licensing facade.
	 */
	public void deactivateOnline() {
		fDeactivationResult = null;
		try {
			// The stored license bytes are sent as a whole. Any Throwable here, including a null
			// reader or facade, is reported and leaves the result null.
			byte[] licenseBytes = getLicenseReader().getLicenseBytes();
			fDeactivationResult = getLicensingFacade().deactivateLicense(licenseBytes, fDeactivationKey, null, null, null);
		} catch (Throwable e) {
			error(e);
		}
		// Success needs a result whose getResult is 1. Any other value, or no result, sets the
		// failure status and reports an error that includes the facade's message when there is
		// one.
		boolean done = fDeactivationResult != null && fDeactivationResult.getResult() == 1;
		fDeactivateOperation.setStatus(done ? 3 : 4);
		if (!done) {
			error("Unable to notify the vendor of the deactivation."
					+ (fDeactivationResult != null ? "\n" + fDeactivationResult.getMessage() : ""));
		}
	}

	/**
	 * Goes from the confirmation to the notification and then to the offline pane, once the active pane did
	 * its step (the pane names do not tell them apart).
	 */
	protected void onNext() {
		WizardPane current = fActiveWizardPane;
		// doNext lets the active pane act first. A null name, or a pane change made inside doNext,
		// ends this method so the wizard does not move a second time.
		String next = doNext();
		if (next == null || fActiveWizardPane != current) {
			return;
		}
		// When the pane returns a name other than its configured next name, that named pane is
		// shown. Otherwise the target is chosen by identity: confirmation goes to notify, notify
		// goes to offline, and any other pane stays where it is.
		WizardPane pane = !next.equals(current.getNextPaneName()) ? getWizardPane(next)
				: current == fLicenseDeactivationWizardPane ? fNotifyVendorDeactivationWizardPane
				: current == fNotifyVendorDeactivationWizardPane ? fOfflineDeactivationWizardPane : null;
		if (pane != null && pane != current) {
			setActiveWizardPane(pane);
		}
	}

	protected int doFinish() {
		// Finishing on the notify pane shows the progress pane and returns 0; finishing on the
		// progress pane returns 1, and any other pane defers to the base wizard.
		if (fActiveWizardPane == fNotifyVendorDeactivationWizardPane) {
			setActiveWizardPane(fLicenseDeactivationProgressPane);
			return 0;
		}
		return fActiveWizardPane == fLicenseDeactivationProgressPane ? 1 : super.doFinish();
	}

	public boolean executeModal() {
		// Every run starts at the confirmation pane, whatever pane was active before.
		setActiveWizardPane(fLicenseDeactivationWizardPane);
		return super.executeModal();
	}
}
