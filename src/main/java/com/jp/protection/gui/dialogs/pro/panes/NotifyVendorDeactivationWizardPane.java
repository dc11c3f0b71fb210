/*
 * Lets the user pick online or offline vendor notification with two exclusive radio buttons. Their
 * visibility follows the fOptions bit mask and whether LicensingFacadeProvider reports any
 * providers. next() returns one of two pane identifiers based on the selection. canFinish() allows
 * finishing only when online is selected, and going back is never allowed. A radio click or a
 * changed option set calls the inherited update(), because these answers depend on the selection.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.pub.pro.integration.LicensingFacadeProvider;

import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;
import dev.lang.BitTools;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * <p>Notify Vendor Wizard Pane class.</p>
 */
public class NotifyVendorDeactivationWizardPane extends WizardPane implements ActionListener {

    static ResourceBundle res;
    static {
        // load up resource with default locale
        res = ResourceBundle.getBundle(decodeString(decodeChars("".toCharArray())));
    }

    /**
     * The radio buttons are placed in rows 1 and 2 under the header, with lnlFill below them.
     */
    WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
    JRadioButton rbtnOnline = new JRadioButton();
    JRadioButton rbtnOffline = new JRadioButton();
    ButtonGroup fButtonGroup = new ButtonGroup();
    JPanel lnlFill = new JPanel();

    /**
     * Entries 0 and 1 are the next-pane identifiers for offline and online. Entries 3 and 2 are a
     * client property key and value. Entries 4 to 7 are bundle keys for the labels and header.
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
    };

    public static final String NAME = decodeString(decodeChars("".toCharArray()));

    public NotifyVendorDeactivationWizardPane() {
        super();
        // Any exception from jbInit is printed and swallowed, so the pane can end up only partly
        // built.
        try {
            setName(NAME);
            jbInit();
            putClientProperty(strings[3], strings[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    GridBagLayout gridBagLayout = new GridBagLayout();

    private void jbInit() throws Exception {
        rbtnOnline.addActionListener(this);
        rbtnOffline.addActionListener(this);
        setLayout(gridBagLayout);
        pnlWizardHeader.setDescriptionText(res.getString(strings[5]));
        pnlWizardHeader.setNameText(res.getString(strings[7]));
        // Online starts selected, so the button group always has one selection. updateControls()
        // is not called here, so both buttons stay visible until setOptions receives a value other
        // than 3.
        rbtnOnline.setSelected(true);
        rbtnOnline.setText(res.getString(strings[6]));
        rbtnOffline.setText(res.getString(strings[4]));
        lnlFill.setMinimumSize(new Dimension(0, 0));
        lnlFill.setPreferredSize(new Dimension(0, 0));
        add(pnlWizardHeader, new GridBagConstraints(0, 0, 1, 1, 1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(rbtnOnline, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
        add(rbtnOffline, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        fButtonGroup.add(rbtnOnline);
        fButtonGroup.add(rbtnOffline);
        // The filler is the only child with vertical weight 1.0, so it takes all extra height and
        // keeps the controls pinned to the top.
        add(lnlFill, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * <p>Specifies whether the wizard can be finished from this pane.</p>
     * @return <code>true</code> if the online option is selected.
     */
    public boolean canFinish() {
        return rbtnOnline.isSelected();
    }

    /**
     * <p>Going back from this pane is not allowed.</p>
     * @return <code>false</code> always.
     */
    public boolean canBack() {
        return false;
    }

    /**
     * <p>Executes current wizard pane finishing.</p>
     * @return <code>1</code> always.
     */
    public int finish() {
        return 1;
    }

    public void actionPerformed(ActionEvent e) {
        update();
    }

    /**
     * <p>Returns composite options: online (1) and offline (2) notification.</p>
     * @return composite options.
     */
    public int getOptions() {
        return fOptions;
    }

    /**
     * <p>Specifies which notification methods the user can choose from</p>
     * @param options options composite to choose from: online (1) and offline (2) notification
     */
    public void setOptions(int options) {
        // Changes are applied only when the value differs. Calling setOptions(3) on a new pane
        // therefore does nothing.
        if (fOptions != options) {
            fOptions = options;
            updateControls();
        }
    }

    protected void updateControls() {
        // Online is shown only when a facade provider exists and the online flag is set. For
        // example, with options 2 only offline is shown and selected. If neither button is
        // visible, the previous selection is kept.
        rbtnOnline.setVisible(LicensingFacadeProvider.hasProviders() && BitTools.checkBit(fOptions, 1));
        rbtnOffline.setVisible(BitTools.checkBit(fOptions, 2));
        if (rbtnOnline.isVisible()) {
            rbtnOnline.setSelected(true);
        } else if (rbtnOffline.isVisible()) {
            rbtnOffline.setSelected(true);
        }
        update();
    }

    /**
     * <p>There is always a next pane after this one, so</p>
     * @return <code>true</code> always.
     */
    public boolean canNext() {
        return true;
    }

    /**
     * <p>Returns next pane identifier. It depends on the choice between online and
     * offline notifying methods</p>
     * @return next pane identifier.
     */
    public String next() {
        // Every state other than online selected, including a hidden online button, leads to the
        // offline pane.
        if (rbtnOnline.isSelected()) {
            return strings[1];
        } else {
            return strings[0];
        }
    }
    /**
     * 3 combines both documented flags, online (1) and offline (2).
     */
    protected int fOptions = 3;

    /**
     * Same scheme as decodeString's companion in the other panes: only a one-element array is
     * XORed, here with a different constant.
     */
    private static char[] decodeChars(char[] strChars) {
        char[] str1 = strChars;
        for (; ; str1 = strChars) {
            int n2 = str1.length;
            if (n2 != 1) {
                return strChars;
            }
            if (n2 != 0) {
                str1[0] = (char) (str1[0] ^ 50);
                return strChars;
            }
        }
    }

    /**
     * XORs each char in place with a key chosen by index % 5, then returns the interned String.
     * For example, index 3 uses key 33.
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
                    n3 = 30;
                    break;
                case 1:
                    n3 = 1;
                    break;
                case 2:
                    n3 = 122;
                    break;
                case 3:
                    n3 = 33;
                    break;
                default:
                    n3 = 50;
                    break;
            }
            strChars[i2] = (char) (strChars[i2] ^ n3);
            i2 = i2 + 1;
            zero1 = true;
        }
    }
}
