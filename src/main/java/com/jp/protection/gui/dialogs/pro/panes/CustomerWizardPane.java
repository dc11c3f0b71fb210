/*
 * Wizard pane that puts a CustomerPane under a header. Next and Finish both check the form first,
 * giving a null name or 0 while it is invalid. getCustomer builds a new Customer from the form on
 * each call.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.comp.pane.CustomerPane;

import dev.entities.Customer;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;

import java.awt.BorderLayout;

/**
 * A header over the customer form; it goes on only when the form is valid.
 */
public class CustomerWizardPane extends WizardPane {

	protected WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	protected CustomerPane pnlCustomer = new CustomerPane();

	public CustomerWizardPane() {
		setLayout(new BorderLayout());
		add(pnlWizardHeader, BorderLayout.NORTH);
		add(pnlCustomer, BorderLayout.CENTER);
	}

	public void setNameText(String text) {
		pnlWizardHeader.setNameText(text);
	}

	public void setDescriptionText(String text) {
		pnlWizardHeader.setDescriptionText(text);
	}

	public Customer getCustomer() {
		Customer customer = new Customer();
		// A fresh Customer is filled from the form each time, rather than one object being kept.
		pnlCustomer.fromForm(customer);
		return customer;
	}

	public boolean checkValid() {
		return pnlCustomer.checkValid();
	}

	public String next() {
		return checkValid() ? fNextPaneName : null;
	}

	public boolean canFinish() {
		return true;
	}

	public int finish() {
		return checkValid() ? 1 : 0;
	}
}
