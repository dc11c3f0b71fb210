/*
 * Password field whose preferred and minimum widths can be fixed while the look and feel still
 * computes the height.
 */
package dev.gui;

import java.awt.Dimension;

import javax.swing.JPasswordField;

/**
 * Password field with settable preferred and minimum widths.
 */
public class JPasswordFieldEx extends JPasswordField {

	/**
	 * -1 keeps the computed width; 120 turns a computed 200x20 preferred size into 120x20.
	 */
	protected int fPreferredWidth = -1;
	protected int fMinimumWidth = -1;

	public void setPreferredWidth(int width) {
		fPreferredWidth = width;
	}

	public void setMinimumWidth(int width) {
		fMinimumWidth = width;
	}

	public Dimension getPreferredSize() {
		return UIUtils.withWidth(super.getPreferredSize(), fPreferredWidth);
	}

	public Dimension getMinimumSize() {
		return UIUtils.withWidth(super.getMinimumSize(), fMinimumWidth);
	}
}
