/*
 * Locks the license on a worker thread while this progress pane is shown, then hands the outcome
 * back to the wizard on the Swing event thread. start launches the worker, which calls
 * LicenseLockWizard.lockLicense and then queues processLockLicenseResult. stop halts that same
 * worker through the shared fThread field.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseLockWizard;

import dev.gui.wizard.ProgressWizardPane;

import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class LicenseLockProgressPane extends ProgressWizardPane {

    /**
     * NAME, the strs keys and the bundle name below are all derived by toChars and then decode
     * when the class loads.
     */
    public static final String NAME = decode(toChars("")); //$NON-NLS-1$
    private static final String[] strs = new String[] { decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    /**
     *  Resource bundle for strings
     */
    static ResourceBundle res = ResourceBundle
        .getBundle(decode(toChars("")));

    public LicenseLockProgressPane() {
        setName(NAME);

        pnlWizardHeader.setDescriptionText(res.getString(strs[0]));
        pnlWizardHeader.setNameText(res.getString(strs[3]));
        putClientProperty(strs[2], strs[1]);
    }

    /**
     * @see dev.gui.wizard.ProgressWizardPane#start()
     */
    public boolean start() {
        super.start();
        fThread = new Thread() {
            public void run() {
                final LicenseLockWizard wizardDialog = (LicenseLockWizard) getWizardDialog();
                try {
                    wizardDialog.lockLicense();
                } finally {
                    // The finally block queues processLockLicenseResult even when lockLicense
                    // throws, and invokeLater runs it on the event thread rather than on the
                    // worker.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            wizardDialog.processLockLicenseResult();
                        }
                    });
                }
            }
        };
        fThread.start();
        // Returns true at once, without waiting for the lock to finish.
        return true;
    }

    /**
     * @see dev.gui.wizard.ProgressWizardPane#stop()
     */
    public boolean stop() {
        // When start has never run, fThread is null and stop reports true.
        boolean result = true;
        if (fThread != null) {
            fThread.stop();
            result = fThread.isInterrupted();
        }
        return result;
    }

    /**
     * @see dev.gui.wizard.ProgressWizardPane#getCancelPrompt()
     */
    protected String getCancelPrompt() {
        return null;
    }

    /**
     * Thread locking the license
     */
    protected Thread fThread;

    /**
     * Converts an encoded string to characters, unmasking strings shorter than two characters
     */
    private static final char[] toChars(String in_strData) {
        char[] chars = in_strData.toCharArray();
        // Only a one-character input is masked here, by XOR with 39, before decode XORs it again
        // with 104 at index 0; empty and longer inputs pass through unchanged.
        if (chars.length < 2 && chars.length != 0) {
            chars[0] ^= 39;
        }
        return chars;
    }

    /**
     * Decodes characters by XOR with a repeating five-value key
     */
    private static final String decode(char[] enc) {
        for (int in = 0; in < enc.length; in++) {
            int ibc;
            // The key cycles by index modulo 5, so index 7 takes 7 % 5 = 2 and is XORed with 100;
            // the array is overwritten in place and the result interned.
            switch (in % 5) {
                case 0:
                    ibc = 104;
                    break;
                case 1:
                    ibc = 118;
                    break;
                case 2:
                    ibc = 100;
                    break;
                case 3:
                    ibc = 67;
                    break;
                default:
                    ibc = 39;
                    break;
            }
            enc[in] = (char) (enc[in] ^ ibc);
        }
        return new String(enc).intern();
    }
}
