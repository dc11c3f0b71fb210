package com.jp.protection.gui.dialogs.pro.panes;

import dev.gui.wizard.WizardPane;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * A pane an application puts its own fields on; their values go with a license request, by field name.
 */
public class CustomWizardPane extends WizardPane {

	public static final String NAME = "Custom";

	public CustomWizardPane() {
		setName(NAME);
	}

	/**
	 * The values of the named fields: texts, selected items and check states.
	 */
	public Map getValues() {
		Map<String, String> values = new HashMap<String, String>();
		// Keys are component names. Unnamed fields are skipped, but containers are searched
		// depth-first.
		collectValues(this, values);
		return values;
	}

	protected void collectValues(Container container, Map<String, String> values) {
		for (Component component : container.getComponents()) {
			String name = component.getName();
			// A named text field, combo or button is not searched inside. Any other container is,
			// named or not.
			if (name != null && component instanceof JTextComponent) {
				// With duplicate names, the component met last wins.
				values.put(name, ((JTextComponent) component).getText());
			} else if (name != null && component instanceof JComboBox) {
				Object item = ((JComboBox) component).getSelectedItem();
				// No selection gives a null value.
				values.put(name, item != null ? item.toString() : null);
			} else if (name != null && component instanceof AbstractButton) {
				// Stored as "true" or "false", for any AbstractButton, including plain buttons.
				values.put(name, String.valueOf(((AbstractButton) component).isSelected()));
			} else if (component instanceof Container) {
				collectValues((Container) component, values);
			}
		}
	}

	public boolean canFinish() {
		// The custom fields never block finishing. finish always returns 1.
		return true;
	}

	public int finish() {
		return 1;
	}
}
