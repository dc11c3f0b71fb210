/*
 * First pane of the licensing wizard: four radio buttons in one group choose how to get a license,
 * and the selection maps to an operation code and to the name of the next pane. The evaluation and
 * serial-number choices start hidden. The licensing-server choice shows only while at least one of
 * those two is visible, so by default only the license-file choice is offered. Each click calls
 * update so that the wizard refreshes its buttons.
 */
package com.jp.protection.gui.dialogs.panes;

import com.jp.protection.gui.dialogs.pro.panes.LicensingServerWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.RequestEvaluationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.SerialNumberWizardPane;

import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The licensing wizard's first pane: the ways to get a license. Operations: 1 choose a license file, 2 request
 * an evaluation license, 3 enter a serial number, 5 get a license from a licensing server.
 */
public class LicensingWizardPane extends WizardPane implements ActionListener {

	public static final String NAME = "Licensing";

	protected WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	protected JRadioButton rbtnLicenseFile = new JRadioButton("Use a license file", true);
	protected JRadioButton rbtnRequestEval = new JRadioButton("Request an evaluation license");
	protected JRadioButton rbtnSerialNumber = new JRadioButton("Enter a serial number");
	protected JRadioButton rbtnLicensingServer = new JRadioButton("Get a license from a licensing server");

	public LicensingWizardPane() {
		setName(NAME);
		setLayout(new GridBagLayout());
		pnlWizardHeader.setNameText("Get a license");
		add(pnlWizardHeader, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		ButtonGroup group = new ButtonGroup();
		JRadioButton[] buttons = { rbtnLicenseFile, rbtnRequestEval, rbtnSerialNumber, rbtnLicensingServer };
		for (int i = 0; i < buttons.length; i++) {
			group.add(buttons[i]);
			buttons[i].addActionListener(this);
			// Button i goes in row i+1 under the header, and only the first one gets a 15-pixel
			// top gap.
			add(buttons[i], new GridBagConstraints(0, i + 1, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(i == 0 ? 15 : 0, 5, 0, 0), 0, 0));
		}
		add(new JPanel(), new GridBagConstraints(0, 5, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		// After these two calls, evaluation, serial number and licensing server are all hidden.
		setRequestEvalEnabled(false);
		setEnterSerialNumberEnabled(false);
	}

	/** Shows the issue that opened the wizard. */
	public void setIssueName(String issueName) {
		pnlWizardHeader.setDescriptionText(issueName);
	}

	/** Shows the evaluation request; the licensing-server way comes with the vendor's ways. */
	public void setRequestEvalEnabled(boolean enabled) {
		rbtnRequestEval.setVisible(enabled);
		// Server visibility is recomputed from the other choice's current visibility. For example,
		// enabling evaluation and then disabling serial number leaves the server choice visible,
		// because evaluation is still visible.
		rbtnLicensingServer.setVisible(enabled || rbtnSerialNumber.isVisible());
	}

	public void setEnterSerialNumberEnabled(boolean enabled) {
		rbtnSerialNumber.setVisible(enabled);
		rbtnLicensingServer.setVisible(enabled || rbtnRequestEval.isVisible());
	}

	public int getSelectedOperation() {
		// Checked in the order evaluation, serial, server, with 1 (license file) as the fallback;
		// a hidden button that is still selected still counts.
		return rbtnRequestEval.isSelected() ? 2 : rbtnSerialNumber.isSelected() ? 3 : rbtnLicensingServer.isSelected() ? 5 : 1;
	}

	/**
	 * Maps the operation code to a pane name; any code other than 2, 3 or 5 goes to the
	 * license-file pane.
	 */
	public String next() {
		switch (getSelectedOperation()) {
		case 2:
			return RequestEvaluationWizardPane.NAME;
		case 3:
			return SerialNumberWizardPane.NAME;
		case 5:
			return LicensingServerWizardPane.NAME;
		default:
			return LicenseLocationWizardPane.NAME;
		}
	}

	public boolean canNext() {
		return true;
	}

	public boolean canFinish() {
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		update();
	}
}
