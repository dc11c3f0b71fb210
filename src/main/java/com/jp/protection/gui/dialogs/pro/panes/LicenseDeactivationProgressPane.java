package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;

import dev.gui.wizard.ProgressWizardPane;

import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

@SuppressWarnings("all")
public class LicenseDeactivationProgressPane extends ProgressWizardPane {
	public final static String NAME = unmask(mask(""));
	static ResourceBundle 		res;
	static {
		String[] values = new String[4];
		values[0] = unmask(mask(""));
		values[1] = unmask(mask(""));
		values[2] = unmask(mask(""));
		values[3] = unmask(mask(""));
		strings = values;
		res = ResourceBundle.getBundle(unmask(mask("")));
	}
	/**
	 * construct
	 */
	public LicenseDeactivationProgressPane() {
		super();
		setName(NAME);
		pnlWizardHeader.setDescriptionText(res.getString(strings[3]));
		pnlWizardHeader.setNameText(res.getString(strings[2]));
		putClientProperty(strings[0], strings[1]);
	}

	protected Thread	fThread;

	/**
	 * deactivate license on activation server
	 */
	@Override
	public boolean start() {
		super.start();
		fThread = new Thread() {
			@Override
			public void run() {
				final LicenseDeactivationWizard wizardDialog = (LicenseDeactivationWizard) getWizardDialog();
				try {
					wizardDialog.deactivateOnline();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (wizardDialog != null) {
								wizardDialog.finish();
								stop();
							}
						}
					});
				}
			}
		};
		fThread.start();
		return true;
	}

	/**
	 * stops the deactivation thread
	 */
	@Override
	public boolean stop() {
		boolean stopped = true;
		if (fThread != null) {
			fThread.stop();
			stopped = fThread.isInterrupted();
		}
		return stopped;
	}
	
	@Override
	protected String getCancelPrompt() {
		return null;
	}
	private static final String[]	strings;
	
	/**
	 * first step of decoding the obfuscated string constants
	 */
	private static char[] mask(String str) {
		char ach[] = str.toCharArray();
		if (ach.length == 1) {
			ach[0] ^= 0x30;
		}
		return ach;
	}
	
	/**
	 * second step of decoding the obfuscated string constants
	 */
	private static String unmask(char ach[]) {
		for (int index = 0; index < ach.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 48;
					break;
			}
			ach[index] ^= key;
		}
		return new String(ach).intern();
	}
}
