/*
 * Shows license text in a read-only, scrolling editor pane inside a modal dialog, where the user
 * either accepts or rejects it or only views it. The static helpers acceptLicense and viewLicense
 * each build a dialog, set the text and the mode through setLicenseAccepted, then pack, center and
 * show it, and dispose it in a finally block. Because the dialog is modal, setVisible(true)
 * returns only after a button hides it. In accept mode the OK button follows the Accept radio
 * button, and OK stores modal result 1, which acceptLicense reads as acceptance. Labels come from
 * a resource bundle whose keys are held in the strings array.
 */
package com.jp.gui;

import dev.gui.GradientPanel;
import dev.gui.OkCancelHelpDialog;
import dev.gui.UIUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Diálogo para mostrar y aceptar un acuerdo de licencia.
 */
public class LicenseAcceptanceDialog extends OkCancelHelpDialog {

  /**
   * The bundle name and every key later passed to getString are produced by decode during class
   * initialization; a key absent from the bundle makes getString throw MissingResourceException.
   */
  static ResourceBundle res = ResourceBundle.getBundle(decode(""));

  protected JPanel pnlLicense = new JPanel();
  protected GridBagLayout gridBagLayout1 = new GridBagLayout();
  protected JLabel lblPrompt = new JLabel();
  protected JScrollPane fScrollPane = new JScrollPane();

  /**
   * Crea un <code>LicenseAcceptanceDialog</code>.
   */
  public LicenseAcceptanceDialog() {
    super();

    // Field initializers have already created every component before this body runs, so jbInit
    // only configures them; an exception is printed and leaves the dialog partly configured.
    try {
      jbInit();
      setLicenseAccepted(false);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Crea un <code>LicenseAcceptanceDialog</code>.
   */
  public LicenseAcceptanceDialog(Component pContext) {
    // The frame containing pContext becomes the owner, so the modal dialog blocks that window;
    // this constructor leaves the mode unset, and both static helpers set it explicitly.
    super(JOptionPane.getFrameForComponent(pContext));

    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Reflects only the last setLicenseAccepted call; choosing a radio button does not change it.
   */
  public boolean isLicenseAccepted() {
    return fLicenseAccepted;
  }

  /**
   * Indica si el licenciamiento se ha aceptado para cambiar el estado del cuadro de diálogo.
   * 
   * @param value <code>true</code> si se ha aceptado el acuerdo; en otro caso <code>false</code>.
   */
  public void setLicenseAccepted(boolean value) {
    fLicenseAccepted = value;

    if (fLicenseAccepted) {
      // View mode: the prompt comes from key index 1, the choices and OK are hidden, and Cancel is
      // relabeled from key index 3 as the only way to close.
      lblPrompt.setText(res.getString(strings[1]));

      rbtnAccept.setVisible(false);
      rbtnReject.setVisible(false);
      btnOk.setVisible(false);
      btnCancel.setText(res.getString(strings[3]));
    }

    else {
      // Accept mode restores the controls and the Cancel label that jbInit set, so the dialog can
      // switch between modes more than once.
      lblPrompt.setText(res.getString(strings[2]));

      rbtnAccept.setVisible(true);
      rbtnReject.setVisible(true);
      btnOk.setVisible(true);
      btnCancel.setText(res.getString(strings[0]));
    }
  }

  protected boolean fLicenseAccepted = false;

  /**
   * Configures the prebuilt components once: it hides Help, makes the dialog modal, wires each
   * button to its handler, and lays out the header, text pane and two radio buttons in rows 0 to 3
   * of a four-column grid.
   */
  private void jbInit() throws Exception {

    btnHelp.setVisible(false);

    this.setModal(true);
    this.setTitle(res.getString(strings[10]));
    pnlLicense.setLayout(gridBagLayout1);

    lblPrompt.setIcon(UIManager.getIcon(strings[7]));

    btnOk.setText(res.getString(strings[6]));
    btnOk.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });

    btnCancel.setText(res.getString(strings[0]));
    btnCancel.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });

    fScrollPane.setPreferredSize(new Dimension(450, 300));
    edtLicenseText.setEditable(false);
    // This content type selects the editor kit that parses the text passed to setLicenseText.
    edtLicenseText.setContentType(strings[9]);

    rbtnAccept.setText(res.getString(strings[4]));
    rbtnAccept.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        rbtnAccept_actionPerformed(e);
      }
    });

    rbtnReject.setText(res.getString(strings[8]));
    rbtnReject.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        rbtnReject_actionPerformed(e);
      }
    });
    pnlHeader.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEADING);
    pnlHeader.setOpaque(false);
    // Reject starts selected, so OK stays disabled until the user explicitly picks Accept.
    rbtnReject.setSelected(true);
    getContentPane().add(pnlLicense, strings[5]);
    // Weights of 100 in both directions give the scroll pane nearly all extra space on resize; the
    // Accept row's weightx of 1.0 is the only other nonzero weight.
    pnlLicense.add(fScrollPane, new GridBagConstraints(0, 1, 4, 1, 100.0, 100.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    pnlLicense.add(rbtnAccept, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    pnlLicense.add(rbtnReject, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    pnlLicense.add(pnlHeader, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    pnlHeader.add(lblPrompt);
    fScrollPane.getViewport().add(edtLicenseText, null);
    // Re-enabled only by the radio handlers, and only while Accept is selected.
    btnOk.setEnabled(false);

    // The group makes the two radio buttons mutually exclusive.
    fAcceptButtonGroup.add(rbtnAccept);
    fAcceptButtonGroup.add(rbtnReject);
    UIUtils.applyComponentOrientation(this);
  }

  void btnOK_actionPerformed(ActionEvent e) {
    // Result 1 is the value acceptLicense compares against; hiding the modal dialog releases the
    // caller blocked in setVisible(true).
    setModalResult(1);
    setVisible(false);
  }

  void btnCancel_actionPerformed(ActionEvent e) {
    setModalResult(MR_CANCEL);
    setVisible(false);
  }

  public String getLicenseText() {
    return edtLicenseText.getText();
  }

  public void setLicenseText(String value) {
    edtLicenseText.setText(value);
    // Moves the caret to offset 0 so the view starts at the top of the text.
    edtLicenseText.setCaretPosition(0);
  }

  /**
   * Returns true only when Accept is selected and OK pressed; Cancel gives false. A null title
   * keeps the bundle title, and the dialog is disposed even when showing it throws.
   */
  public static boolean acceptLicense(Component pContext, String pTitle, String pLicenseText) {
    final LicenseAcceptanceDialog wDlg = new LicenseAcceptanceDialog(pContext);
    boolean result = false;

    try {
      if (pTitle != null) {
        wDlg.setTitle(pTitle);
      }

      wDlg.setLicenseText(pLicenseText);
      wDlg.setLicenseAccepted(false);
      wDlg.pack();
      wDlg.centerOnOwner();
      wDlg.setVisible(true);
      // The result is read before the finally block disposes the dialog.
      result = (wDlg.getModalResult() == 1);
    } finally {
      wDlg.dispose();
    }

    return result;
  }

  JEditorPane edtLicenseText = new JEditorPane();
  JRadioButton rbtnAccept = new JRadioButton();
  JRadioButton rbtnReject = new JRadioButton();
  ButtonGroup fAcceptButtonGroup = new ButtonGroup();
  JPanel pnlHeader = new GradientPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode("") };

  /**
   * Same sequence as acceptLicense but in view mode, so only the relabeled Cancel button closes it
   * and there is no choice to report.
   */
  public static void viewLicense(Component pContext, String pTitle, String pLicenseText) {
    final LicenseAcceptanceDialog wDlg = new LicenseAcceptanceDialog(pContext);

    try {
      if (pTitle != null) {
        wDlg.setTitle(pTitle);
      }

      wDlg.setLicenseText(pLicenseText);
      wDlg.setLicenseAccepted(true);
      wDlg.pack();
      wDlg.centerOnOwner();
      wDlg.setVisible(true);
    } finally {
      wDlg.dispose();
    }
  }

  void rbtnAccept_actionPerformed(ActionEvent e) {
    // Both radio handlers recompute from Accept's state, so OK is enabled exactly while Accept is
    // selected.
    btnOk.setEnabled(rbtnAccept.isSelected());
  }

  void rbtnReject_actionPerformed(ActionEvent e) {
    btnOk.setEnabled(rbtnAccept.isSelected());
  }

  /**
   * Reverses the XOR obfuscation applied to the string constants.
   */
  private static String decode(String s) {
    // Each character is XORed with a key chosen by its index modulo 5; for example, index 7 gives
    // 7 % 5 = 2 and key 41.
    return decodeString(decodeChars(s));
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    // Only an input of exactly one character gets this extra XOR before decodeString; empty and
    // longer arrays pass through unchanged.
    if (chars.length < 2) {
      if (chars.length != 0) {
        chars[0] ^= 0x76;
      }
    }
    return chars;
  }

  private static String decodeString(char[] c) {
    for (int i = 0; i < c.length; i++) {
      int wKey;
      switch (i % 5) {
        case 0:
          wKey = 14;
          break;
        case 1:
          wKey = 17;
          break;
        case 2:
          wKey = 41;
          break;
        case 3:
          wKey = 47;
          break;
        default:
          wKey = 118;
          break;
      }
      c[i] = (char) (c[i] ^ wKey);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(c).intern();
  }

}
