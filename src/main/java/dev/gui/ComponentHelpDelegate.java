package dev.gui;

import java.awt.Component;

/**
 * Shows the help for a component; the application hands one in.
 */
public interface ComponentHelpDelegate {

	boolean isHelpAvailable();

	void showHelp(Component component);
}
