package dev.gui;

import javax.swing.JComponent;

/**
 * Creates help delegates for dialogs; the application registers its own through {@link #setInstance}.
 */
public abstract class ComponentHelpDelegateFactory {

	private static ComponentHelpDelegateFactory fInstance;

	public static ComponentHelpDelegateFactory getInstance() {
		return fInstance;
	}

	public static void setInstance(ComponentHelpDelegateFactory instance) {
		fInstance = instance;
	}

	public abstract ComponentHelpDelegate create(OkCancelHelpDialog dialog, JComponent contents);
}
