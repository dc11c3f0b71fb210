/*
 * Shows a progress pane while a licensing request runs, with header texts taken from a resource
 * bundle. start() runs the hosting LicensingWizardPro's request() on a new background thread, then
 * queues the wizard's commit() on the Swing event thread once request() returns or throws. stop()
 * halts that thread if one was started. The bundle name and every key are built at class load by
 * the two private helpers at the end of the class.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicensingWizardPro;

import dev.gui.wizard.ProgressWizardPane;

import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class LicensingWizardProgressPane extends ProgressWizardPane {

    /**
     * Loaded once in the static block, before the strings table below, because static initializers
     * run in textual order.
     */
    static ResourceBundle res;
    static {
        // load up resource with default locale
        res = ResourceBundle.getBundle(decodeString(decodeChars("".toCharArray())));
    }

    /**
     * Entries 0 and 2 are bundle keys for the header description and name. Entries 3 and 1 are a
     * client property key and its value.
     */
    private static final String[] strings = {
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
    };
    public static final String NAME = decodeString(decodeChars("".toCharArray()));

    /**
     * Creates a default LicensingWizardProgressPane
     */
    public LicensingWizardProgressPane() {
        setName(NAME);
        pnlWizardHeader.setDescriptionText(res.getString(strings[0]));
        pnlWizardHeader.setNameText(res.getString(strings[2]));
        putClientProperty(strings[3], strings[1]);
    }

    /**
     * Launches new thread to execute the licensing request
     */
    public boolean start() {
        super.start();
        // The thread is created anew on every start() call, and only the latest one is kept in
        // fThread for stop().
        fThread = new Thread() {
            public void run() {
                // The cast fails inside the thread unless this pane is hosted in a
                // LicensingWizardPro.
                final LicensingWizardPro wizard = (LicensingWizardPro) getWizardDialog();
                try {
                    wizard.request();
                } finally {
                    // The finally block makes sure commit() is queued even when request() throws.
                    // invokeLater runs commit() on the event dispatch thread rather than on this
                    // worker.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            wizard.commit();
                        }
                    });
                }
            }
        };
        fThread.start();
        return true;
    }

    /**
     * Executes wizard stopping.
     * @return <code>true</code> always
     */
    public boolean stop() {
        // fThread is null until start() has run. Both branches report success.
        if (fThread != null) {
            fThread.stop();
            return true;
        }
        return true;
    }

    /**
     * Returns <code>null</code>
     */
    protected String getCancelPrompt() {
        return null;
    }
    protected Thread fThread;

    /**
     * Only a one-element array is changed: its single char is XORed with a fixed constant. Any
     * other length comes back untouched. Every path returns in the first pass, so the loop never
     * repeats.
     */
    private static char[] decodeChars(char[] strChars) {
        char[] str1 = strChars;
        for (; ; str1 = strChars) {
            int n2 = str1.length;
            if (n2 != 1) {
                return strChars;
            }
            if (n2 != 0) {
                str1[0] = (char) (str1[0] ^ 27);
                return strChars;
            }
        }
    }

    /**
     * XORs each char in place with a key picked by index % 5; for example, index 7 gives 7 % 5 =
     * 2, so the key is 96. The zero1 flag alternates a bounds check with a transform step. A
     * one-element array skips the first check, is transformed, and then returns. The input array
     * is modified, and the result is interned.
     */
    private static String decodeString(char[] strChars) {
        int i2;
        int n1 = strChars.length;
        boolean zero1 = n1 == 1 ? false : true;
        for (int i1 = 0; ; i1 = i2) {
            i2 = i1;
            if (zero1) {
                if (n1 <= i1) {
                    return new String(strChars).intern();
                }
                zero1 = false;
                continue;
            }
            int n3;
            switch (i2 % 5) {
                case 0:
                    n3 = 51;
                    break;
                case 1:
                    n3 = 38;
                    break;
                case 2:
                    n3 = 96;
                    break;
                case 3:
                    n3 = 46;
                    break;
                default:
                    n3 = 27;
                    break;
            }
            strChars[i2] = (char) (strChars[i2] ^ n3);
            i2 = i2 + 1;
            zero1 = true;
        }
    }
}
