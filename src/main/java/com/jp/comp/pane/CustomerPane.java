/*
 * A Swing form panel that edits a Customer's name, title, company, phone, email, address, city,
 * zip, state and country. toForm copies a Customer into the fields and fromForm copies them back.
 * checkValid walks the fields in a fixed order, reports the first problem in an error dialog
 * titled after the enclosing Dialog, and focuses the offending field. The pane listens to its own
 * documents and comboboxes, so edits set fModified and fire a property change. The country
 * selection decides whether the state combobox is enabled, and label texts and messages come from
 * a resource bundle through keys held in the strings table.
 */
package com.jp.comp.pane;

import dev.entities.Customer;
import dev.gui.IndicatorHolder;
import dev.gui.JTextFieldEx;
import dev.gui.combo.CountryCombobox;
import dev.gui.combo.StateCombobox;
import dev.util.StringUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel is its own DocumentListener and ActionListener, so every wired field and both
 * comboboxes report back to the same modified-flag logic.
 */
public class CustomerPane extends JPanel implements DocumentListener, ActionListener {
  GridBagLayout      gridBagLayout1  = new GridBagLayout();
  JLabel             lblFirstName    = new JLabel();
  JTextFieldEx       edtFirstName    = new JTextFieldEx();
  JLabel             lblLastName     = new JLabel();
  JTextFieldEx       edtLastName     = new JTextFieldEx();
  JLabel             lblTitle        = new JLabel();
  JTextFieldEx       edtTitle        = new JTextFieldEx();
  JLabel             lblCompany      = new JLabel();
  JTextFieldEx       edtCompany      = new JTextFieldEx();
  JLabel             lblPhone        = new JLabel();
  JTextFieldEx       edtPhone        = new JTextFieldEx();
  JLabel             lblEmail        = new JLabel();
  JTextFieldEx       edtEmail        = new JTextFieldEx();
  JLabel             lblState        = new JLabel();
  JLabel             lblCountry      = new JLabel();
  CountryCombobox    cbxCountry      = new CountryCombobox();
  JLabel             lblAddress      = new JLabel();
  JTextFieldEx       edtAddress      = new JTextFieldEx();
  JLabel             lblZip          = new JLabel();
  JTextFieldEx       edtZip          = new JTextFieldEx();
  JLabel             lblCity         = new JLabel();
  JTextFieldEx       edtCity         = new JTextFieldEx();
  StateCombobox      cbxState        = new StateCombobox();
  /**
   * Remembers the last field that failed checkValid, so requestFocusInvalid() can return focus to
   * it later.
   */
  protected JComponent fInvalidComponent;
  /**
   * Drives the required-field indicators through setRequired, and the constructor sets it again
   * after the components exist.
   */
  protected boolean    fRequired    = true;
  /**
   * Changed only through setModified, which fires a property change just when the value flips.
   */
  protected boolean    fModified    = false;
  /**
   * Static, so it is loaded once at class initialisation, before any constructor runs; a missing
   * bundle fails class loading rather than a single pane.
   */
  static ResourceBundle   res          = ResourceBundle.getBundle(unscramble(scramble("")));
  JLabel lblConfirmEmail = new JLabel();
  JTextFieldEx edtConfirmEmail = new JTextFieldEx();
  protected boolean fConfirmEmail = false;

  
  /**
   * Table of keys and texts indexed by position throughout the class; most entries are looked up
   * in res, while a few (20, 24, 25, 36, 37, 0) are used directly as text, comparison values, a
   * split pattern or a property name.
   */
  private final static String[] strings = { 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")),
    unscramble(scramble("")), 
    unscramble(scramble("")),
    unscramble(scramble("")),
    unscramble(scramble("")),
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")),
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble("")), 
    unscramble(scramble(""))
  };
  
  /**
   * jbInit must run before setRequired, because setRequired only marks components already added to
   * the panel.
   */
  public CustomerPane() {
    try {
      jbInit();
      setRequired(true);
    } 
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    // edtConfirmEmail is not wired here, so typing in it leaves fModified unchanged.
    edtAddress.getDocument().addDocumentListener(this);
    edtCity.getDocument().addDocumentListener(this);
    edtCompany.getDocument().addDocumentListener(this);
    edtEmail.getDocument().addDocumentListener(this);
    edtFirstName.getDocument().addDocumentListener(this);
    edtLastName.getDocument().addDocumentListener(this);
    edtPhone.getDocument().addDocumentListener(this);
    edtTitle.getDocument().addDocumentListener(this);
    edtZip.getDocument().addDocumentListener(this);
    cbxCountry.addActionListener(this);
    cbxState.addActionListener(this);
    // Each mnemonic is the first character of its own resource entry, kept apart from the label
    // text so translations can choose it separately.
    lblCountry.setDisplayedMnemonic(res.getString(strings[13]).charAt(0));
    lblCountry.setLabelFor(cbxCountry);
    lblState.setDisplayedMnemonic(res.getString(strings[6]).charAt(0));
    lblState.setLabelFor(cbxState);
    cbxState.setMinimumWidth(70);
    cbxState.setPreferredWidth(70);
    lblCity.setDisplayedMnemonic(res.getString(strings[21]).charAt(0));
    lblCity.setLabelFor(edtCity);
    lblZip.setDisplayedMnemonic(res.getString(strings[17]).charAt(0));
    lblZip.setLabelFor(edtZip);
    lblAddress.setDisplayedMnemonic(res.getString(strings[18]).charAt(0));
    lblAddress.setLabelFor(edtAddress);
    lblEmail.setDisplayedMnemonic(res.getString(strings[10]).charAt(0));
    lblEmail.setLabelFor(edtEmail);
    lblPhone.setDisplayedMnemonic(res.getString(strings[14]).charAt(0));
    lblPhone.setLabelFor(edtPhone);
    lblCompany.setDisplayedMnemonic(res.getString(strings[15]).charAt(0));
    lblCompany.setLabelFor(edtCompany);
    lblTitle.setDisplayedMnemonic(res.getString(strings[4]).charAt(0));
    lblTitle.setLabelFor(edtTitle);
    lblLastName.setDisplayedMnemonic(res.getString(strings[5]).charAt(0));
    lblLastName.setLabelFor(edtLastName);
    lblFirstName.setDisplayedMnemonic(res.getString(strings[12]).charAt(0));
    lblFirstName.setLabelFor(edtFirstName);
    lblFirstName.setText(res.getString(strings[19]));
    setLayout(gridBagLayout1);
    lblLastName.setText(res.getString(strings[2]));
    edtFirstName.setText("");
    edtFirstName.setPreferredWidth(100);
    edtFirstName.setMinimumWidth(100);
    edtLastName.setText("");
    lblTitle.setText(res.getString(strings[8]));
    edtTitle.setMinimumWidth(100);
    edtTitle.setPreferredWidth(100);
    edtTitle.setText("");
    lblCompany.setText(res.getString(strings[11]));
    edtCompany.setText("");
    lblPhone.setText(res.getString(strings[22]));
    lblEmail.setText(res.getString(strings[3]));
    edtPhone.setText("");
    edtEmail.setText("");
    lblState.setText(res.getString(strings[23]));
    lblCountry.setText(res.getString(strings[1]));
    lblAddress.setText(res.getString(strings[16]));
    edtAddress.setText("");
    lblZip.setText(res.getString(strings[9]));
    edtZip.setText("");
    edtZip.setPreferredWidth(70);
    edtZip.setMinimumWidth(70);
    lblCity.setText(res.getString(strings[7]));
    edtCity.setText("");
    edtCity.setPreferredWidth(100);
    edtCity.setMinimumWidth(100);
    cbxCountry.setPreferredWidth(150);
    lblConfirmEmail.setVisible(false);
    lblConfirmEmail.setDisplayedMnemonic('C');
    lblConfirmEmail.setLabelFor(edtConfirmEmail);
    // Unlike the other labels, this text comes straight from the strings table and not from the
    // resource bundle, and its mnemonic is fixed.
    lblConfirmEmail.setText(strings[20]);
    edtConfirmEmail.setVisible(false);
    // The grid has four columns: columns 0 and 2 hold labels, and columns 1 and 3 hold inputs.
    // Rows 0 to 7 run from name down to zip and country, and row 4 holds the hidden confirm-email
    // pair.
    add(lblFirstName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(lblTitle, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(lblPhone, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(lblEmail, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(lblZip, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(lblCity, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(lblConfirmEmail, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(lblAddress, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(edtFirstName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(edtTitle, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(edtZip, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    // A weightx of 1.0 in column 3 and on the phone field lets those cells absorb extra width when
    // the panel widens.
    add(edtLastName, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(edtCompany, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(cbxState, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    // A gridwidth of 3 makes phone, email, confirm email and address span columns 1 to 3.
    add(edtPhone, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(edtEmail, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(edtConfirmEmail, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(edtAddress, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(cbxCountry, new GridBagConstraints(3, 7, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    add(edtCity, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(lblLastName, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(lblCompany, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(lblState, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(lblCountry, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
  }
  public void toForm(Customer customer) {
    edtFirstName.setText(customer.getFirstName());
    edtLastName.setText(customer.getLastName());
    edtTitle.setText(customer.getTitle());
    edtCompany.setText(customer.getCompany());
    edtPhone.setText(customer.getPhone());
    edtEmail.setText(customer.getEmail());
    edtAddress.setText(customer.getAddress());
    edtCity.setText(customer.getCity());
    edtZip.setText(customer.getZip());
    // The state is set before the country, and enableStateCombobox runs last, so a country that
    // disables the state combobox clears whatever state was just selected.
    cbxState.setSelectedItem(customer.getState());
    cbxCountry.setSelectedCountry(customer.getCountry());
    enableStateCombobox();
  }
  public void fromForm(Customer customer) {
    customer.setFirstName(edtFirstName.getText());
    customer.setLastName(edtLastName.getText());
    customer.setTitle(edtTitle.getText());
    customer.setCompany(edtCompany.getText());
    customer.setPhone(edtPhone.getText());
    customer.setEmail(edtEmail.getText());
    customer.setAddress(edtAddress.getText());
    customer.setCity(edtCity.getText());
    customer.setZip(edtZip.getText());
    // The casts assume both comboboxes hold String items. An unselected or cleared combobox stores
    // null into the customer.
    customer.setState((String)cbxState.getSelectedItem());
    customer.setCountry((String)cbxCountry.getSelectedItem());
  }
  /**
   * Walks up the parent chain and uses the title of the nearest enclosing Dialog. Without one, for
   * example inside a plain frame, it falls back to a resource string.
   */
  protected String getMessageTitle() {
    String result = res.getString(strings[26]);
    Component parent = getParent();
    while(parent != null) {
      if(parent instanceof Dialog) {
        result = ((Dialog)parent).getTitle();
        break;
      }
      parent = parent.getParent();
    }
    return result;
  }
  /**
   * The message box is owned by the frame containing this pane and blocks until the user closes
   * it.
   */
  protected void error(String message) {
    JOptionPane.showMessageDialog(
        JOptionPane.getFrameForComponent(this),
        message,
        getMessageTitle(),
        JOptionPane.ERROR_MESSAGE);
  }
  /**
   * Trimming first means a whitespace-only entry such as "   " counts as missing. A null is passed
   * straight to StringUtils.noValue.
   */
  protected boolean checkText(String text) {
    if(text != null) {
      text = text.trim();
    }
    return !StringUtils.noValue(text);
  }
  public void requestFocusInvalid() {
    if(fInvalidComponent != null) {
      fInvalidComponent.requestFocus();
    }
  }
  /**
   * Stores the component even when it is null, which clears any earlier remembered field.
   */
  public void requestFocusInvalid(JComponent component) {
    fInvalidComponent = component;
    if(fInvalidComponent != null) {
      fInvalidComponent.requestFocus();
    }
  }
  /**
   * The else-if chain stops at the first failure, so at most one error dialog appears per call.
   * Title is never checked.
   */
  public boolean checkValid() {
    boolean result = true;
    if(!checkText(edtFirstName.getText())) {
      error(res.getString(strings[30]));
      result = false;
      requestFocusInvalid(edtFirstName);
    }
    else if(!checkText(edtLastName.getText())) {
      error(res.getString(strings[33]));
      result = false;
      requestFocusInvalid(edtLastName);
    }
    else if(!checkText(edtCompany.getText())) {
      error(res.getString(strings[32]));
      result = false;
      requestFocusInvalid(edtCompany);
    }
    else if(!checkText(edtPhone.getText())) {
      error(res.getString(strings[34]));
      result = false;
      requestFocusInvalid(edtPhone);
    }
    else if(!simpleCheckEmail(edtEmail.getText())) {
      result = false;
      requestFocusInvalid(edtEmail);
    }
    else if(isConfirmEmail() && !simpleCheckEmail(edtConfirmEmail.getText())) {
      result = false;
      requestFocusInvalid(edtConfirmEmail);
    }
    else if(isConfirmEmail() && !edtEmail.getText().equalsIgnoreCase(edtConfirmEmail.getText())) {
      error(strings[36]);
      result = false;
      requestFocusInvalid(edtConfirmEmail);
    }
    else if(!checkText(edtAddress.getText())) {
      error(res.getString(strings[28]));
      result = false;
      requestFocusInvalid(edtAddress);
    }
    else if(!checkText(edtCity.getText())) {
      error(res.getString(strings[35]));
      result = false;
      requestFocusInvalid(edtCity);
    }
    else if (!checkText(edtZip.getText())) {
      error(res.getString(strings[31]));
      result = false;
      requestFocusInvalid(edtZip);
    }
    else if(cbxState.isEnabled() && cbxState.getSelectedItem() == null) {
      error(res.getString(strings[29]));
      result = false;
      requestFocusInvalid(cbxState);
    }
    else if(cbxCountry.getSelectedItem() == null) {
      error(res.getString(strings[27]));
      result = false;
      requestFocusInvalid(cbxCountry);
    }
    return result;
  }
  /**
   * Overridden so that focusing the pane lands on the first-name field.
   */
  public void requestFocus() {
    edtFirstName.requestFocus();
  }
  /**
   * Reached only through actionPerformed when the event source is the country combobox.
   */
  void cbxCountry_actionPerformed(ActionEvent e) {
    enableStateCombobox();
  }
  /**
   * The state combobox is enabled only for the two country values held at strings[24] and
   * strings[25]. For any other value, including null, it is disabled and its selection cleared.
   */
  protected void enableStateCombobox() {
    Object value = cbxCountry.getSelectedItem();
    cbxState.setEnabled(strings[24].equals(value) || strings[25].equals(value));
    if(cbxState.isEnabled() == false) {
      cbxState.setSelectedItem(null);
    }
  }
  /**
   * Simple check of given email value.
   */
  protected boolean simpleCheckEmail(String email) {
    // Each failing branch shows one specific error. In order, the checks are: no value, a token
    // count other than two, an empty first token, an empty second token, and fewer than two parts
    // when the second token is split by strings[37].
    boolean result = true;
    if(StringUtils.noValue(email)) {
      error(res.getString(strings[42]));
      result = false;
    }
    else {
      String[] tokens = email.split("");
      if(tokens.length != 2) {
        error(res.getString(strings[41]));
        result = false;
      }
      else {
        if(StringUtils.noValue(tokens[0])) {
          error(res.getString(strings[38]));
          result = false;
        }
        else if(StringUtils.noValue(tokens[1])) {
          error(res.getString(strings[40]));
          result = false;
        }
        else {
          String[] domainTokens = tokens[1].split(strings[37]);
          if(domainTokens.length < 2) {
            error(res.getString(strings[39]));
            result = false;
          }
        }
      }
    }
    return result;
  }
  public boolean isRequired() {
    return fRequired;
  }
  /**
   * Every IndicatorHolder child except edtTitle gets a non-null indicator when required and null
   * otherwise, which includes the confirm-email field even while hidden.
   */
  public void setRequired(boolean required) {
    this.fRequired = required;
    for(int index = 0; index < getComponentCount(); index++) {
      Component component = getComponent(index);
      if(    component instanceof IndicatorHolder
          && component != edtTitle     // Title is not mandatory
      ) {
        ((IndicatorHolder)component).setIndicator(fRequired ? "" : null);
      }
    }
  }
  public boolean isConfirmEmail() {
    return fConfirmEmail;
  }
  /**
   * Only shows or hides the pair. When enabled, checkValid also validates edtConfirmEmail and
   * requires it to match edtEmail.
   */
  public void setConfirmEmail(boolean confirmEmail) {
    if(this.fConfirmEmail != confirmEmail) {
      this.fConfirmEmail = confirmEmail;
      lblConfirmEmail.setVisible(fConfirmEmail);
      edtConfirmEmail.setVisible(fConfirmEmail);
    }
  }
  public boolean isModified() {
    return fModified;
  }
  /**
   * The old value passed to firePropertyChange is always the negation of the new one, because the
   * method returns early when nothing changes.
   */
  public void setModified(boolean modified) {
    if(this.fModified != modified) {
      this.fModified = modified;
      firePropertyChange(strings[0], !this.fModified, this.fModified);
    }
  }
  public void insertUpdate(DocumentEvent e) {
    setModified(true);
  }
  public void removeUpdate(DocumentEvent e) {
    setModified(true);
  }
  /**
   * Attribute-only changes do not count as edits, so this listener does nothing.
   */
  public void changedUpdate(DocumentEvent e) {
  }
  /**
   * Any action from either combobox marks the pane modified. A country action first re-evaluates
   * whether the state combobox is enabled.
   */
  public void actionPerformed(ActionEvent e) {
    if(e.getSource() == cbxCountry) {
      cbxCountry_actionPerformed(e);
    }
    setModified(true);
  }
  
  // Second decoding step: XOR every char with a repeating five-value key.
  private static String unscramble(char[] chars) {
    // Works in place on the given array and interns the resulting String, so equal results share
    // one instance.
    int index = 0;
    if (chars.length == 0) return "";
    do {
      int key;
      switch (index % 5) {
      case 0:
        key = 112;
        break;
      case 1:
        key = 36;
        break;
      case 2:
        key = 28;
        break;
      case 3:
        key = 28;
        break;
      default:
        key = 76;
        break;
      }
      chars[index] ^= key;
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
  
  // First decoding step: a single-char string gets an extra XOR.
  private static char[] scramble(String s) {
    final char[] chars = s.toCharArray();
    
    // The loop body runs once, because every case returns. Only a one-character input is altered;
    // other lengths come back as they are.
    for (;;) {
      switch (chars.length) {
      case 0:
        return chars;
      case 1:
        chars[0] ^= 0x4c;
        return chars;
      default:
        return chars;
      }
    }
  }
}
