/*
 * Runs a licensing wizard dialog around a ProductInfo, a LicenseReader and a named licensing
 * facade provider. Each wizard pane is registered as a property change listener on the current
 * ProductInfo, and that registration is kept in step as panes or the product info change.
 * getLicensingFacade and saveLicense do the work and report progress through two
 * ProgressWizardPane operations. composeMessage and initMessagePane turn a LicensingFacadeResult
 * into the text and settings of a message pane, and every resource key passes through scramble and
 * then unscramble before lookup.
 */
package com.jp.protection.gui.dialogs;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeProvider;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import dev.gui.ComponentHelpDelegate;
import dev.gui.wizard.MessageWizardPane;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPane;

import java.awt.Component;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

@SuppressWarnings({"unchecked"})
public class BasicLicenseWizard extends WizardDialog {

  // Declared before the formats and operations that read it, because static initializers run in
  // textual order; a missing bundle or key makes class initialization fail.
  static ResourceBundle res = ResourceBundle.getBundle(unscramble(scramble("")));

  final static MessageFormat FMT_NOTE_GET_LICENSE =
    new MessageFormat(res.getString(unscramble(scramble(""))));
  final static MessageFormat FMT_NOTE_GET_LICENSE_SUPPORT =
    new MessageFormat(res.getString(unscramble(scramble(""))));

  protected ProductInfo fProductInfo;

  protected BasicLicenseWizard() {
    // The help button starts hidden; setComponentHelpDelegate shows it again if it is enabled.
    btnHelp.setVisible(false);
  }

  protected BasicLicenseWizard( Component f ) {
    // The owner is the Frame that holds f; JOptionPane.getFrameForComponent falls back to a shared
    // root frame when f is null or has no frame.
    super( JOptionPane.getFrameForComponent( f ) );
    btnHelp.setVisible(false);
  }

  // Both moving forward and going back need confirmation, and the back target is read from the
  // active pane at call time, so call this before the wizard switches panes.
  protected void initMessagePane( MessageWizardPane mwp, LicensingFacadeResult lfr ) {
    mwp.setMessageIcon( UIManager.getIcon(unscramble(scramble("")) ) );
    mwp.setHeaderName( res.getString(unscramble(scramble(""))) );
    mwp.setHeaderDescription( res.getString(unscramble(scramble(""))) );
    mwp.setMessage( composeMessage(lfr) );
    mwp.setNeedConfirmation( true );
    mwp.setConfirmation( res.getString(unscramble(scramble(""))) );
    mwp.setBackConfirmation( res.getString(unscramble(scramble(""))) );
    mwp.setBackPaneName( fActiveWizardPane.getName() );
    mwp.setNextPaneName(unscramble(scramble("")) );
  }
  // The text is built as a prefix, then lfr's message, then for delivery type 2 a site note and
  // possibly a support note, then a closing resource string; any other delivery type gives only
  // the prefix, the message and the closing part.
  protected String composeMessage(LicensingFacadeResult lfr) {
    String rv = unscramble(scramble("")) ;

    rv += lfr.getMessage() ;

    if ( lfr.getDeliveryType() == 2 ) {
      String s = getProductInfo().getSiteURLDomain();
      rv     +=
          unscramble(scramble("")) +
          FMT_NOTE_GET_LICENSE.format(
            new Object[] { (s!=null? s : res.getString(unscramble(scramble(""))) )} )
          ;

      ProductInfo.ProductInfoLink pil =
          getProductInfo().getProductInfoLink(unscramble(scramble("")));
      // The support note is added only when the product info has the requested link.
      if ( pil != null ) {
        String supportURL = pil.getURL();
        // The URL is lowercased only for the test, so the appended suffix depends on whether the
        // marker appears in any case, while the URL itself keeps its case.
        supportURL = supportURL.toLowerCase().indexOf(unscramble(scramble(""))) == -1 ?
                    supportURL + unscramble(scramble("")) :
                    supportURL + unscramble(scramble(""));
        rv += unscramble(scramble("")) +
              FMT_NOTE_GET_LICENSE_SUPPORT.format(
                new Object[] {
                  supportURL,
                  getProductInfo().getShortName(),
                  pil.getText()
                } );
      }

    }
    rv += res.getString(unscramble(scramble(""))) +
          unscramble(scramble("")) ;
    return rv ;
  }
  public ProductInfo getProductInfo() {
    return fProductInfo;
  }

  // Every current pane is moved from the old product info's listeners to the new one's; passing
  // null detaches them all.
  public void setProductInfo(ProductInfo pi) {
    //remove listeners on old product info
    if ( fProductInfo != null ) {
      for ( int i=0; i<getWizardPaneCount(); i++ )
        fProductInfo.removePropertyChangeListener(getWizardPane(i));
    }
    fProductInfo = pi;
    //add listeners on new product info
    if ( fProductInfo != null ) {
      for ( int i=0; i<getWizardPaneCount(); i++ )
        fProductInfo.addPropertyChangeListener(getWizardPane(i));
    }
  }

  public void addWizardPane(WizardPane wp) {
    super.addWizardPane(wp);
    if ( fProductInfo != null )
      fProductInfo.addPropertyChangeListener(wp);
  }

  // The listener is removed first, while the pane is still part of the wizard.
  public void removeWizardPane(WizardPane wp) {
    if ( fProductInfo != null )
      fProductInfo.removePropertyChangeListener(wp);
    super.removeWizardPane(wp);
  }


  public LicenseReader getLicenseReader() {
    return fLicenseReader;
  }

  public void setLicenseReader(LicenseReader licenseReader) {
    fLicenseReader = licenseReader;
  }

  //--------------------------------- operations ---------------------------------------------------------------------

  protected ProgressWizardPane.Operation fInitOperation = new ProgressWizardPane.Operation(
      res.getString(unscramble(scramble(""))),
      res.getString(unscramble(scramble("")))
      );

  protected ProgressWizardPane.Operation fSaveLicenseOperation = new ProgressWizardPane.Operation(
      res.getString(unscramble(scramble(""))),
      res.getString(unscramble(scramble("")))
      );

  //--------------------------------- messages -----------------------------------------------------------------------

  protected final static MessageFormat FMT_UNABLE_WRITE_LICENSE = new MessageFormat(
      res.getString(unscramble(scramble("")))
  );


  protected LicenseReader fLicenseReader;

  //--------------------------------- operation implementations ------------------------------------------------------

  public String getLicensingFacadeProviderName() {
    return fLicensingFacadeProviderName;
  }

  public void setLicensingFacadeProviderName(String licensingFacadeProviderName) {
    fLicensingFacadeProviderName = licensingFacadeProviderName;
  }

  // Sets the init operation to 2 before the provider lookup, to 3 once a facade is returned, and
  // to 4 if anything is thrown; the throwable is then rethrown unchanged.
  protected LicensingFacade getLicensingFacade() throws Throwable {
    fInitOperation.setStatus( 2 );
    try {
      LicensingFacade licensingFacade = LicensingFacadeProvider.getInstance( getLicensingFacadeProviderName() ).getLicensingFacade();
      fInitOperation.setStatus( 3 );
      return licensingFacade;
    }
    catch ( Throwable x ) {
      fInitOperation.setStatus( 4 );
      throw x;
    }
  }

  // Both error overloads stay silent once the current thread is interrupted.
  protected void error( Throwable x ) {
    if (!Thread.currentThread().isInterrupted()) x.printStackTrace();
  }

  protected void error( String msg ) {
    if (!Thread.currentThread().isInterrupted()) super.error(msg);
  }

  protected String fLicensingFacadeProviderName;

  // Returns false without touching the save status if the thread is interrupted or licenseBytes is
  // null. Otherwise it loops: a write that succeeds ends the loop with true, and a failure shows a
  // prompt whose YES answer retries.
  protected boolean saveLicense(byte[] licenseBytes) {
    boolean rvSuccess = false;
    if ( !Thread.currentThread().isInterrupted() ) {
      if ( licenseBytes != null ) {
        fSaveLicenseOperation.setStatus( 2 );
        do {
          try {
            OutputStream licenseOut = getLicenseReader().getLicenseOutputStream();
            try {
              licenseOut.write( licenseBytes );
            }
            finally {
              // The stream is closed even when the write throws, and an exception from close also
              // counts as a failed attempt and leads to the prompt.
              licenseOut.close();
            }
            rvSuccess = true;
            break;
          }
          catch ( Exception e ) {
            e.printStackTrace();
            // Any answer other than YES, such as No or closing the prompt, stops retrying and
            // leaves rvSuccess false.
            if ( prompt(this, FMT_UNABLE_WRITE_LICENSE.format(new Object[] { e.getMessage() })) != JOptionPane.YES_OPTION )
              break;
          }
        } while ( true );
        // The final status is 3 after a successful write and 4 once the user has given up.
        fSaveLicenseOperation.setStatus(
          rvSuccess? 3 :
                     4
        );
      }
    }
    return rvSuccess;
  }

  public void setComponentHelpDelegate(ComponentHelpDelegate delegate) {
    super.setComponentHelpDelegate(delegate);
    // The button's enabled state, as left by the superclass, decides whether it is shown.
    btnHelp.setVisible(btnHelp.isEnabled());
  }

  public Map getMacroContext() {
    // Each call returns a new empty map, so a caller that fills it does not change later results.
    return new HashMap();
  }

  // first decoding stage: single-character strings get their only char xored
  private static char[] scramble(String s) {
       // Only a one-char array is changed, by xoring its char with 0x7c; arrays of any other
       // length, empty included, are returned as they are.
       char[] c = s.toCharArray();
       int length;
       do {
           length = c.length;
           if (length != 1) return c;
       } while (length == 0);
       c[0] ^= 0x7c;
       return c;
   }
  // second decoding stage: xor every char with a five-value rotating key
  private static String unscramble(char[] c) {
       // The key cycles by index through 39, 101, 14, 43 and 124, so index 6 uses 6 % 5 = 1 and
       // key 101. The array is changed in place, and the result is interned.
       int i = 0;
       if (c.length == 0) return "";
       do {
           int key;
           switch (i % 5) {
               case 0: key = 39; break;
               case 1: key = 101; break;
               case 2: key = 14; break;
               case 3: key = 43; break;
               default: key = 124; break;
           }
           c[i] = (char) (c[i] ^ key);
           i++;
       } while (i < c.length);
       return new String(c).intern();
   }
}
