/*
 * Lets the user pick or type a licensing server address in a combobox that fills itself through
 * network discovery. The constructor builds the layout, then wires a NetworkDiscovery request
 * sender into the combobox and feeds its events to a progress indicator with finding and found
 * formats. Each activation restarts discovery on the event thread. next and finish both reject an
 * empty entry by reporting an error and returning focus to the combobox.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import dev.gui.net.NetworkDiscoveryCombobox;
import dev.gui.net.NetworkDiscoveryProgress;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;
import dev.net.NetworkDiscovery;
import dev.net.NetworkDiscoveryPacket;
import dev.util.StringUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * WizardPane implementing a pane used in the LicenseLockWizard for selecting licensing server
 * 
 * @see com.jp.protection.gui.dialogs.pro.LicenseLockWizard
 */
public class LicensingServerWizardPane extends WizardPane {

    /**
     * Pane name
     */
    public static final String NAME = decode(toChars("")); //$NON-NLS-1$
    /**
     * Navigation results, a client property pair and resource keys, produced by toChars then
     * decode at class load and used by index below.
     */
    private static final String[] strs = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    /**
     *  Resource bundle for strings
     */
    static ResourceBundle res = ResourceBundle
        .getBundle(decode(toChars("")));

    /**
     * These formats need res and strs already set; static fields initialize in textual order, so
     * placing these lines above res would fail with a NullPointerException.
     */
    static protected final MessageFormat FMT_FINDING = new MessageFormat(res.getString(strs[10])); //$NON-NLS-1$
    static protected final MessageFormat FMT_FOUND = new MessageFormat(res.getString(strs[9])); //$NON-NLS-1$

    /**
     * Wizard header pane
     */
    WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();

    /**
     * Label of the licensing server field
     */
    JLabel lblLicensingServer = new JLabel();

    /**
     * Licensing server
     */
    NetworkDiscoveryCombobox cbxLicensingServer = new NetworkDiscoveryCombobox();

    /**
     * Progress indicator of network discovery
     */
    NetworkDiscoveryProgress fNetworkDiscoveryProgress = new NetworkDiscoveryProgress();
    /**
     * Empty filler; its zero minimum size and weighty 1.0 let it take the spare height without
     * forcing the pane taller, and GridBagLayout skips the empty rows before row 20.
     */
    JPanel pnlFillV = new JPanel();

    /**
     * Constructs the pane
     */
    public LicensingServerWizardPane() {
        setName(NAME);

        try {
            jbInit();
            // An exception from layout or discovery setup is printed and swallowed, which skips
            // the remaining wiring steps, so the combobox may be left without discovery.
            putClientProperty(strs[7], strs[8]);

            // configure network discovery
            NetworkDiscovery nd = new NetworkDiscovery(NetworkDiscovery.MODE_REQUEST) {
                // Request attribute strings, decoded with their own key by decodeAttribute once,
                // when this anonymous class initializes.
                private static final String[] attrs;
                static {
                    attrs = new String[] { decodeAttribute("".toCharArray()),
                            decodeAttribute("".toCharArray())
                    };
                }

                protected NetworkDiscoveryPacket createRequest() {
                    // Builds a request packet from the signature, host id and timestamp held by
                    // NetworkDiscovery, then adds one attribute keyed by attrs[1] with value
                    // attrs[0].
                    NetworkDiscoveryPacket result = new NetworkDiscoveryPacket(fSignature, fHostID, fTimestamp, NetworkDiscoveryPacket.TYPE_REQUEST);
                    result.getAttributes().put(attrs[1], attrs[0]);
                    return result;
                }
            };

            // The signature is set before the discovery is handed to the combobox, and so before
            // activate first starts it.
            nd.setSignature(strs[6]);
            cbxLicensingServer.setNetworkDiscovery(nd);
            // The progress indicator listens to the same discovery object, so it receives that
            // discovery's events.
            nd.addNetworkDiscoveryListener(fNetworkDiscoveryProgress);
            fNetworkDiscoveryProgress.setFindingFormat(FMT_FINDING);
            fNetworkDiscoveryProgress.setFoundFormat(FMT_FOUND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Component initializer
     *
     * @throws java.lang.Exception Generated exception
     */
    private void jbInit() throws Exception {
        setLayout(new GridBagLayout());

        // Editable, so an address can be typed when discovery finds nothing.
        cbxLicensingServer.setEditable(true);
        cbxLicensingServer.setSelectFirstAddress(true);
        pnlWizardHeader.setDescriptionText(res.getString(strs[0])); //$NON-NLS-1$
        pnlWizardHeader.setNameText(res.getString(strs[2])); //$NON-NLS-1$
        lblLicensingServer.setLabelFor(cbxLicensingServer);
        lblLicensingServer.setText(res.getString(strs[1])); //$NON-NLS-1$
        pnlFillV.setMinimumSize(new Dimension(0, 0));

        // The header spans three columns in row 0. The label and the combobox share row 1 with a
        // 15-pixel top gap, and the progress indicator sits under the combobox in column 1.
        add(pnlWizardHeader,
            new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
        add(lblLicensingServer,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                   new Insets(15, 5, 0, 0), 0, 0));
        add(cbxLicensingServer,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                                   new Insets(15, 5, 0, 0), 0, 0));
        add(fNetworkDiscoveryProgress, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                                                              GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0,
                                                              0));
        add(pnlFillV,
            new GridBagConstraints(1, 20, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * @see dev.gui.wizard.WizardPane#activate(java.lang.String)
     */
    public void activate(String aNavOp) {
        super.activate(aNavOp);

        // invokeLater runs focus and the discovery restart after activation returns to the event
        // thread; stopping before starting gives each visit to the pane a fresh search.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                cbxLicensingServer.requestFocus();
                try {
                    cbxLicensingServer.stop();
                    cbxLicensingServer.start();
                } catch (Exception e) {
                    // discovery restart failures are ignored
                }
            }
        });
    }

    /**
     * @return  Licensing server, or null if none is given
     */
    public String getLicensingServer() {
        // The editable combobox's item is cast to String; any value that StringUtils.noValue flags
        // becomes null, so callers only test for null.
        String result = (String) cbxLicensingServer.getSelectedItem();
        return StringUtils.noValue(result) ? null : result;
    }

    /**
     * @param aValue  Licensing server
     */
    public void setLicensingServer(String aValue) {
        cbxLicensingServer.setSelectedItem(aValue);
    }

    /**
     * @see dev.gui.wizard.WizardPane#next()
     */
    public String next() {
        // always allow if the name filled in
        if (getLicensingServer() != null) {
            // A filled-in entry navigates to strs[5].
            return strs[5]; //$NON-NLS-1$
        }

        // advise name not filled in
        error();

        cbxLicensingServer.requestFocus();
        // After the error message and refocus, strs[4] is returned in place of strs[5].
        return strs[4]; //$NON-NLS-1$
    }

    /**
     * Reports the missing licensing server
     */
    protected void error() {
        // Shows the missing-server message through the inherited error(String).
        error(res.getString(strs[3])); //$NON-NLS-1$
    }

    /**
     * @see dev.gui.wizard.WizardPane#canFinish()
     */
    public boolean canFinish() {
        // Finish stays enabled; finish itself checks for an entry.
        return true;
    }

    /**
     * @see dev.gui.wizard.WizardPane#finish()
     */
    public int finish() {
        // Returns 1 when a server is entered and 0 otherwise; for example, an empty entry gives 0,
        // an error message and focus back on the combobox.
        int result = getLicensingServer() != null ? 1 : 0;

        // advise name not filled in
        if (result != 1) {
            error();

            cbxLicensingServer.requestFocus();
        }
        return result;
    }

    /**
     * @see dev.gui.wizard.WizardPane#canNext()
     */
    public boolean canNext() {
        // Next stays enabled, and next() does the validation.
        return true;
    }

    /**
     * Converts an encoded string to characters, unmasking strings shorter than two characters
     */
    private static final char[] toChars(String in_strData) {
        char[] chars = in_strData.toCharArray();
        // Only a one-character input is masked here, by XOR with 65, before decode XORs it again
        // with 44 at index 0; other lengths pass through unchanged.
        if (chars.length < 2 && chars.length != 0) {
            chars[0] ^= 65;
        }
        return chars;
    }

    /**
     * Decodes characters by XOR with a repeating five-value key
     */
    private static final String decode(char[] enc) {
        for (int in = 0; in < enc.length; in++) {
            int ibc;
            // The key cycles by index modulo 5, so index 6 takes 6 % 5 = 1 and is XORed with 95;
            // the array is overwritten in place.
            switch (in % 5) {
                case 0:
                    ibc = 44;
                    break;
                case 1:
                    ibc = 95;
                    break;
                case 2:
                    ibc = 99;
                    break;
                case 3:
                    ibc = 88;
                    break;
                default:
                    ibc = 65;
                    break;
            }
            enc[in] = (char) (enc[in] ^ ibc);
        }
        return new String(enc).intern();
    }

    /**
     * Decodes discovery request attributes by XOR with their own repeating five-value key
     */
    private static final String decodeAttribute(char[] enc) {
        for (int in = 0; in < enc.length; in++) {
            int ibc;
            // Same scheme as decode with a different key, so index 2 is XORed with 48; its input
            // comes straight from toCharArray, without the toChars step.
            switch (in % 5) {
                case 0:
                    ibc = 106;
                    break;
                case 1:
                    ibc = 117;
                    break;
                case 2:
                    ibc = 48;
                    break;
                case 3:
                    ibc = 119;
                    break;
                default:
                    ibc = 122;
                    break;
            }
            enc[in] = (char) (enc[in] ^ ibc);
        }
        return new String(enc).intern();
    }
}
