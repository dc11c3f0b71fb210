/*
 * Asks the user how to proceed after a license lock fails, offering to try again or to wait. The
 * fOptions bit mask decides which of the two radio buttons are visible, and updateOptions
 * reapplies it when the pane joins a dialog or setOptions gets a new value. Each radio click
 * records the choice in fSelectedOption and asks the wizard to update. next and canFinish share
 * one test: the wizard knows the server address, or the server-choice flag is off.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseLockWizard;

import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;
import dev.lang.BitTools;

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
 * WizardPane implementing a pane used in the LicenseLockWizard for prompting of a reason
 * of lock license failure
 * 
 * @see com.jp.protection.gui.dialogs.pro.LicenseLockWizard
 */
public class LicenseLockWizardPane extends WizardPane implements ActionListener {

    /**
     * Derived by toChars then decode at class load, like the strs entries used by index below.
     */
    public static final String NAME = decode(toChars("")); //$NON-NLS-1$
    private static final String[] strs = new String[] { decode(toChars("")),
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
     * Wizard header pane
     */
    WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();

    /**
     * Radio button allowing the user to select to try again
     */

    JRadioButton rbtnTryAgain = new JRadioButton();

    /**
     * Radio button allowing the user to select to wait for license server
     */
    JRadioButton rbtnWait = new JRadioButton();
    /**
     * Groups the two radio buttons so that selecting one clears the other.
     */
    ButtonGroup fButtonGroup = new ButtonGroup();
    JPanel pnlFill = new JPanel();

    /**
     * Constructs the pane
     */
    public LicenseLockWizardPane() {
        setName(NAME);

        // A failure in jbInit is printed and swallowed, which also skips the putClientProperty
        // call in the same block.
        try {
            jbInit();
            putClientProperty(strs[2], strs[3]);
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

        pnlWizardHeader.setDescriptionText(res.getString(strs[7]));
        pnlWizardHeader.setNameText(res.getString(strs[4]));
        // Try again starts selected; updateOptions may move the selection once options are
        // applied.
        rbtnTryAgain.setSelected(true);
        rbtnTryAgain.setText(res.getString(strs[6]));
        rbtnTryAgain.addActionListener(this);
        rbtnWait.setText(res.getString(strs[5]));
        rbtnWait.addActionListener(this);
        // The header fills row 0 horizontally; the radio buttons sit left-aligned in rows 1 and 2
        // with a 5-pixel left inset, the first one 15 pixels below the header.
        add(pnlWizardHeader,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
        add(rbtnTryAgain,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                   new Insets(15, 5, 0, 0), 0, 0));
        add(rbtnWait, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                             new Insets(0, 5, 0, 0), 0, 0));
        fButtonGroup.add(rbtnTryAgain);
        fButtonGroup.add(rbtnWait);
        // The filler in row 3 has weighty 1.0, so it absorbs the spare height and keeps the
        // controls at the top.
        add(pnlFill,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * @see dev.gui.wizard.WizardPane#setWizardDialog(dev.gui.wizard.WizardDialog)
     */
    public void setWizardDialog(WizardDialog wizard) {
        super.setWizardDialog(wizard);

        // Reapplies fOptions to the buttons whenever the pane is attached to a dialog.
        updateOptions();
    }

    /**
     * @see dev.gui.wizard.WizardPane#canNext()
     */
    public boolean canNext() {
        // isVisible reads each button's own flag as set by updateOptions, so Next is disabled when
        // both buttons are hidden, even before the pane is on screen.
        return rbtnTryAgain.isVisible() || rbtnWait.isVisible();
    }

    /**
     * Is licensing server address known
     */
    protected boolean isLicensingServerAddressKnown() {
        // Casts the dialog to LicenseLockWizard, so a dialog of another type raises
        // ClassCastException; fWizardDialog is null until setWizardDialog runs.
        return ((LicenseLockWizard) fWizardDialog).isLicensingServerAddressKnown();
    }

    /**
     * @see dev.gui.wizard.WizardPane#next()
     */
    public String next() {
        // Uses the same test as canFinish. If the address is known or the OPTION_CHOOSE_LS flag is
        // absent from fOptions, navigation goes to strs[1]; otherwise it goes to strs[0]. For
        // example, with the address unknown and OPTION_CHOOSE_LS set, strs[0] is returned.
        return isLicensingServerAddressKnown() || !BitTools.checkBit(fOptions, LicenseLockWizard.OPTION_CHOOSE_LS) ? strs[1] : strs[0]; //$NON-NLS-1$
    }

    /**
     * @see dev.gui.wizard.WizardPane#canFinish()
     */
    public boolean canFinish() {
        return isLicensingServerAddressKnown() || !BitTools.checkBit(fOptions, LicenseLockWizard.OPTION_CHOOSE_LS);
    }

    /**
     * @see dev.gui.wizard.WizardPane#finish()
     */
    public int finish() {
        // Always returns 1, the same value LicensingServerWizardPane.finish returns when a server
        // is entered.
        return 1;
    }

    /**
     * @return  Options
     */
    public int getOptions() {
        return fOptions;
    }

    /**
     * @param aValue  Options
     */
    public void setOptions(int aValue) {
        // Comparing first means that passing the current value again does not touch the buttons.
        if (fOptions != aValue) {
            fOptions = aValue;
            updateOptions();
        }
    }

    /**
     * Updates options
     */
    protected void updateOptions() {
        // Each button is shown only when its flag is set in fOptions.
        rbtnTryAgain.setVisible(BitTools.checkBit(fOptions, LicenseLockWizard.OPTION_TRY_AGAIN));
        rbtnWait.setVisible(BitTools.checkBit(fOptions, LicenseLockWizard.OPTION_WAIT));

        // Selection goes to the first visible button, try again before wait; if both are hidden,
        // the previous selection stays.
        if (rbtnTryAgain.isVisible()) {
            rbtnTryAgain.setSelected(true);
        } else if (rbtnWait.isVisible()) {
            rbtnWait.setSelected(true);
        }
    }

    /**
     * @return  Selected option
     */
    public int getSelectedOption() {
        return fSelectedOption;
    }

    /**
     * Bit mask of available options
     */
    protected int fOptions = LicenseLockWizard.DEFAULT_OPTIONS;

    /**
     * @return  Issue description
     */
    public String getIssueDescription() {
        return pnlWizardHeader.getDescriptionText();
    }

    /**
     * @param aValue  Issue description
     */
    public void setIssueDescription(String aValue) {
        // Replaces the header description that jbInit set from res.
        pnlWizardHeader.setDescriptionText(aValue);
    }

    /**
     * @return  Issue name
     */
    public String getIssueName() {
        return pnlWizardHeader.getNameText();
    }

    /**
     * @param aValue  Issue name
     */
    public void setIssueName(String aValue) {
        pnlWizardHeader.setNameText(aValue);
    }

    /**
     * Selected option (1 - try again, 2 - wait)
     */
    protected int fSelectedOption = LicenseLockWizard.OPTION_TRY_AGAIN;

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Reads the group's state rather than the event source, so an event from either button
        // yields the current choice; if neither is selected, fSelectedOption keeps its previous
        // value.
        if (rbtnTryAgain.isSelected()) {
            fSelectedOption = LicenseLockWizard.OPTION_TRY_AGAIN;
        } else if (rbtnWait.isSelected()) {
            fSelectedOption = LicenseLockWizard.OPTION_WAIT;
        }
        // Lets the wizard refresh its navigation state after each choice.
        getWizardDialog().update();
    }

    /**
     * Converts an encoded string to characters, unmasking strings shorter than two characters
     */
    private static final char[] toChars(String in_strData) {
        char[] chars = in_strData.toCharArray();
        // Only a one-character input is masked here, by XOR with 21, before decode XORs it again
        // with 23 at index 0.
        if (chars.length < 2 && chars.length != 0) {
            chars[0] ^= 21;
        }
        return chars;
    }

    /**
     * Decodes characters by XOR with a repeating five-value key
     */
    private static final String decode(char[] enc) {
        for (int in = 0; in < enc.length; in++) {
            int ibc;
            // The key cycles by index modulo 5: index 3 is XORed with 121, and index 9 (9 % 5 = 4)
            // with 21.
            switch (in % 5) {
                case 0:
                    ibc = 23;
                    break;
                case 1:
                    ibc = 111;
                    break;
                case 2:
                    ibc = 96;
                    break;
                case 3:
                    ibc = 121;
                    break;
                default:
                    ibc = 21;
                    break;
            }
            enc[in] = (char) (enc[in] ^ ibc);
        }
        return new String(enc).intern();
    }
}
