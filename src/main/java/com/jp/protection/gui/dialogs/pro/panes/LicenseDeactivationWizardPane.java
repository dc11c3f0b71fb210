/*
 * Confirmation pane of the deactivation wizard, with a header, an icon beside a note, and a
 * checkbox the user must tick. Next is enabled only when the box is ticked and the license host
 * reports that deactivation is possible. Pressing Next deactivates the license through the host
 * and stores the returned key in the dialog. If the license state is not 5 afterwards and option
 * bit 4 is set, it shows an error and routes to an alternate pane. The pane never finishes the
 * wizard itself.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;
import com.jp.protection.pub.pro.LicenseHostPro;

import dev.gui.wizard.WizardDialog;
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

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

@SuppressWarnings("all")
public class LicenseDeactivationWizardPane extends WizardPane implements ActionListener {
	static ResourceBundle							res;

	WizardPaneHeader								pnlWizardHeader	= new WizardPaneHeader();
	JCheckBox										chkConfirmation	= new JCheckBox();
	JLabel											lblNote			= new JLabel();
	JPanel											pnlFill			= new JPanel();
	public static final String						NAME			= unmask(mask(""));

	/**
	 * construct
	 */
	public LicenseDeactivationWizardPane() {
		try {
			setName(NAME);
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Casts the attached dialog, so this pane works only inside a LicenseDeactivationWizard, and
	 * only once setWizardDialog has run; next and canNext both depend on this.
	 */
	protected LicenseHostPro getLicenseHost() {
		return ((LicenseDeactivationWizard) fWizardDialog).getLicenseHost();
	}
	@Override
	public String next() {
		// Deactivation runs as a side effect of every call to next, before the pane changes. The
		// dialog keeps the returned key, whatever it is, for later panes.
		String nextPane = fNextPaneName;
		LicenseHostPro host = getLicenseHost();
		String key = host.deactivateLicense();
		((LicenseDeactivationWizard) fWizardDialog).setDeactivationKey(key);
		// The alternate pane is used only when both conditions hold. If the state is not 5 but bit
		// 4 is clear, the wizard still moves on to fNextPaneName without an error.
		if(host.getLicense(false).getLicenseState() != 5) {
			if(BitTools.checkBit(fOptions, 4)){
				WizardDialog.error(this, res.getString(strings[0]));
				nextPane = strings[1];
			}
		}
		return nextPane;
	}
	/**
	 * can proceed to next wizard pane
	 * */
	@Override
	public boolean canNext() {
		// Re-evaluated whenever the checkbox is clicked, because actionPerformed calls update.
		return chkConfirmation.isSelected() && getLicenseHost().canDeactivateLicense();
	}

	private void jbInit() throws Exception {
		// Fixed preferred size, so the wrapped note text does not widen the wizard.
		setPreferredSize(new Dimension(370,220));
		chkConfirmation.addActionListener(this);
		setLayout(new GridBagLayout());
		// lblIcon is declared further down, but every instance field initializer runs before the
		// constructor body, so it already exists here.
		lblIcon.setIcon(UIManager.getIcon(strings[5]));
		pnlWizardHeader.setDescriptionText(res.getString(strings[9]));
		pnlWizardHeader.setNameText(res.getString(strings[11]));
		chkConfirmation.setText(res.getString(strings[4]));
		lblNote.setRequestFocusEnabled(true);
		// The note is pieced together from literal fragments around two bundle texts; reordering
		// the terms changes the markup or wording shown.
		lblNote.setText(strings[10] + res.getString(strings[2]) +  strings[3] + strings[8] + res.getString(strings[6]) + strings[7]);
		lblNote.setVerticalAlignment(SwingConstants.TOP);
		pnlFill.setMinimumSize(new Dimension(0,0));
		pnlFill.setPreferredSize(new Dimension(0,0));


		// Grid: header in row 0 across both columns; icon (column 0) beside the note (column 1) in
		// row 1; checkbox in row 2 across both columns; the filler in row 3 has weighty 1.0 and
		// soaks up spare height.
		add(pnlWizardHeader,	new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
		add(chkConfirmation,	new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0 ,GridBagConstraints.LINE_START, GridBagConstraints.NONE	, new Insets(15,5,0,0), 0,0));
		add(lblNote,			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL , new Insets(15,5,0,0), 0,0));
		add(pnlFill,			new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0,0,0,0), 0, 0));
		add(lblIcon,			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(15,5,0,0), 0,0));
	}
	/**
	 * can finish the wizard?
	 * */
	@Override
	public boolean canFinish() {
		// Finishing is never offered here; the wizard must go on through next.
		return false;
	}
	/**
	 * finish the wizard
	 * */
	@Override
	public int finish() {
		return 0;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the checkbox is registered with this listener in jbInit; the source check keeps any
		// other source from triggering update.
		if (e.getSource() == chkConfirmation) {
			update();
		}
	}
	/**
	 * Starts at 3; next only tests bit 4 of this value. setOptions does not refresh the pane,
	 * because the value is read only when next runs.
	 */
	protected int	fOptions = 3;
	JLabel lblIcon = new JLabel();
	public int getOptions() {
		return fOptions;
	}
	public void setOptions(int options) {
		fOptions = options;
	}
	private static final String[]	strings;
	
	/**
	 * first step of decoding the obfuscated string constants
	 */
	private static char[] mask(String str) {
		// A one-character input has that character XORed with a fixed value; inputs of any other
		// length come back as their characters unchanged.
		char ach[] = str.toCharArray();
		if (ach.length == 1) {
			ach[0] ^= 0x63;
		}
		return ach;
	}
	
	/**
	 * second step of decoding the obfuscated string constants
	 */
	private static String unmask(char ach[]) {
		// XORs each character in place with a key that repeats every five positions, then returns
		// the interned result.
		for (int index = 0; index < ach.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 99;
					break;
			}
			ach[index] ^= key;
		}
		return new String(ach).intern();
	}
	
	static {
		// Fills the 12 entries used as bundle keys, a look-and-feel icon key, note fragments and a
		// pane name; the bundle is loaded last.
		strings = new String[12];
		strings[0] = unmask(mask(""));
		strings[1] = unmask(mask(""));
		strings[2] = unmask(mask(""));
		strings[3] = unmask(mask(""));
		strings[4] = unmask(mask(""));
		strings[5] = unmask(mask(""));
		strings[6] = unmask(mask(""));
		strings[7] = unmask(mask(""));
		strings[8] = unmask(mask(""));
		strings[9] = unmask(mask(""));
		strings[10] = unmask(mask(""));
		strings[11] = unmask(mask(""));
		res = ResourceBundle.getBundle(unmask(mask("")));
	}
}
