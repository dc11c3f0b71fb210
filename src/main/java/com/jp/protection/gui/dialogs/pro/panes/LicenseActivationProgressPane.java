/*
 * Progress pane that, when started, runs the wizard's activateLicense on a new thread. Even if
 * activation throws, it then passes processActivationResult to the Swing event thread through
 * invokeLater.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;

import dev.gui.wizard.ProgressWizardPane;

import javax.swing.SwingUtilities;

/**
 * Runs the license activation in its own thread, then brings its result to the wizard.
 */
public class LicenseActivationProgressPane extends ProgressWizardPane {

	public static final String NAME = "LicenseActivationProgress";

	protected Thread fThread;

	public LicenseActivationProgressPane() {
		setName(NAME);
		pnlWizardHeader.setNameText("Activation");
		pnlWizardHeader.setDescriptionText("The license is being activated.");
	}

	public boolean start() {
		super.start();
		fThread = new Thread() {
			public void run() {
				// The cast ties this pane to a LicenseActivationWizard; under any other dialog the
				// thread throws ClassCastException before the try.
				final LicenseActivationWizard wizard = (LicenseActivationWizard) getWizardDialog();
				try {
					wizard.activateLicense();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							wizard.processActivationResult();
						}
					});
				}
			}
		};
		fThread.start();
		return true;
	}

	public boolean stop() {
		if (fThread != null) {
			fThread.stop();
		}
		return true;
	}

	protected String getCancelPrompt() {
		return null;
	}
}
