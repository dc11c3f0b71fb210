package com.jp.protection.gui.dialogs;

import com.jp.protection.gui.dialogs.panes.LicenseLocationWizardPane;
import com.jp.protection.gui.dialogs.panes.LicensingWizardPane;

import java.awt.Component;

/**
 * The wizard that gets a license when there is none or it is corrupted: its first pane offers the ways; a
 * license file chosen is saved through the license reader.
 */
public class LicensingWizard extends BasicLicenseWizard {

	protected LicensingWizardPane fLicensingWizardPane;
	protected LicenseLocationWizardPane fLicenseLocationWizardPane;
	protected int fOptions;
	protected boolean fRequestExtEvaluation;

	public LicensingWizard(Component parentComponent) {
		super(parentComponent);
		setTitle("License");
		fLicensingWizardPane = new LicensingWizardPane();
		addWizardPane(fLicensingWizardPane);
		fLicenseLocationWizardPane = new LicenseLocationWizardPane();
		// Back from the file pane returns to the first pane.
		fLicenseLocationWizardPane.setBackPaneName(LicensingWizardPane.NAME);
		addWizardPane(fLicenseLocationWizardPane);
	}

	public LicensingWizardPane getLicensingWizardPane() {
		return fLicensingWizardPane;
	}

	public LicenseLocationWizardPane getLicenseLocationWizardPane() {
		return fLicenseLocationWizardPane;
	}

	public int getOptions() {
		return fOptions;
	}

	public void setOptions(int options) {
		fOptions = options;
	}

	public void setIssueName(String issueName) {
		fLicensingWizardPane.setIssueName(issueName);
	}

	public boolean isRequestExtEvaluation() {
		return fRequestExtEvaluation;
	}

	public void setRequestExtEvaluation(boolean requestExtEvaluation) {
		fRequestExtEvaluation = requestExtEvaluation;
	}

	/**
	 * Finishing on the file pane gives 1 only when the file was read and saveLicense returned
	 * true, and 0 otherwise. Any other pane finishes as the base wizard does.
	 */
	protected int doFinish() {
		if (fActiveWizardPane == fLicenseLocationWizardPane) {
			byte[] licenseBytes = fLicenseLocationWizardPane.getLicenseBytes();
			// getLicenseBytes has already told the user about an unreadable file, so null just
			// gives 0 with no second message.
			return licenseBytes != null && saveLicense(licenseBytes) ? 1 : 0;
		}
		return super.doFinish();
	}

	/**
	 * Brings the result of a request that ended to the wizard.
	 */
	public void commit() {
		processRequestResult();
	}

	public void processRequestResult() {
	}

	public boolean executeModal() {
		// Every run starts on the first pane, whatever pane was active when it last closed.
		setActiveWizardPane(fLicensingWizardPane);
		return super.executeModal();
	}
}
