/*
 * Builds the text of an offline license deactivation request from four values (license number,
 * product short name, activation key and deactivation key), and adds a button that copies those
 * same values to the system clipboard. The compose hooks write into a caller's StringBuffer:
 * composeDeactivate writes the body when a link is found under strings[0], and composeSupport
 * writes it from a fallback link only when that link is absent. The buy-online, contact-sales and
 * visit-site hooks write nothing. The license data always comes from casting the wizard dialog to
 * LicenseDeactivationWizard, so this pane only works inside that wizard. The static initializer
 * must fill strings and res before any instance is built.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.panes.OfflineLicensingWizardPane;
import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 * Create message and display for deactivation in Pro
 */
public class OfflineDeactivationWizardPane extends OfflineLicensingWizardPane implements ActionListener
{
  //{{{static
  protected static final MessageFormat FORMAT_BODY_EMAIL;
  /**
   * Both body formats get the same argument order as the header: {0} license number, {1} short
   * name, {2} activation key, {3} deactivation key.
   */
  protected static final MessageFormat FORMAT_BODY_SITE;
  //}}}
  
  //{{{OfflineDeactivationWizardPane constructor
  public OfflineDeactivationWizardPane()
  {
    setName(NAME);
    setHeaderName(res.getString(strings[10]));
    setHeaderDescription(res.getString(strings[13]));
    putClientProperty(strings[12], strings[11]);

    // A failure in jbInit is only printed, so the pane is still built, possibly without its copy
    // button.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  } //}}}
  
  //{{{composeHeader() method
  protected void composeHeader(MessageFormat format, StringBuffer buf)
  {
    LicenseHostPro host = ((LicenseDeactivationWizard)getWizardDialog()).getLicenseHost();
    Object[] args = { host.getLicense().getLicenseNumber(),fProductInfo.getShortName(), getActivationKey(), getDeactivationKey()};
    // FieldPosition(0) is required by the API but not read afterwards; the formatted text is
    // appended to buf.
    format.format(args, buf, new FieldPosition(0));
  } //}}}
  
  //{{{composeBuyOnline() method  
  protected void composeBuyOnline(StringBuffer buf)
  {
  } //}}}
  
  //{{{composeContactSales() method
  protected void composeContactSales(StringBuffer buf)
  {
  }
  //}}}
  
  //{{{composeVisitSite() method
  protected void composeVisitSite(StringBuffer buf)
  {
  }
  //}}}
  
  //{{{composeDeactivate() method
  protected void composeDeactivate(StringBuffer buf)
  {
    ProductInfo.ProductInfoLink extLink = fProductInfo.getProductInfoLink(strings[0]);
    composeDeactivate(buf, extLink);
  } //}}}
  
  //{{{composeDeactivate() method
  protected void composeDeactivate(StringBuffer buf, ProductInfo.ProductInfoLink extLink)
  {
    // With no link or no URL, nothing is appended.
    if(extLink != null && extLink.getURL() != null)
    {
      LicenseHostPro host = ((LicenseDeactivationWizard)getWizardDialog()).getLicenseHost();
      // The URL is lowercased before the prefix test, so the match ignores case; it picks both the
      // body format and the header label.
      boolean email = extLink.getURL().toLowerCase().startsWith(strings[16]);
      MessageFormat format = email ? FORMAT_BODY_EMAIL : FORMAT_BODY_SITE;
      StringBuffer header = new StringBuffer();
      // The trailing space separates the label from whatever composeBody appends after it.
      header.append(res.getString(email ? strings[14] : strings[15])).append(" ");
      Object[] args = {host.getLicense().getLicenseNumber(), fProductInfo.getShortName(), getActivationKey(), getDeactivationKey()};
      composeBody(format, buf, header.toString(), extLink, args);
    }
  }
  //}}}
  
  //{{{composeSupport() method
  protected void composeSupport(StringBuffer buf)
  {
    ProductInfo.ProductInfoLink extLink = fProductInfo.getProductInfoLink(strings[0]);
    // This only writes when composeDeactivate would have written nothing, so the body comes from
    // one of the two methods, not both.
    if(extLink == null || extLink.getURL() == null)
    {
      extLink = fProductInfo.getProductInfoLink(strings[7]);
      // Keeps the id, text and tooltip and replaces only the URL with the result of removeSubject.
      extLink = new ProductInfo.ProductInfoLink(extLink.getID(),extLink.getText(),removeSubject(extLink.getURL()),extLink.getTooltip());
      composeDeactivate(buf, extLink);
    }
  }
  //}}}
  
  //{{{composeMessage() method
  protected String composeMessage()
  {
    return composeMessage(FORMAT_HEADER, FORMAT_BODY, FORMAT_FOOTER);
  }//}}}

  private LicenseHostPro getLicenseHost()
  {
    return ((LicenseDeactivationWizard)getWizardDialog()).getLicenseHost();
  }
  
  //{{{getDeactivationKey() method
  protected String getDeactivationKey()
  {
    // Reads the inherited fWizardDialog field directly instead of calling getWizardDialog().
    return ((LicenseDeactivationWizard)fWizardDialog).getDeactivationKey();
  }
  //}}}
  
  //{{{getActivationKey() method
  protected String getActivationKey()
  {
    // Falls back to the resource string under strings[9] when the license has no property named
    // strings[8].
    return ((LicenseDeactivationWizard)getWizardDialog()).getLicenseHost().getLicense().getProperty(strings[8],res.getString(strings[9]));
  }
  //}}}
  
  //{{{jbInit() method
  private void jbInit() throws Exception
  {
    btnCopy.setToolTipText(res.getString(strings[6]));
    btnCopy.setText(res.getString(strings[5]));
    btnCopy.addActionListener(this);
    // Cell (1,1), anchored to the top-right with no fill and a 15-pixel top inset; index 0 puts
    // the button first in the container's child order.
    this.add(btnCopy, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0), 0);
  } //}}}

  //{{{btnCopy_actionPerformed() method
  void btnCopy_actionPerformed()
  {
    // Produces four labelled lines: short name, activation key, deactivation key, then license
    // number, with no newline after the last one.
    String sys = strings[3] + fProductInfo.getShortName() + "\n";
    sys += (strings[1] + getActivationKey() + "\n");
    sys += strings[4] + getDeactivationKey() + "\n";
    sys += strings[2] + getLicenseHost().getLicense().getLicenseNumber();
    StringSelection selection = new StringSelection(sys);
    Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // A null owner means no callback when another program later replaces the clipboard contents.
    clipBoard.setContents(selection, null);
  } //}}}
  
  //{{{actionPerformed() method
  public void actionPerformed(ActionEvent e)
  {
    // Only events from btnCopy are handled; any other source is ignored.
    if (e.getSource() == btnCopy)
    {
      btnCopy_actionPerformed();
    }
  } //}}}
  
  //{{{canFinish() method
  /**
   * @return true
   */
  public boolean canFinish()
  {
    return true;
  } //}}}

  //{{{finish() method
  public int finish()
  {
    return 1;
  } //}}}

  /**
   * Field initializers run before the constructor body, so btnCopy already exists when jbInit
   * configures it.
   */
  JButton btnCopy = new JButton();
  public static final String NAME;
  protected static final MessageFormat FORMAT_HEADER;
  protected static final MessageFormat FORMAT_FOOTER;
  static ResourceBundle res;
  private static final String[] strings;
  
  //{{{static initializer
  static
  {
   // Order matters: strings is assigned before res is loaded, and FORMAT_HEADER needs both, so it
   // is built last.
   String[] s = new String[32];
   NAME = decode(toChars(""));
   s[0] = decode(toChars(""));
   s[1] = decode(toChars(""));
   s[2] = decode(toChars(""));
   s[3] = decode(toChars(""));
   s[4] = decode(toChars(""));
   s[5] = decode(toChars(""));
   s[6] = decode(toChars(""));
   s[7] = decode(toChars(""));
   s[8] = decode(toChars(""));
   s[9] = decode(toChars(""));
   s[10] = decode(toChars(""));
   s[11] = decode(toChars(""));
   s[12] = decode(toChars(""));
   s[13] = decode(toChars(""));
   s[14] = decode(toChars(""));
   s[15] = decode(toChars(""));
   s[16] = decode(toChars(""));
   s[17] = decode(toChars(""));
   s[18] = decode(toChars(""));
   s[19] = decode(toChars(""));
   s[20] = decode(toChars(""));
   s[21] = decode(toChars(""));
   s[22] = decode(toChars(""));
   s[23] = decode(toChars(""));
   s[24] = decode(toChars(""));
   s[25] = decode(toChars(""));
   s[26] = decode(toChars(""));
   s[27] = decode(toChars(""));
   s[28] = decode(toChars(""));
   s[29] = decode(toChars(""));
   s[30] = decode(toChars(""));
   s[31] = decode(toChars(""));
   strings = s;
   res = ResourceBundle.getBundle(decode(toChars("")));

   FORMAT_BODY_EMAIL = new MessageFormat(strings[30]);
   FORMAT_BODY_SITE = new MessageFormat(strings[22]);

   // format for start of message
   FORMAT_HEADER = new MessageFormat(OfflineDeactivationWizardPane.strings[23] +
        res.getString(OfflineDeactivationWizardPane.strings[18]) + OfflineDeactivationWizardPane.strings[29] +
        OfflineDeactivationWizardPane.strings[31] + res.getString(strings[24]) + OfflineDeactivationWizardPane.strings[28] +
        OfflineDeactivationWizardPane.strings[31] + res.getString(OfflineDeactivationWizardPane.strings[20]) +
        OfflineDeactivationWizardPane.strings[19] + OfflineDeactivationWizardPane.strings[31] + res.getString(strings[25]) +
        OfflineDeactivationWizardPane.strings[21] + OfflineDeactivationWizardPane.strings[26] + res.getString(strings[27]) +
        OfflineDeactivationWizardPane.strings[17]);
   // An empty pattern formats to empty text for any arguments.
   FORMAT_FOOTER = new MessageFormat("");
  } //}}}
  
  // first step of unmasking a string literal: single characters get an extra mask
  private static char[] toChars(String str)
  {
    // Only one-character input gets the extra mask; toCharArray returns a new array, so the later
    // in-place changes leave the literal untouched.
    char[] chars = str.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 0x79;
    }
    return chars;
  }

  // second step of unmasking: each character is xor-ed with a key picked by its position
  private static String decode(char[] chars)
  {
    int i = 0;
    // The do-while reads chars[0] before it tests the length, so empty input must return first.
    if (chars.length == 0) return "";
    do
    {
      int key;
      // The key cycles every five positions; for example index 7 gives 7 % 5 = 2, so key 24.
      switch (i % 5)
      {
        case 0: key = 22; break;
        case 1: key = 98; break;
        case 2: key = 24; break;
        case 3: key = 123; break;
        default: key = 121; break;
      }
      chars[i] = (char)(chars[i] ^ key);
      i++;
    }
    while (i < chars.length);
    // Interning makes equal results share one String instance.
    return new String(chars).intern();
  }
  
}
