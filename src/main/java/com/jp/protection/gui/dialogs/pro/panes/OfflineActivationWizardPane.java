/*
 * Builds the text a user sends to activate a license offline, and provides a button that copies
 * the license number and activation key to the clipboard. Both values come from the LicenseHostPro
 * of the hosting LicenseActivationWizard, so the pane needs that wizard type. It overrides the
 * section hooks of OfflineLicensingWizardPane: header, activate and support produce text, while
 * buy-online, contact-sales and visit-site add nothing. Localized pieces come from a resource
 * bundle, and the key names are built at class load.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.panes.OfflineLicensingWizardPane;
import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 * <p> Activation wizard pane makes it possible for user to activate his product.</p>
 */
public class OfflineActivationWizardPane extends OfflineLicensingWizardPane implements ActionListener {

    static ResourceBundle res;
    static {
        // load up resource with default locale
        res = ResourceBundle.getBundle(decodeString(decodeChars("".toCharArray())));
    }

    /**
     * Some entries are bundle keys. Others are literal fragments joined into the MessageFormat
     * templates below, and others are link IDs or a URL prefix.
     */
    private static final String[] strings = {
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
        decodeString(decodeChars("".toCharArray())),
    };
    public static final String NAME = decodeString(decodeChars("".toCharArray()));

    /**
     * Built once at class load, after res and strings, from literal fragments joined with
     * localized texts. composeHeader passes the license number as argument 0 and the activation
     * key as argument 1.
     */
    protected static final MessageFormat FORMAT_HEADER = new MessageFormat(strings[13] + res.getString(strings[17]) + strings[23] + strings[14] + res.getString(strings[19]) + strings[24] + strings[21] + res.getString(strings[20]) + strings[26]);
    protected static final MessageFormat FORMAT_FOOTER = new MessageFormat(strings[15] + res.getString(strings[18]) + strings[16] + strings[25] + strings[22]);
    /**
     * Both body formats get the same two arguments from composeActivate. Which one is used depends
     * on the link's URL.
     */
    protected static final MessageFormat FORMAT_BODY_EMAIL = new MessageFormat(strings[28]);
    protected static final MessageFormat FORMAT_BODY_SITE = new MessageFormat(strings[27]);

    public OfflineActivationWizardPane() {
        setName(NAME);
        setHeaderName(res.getString(strings[7]));
        setHeaderDescription(res.getString(strings[4]));
        putClientProperty(strings[5], strings[6]);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FORMAT_BODY here is the inherited field, not one of the two body formats declared above.
     */
    protected String composeMessage() {
        return composeMessage(FORMAT_HEADER, FORMAT_BODY, FORMAT_FOOTER);
    }

    /**
     * Left empty so the message has no buy-online section. The same holds for the other empty
     * compose hooks.
     */
    protected void composeBuyOnline(StringBuffer text) {
    }

    protected void composeHeader(MessageFormat format, StringBuffer text) {
        LicenseActivationWizard wizard = (LicenseActivationWizard) getWizardDialog();
        LicenseHostPro host = wizard.getLicenseHost();
        // The FieldPosition argument is required by MessageFormat.format but is not read
        // afterwards. Output is appended to text.
        format.format(new Object[]{
                    host.getLicense().getLicenseNumber(),
                    host.getActivationKey()
                }, text, new FieldPosition(0));
    }

    protected void composeContactSales(StringBuffer text) {
    }

    protected void composeActivate(StringBuffer text) {
        // Looks up the activation link by the ID in strings[1]. If it is missing, composeActivate
        // writes nothing.
        composeActivate(text, fProductInfo.getProductInfoLink(strings[1]));
    }

    protected void composeActivate(StringBuffer text, ProductInfo.ProductInfoLink link) {
        // Nothing is appended unless both the link and its URL exist.
        if (link != null && link.getURL() != null) {
            LicenseActivationWizard wizard = (LicenseActivationWizard) getWizardDialog();
            LicenseHostPro host = wizard.getLicenseHost();
            // The URL is lowercased before the prefix test, so the check ignores case. That one
            // test picks both the intro text key and the body format.
            String url = link.getURL().toLowerCase();
            boolean email = url.startsWith(strings[8]);
            // The trailing space keeps the intro text apart from the body that follows.
            String body = res.getString(email ? strings[10] : strings[9]) + " ";
            composeBody(email ? FORMAT_BODY_EMAIL : FORMAT_BODY_SITE, text, body, link,
                    new Object[]{
                        host.getLicense().getLicenseNumber(),
                        host.getActivationKey()
                    }
            );
        }
    }

    protected void composeSupport(StringBuffer text) {
        // Support text is written only when the activation link is missing or has no URL. This
        // keeps the same instructions from appearing twice.
        ProductInfo.ProductInfoLink link = fProductInfo.getProductInfoLink(strings[1]);
        if (link == null || link.getURL() == null) {
            link = fProductInfo.getProductInfoLink(strings[0]);
            // The fallback link is copied with its URL passed through removeSubject, and all other
            // fields are kept.
            link = new ProductInfo.ProductInfoLink(link.getID(), link.getText(), removeSubject(link.getURL()), link.getTooltip());
            composeActivate(text, link);
        }
    }

    protected void composeVisitSite(StringBuffer text) {
    }

    JButton btnCopy = new JButton();

    private void jbInit() throws Exception {
        btnCopy.setToolTipText(res.getString(strings[3]));
        btnCopy.setText(res.getString(strings[2]));
        btnCopy.addActionListener(this);
        // The button is inserted at child index 0 and placed in column 1, row 1, anchored to the
        // first line end with a 15-pixel top inset.
        add(btnCopy, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0), 0);
    }

    void btnCopy_actionPerformed() {
        LicenseActivationWizard wizard = (LicenseActivationWizard) getWizardDialog();
        LicenseHostPro host = wizard.getLicenseHost();
        // Two lines: a prefix and the license number, a newline, then a prefix and the activation
        // key.
        String text = strings[11] + host.getLicense().getLicenseNumber() + "\n";
        text += strings[12] + host.getActivationKey();
        // A null owner means no notice is given when other content later replaces the clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }

    public void actionPerformed(ActionEvent e) {
        // Events from other sources are ignored.
        if (e.getSource() == btnCopy) {
            btnCopy_actionPerformed();
        }
    }

    /**
     * Only a one-element array is changed, by XOR with a fixed constant. Other lengths are
     * returned as given.
     */
    private static char[] decodeChars(char[] strChars) {
        char[] str1 = strChars;
        for (; ; str1 = strChars) {
            int n2 = str1.length;
            if (n2 != 1) {
                return strChars;
            }
            if (n2 != 0) {
                str1[0] = (char) (str1[0] ^ 41);
                return strChars;
            }
        }
    }

    /**
     * XORs each char in place with a key that repeats every five positions; for example, index 6
     * gives 6 % 5 = 1, so the key is 30. The array is then wrapped as an interned String.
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
                    n3 = 40;
                    break;
                case 1:
                    n3 = 30;
                    break;
                case 2:
                    n3 = 55;
                    break;
                case 3:
                    n3 = 13;
                    break;
                default:
                    n3 = 41;
                    break;
            }
            strChars[i2] = (char) (strChars[i2] ^ n3);
            i2 = i2 + 1;
            zero1 = true;
        }
    }
}
