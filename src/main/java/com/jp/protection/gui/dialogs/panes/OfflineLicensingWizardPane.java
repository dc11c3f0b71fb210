package com.jp.protection.gui.dialogs.panes;

import com.jp.protection.pub.ProductInfo;

import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.FieldPosition;
import java.text.MessageFormat;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows how to go on offline: a read-only message built, when the pane becomes active, from a header, the
 * ways its subclass composes (buy online, contact sales, visit site, activate or deactivate, support) and a
 * footer.
 */
public abstract class OfflineLicensingWizardPane extends WizardPane {

	/** The body: the ways, as composed. */
	protected static final MessageFormat FORMAT_BODY = new MessageFormat("{0}");

	protected ProductInfo fProductInfo;
	protected WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	protected JTextArea txtMessage = new JTextArea(12, 40);

	public OfflineLicensingWizardPane() {
		setLayout(new GridBagLayout());
		txtMessage.setEditable(false);
		txtMessage.setLineWrap(true);
		txtMessage.setWrapStyleWord(true);
		add(pnlWizardHeader, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(new JScrollPane(txtMessage), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 5, 5, 5), 0, 0));
	}

	public void setProductInfo(ProductInfo productInfo) {
		fProductInfo = productInfo;
	}

	public void setHeaderName(String name) {
		pnlWizardHeader.setNameText(name);
	}

	public void setHeaderDescription(String description) {
		pnlWizardHeader.setDescriptionText(description);
	}

	public String getMessage() {
		return txtMessage.getText();
	}

	public void activate(String from) {
		// The message is composed each time the pane becomes active, so product info set since the
		// last visit is used.
		txtMessage.setText(composeMessage());
		// Moves the caret to the start so the scroll pane shows the top of the text rather than
		// the end.
		txtMessage.setCaretPosition(0);
	}

	protected abstract String composeMessage();

	/**
	 * The message: the header, the body with the ways, the footer with the product's short name.
	 */
	protected String composeMessage(MessageFormat header, MessageFormat body, MessageFormat footer) {
		// StringBuffer, not StringBuilder, because MessageFormat.format appends only to a
		// StringBuffer.
		StringBuffer message = new StringBuffer();
		composeHeader(header, message);
		StringBuffer ways = new StringBuffer();
		// The ways appear in this order: buy online, contact sales, visit site, activate,
		// deactivate, support.
		composeBuyOnline(ways);
		composeContactSales(ways);
		composeVisitSite(ways);
		composeActivate(ways);
		composeDeactivate(ways);
		composeSupport(ways);
		// All the ways go into the body as the single argument {0}. The FieldPosition is required
		// by the call; its result is not read.
		body.format(new Object[] { ways.toString() }, message, new FieldPosition(0));
		// Without product info the footer's {0} is null, and MessageFormat prints that as "null".
		footer.format(new Object[] { fProductInfo != null ? fProductInfo.getShortName() : null }, message, new FieldPosition(0));
		return message.toString();
	}

	protected abstract void composeHeader(MessageFormat format, StringBuffer buf);

	protected abstract void composeBuyOnline(StringBuffer buf);

	protected abstract void composeContactSales(StringBuffer buf);

	protected abstract void composeVisitSite(StringBuffer buf);

	protected abstract void composeSupport(StringBuffer buf);

	/**
	 * Does nothing here. A subclass that offers activation or deactivation adds its way.
	 */
	protected void composeActivate(StringBuffer buf) {
	}

	protected void composeDeactivate(StringBuffer buf) {
	}

	/**
	 * A way by a link: the header, the link's address, then the body of the message to send there.
	 */
	protected void composeBody(MessageFormat format, StringBuffer buf, String header, ProductInfo.ProductInfoLink link, Object[] args) {
		// The link must not be null. Its address is appended as it is, so a null address prints
		// "null".
		buf.append(header).append(link.getURL()).append('\n');
		format.format(args, buf, new FieldPosition(0));
		buf.append('\n');
	}

	/**
	 * The address without its query (the subject of a mail link).
	 */
	protected static String removeSubject(String url) {
		// For example, "x?subject=y" gives "x". An address without '?' is returned unchanged, and
		// null gives null.
		int query = url != null ? url.indexOf('?') : -1;
		return query == -1 ? url : url.substring(0, query);
	}

	/**
	 * Offline panes never lead on by Next.
	 */
	public boolean canNext() {
		return false;
	}
}
