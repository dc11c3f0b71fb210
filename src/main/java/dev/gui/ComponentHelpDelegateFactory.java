package dev.gui;

import javax.swing.JComponent;

/**
 * Creates help delegates for dialogs; {@link OkCancelHelpDialog} asks the instance for one when it has none.
 */
public abstract class ComponentHelpDelegateFactory {

	/**
	 * Nothing here assigns it, so getInstance() returns null until it is assigned, and callers
	 * must check.
	 */
	private static ComponentHelpDelegateFactory fInstance;

	public static ComponentHelpDelegateFactory getInstance() {
		return fInstance;
	}

	public abstract ComponentHelpDelegate create(OkCancelHelpDialog dialog, JComponent contents);
}
