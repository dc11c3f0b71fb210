package dev.gui;

import javax.swing.JFormattedTextField;

/**
 * Formatted text field of the dev.gui family.
 */
public class JFormattedTextFieldEx extends JFormattedTextField {

	public JFormattedTextFieldEx(JFormattedTextField.AbstractFormatter formatter) {
		super(formatter);
	}
}
