/*
 * Shows a wizard pane's title in bold above a description, on a white band with a gray rule under
 * it. Callers set and read both texts through the accessors, which pass straight to the two
 * labels.
 */
package dev.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The header of a wizard pane: its name in bold and a description below it.
 */
public class WizardPaneHeader extends JPanel {

	protected JLabel lblName = new JLabel();
	protected JLabel lblDescription = new JLabel();

	public WizardPaneHeader() {
		super(new BorderLayout(0, 4));
		setBackground(Color.WHITE);
		// The outer matte border draws the one-pixel gray line along the bottom, and the inner
		// empty border keeps an 8-pixel margin on every side.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(8, 8, 8, 8)));
		lblName.setFont(lblName.getFont().deriveFont(Font.BOLD));
		add(lblName, BorderLayout.NORTH);
		add(lblDescription, BorderLayout.CENTER);
	}

	public String getNameText() {
		return lblName.getText();
	}

	public void setNameText(String text) {
		lblName.setText(text);
	}

	public String getDescriptionText() {
		return lblDescription.getText();
	}

	public void setDescriptionText(String text) {
		lblDescription.setText(text);
	}
}
