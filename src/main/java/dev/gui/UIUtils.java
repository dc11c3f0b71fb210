package dev.gui;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.util.Locale;

/**
 * User interface helpers.
 */
public class UIUtils {

	/**
	 * Returns true on Mac OS.
	 */
	public static boolean isMac() {
		// A missing property gives "", so the answer is false.
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	/**
	 * Applies the orientation of the default locale to the component and its children.
	 */
	public static void applyComponentOrientation(Component component) {
		component.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
	}

	/**
	 * Returns the size with the given width, or unchanged when the width is not set (-1).
	 */
	public static Dimension withWidth(Dimension size, int width) {
		if (width >= 0) {
			// Changes and returns the same Dimension; the height is untouched. For example, (80,
			// 20) with width 120 becomes (120, 20).
			size.width = width;
		}
		return size;
	}
}
