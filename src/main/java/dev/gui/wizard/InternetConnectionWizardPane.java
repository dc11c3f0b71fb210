/*
 * Builds a wizard page where the user chooses between a direct internet connection and an HTTP
 * proxy, and keeps that choice. On activate the page fills its fields from JVM system properties,
 * or from a Preferences node given through setPreferences when no proxy is found there. Both radio
 * buttons share a ButtonGroup, and their listeners call enableProxy to switch the proxy fields on
 * or off. next and finish first run checkValid, then saveConnectionParams, which writes the values
 * to the system properties and the preferences. Every property key and resource key is produced by
 * the static decode helpers.
 */
package dev.gui.wizard;

import dev.gui.JPasswordFieldEx;
import dev.gui.JTextFieldEx;
import dev.util.StringUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * A panel showing options to connect to the internet
 * Supports both direct connection and connection via a proxy server.
 */
public class InternetConnectionWizardPane extends WizardPane {

  /** name of this pane, for identification */
  public static final String NAME						= decode("");
  /** property name: should a proxy be used */
  public static final String PROPERTY_USE_PROXY		    = decode("");
  /** property name: the http proxy has been set */
  public static final String PROPERTY_HTTP_PROXY_SET	= decode("");
  /** property name: the name of the proxy host to be used */
  public static final String PROPERTY_HTTP_PROXY_HOST	= decode("");
  /** property name: the port of the proxy host to be used */
  public static final String PROPERTY_HHTP_PROXY_PORT	= decode("");
  /** property name: the username used to log on to the proxy host */
  public static final String PROPERTY_HTTP_PROXY_USER   = decode("");
  /** property name: the password used to log on to the proxy host */
  public static final String PROPERTY_HTTP_PROXY_PASSWORD = decode("");
  /** the decoded string constants */
  private static final String[] strings = new String[16];

  /**
   * Static initializers run in textual order, so this block runs after the public key constants
   * and before res, and every slot of strings is filled before any instance code reads it.
   */
  static
  {
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
    strings[4] = decode("");
    strings[5] = decode("");
    strings[6] = decode("");
    strings[7] = decode("");
    strings[8] = decode("");
    strings[9] = decode("");
    strings[10] = decode("");
    strings[11] = decode("");
    strings[12] = decode("");
    strings[13] = decode("");
    strings[14] = decode("");
    strings[15] = decode("");
  }

  /**
   * First decoding step: a single character is xor-ed with 0x32,
   * longer strings are passed on unchanged.
   */
  private static final char[] decodeChars(String str) {
    char[] chars = str.toCharArray();
    int length;
    // The loop body always runs once. Any length other than 1, including an empty array, returns
    // the array untouched. For length 1 the condition length == 0 is false, so control falls
    // through to the xor.
    do
    {
      length = chars.length;

      if (length != 1) {
        return chars;
      }
    }
    while (length == 0);
    // Example: a lone character 0x32 becomes 0 here, and decodeString then xors it with the first
    // key, giving 101.
    chars[0] ^= 0x32;
    return chars;
  }

  /**
   * Second decoding step: every character is xor-ed with a repeating five value key.
   */
  private static final String decodeString(char[] chars)
  {
    int i = 0;
    // Empty input returns at once, so the do-while below never indexes position 0 of an empty
    // array.
    if (chars.length == 0) return "";
    do
    {
      int key;
      // The key cycles with the index: position 0 uses 101, position 7 uses 7 % 5 = 2 and so 45,
      // and position 10 starts the cycle again with 101.
      switch (i % 5)
      {
      case 0:
        key = 101;
        break;
      case 1:
        key = 72;
        break;
      case 2:
        key = 45;
        break;
      case 3:
        key = 68;
        break;
      default:
        key = 50;
        break;
      }

      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    while (i < chars.length);

    // Interning makes equal decoded values share one String instance.
    return new String(chars).intern();
  }

  public InternetConnectionWizardPane() {
    // to be sure, the panes name is set correctly
    setName(NAME);

    // Any exception from jbInit is printed and swallowed, for example a missing resource key or an
    // empty mnemonic string. The pane is then left partly built, and the client property on the
    // next line is not set.
    try {
      jbInit();
      putClientProperty(strings[1], strings[2]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Instance field initializers, including those declared below jbInit, run before the constructor
   * body, so every component exists when jbInit uses it.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  WizardPaneHeader wizardPaneHeader1 = new WizardPaneHeader();

  JRadioButton rbtnProxy 		= new JRadioButton();
  JLabel lblHttpProxyHost 		= new JLabel();
  JTextFieldEx edtHttpProxyHost = new JTextFieldEx();
  JLabel lblHttpProxyPort 		= new JLabel();
  /**
   * Only the width is overridden: the port field asks for 40 pixels and keeps the height its
   * superclass computes, and with fill NONE the layout gives it that size.
   */
  JTextFieldEx edtHttpProxyPort = new JTextFieldEx()
  {
    @Override
    public Dimension getPreferredSize()
    {
      Dimension dim = super.getPreferredSize();
      dim.width = 40;
      return dim;
    }
  };

  JRadioButton rbtnDirect = new JRadioButton();


  /**
   * Holds both radio buttons, so selecting one deselects the other.
   */
  ButtonGroup fButtonGroup = new ButtonGroup();

  /**
   * Placed in row 20 with weighty 1.0 and vertical fill, this panel takes all spare height and
   * keeps the rows above packed at the top.
   */
  JPanel pnlFill = new JPanel();
  // load the resourc bundle
  static ResourceBundle res = ResourceBundle.getBundle(decode(""));

  /**
   * Decodes an obfuscated string constant.
   */
  private static String decode(String encoded)
  {
    return decodeString(decodeChars(encoded));
  }

  private void jbInit() throws Exception {

    this.setLayout(gridBagLayout1);
    wizardPaneHeader1.setDescriptionText(res.getString(strings[12]));
    wizardPaneHeader1.setNameText(res.getString(strings[7]));

    rbtnProxy.setMnemonic('P');
    rbtnProxy.setText(res.getString(strings[6]));
    rbtnProxy.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event)
      {
        rbtnProxy_actionPerformed(event);
      }
    });
    // The proxy labels and fields start disabled to match rbtnDirect being preselected;
    // enableProxy toggles them later.
    lblHttpProxyHost.setEnabled(false);
    // charAt(0) needs a non-empty resource value; otherwise it throws and the constructor catches
    // the exception.
    lblHttpProxyHost.setDisplayedMnemonic(res.getString(strings[9]).charAt(0));
    lblHttpProxyHost.setLabelFor(edtHttpProxyHost);
    lblHttpProxyHost.setText(res.getString(strings[10]));
    lblHttpProxyPort.setEnabled(false);
    lblHttpProxyPort.setDisplayedMnemonic(res.getString(strings[11]).charAt(0));
    lblHttpProxyPort.setLabelFor(edtHttpProxyPort);
    lblHttpProxyPort.setText(res.getString(strings[15]));
    rbtnDirect.setMnemonic('D');
    rbtnDirect.setSelected(true);
    rbtnDirect.setText(res.getString(strings[8]));
    rbtnDirect.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event)
      {
        rbtnDirect_actionPerformed(event);
      }
    });
    edtHttpProxyHost.setEnabled(false);
    edtHttpProxyHost.setText("");
    edtHttpProxyPort.setEnabled(false);
    edtHttpProxyPort.setText("");
    pnlFill.setMinimumSize(new Dimension(0, 0));
    lblHttpProxyUser.setEnabled(false);
    lblHttpProxyUser.setDisplayedMnemonic('U');
    lblHttpProxyUser.setLabelFor(edtHttpProxyUser);
    lblHttpProxyUser.setText(res.getString(strings[13]));
    edtHttpProxyUser.setEnabled(false);
    edtHttpProxyUser.setPreferredWidth(150);
    edtHttpProxyUser.setMinimumWidth(150);
    lblHttpProxyPassword.setEnabled(false);
    lblHttpProxyPassword.setDisplayedMnemonic('W');
    lblHttpProxyPassword.setLabelFor(edtHttpProxyPassword);
    lblHttpProxyPassword.setText(res.getString(strings[14]));
    edtHttpProxyPassword.setEnabled(false);
    edtHttpProxyPassword.setPreferredWidth(150);
    edtHttpProxyPassword.setMinimumWidth(150);
    // Grid rows: 0 header, 1 direct button, 2 proxy button, 3 host label and field with the port
    // label and field in columns 2 and 3, 4 user, 5 password. The header and both buttons span all
    // four columns.
    this.add(wizardPaneHeader1,
             new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(rbtnProxy,
             new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(lblHttpProxyHost,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
    this.add(edtHttpProxyHost,
             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    this.add(rbtnDirect,
             new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
    this.add(lblHttpProxyPort,
             new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.add(edtHttpProxyPort,
             new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    this.fButtonGroup.add(rbtnDirect);
    this.fButtonGroup.add(rbtnProxy);
    this.add(pnlFill,
      new GridBagConstraints(1, 20, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                             GridBagConstraints.VERTICAL,
                             new Insets(0, 0, 0, 0), 0, 0));
    this.add(edtHttpProxyUser,
             new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    this.add(lblHttpProxyUser,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    this.add(lblHttpProxyPassword,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    this.add(edtHttpProxyPassword,
             new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
  }

  JLabel lblHttpProxyUser = new JLabel();
  JTextFieldEx edtHttpProxyUser = new JTextFieldEx();
  JLabel lblHttpProxyPassword = new JLabel();
  JPasswordFieldEx edtHttpProxyPassword = new JPasswordFieldEx();


  /***
   * Enable or disable the components for editing the http proxy
   */
  protected void enableProxy()
  {
    // Reads the radio state rather than the event, so both listeners and programmatic doClick
    // calls end in the same enabled state.
    boolean b = rbtnProxy.isSelected();
    lblHttpProxyPort.setEnabled(b);
    edtHttpProxyPort.setEnabled(b);
    lblHttpProxyHost.setEnabled(b);
    edtHttpProxyHost.setEnabled(b);
    lblHttpProxyUser.setEnabled(b);
    edtHttpProxyUser.setEnabled(b);
    lblHttpProxyPassword.setEnabled(b);
    edtHttpProxyPassword.setEnabled(b);
  }

  public boolean checkValid()
  {
    boolean bResult = true;
    // In direct mode nothing is checked and the result stays true.
    if (rbtnProxy.isSelected())
    {
      // Host is tested before port, so at most one error is shown per call and focus goes to the
      // first empty field. Only emptiness is tested, and user and password may stay empty.
      if ("".equals(edtHttpProxyHost.getText()))
      {
        error(res.getString(strings[4]));
        edtHttpProxyHost.requestFocus();
        bResult = false;
      }
      else if ("".equals(edtHttpProxyPort.getText()))
      {
        error(res.getString(strings[5]));
        edtHttpProxyPort.requestFocus();
        bResult = false;
      }
    }
    return bResult;
  }

  @Override
  public boolean canNext() {
    // Returns false regardless of state, while canFinish returns true.
    return false;
  }

  @Override
  public int finish() {
    // The && short-circuits, so nothing is saved when validation fails. saveConnectionParams
    // always returns true, so the result, 1 or 0, depends only on checkValid.
    return checkValid() && saveConnectionParams() ? 1 : 0;
  }

  @Override
  public String next() {
    // Uses the same validate-then-save sequence as finish; on success it moves to fNextPaneName,
    // otherwise it returns strings[3].
    return checkValid() && saveConnectionParams() ? fNextPaneName : strings[3];
  }

  @Override
  public boolean canFinish() {
    return true;
  }

  /**
   * The preferences to be saved and loaded.
   */
  public Preferences getPreferences()
  {
    // Null until setPreferences is called; while null, putPreference and fromPreferences do
    // nothing.
    return fPreferences;
  }

  public void setPreferences(Preferences prefs)
  {
    fPreferences = prefs;
  }

  /**
   * Store the proxy settings in the system properties and the user preferences;
   * the password goes to the system properties only, and is removed from the preferences.
   */
  protected boolean saveConnectionParams()
  {
    boolean bProxy = rbtnProxy.isSelected();

    // In direct mode every value is null, so the calls below clear the proxy system properties and
    // remove the preference keys.
    String strProxyHost = bProxy ? edtHttpProxyHost.getText(): null;
    String strProxyPort = bProxy ? edtHttpProxyPort.getText(): null;
    String strProxyUser = bProxy ? edtHttpProxyUser.getText(): null;
    String strProxyPassword = bProxy ? new String(edtHttpProxyPassword.getPassword()): null;

    // The proxy-set marker is strings[0], the same value fromSystemProperties compares against
    // when reading it back.
    setSystemProperty(PROPERTY_HTTP_PROXY_SET, bProxy ? strings[0] : null);
    setSystemProperty(PROPERTY_HTTP_PROXY_HOST, strProxyHost);
    setSystemProperty(PROPERTY_HHTP_PROXY_PORT, strProxyPort);
    setSystemProperty(PROPERTY_HTTP_PROXY_USER, strProxyUser);
    setSystemProperty(PROPERTY_HTTP_PROXY_PASSWORD, strProxyPassword);

    // The flag is stored as the text from Boolean.toString, which fromPreferences compares against
    // Boolean.toString(true).
    putPreference(PROPERTY_USE_PROXY, Boolean.toString(rbtnProxy.isSelected()));
    putPreference(PROPERTY_HTTP_PROXY_HOST, strProxyHost);
    putPreference(PROPERTY_HHTP_PROXY_PORT, strProxyPort);
    putPreference(PROPERTY_HTTP_PROXY_USER, strProxyUser);
    // Passing null removes any stored password, so the password is kept only in the system
    // properties of the running JVM.
    putPreference(PROPERTY_HTTP_PROXY_PASSWORD, null);

    return true;
  }

  /**
   * Store a string in a system property
   */
  protected void setSystemProperty(String key, String value)
  {
    // A value that StringUtils.noValue flags removes the key instead of being stored.
    if (StringUtils.noValue(value))
    {
      System.clearProperty(key);
    }
    else
    {
      System.setProperty(key, value);
    }
  }

  protected void putPreference(String key, String value)
  {
    Preferences prefs = getPreferences();
    // With no preferences node set, nothing is written.
    if (prefs != null)
    {
      // A null value deletes the key, which is how direct mode and the password entry get removed.
      if (value != null)
      {
        prefs.put(key, value);
      }
      else
      {
        prefs.remove(key);
      }
    }
  }


  /**
   * Set once the pane has been activated
   */
  protected boolean fActivated = false;

  @Override
  public void activate(String strFrom)
  {
    // System properties win over stored preferences: the preferences are read only when
    // fromSystemProperties finds no proxy.
    super.activate(strFrom);

    // fall back to the preferences if no proxy is set in the system properties
    if (!fromSystemProperties())
    {
      fromPreferences();
    }

    // focus the component matching the selected connection type
    SwingUtilities.invokeLater(new Runnable()
    {
      // Runs later on the event dispatch thread, after pending events, so the focus request lands
      // once the pane is shown. In proxy mode focus goes to the host field.
      public void run()
      {
        if (rbtnDirect.isSelected())
        {
          rbtnDirect.requestFocus();
        }
        else if (rbtnProxy.isSelected())
        {
          edtHttpProxyHost.requestFocus();
        }
      }
    });

    // Set only after the fields are loaded and focus is scheduled, and again on every activation.
    fActivated = true;
  }


  /**
   * Initialize from SystemProperties.
   */
  private boolean fromSystemProperties()
  {
    boolean bFromProperties = false;

    String strProxySet = System.getProperty(PROPERTY_HTTP_PROXY_SET);
    // Proxy mode is assumed when the set marker equals strings[0], as written by
    // saveConnectionParams, or failing that when a host property has a value.
    bFromProperties = strings[0].equals(strProxySet);

    if (!bFromProperties)
    {
      bFromProperties = !StringUtils.noValue(System.getProperty(PROPERTY_HTTP_PROXY_HOST));
    }

    if (bFromProperties)
    {
      // doClick rather than setSelected fires the action listener, so enableProxy runs and the
      // fields are editable before they are filled.
      rbtnProxy.doClick();
      edtHttpProxyHost.setText(System.getProperty(PROPERTY_HTTP_PROXY_HOST));
      edtHttpProxyPort.setText(System.getProperty(PROPERTY_HHTP_PROXY_PORT));
      edtHttpProxyUser.setText(System.getProperty(PROPERTY_HTTP_PROXY_USER));
      // The password can come back here because saveConnectionParams keeps it in the system
      // properties.
      edtHttpProxyPassword.setText(System.getProperty(PROPERTY_HTTP_PROXY_PASSWORD));
    }

    return bFromProperties;
  }

  /**
   * Initialize from the preferences
   */
  private void fromPreferences()
  {
    Preferences prefs = getPreferences();
    if (prefs != null)
    {
      // A missing key defaults to false; only the exact text true turns proxy mode on.
      boolean bUseProxy = prefs.get(PROPERTY_USE_PROXY, Boolean.toString(false)).equals(Boolean.toString(true));
      if (bUseProxy)
      {
        rbtnProxy.doClick();
      }
      // When proxy mode is off the fields are given null and the radio buttons are left as they
      // were. saveConnectionParams removes the password key, so after a save from this pane the
      // password field gets null.
      edtHttpProxyHost.setText(bUseProxy ? prefs.get(PROPERTY_HTTP_PROXY_HOST, null): null);
      edtHttpProxyPort.setText(bUseProxy ? prefs.get(PROPERTY_HHTP_PROXY_PORT, null): null);
      edtHttpProxyUser.setText(bUseProxy ? prefs.get(PROPERTY_HTTP_PROXY_USER, null): null);
      edtHttpProxyPassword.setText(bUseProxy ? prefs.get(PROPERTY_HTTP_PROXY_PASSWORD, null): null);
    }
  }


  /**
   * The user checkes the direct connection radiobutton
   */
  void rbtnDirect_actionPerformed(ActionEvent e)
  {
    // Both radio handlers only call enableProxy, which reads the current selection itself.
    enableProxy();
  }

  /**
   * The user checkes the proxy connection radiobutton
   */
  void rbtnProxy_actionPerformed(ActionEvent e)
  {
    enableProxy();
  }




  /**
   * The preferences to be saved and loaded.
   */
  protected Preferences fPreferences;
}
