/*
 * Wizard page showing an icon, a header and a read-only wrapped message, with an optional
 * confirmation check box that holds the user on the page until checked. canNext, next, canFinish
 * and finish all go through isConfirmed, and each click of the check box calls update so the
 * wizard can refresh its buttons. Back asks a yes/no question through WizardDialog.prompt when a
 * back confirmation text is set.
 */
package dev.gui.wizard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A pane that shows an icon, a header and a message. When it needs confirmation, it shows a check box whose
 * text is the confirmation and does not go on until it is checked; a back confirmation is asked before Back.
 */
public class MessageWizardPane extends WizardPane implements ActionListener {

	protected WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	protected JLabel lblIcon = new JLabel();
	protected JTextArea txtMessage = new JTextArea(8, 40);
	protected JCheckBox chkConfirmation = new JCheckBox();
	/**
	 * Off by default, so the page moves on without the check box.
	 */
	protected boolean fNeedConfirmation = false;
	/**
	 * Null lets Back proceed without asking.
	 */
	protected String fBackConfirmation;

	public MessageWizardPane() {
		setLayout(new BorderLayout());
		txtMessage.setEditable(false);
		txtMessage.setLineWrap(true);
		txtMessage.setWrapStyleWord(true);
		// Not opaque, so the page background shows behind the message instead of a text-area fill.
		txtMessage.setOpaque(false);
		// Stays hidden until setNeedConfirmation(true).
		chkConfirmation.setVisible(false);
		chkConfirmation.addActionListener(this);
		JPanel body = new JPanel(new BorderLayout(8, 8));
		body.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		body.add(lblIcon, BorderLayout.WEST);
		JScrollPane scroll = new JScrollPane(txtMessage);
		scroll.setBorder(null);
		body.add(scroll, BorderLayout.CENTER);
		body.add(chkConfirmation, BorderLayout.SOUTH);
		add(pnlWizardHeader, BorderLayout.NORTH);
		add(body, BorderLayout.CENTER);
	}

	public void setMessageIcon(Icon icon) {
		lblIcon.setIcon(icon);
	}

	public void setHeaderName(String name) {
		pnlWizardHeader.setNameText(name);
	}

	public void setHeaderDescription(String description) {
		pnlWizardHeader.setDescriptionText(description);
	}

	public void setMessage(String message) {
		txtMessage.setText(message);
		// Moves the caret to the start so a long message shows from its top, not scrolled to its
		// end.
		txtMessage.setCaretPosition(0);
	}

	public void setNeedConfirmation(boolean needConfirmation) {
		fNeedConfirmation = needConfirmation;
		chkConfirmation.setVisible(needConfirmation);
		// Every call clears the check box, so the user must confirm again after the requirement is
		// set anew; update then refreshes the buttons.
		chkConfirmation.setSelected(false);
		update();
	}

	public void setConfirmation(String confirmation) {
		chkConfirmation.setText(confirmation);
	}

	public void setBackConfirmation(String backConfirmation) {
		fBackConfirmation = backConfirmation;
	}

	/**
	 * True when no confirmation is needed or the user has given it.
	 */
	public boolean isConfirmed() {
		return !fNeedConfirmation || chkConfirmation.isSelected();
	}

	public boolean canNext() {
		// Needs both the base page's rule and the confirmation.
		return super.canNext() && isConfirmed();
	}

	public String next() {
		// Without confirmation returns null instead of asking the base page for the next page.
		return isConfirmed() ? super.next() : null;
	}

	public boolean canFinish() {
		return isConfirmed();
	}

	public int finish() {
		// Returns 1 when confirmed and 0 otherwise, so finishing also depends on the check box
		// alone.
		return isConfirmed() ? 1 : 0;
	}

	protected boolean back() {
		// Only a Yes answer allows going back; No or closing the prompt keeps the user on this
		// page.
		return fBackConfirmation == null || WizardDialog.prompt(this, fBackConfirmation) == JOptionPane.YES_OPTION;
	}

	public void actionPerformed(ActionEvent e) {
		// The check box is the only source registered here, so each toggle re-evaluates the Next
		// and Finish states.
		update();
	}
}
