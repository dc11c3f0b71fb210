/*
 * Wizard pane where the user types or browses to a license file path. Each edit of the field calls
 * update, so the wizard rechecks canFinish, which needs a non-blank trimmed path. Next is never
 * offered, and on finish the licensing wizard reads the file through getLicenseBytes.
 */
package com.jp.protection.gui.dialogs.panes;

import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Chooses a license file; the wizard saves its bytes as the new license.
 */
public class LicenseLocationWizardPane extends WizardPane implements DocumentListener {

	public static final String NAME = "LicenseLocation";

	protected WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	protected JTextField txtLicenseLocation = new JTextField(30);
	protected JButton btnBrowse = new JButton("Browse...");

	public LicenseLocationWizardPane() {
		setName(NAME);
		setLayout(new GridBagLayout());
		pnlWizardHeader.setNameText("License file");
		pnlWizardHeader.setDescriptionText("Choose the license file you received.");
		add(pnlWizardHeader, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(txtLicenseLocation, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 0, 0));
		add(btnBrowse, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 0, 0, 5), 0, 0));
		// An empty filler with vertical weight 1 takes the extra height and keeps the header and
		// field at the top.
		add(new JPanel(), new GridBagConstraints(0, 2, 2, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		txtLicenseLocation.getDocument().addDocumentListener(this);
		btnBrowse.addActionListener(e -> {
			// The chooser opens at whatever path is typed, and a chosen file replaces the text,
			// which in turn fires update.
			JFileChooser chooser = new JFileChooser(getLicenseLocation());
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				setLicenseLocation(chooser.getSelectedFile().getPath());
			}
		});
	}

	public String getLicenseLocation() {
		// Trimmed, so a path of only spaces counts as empty in canFinish and surrounding blanks
		// never become part of the file name.
		return txtLicenseLocation.getText().trim();
	}

	public void setLicenseLocation(String location) {
		txtLicenseLocation.setText(location);
	}

	/**
	 * The bytes of the chosen file; null, told to the user, when it cannot be read.
	 */
	public byte[] getLicenseBytes() {
		try {
			// A path that Paths.get rejects throws InvalidPathException, a RuntimeException, which
			// is caught just like an I/O failure.
			return Files.readAllBytes(Paths.get(getLicenseLocation()));
		} catch (IOException | RuntimeException e) {
			error("Unable to read the license file " + getLicenseLocation());
			return null;
		}
	}

	public boolean canNext() {
		return false;
	}

	public boolean canFinish() {
		return getLicenseLocation().length() > 0;
	}

	/**
	 * All three document events call update, so the wizard's buttons follow the text as it
	 * changes.
	 */
	public void insertUpdate(DocumentEvent e) { update(); }
	public void removeUpdate(DocumentEvent e) { update(); }
	public void changedUpdate(DocumentEvent e) { update(); }
}
