/*
 * Has the user accept a license by showing the host license's text in a LicenseAcceptanceDialog,
 * under the owner and title given at construction.
 */
package com.jp.protection.gui.dialogs;

import com.jp.gui.LicenseAcceptanceDialog;
import com.jp.protection.pub.LicenseAcceptanceDelegate;
import com.jp.protection.pub.LicenseHost;

import java.awt.Component;

public class DefaultLicenseAcceptanceDelegate implements LicenseAcceptanceDelegate {

  protected Component fOwner;
  protected String    fTitle;

  public DefaultLicenseAcceptanceDelegate(Component owner, String title) {
    fOwner = owner; fTitle = title;
  }

  /**
   * host and its license must not be null; the dialog's boolean is returned unchanged.
   */
  public boolean acceptLicense(LicenseHost host) {
    return LicenseAcceptanceDialog.acceptLicense(
        fOwner,
        fTitle,
        host.getLicense().getLicenseText() );
  }
}
