/*
 * Modal error dialog for license problems: an icon-labelled message over a read-only, word-wrapped
 * text area, two link labels and a Close button. The setters write straight into the components. A
 * caller sets the texts and URLs, calls updateUI so that links without a URL are hidden and the
 * dialog is repacked, and then calls execute to center and show it.
 */
package com.jp.protection.gui.dialogs;

import dev.gui.HyperlinkLabel;
import dev.gui.JCDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Shows a license error: a message, the error text, links to the vendor's site and contact, and a button that
 * closes it.
 */
public class LicenseErrorDialog extends JCDialog {

	protected JLabel lblMessage = new JLabel();
	protected JTextArea txtErrorText = new JTextArea(5, 40);
	protected HyperlinkLabel lblSite = new HyperlinkLabel();
	protected HyperlinkLabel lblContact = new HyperlinkLabel();
	protected JButton btnClose = new JButton("Close");

	public LicenseErrorDialog(Component owner) {
		// getFrameForComponent finds the owner's frame, or the shared default frame when owner is
		// null, and true makes the dialog modal.
		super(JOptionPane.getFrameForComponent(owner), true);
		setTitle("License");
		lblMessage.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
		txtErrorText.setEditable(false);
		txtErrorText.setLineWrap(true);
		txtErrorText.setWrapStyleWord(true);
		// One column with any number of rows stacks the site link over the contact link.
		JPanel links = new JPanel(new GridLayout(0, 1));
		links.add(lblSite);
		links.add(lblContact);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(btnClose);
		JPanel south = new JPanel(new BorderLayout());
		south.add(links, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(lblMessage, BorderLayout.NORTH);
		content.add(new JScrollPane(txtErrorText), BorderLayout.CENTER);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		// Close goes through the base dialog's cancel path rather than a separate close routine.
		btnClose.addActionListener(e -> doCancel());
		setDefaultButton(btnClose);
		// This first call runs with both URLs null, so both links start hidden; a caller must call
		// updateUI again after setting a URL for that link to appear.
		updateUI();
	}

	public String getMessage() { return lblMessage.getText(); }
	public void setMessage(String message) { lblMessage.setText(message); }
	public String getErrorText() { return txtErrorText.getText(); }
	public void setErrorText(String errorText) { txtErrorText.setText(errorText); }
	public String getSiteText() { return lblSite.getText(); }
	public void setSiteText(String text) { lblSite.setText(text); }
	public String getSiteTooltipText() { return lblSite.getToolTipText(); }
	public void setSiteTooltipText(String text) { lblSite.setToolTipText(text); }
	public String getSiteURL() { return lblSite.getHyperlinkURL(); }
	public void setSiteURL(String url) { lblSite.setHyperlinkURL(url); }
	public String getContactText() { return lblContact.getText(); }
	public void setContactText(String text) { lblContact.setText(text); }
	public String getContactTooltipText() { return lblContact.getToolTipText(); }
	public void setContactTooltipText(String text) { lblContact.setToolTipText(text); }
	public String getContactURL() { return lblContact.getHyperlinkURL(); }
	public void setContactURL(String url) { lblContact.setHyperlinkURL(url); }

	/**
	 * Shows the links that have an address, and sizes the dialog to what it shows.
	 */
	public void updateUI() {
		// Only a null URL hides a link; an empty string still shows it.
		lblSite.setVisible(getSiteURL() != null);
		lblContact.setVisible(getContactURL() != null);
		// pack follows the visibility changes so that the dialog's size matches what is now shown.
		pack();
	}

	/**
	 * Shows the dialog modally until it is closed.
	 */
	public static void execute(LicenseErrorDialog dialog) {
		// Centers before showing; setVisible on this modal dialog blocks until it is closed.
		dialog.centerOnOwner();
		dialog.setVisible(true);
	}
}
