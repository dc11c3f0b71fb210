/*
 * Wizard pane for entering a serial number. Next leads to the serial-number customer pane only
 * when a non-blank number is entered and a LicensingWizardPro owner does not skip customer info.
 * Otherwise Next is disabled and Finish is the way on, and Finish refuses a blank number with an
 * error.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.SerialNumberTextField;
import com.jp.protection.gui.dialogs.pro.LicensingWizardPro;

import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Asks for the serial number a license is requested by; it goes on only with a number.
 */
public class SerialNumberWizardPane extends WizardPane {

	public static final String NAME = "SerialNumber";

	protected WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	protected SerialNumberTextField txtSerialNumber = new SerialNumberTextField();

	public SerialNumberWizardPane() {
		setName(NAME);
		setLayout(new GridBagLayout());
		pnlWizardHeader.setNameText("Serial number");
		pnlWizardHeader.setDescriptionText("Enter the serial number of your license.");
		add(pnlWizardHeader, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(txtSerialNumber, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
		add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	public String getSerialNumber() {
		return txtSerialNumber.getSerialNumber();
	}

	public void setSerialNumber(String serialNumber) {
		txtSerialNumber.setSerialNumber(serialNumber);
	}

	protected boolean hasSerialNumber() {
		String serialNumber = getSerialNumber();
		// A null or whitespace-only value counts as missing; for example, "  " trims to length 0.
		return serialNumber != null && serialNumber.trim().length() > 0;
	}

	public String next() {
		// Only a LicensingWizardPro owner can skip the customer pane; with any other owner the
		// pane is never skipped.
		boolean skip = fWizardDialog instanceof LicensingWizardPro && ((LicensingWizardPro) fWizardDialog).isSkipCustomerInfoForSerialNumbers();
		return hasSerialNumber() && !skip ? SerialNumberCustomerWizardPane.NAME : null;
	}

	public boolean canNext() {
		// Next is enabled exactly when next() names a pane, which keeps the two in step.
		return next() != null;
	}

	public boolean canFinish() {
		return true;
	}

	public int finish() {
		// canFinish always allows Finish, so the blank check lives here.
		if (!hasSerialNumber()) {
			error("Enter the serial number.");
			return 0;
		}
		return 1;
	}
}
