package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;
import com.jp.protection.pub.pro.integration.LicensingFacadeProvider;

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

@SuppressWarnings("all")
public class LicenseActivationWizardPane extends WizardPane {
	static ResourceBundle		res;
	public static final String	NAME	= unmask(mask(""));

	WizardPaneHeader		pnlWizardHeader		= new WizardPaneHeader();
	JRadioButton		rbtnActivateOnline 	= new JRadioButton();
	JRadioButton		rbtnActivateOffline	= new JRadioButton();
	ButtonGroup			fButtonGroup 		= new ButtonGroup();
	JPanel				pnlFill 			= new JPanel();
	
	public LicenseActivationWizardPane() {
		setName(NAME);
		try {
			jbInit();
			putClientProperty(strings[9], strings[10]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	//Layout Managers
	GridBagLayout gridBagLayout = new GridBagLayout();
	private void jbInit() throws Exception {
		setLayout(gridBagLayout);
		pnlWizardHeader.setDescriptionText(res.getString(strings[1]));
		pnlWizardHeader.setNameText(res.getString(strings[3]));
		rbtnActivateOnline.setSelected(true);
		rbtnActivateOnline.setText(res.getString(strings[2]));
		rbtnActivateOnline.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rbtnActivateOnline_actionPerformed(e);
			}
		});
		rbtnActivateOffline.setText(res.getString(strings[4]));
		rbtnActivateOffline.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rbtnActivateOffline_actionPerformed(e);
			}
		});
		rbtnChooseLicense.setText(res.getString(strings[0]));
		rbtnChooseLicense.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rbtnChooseLicense_actionPerformed(e);
			}
		});

		fButtonGroup.add(rbtnActivateOnline);
		fButtonGroup.add(rbtnActivateOffline);
		fButtonGroup.add(rbtnChooseLicense);
		add(pnlWizardHeader,		new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
		add(rbtnActivateOnline,		new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0 ,GridBagConstraints.LINE_START, GridBagConstraints.NONE	, new Insets(15,5,0,0), 0,0));
		add(rbtnActivateOffline,	new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0 ,GridBagConstraints.LINE_START, GridBagConstraints.NONE	, new Insets(0,5,0,0), 0, 0));
		add(rbtnChooseLicense,		new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
		add  (pnlFill,				new GridBagConstraints(1, 10, 1, 1, 0.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0,0,0,0), 0, 0));
	}
	public void setWizardDialog(WizardDialog wizardDialog) {
		super.setWizardDialog(wizardDialog);
		updateOptions();
	}
	/**
	 * can proceed to next wizard pane ?
	 * */
	@Override
	public boolean canNext() {
		return rbtnActivateOnline.isVisible() || rbtnActivateOffline.isVisible();
	}

	@Override
	public String next() {
		String nextPage = null;
		if(rbtnActivateOnline.isSelected()) {
			// bit 4 of the license options decides which pane follows
			nextPage = BitTools.checkBit(((LicenseActivationWizard) getWizardDialog()).getLicenseHost().getLicense().getLicenseOptions(), 4) ? strings[5] : strings[7];
		}
		else if(rbtnActivateOffline.isSelected()) {
			nextPage = strings[8];
		}
		else if(rbtnChooseLicense.isSelected()) {
			nextPage = strings[6];
		}
		return nextPage;
	}
	/**
	 * can finish the wizard?
	 * */
	@Override
	public boolean canFinish() {
		boolean bCanFinish = false;
		if(rbtnActivateOnline.isSelected()) {
			bCanFinish = !BitTools.checkBit(((LicenseActivationWizard) getWizardDialog()).getLicenseHost().getLicense().getLicenseOptions(), 4);
		}
		return bCanFinish;
	}
	@Override
	public int finish() {
		if(rbtnActivateOnline.isSelected()) {
			return BitTools.checkBit(((LicenseActivationWizard) getWizardDialog()).getLicenseHost().getLicense().getLicenseOptions(), 4) ? 0 : 1;
		}
		return 0;
	}

	void rbtnActivateOnline_actionPerformed(ActionEvent e) {
		getWizardDialog().update();
	}
	
	void rbtnActivateOffline_actionPerformed(ActionEvent e) {
		getWizardDialog().update();
	}

	public  void rbtnChooseLicense_actionPerformed(ActionEvent e) {
		getWizardDialog().update();
	}
	protected int fOptions = LicenseActivationWizard.DEFAULT_OPTIONS;
	public int getOptions() {
		return fOptions;
	}
	public void setOptions(int options) {
		if(fOptions != options) {
			fOptions = options;
			updateOptions();
		}
	}
	/**
	 * update wizard pane selectable components according to options
	 * */
	protected void updateOptions() {
		rbtnActivateOnline.		setVisible(LicensingFacadeProvider.hasProviders() && BitTools.checkBit(fOptions, LicenseActivationWizard.OPTION_ACTIVATE_ONLINE));
		rbtnActivateOffline.	setVisible(BitTools.checkBit(fOptions, LicenseActivationWizard.OPTION_ACTIVATE_OFFLINE));
		rbtnChooseLicense.		setVisible(BitTools.checkBit(fOptions, LicenseActivationWizard.OPTION_CHOOSE_LICENSE));
		
		if(rbtnActivateOnline.isVisible()) {
			rbtnActivateOnline.setSelected(true);
		} else if(rbtnActivateOffline.isVisible()) {
			rbtnActivateOffline.setSelected(true);
		} else if(rbtnChooseLicense.isVisible()) {
			rbtnChooseLicense.setSelected(true);
		}
	}
	JRadioButton rbtnChooseLicense = new JRadioButton();
	private static final String[] strings;
	
	public String getIssueDescription() {
		return pnlWizardHeader.getDescriptionText();
	}
	public void setIssueDescription(String description) {
		pnlWizardHeader.setDescriptionText(description);
	}
	public String getIssueName() {
		return pnlWizardHeader.getNameText();
	}
	public void setIssueName(String name) {
		pnlWizardHeader.setNameText(name);
	}
	
	static {
		strings = new String[11];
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
		res = ResourceBundle.getBundle(unmask(mask("")));
	}
	
	/**
	 * first step of decoding the obfuscated string constants
	 * */
	private static char[] mask(String str) {
		char ach[] = str.toCharArray();
		if (ach.length == 1) {
			ach[0] ^= 0x4a;
		}
		return ach;
	}
	
	/**
	 * second step of decoding the obfuscated string constants
	 * */
	private static String unmask(char ach[]) {
		for (int index = 0; index < ach.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 74;
					break;
			}
			ach[index] ^= key;
		}
		return new String(ach).intern();
	}
}
