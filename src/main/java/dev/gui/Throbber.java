/*
 * Draws a ring of rounded bars or dots whose colours fade from the foreground to the background
 * colour, and animates it by shifting which colour each tick gets. Property setters rebuild the
 * tick shapes, colours and bounds through buildTicks, or only the view transform when just the
 * scale or size changes. A Swing timer fires actionPerformed every 100 ms, which advances
 * fTickColorOffset and repaints. paintComponent draws the prebuilt shapes through fTransform, so
 * the transform and the colour and area arrays must all be built before the first paint.
 */
package dev.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Hour glass like throbber for <code>isRunning</code> state indication. Provides circle with throbbing points or bars.
 */
public class Throbber extends JComponent implements ActionListener {

	public Throbber() {

		// Builds the shapes, colours and transform for the default 15 bars at radius 48, so the
		// first paint has every array and fTransform ready.
		buildTicks();
	}

//--------------------------------------------------------------------------------
// properties
//

	public int getStyle() {
		return fStyle;
	}

	/**
	 * Unlike the other setters this one does not repaint, so the new shapes show at the next
	 * repaint.
	 */
	public void setStyle(int value) {
		if (fStyle != value) {
			fStyle = value;
			buildTicks();
		}
	}

	public int getTicksNumber() {
		return fTicksNumber;
	}

	public void setTicksNumber(int value) {
		// Fewer than five ticks is rejected; the message text is followed by the rejected value.
		if (value < 5) {
			throw new IllegalArgumentException(messages[0] + value);
		}
		else {
			if (fTicksNumber != value) {
				fTicksNumber = value;
				buildTicks();
				repaint();
			}
		}
	}

	public double getScale() {
		return fScale;
	}

	public void setScale(double value) {
		if (value <= 0d) {
			throw new IllegalArgumentException(messages[1] + value);
		}
		else {
			// Only the transform changes, because tick geometry does not depend on scale. The
			// fixed scale is ignored while fill bounds is on.
			if (fScale != value) {
				fScale = value;
				calcRelativeTicksBounds();
				repaint();
			}
		}
	}

	/**
	 * Internal scale operating value. Returns fixed scale or auto.
	 */
	protected double getScaleInt() {
		// With fill bounds on, the scale follows the component size; otherwise the fixed scale is
		// used.
		return isFillBounds() ? fFillBoundsScale : fScale;
	}

	/**
	 * Fill bounds scale factor
	 */
	protected double fFillBoundsScale = 1;

	public boolean isFillBounds() {
		return fFillBounds;
	}

	/**
	 * Default: false
	 */
	public void setFillBounds(boolean value) {
		if (fFillBounds != value) {
			fFillBounds = value;
			updateFillBoundsScale();
			calcRelativeTicksBounds();
			repaint();
		}
	}

	private void updateFillBoundsScale() {

		if (fTicksBounds != null) {
			final int GAP = 1;
			Insets insets = getInsets();
			int w = getWidth() - insets.left - insets.right;
			int h = getHeight() - insets.top - insets.bottom;
			// Uses the smaller of the two axis ratios so the whole ring fits with a one-pixel gap
			// on each side. Example: an inner area of 102x82 and tick bounds of 200x200 give
			// min(100/200, 80/200) = 0.4.
			fFillBoundsScale = Math.min((w - 2 * GAP) / (double)fTicksBounds.width, (h - 2 * GAP) / (double)fTicksBounds.height);
		}
	}

	protected boolean fFillBounds = false;

	public int getRadius() {
		return fRadius;
	}

	public void setRadius(int value) {
		if (fRadius != value) {
			fRadius = value;
			buildTicks();
			repaint();
		}
	}

	public boolean isOpaque() {
		// paintComponent never fills its background, so Swing must paint the parent beneath it.
		return false;
	}

//--------------------------------------------------------------------------------
// costruzione ticks
//

	/**
	 * Chiamare questo dopo un change di una delle proprietŕ
	 */
	protected void buildTicks() {
		// Resetting the offset keeps it below the new tick count, because actionPerformed wraps it
		// only when it equals fTicksNumber - 1.
		fTickColorOffset = 0;
		// Order matters: colours size their loop from the areas, the bounds come from the areas,
		// and the fill scale and transform come from the bounds.
		buildTickAreas();
		buildTickColors();
		calcTicksBounds();
		updateFillBoundsScale();
		calcRelativeTicksBounds();
	}

	/**
	 * Ricalcola bounds
	 */
	protected void calcTicksBounds() {

		fTicksBounds = new Rectangle();
		for (int t = 0; t < fTickAreas.length; t++) {
			fTicksBounds = fTicksBounds.union(fTickAreas[t].getBounds());
		}
	}

	/**
	 * Colori dei ticks dal colore default all'alpha
	 */
	protected void buildTickColors() {
		fTickColors = new Color[fTicksNumber];
		Color fg = getForeground();
		if (fg == null) {
			fg = Color.BLACK;
		}
		float fr = fg.getRed();
		float fg_ = fg.getGreen();
		float fb = fg.getBlue();
		float fa = fg.getAlpha();

		Color bg = getBackground();
		if (bg == null) {
			bg = Color.LIGHT_GRAY;
		}
		float br = bg.getRed();
		float bg_ = bg.getGreen();
		float bb = bg.getBlue();
		float ba = bg.getAlpha();
		// Per-tick step from background to foreground. Example: 15 ticks, black on light gray
		// (192) gives dr = -12.8, so tick 0 gets 0, exactly the foreground, and tick 14 gets
		// round(192 - 12.8) = 179.
		double dr = ((double)fr - br) / fTicksNumber;
		double dg = ((double)fg_ - bg_) / fTicksNumber;
		double db = ((double)fb - bb) / fTicksNumber;
		double da = ((double)fa - ba) / fTicksNumber;
		for (int t = 0; t < fTickAreas.length; t++) {
			int r = (int)Math.round(br + (fTicksNumber - t) * dr);
			int g = (int)Math.round(bg_ + (fTicksNumber - t) * dg);
			int b = (int)Math.round(bb + (fTicksNumber - t) * db);
			int a = (int)Math.round(ba + (fTicksNumber - t) * da);
			fTickColors[t] = new Color(r, g, b, a);
		}
	}

	public void setBackground(Color fg) {
		super.setBackground(fg);
		// The rebuilt gradient takes effect from the next paint.
		buildTickColors();
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);
		buildTickColors();
	}

	/**
	 * Ricrea i ticks in base alla proprietŕ
	 */
	protected void buildTickAreas() {
		fTickAreas = new Area[fTicksNumber];
		double step = (2 * Math.PI) / fTicksNumber;
		for (int t = 0; t < fTicksNumber; t++) {
			Area a;
			switch (fStyle) {
			case STYLE_DOTS:
				a = buildDot();
				break;
			default:
				a = buildBar();
			}
			AffineTransform tr = new AffineTransform();
			// Each shape starts at the origin, is shifted so its inner edge sits at fRadius on the
			// x axis, centred vertically, and is then rotated about the origin. With 15 ticks each
			// step is 24 degrees.
			tr.concatenate(AffineTransform.getTranslateInstance(fRadius, -BAR_HEIGHT / 2.0));
			a.transform(tr);
			a.transform(AffineTransform.getRotateInstance(step * -t, 0, 0));
			fTickAreas[t] = a;
		}
	}

	/**
	 * Ticks colors
	 */
	protected Color[] fTickColors;

	protected Area[] fTickAreas;

	protected int fTickColorOffset = 0;

	/**
	 * Styles
	 */
	public final static int STYLE_BARS = 1;

	public final static int STYLE_DOTS = 2;

	/**
	 * Ticks
	 */
	protected int fStyle = STYLE_BARS;

	protected int fTicksNumber = 15;

	protected double fScale = 1;

	protected int fRadius = 48;

	protected static final int BAR_WIDTH = 32;

	protected static final int BAR_HEIGHT = 16;

	/**
	 * Costruisce una barretta
	 */
	protected Area buildBar() {
		Area a = new Area(new Rectangle2D.Double(0 + BAR_HEIGHT / 2.0, 0, BAR_WIDTH, BAR_HEIGHT));
		a.add(new Area(new Ellipse2D.Double(0, 0, BAR_HEIGHT, BAR_HEIGHT)));
		a.add(new Area(new Ellipse2D.Double(BAR_WIDTH, 0, BAR_HEIGHT, BAR_HEIGHT)));

		return a;
	}

	/**
	 * Costruisce un ellisse
	 */
	protected Area buildDot() {
		return new Area(new Ellipse2D.Double(0, 0, BAR_HEIGHT, BAR_HEIGHT));
	}

//--------------------------------------------------------------------------------
// attivazione
//

	public void actionPerformed(ActionEvent ev) {

		// Cycles the offset through 0..fTicksNumber-1. Only the ring's pixel bounds are repainted
		// once they are known.
		if (fTickColorOffset == fTicksNumber - 1) {
			fTickColorOffset = 0;
		}
		else {
			fTickColorOffset++;
		}
		if (fRelativeTicksBounds != null) {
			repaint(fRelativeTicksBounds);
		}
		else {
			repaint();
		}
	}

	public void start() {
		fTimer.start();
	}

	public boolean isRunning() {
		return fTimer.isRunning();
	}

	/**
	 * Start/stop
	 */
	public void setRunning(boolean value) {
		if (value) {
			fTimer.start();
		}
		else {
			fTimer.stop();
		}
	}

	public void stop() {
		fTimer.stop();
	}

	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (!aFlag && isRunning()) {
			// Stopping here keeps the timer from firing repaints for a component that is not
			// shown.
			stop();
		}
	}

	public void removeNotify() {
		if (isRunning()) {
			stop();
		}
		super.removeNotify();
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		// The centre of the ring and the fill scale both depend on size, so the transform is
		// rebuilt.
		updateFillBoundsScale();
		calcRelativeTicksBounds();
	}

	/**
	 * @see #isFillBounds()
	 */
	protected void calcRelativeTicksBounds() {
		fTransform = new AffineTransform();
		// 0, 0 in centro
		fTransform.translate(getWidth() / 2d, getHeight() / 2d);
		double s = getScaleInt();
		fTransform.scale(s, s);
		if (fTicksBounds != null) {
			Area a = new Area(fTicksBounds);
			a.transform(fTransform);
			// Ring bounds in component pixels, used as the repaint clip. Example: bounds at -96
			// with size 192, centre (100,100) and scale 0.5 give (52, 52, 96, 96).
			fRelativeTicksBounds = a.getBounds();
		}
	}

	protected Rectangle fRelativeTicksBounds;

	protected Rectangle fTicksBounds;

	/**
	 * Ultima trasformazione
	 */
	protected AffineTransform fTransform;

	/**
	 * Paint
	 */
	protected void paintComponent(Graphics graphics) {

		// Works on a copy so the transform and hint changes do not leak to the caller's Graphics.
		Graphics2D g2d = (Graphics2D)graphics.create();

		// antialiasing
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// orgigine al centro
		g2d.transform(fTransform);

		if (isRunning()) {
			int rot = fTickColorOffset;
			// Tick t gets colour (offset + t) mod n. Each timer step therefore moves the
			// foreground colour from tick t to tick t-1.
			for (int t = 0; t < fTickAreas.length; t++, rot++) {
				if (rot >= fTickColors.length) {
					rot = 0;
				}

				g2d.setColor(fTickColors[rot]);
				g2d.fill(fTickAreas[t]);
			}
		}
		else {
			// When stopped, every tick is filled with the middle colour, for example index 7 of
			// 15.
			g2d.setColor(fTickColors[fTickColors.length / 2]);
			for (int t = 0; t < fTickAreas.length; t++) {
				g2d.fill(fTickAreas[t]);
			}
		}
		g2d.dispose();
	}

//--------------------------------------------------------------------------------
// campi privati
//

	/**
	 * Messaggi
	 */
	private static final String[] messages = new String[]{
	decode(""), decode("")
	};

	/**
	 * XOR decoding of the stored messages
	 */
	private static String decode(String encoded) {
		// Each char is XORed with one of five keys, chosen by its index mod 5, and the result is
		// interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 28;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 45;
				break;
			default:
				key = 97;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Timer per actionPerfomed
	 */
	protected Timer fTimer = new Timer(100, this);

}
