package dev.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel whose background runs from a light colour on the left to the panel colour on the right.
 */
public class GradientPanel extends JPanel {

	protected void paintComponent(Graphics g) {
		// A null background falls back to the look and feel's panel colour.
		Color end = getBackground() != null ? getBackground() : UIManager.getColor("Panel.background");
		// Paints on a copy, so the paint change does not reach the children. The normal background
		// fill is replaced by the gradient.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setPaint(new GradientPaint(0, 0, Color.WHITE, getWidth(), 0, end));
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.dispose();
	}
}
