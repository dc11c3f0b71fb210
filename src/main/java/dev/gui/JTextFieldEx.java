/*
 * Text field with optional fixed preferred and minimum widths and an indicator string painted over
 * its top-right corner, such as a required-field mark.
 */
package dev.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JTextField;

/**
 * Text field with settable preferred and minimum widths and a required-field indicator.
 */
public class JTextFieldEx extends JTextField implements IndicatorHolder {

	/**
	 * -1 keeps the computed width; any value of 0 or more replaces it through UIUtils.withWidth.
	 */
	protected int fPreferredWidth = -1;
	protected int fMinimumWidth = -1;
	protected String fIndicator;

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

	public void setIndicator(String indicator) {
		fIndicator = indicator;
		// Repaints at once so a changed or cleared indicator shows without waiting for other
		// updates.
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Null or empty draws nothing, which is how the indicator is removed.
		if (fIndicator != null && fIndicator.length() > 0) {
			int width = g.getFontMetrics().stringWidth(fIndicator);
			// Drawn after the text in the current graphics colour, right-aligned 2 pixels from the
			// edge with its baseline at the font ascent; in a 200-pixel field a 7-pixel indicator
			// starts at x=191.
			g.drawString(fIndicator, getWidth() - width - 2, g.getFontMetrics().getAscent());
		}
	}
}
