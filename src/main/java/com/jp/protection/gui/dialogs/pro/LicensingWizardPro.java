/*
 * Extends the base licensing wizard with three ways to get a license: an evaluation request and a
 * serial-number request, both sent through a LicensingFacade, and a request to a licensing server
 * through the license host's LicensingServiceSupport. The constructor registers the input panes
 * and the three progress operations. request() dispatches on the operation chosen in the licensing
 * pane, and each request method sets status on the shared progress operations, reports errors
 * through error() and saves any license bytes it receives. doFinish moves from an input pane to
 * the progress pane, and processRequestResult then closes the wizard, shows a message pane or
 * returns to the pane the user finished from. fLicenseHost is used without a null check in
 * requestLicenseFromLS and in processRequestResult for the server operation, so it must be set
 * before either runs.
 */
package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.LicensingWizard;
import com.jp.protection.gui.dialogs.pro.panes.CustomWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.CustomerWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.LicensingServerWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.LicensingWizardProgressPane;
import com.jp.protection.gui.dialogs.pro.panes.RequestEvaluationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.SerialNumberCustomerWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.SerialNumberWizardPane;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.LicenseHostProContext;
import com.jp.protection.pub.pro.LicensingServiceSupport;
import com.jp.protection.pub.pro.integration.LicenseDescr;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.utils.LicenseUtils;

import dev.entities.Customer;
import dev.gui.UIUtils;
import dev.gui.wizard.InternetConnectionWizardPane;
import dev.gui.wizard.MessageWizardPane;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPane;
import dev.lang.BitTools;
import dev.lang.NestedException;

import java.awt.Component;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

/**
 * Wizard for license obtaining.
 * 
 */
@SuppressWarnings("unchecked")
public class LicensingWizardPro extends LicensingWizard {
  /**
   * Bundle for all user-visible text; the static block loads it before any instance exists, which
   * is why the fGetOperation initializer can already read it.
   */
  static ResourceBundle res;

  protected MessageWizardPane fMessageWizardPane;
  protected RequestEvaluationWizardPane fRequestEvaluationWizardPane;
  protected InternetConnectionWizardPane fInternetConnectionWizardPane;
  protected SerialNumberWizardPane fSerialNumberWizardPane;
  protected SerialNumberCustomerWizardPane fSerialNumberCustomerWizardPane;
  protected LicensingWizardProgressPane fLicensingWizardProgressPane;
  protected LicensingServerWizardPane fLicensingServerWizardPane;
  protected CustomWizardPane fCustomWizardPane;

  /**
   * Progress step for the license request itself: each request method sets status 2 before
   * contacting the service, 3 when the call returns and 4 when it throws, and the constructor
   * places it between fInitOperation and fSaveLicenseOperation.
   */
  protected ProgressWizardPane.Operation fGetOperation = new ProgressWizardPane.Operation(res.getString(strings[8]),
      res.getString(strings[7]));

  public LicensingServerWizardPane getLicensingServerWizardPane() {
    return fLicensingServerWizardPane;
  }

  public LicensingWizardProgressPane getLicensingWizardProgressPane() {
    return fLicensingWizardProgressPane;
  }

  public SerialNumberCustomerWizardPane getSerialNumberCustomerWizardPane() {
    return fSerialNumberCustomerWizardPane;
  }

  public SerialNumberWizardPane getSerialNumberWizardPane() {
    return fSerialNumberWizardPane;
  }

  public InternetConnectionWizardPane getInternetConnectionWizardPane() {
    return fInternetConnectionWizardPane;
  }

  public RequestEvaluationWizardPane getRequestEvaluationWizardPane() {
    return fRequestEvaluationWizardPane;
  }

  public CustomWizardPane getCustomWizardPane() {
    return fCustomWizardPane;
  }

  public LicensingWizardPro(Component parentComponent) {
    super(parentComponent);
    // add pane for request of evaluation license
    fRequestEvaluationWizardPane = new RequestEvaluationWizardPane();
    // After the evaluation pane the wizard goes to the pane named by strings[9] instead of the
    // default order.
    fRequestEvaluationWizardPane.setNextPaneName(strings[9]);
    addWizardPane(fRequestEvaluationWizardPane);
    // add pane for internet connection
    fInternetConnectionWizardPane = new InternetConnectionWizardPane();
    addWizardPane(fInternetConnectionWizardPane);
    // add pane for entering serial number
    fSerialNumberWizardPane = new SerialNumberWizardPane();
    addWizardPane(fSerialNumberWizardPane);
    // add pane for licensing service selection
    fLicensingServerWizardPane = new LicensingServerWizardPane();
    addWizardPane(fLicensingServerWizardPane);
    // message pane
    fMessageWizardPane = new MessageWizardPane();
    addWizardPane(fMessageWizardPane);
    // Enables the evaluation and serial-number choices in the base selection pane, which request()
    // routes to requestEvaluation and requestLicenseBySerialNumber.
    fLicensingWizardPane.setRequestEvalEnabled(true);
    fLicensingWizardPane.setEnterSerialNumberEnabled(true);
    // add pane for entering customer information for serial number requests.
    fSerialNumberCustomerWizardPane = new SerialNumberCustomerWizardPane();
    addWizardPane(fSerialNumberCustomerWizardPane);
    // add pane for progressing
    fLicensingWizardProgressPane = new LicensingWizardProgressPane();
    addWizardPane(fLicensingWizardProgressPane);
    // The progress pane lists the steps in this order: initialization, license retrieval, save.
    fLicensingWizardProgressPane.addOperation(fInitOperation);
    fLicensingWizardProgressPane.addOperation(fGetOperation);// add
                                                             // get
                                                             // license
                                                             // operation
    fLicensingWizardProgressPane.addOperation(fSaveLicenseOperation);
    // add custom pane
    fCustomWizardPane = new CustomWizardPane();
    addWizardPane(fCustomWizardPane);
    UIUtils.applyComponentOrientation(this);
  }

  public LicensingWizardPro() {
    this(null);
  }

  /**
   * Only operation 2, the one request() sends to requestEvaluation, asks for the custom pane; 3, 5
   * and every other value give false.
   */
  protected boolean isShowCustomPane(int operation) {
    boolean value = false;
    switch (operation) {
      case 2:
        value = true;
        break;
      default:
        value = false;
        break;
    }
    return value;
  }

  /**
   * Switch set by the caller; the custom pane is used only when this is true and the selected
   * operation qualifies.
   */
  protected boolean fShowCustomPane = false;
  /**
   * Answer of the last facade request; reset to null at the start of each facade request and when
   * saving its license fails, so processRequestResult then treats the request as failed.
   */
  protected LicensingFacadeResult fRequestResult;
  protected String fLogin;
  protected String fPassword;
  /**
   * Extra request arguments; a map passed in here is filled in place by requestEvaluation with
   * custom pane values and by prepareArguments with activation keys, so those entries stay for
   * later requests.
   */
  protected HashMap fArguments;
  protected LicenseHostPro fLicenseHost;
  protected static final String MSG_UNABLE_TO_GET_EVAL;
  protected static final String MSG_TRY_AGAIN;
  protected static final String MSG_UNABLE_TO_GET_EVAL_TRY_AGAIN;
  protected static final String MSG_UNABLE_TO_GET_LICENSE_BY_S_N;
  protected static final String MSG_UNABLE_TO_GET_LICENSE_BY_S_N_TRY_AGAIN;
  protected static final String MSG_INVALID_S_N;
  /**
   * Pane to return to when a request fails: doFinish sets it to the pane the user finished from,
   * and a rejected serial number sets it to the serial-number pane.
   */
  protected WizardPane fFinishWizardPane;

  public boolean isShowCustomPane() {
    return fShowCustomPane;
  }

  public void setShowCustomPane(boolean showCustomPane) {
    fShowCustomPane = showCustomPane;
  }

  /**
   * Both conditions must hold; with fShowCustomPane true but operation 3 selected the result is
   * false, so the customer pane finishes normally.
   */
  protected boolean isNeedShowCustomPane() {
    return isShowCustomPane() && isShowCustomPane(getLicensingWizardPane().getSelectedOperation());
  }

  protected String doNext() {
    String next = super.doNext();
    // From a customer-information pane, unless the base class chose strings[3], the wizard goes to
    // the pane named by strings[2] when the custom pane is needed.
    if (!strings[3].equals(next) && (fActiveWizardPane instanceof CustomerWizardPane)) {
      if (isNeedShowCustomPane()) {
        next = strings[2];
      }
    }
    return next;
  }

  protected boolean canFinish() {
    boolean value = super.canFinish();
    // Finishing from a customer-information pane is blocked while the custom pane is still needed,
    // so the user has to continue with Next instead.
    if (value && (fActiveWizardPane instanceof CustomerWizardPane)) {
      if (isNeedShowCustomPane()) {
        value = false;
      }
    }
    return value;
  }

  protected Preferences getPreferences() {
    // Preferences live in a user-root node per product, keyed by the short name or, when that is
    // null, the full name.
    String key = getProductInfo().getShortName();
    if (key == null) {
      key = getProductInfo().getName();
    }
    Preferences userRoot = Preferences.userRoot();
    return userRoot.node(key);
  }

  public void setProductInfo(ProductInfo productInfo) {
    super.setProductInfo(productInfo);
    // The connection pane's preferences are a child of the product node, so they can only be set
    // once product info is known; with null product info the pane keeps what it had.
    if (fProductInfo != null) {
      fInternetConnectionWizardPane.setPreferences(getPreferences().node(strings[1]));
    }
  }

  public LicensingFacadeResult getRequestResult() {
    return fRequestResult;
  }

  protected boolean saveLicense(byte[] licenseBytes) {
    boolean value = super.saveLicense(licenseBytes);
    // A failed save discards the request result, so for facade operations processRequestResult
    // sees no success and returns to fFinishWizardPane instead of closing.
    if (!value) {
      fRequestResult = null;
    }
    return value;
  }

  protected LicenseDescr getLicenseDescr() {
    ProductInfo productInfo = getProductInfo();
    // Builds the facade's request descriptor from ProductInfo, which must already be set; the
    // license type is 2 when the base class flags an extended evaluation and 1 otherwise.
    LicenseDescr descr = new LicenseDescr();
    descr.setProductMajorVersion(productInfo.getMajorVersion());
    descr.setProductMinorVersion(productInfo.getMinorVersion());
    descr.setProduct(productInfo.getID());
    descr.setProductEdition(productInfo.getEdition());
    descr.setLicenseType(isRequestExtEvaluation() ? 2 : 1);
    return descr;
  }

  public String getLogin() {
    return fLogin;
  }

  public void setLogin(String login) {
    fLogin = login;
  }

  public String getPassword() {
    return fPassword;
  }

  public void setPassword(String password) {
    fPassword = password;
  }

  public HashMap getArguments() {
    return fArguments;
  }

  public void setArguments(HashMap arguments) {
    fArguments = arguments;
  }

  public void requestEvaluation() {
    int result = 0;
    // Sends an evaluation request with the customer from the evaluation pane; only result code 1
    // yields license bytes, which are saved after all error handling, and every failure reports
    // first the exception itself and then a user message.
    fRequestResult = null;
    byte[] licenseBytes = null;
    try {
      fRequestResult = null;
      Customer customer = fRequestEvaluationWizardPane.getCustomer();
      LicensingFacade facade = getLicensingFacade();
      fGetOperation.setStatus(2);
      try {
        Map argsMap = getArguments();
        // With no caller map the custom pane's own map is sent; otherwise its values are merged
        // into the caller's map, replacing entries with the same keys.
        if (isShowCustomPane()) {
          if (argsMap == null) {
            argsMap = fCustomWizardPane.getValues();
          } else {
            argsMap.putAll(fCustomWizardPane.getValues());
          }
        }
        fRequestResult = facade.getLicense(getLicenseDescr(), customer, getLogin(), getPassword(),
            argsMap);
        fGetOperation.setStatus(3);
      } catch (Exception e) {
        // Marks the get step as failed before the outer handlers turn the exception into a
        // message.
        fGetOperation.setStatus(4);
        throw e;
      }
      if (fRequestResult != null) {
        if (fRequestResult.getResult() == 1) {
          licenseBytes = fRequestResult.getLicenseBytes();
        } else {
          error(MSG_UNABLE_TO_GET_EVAL + "\n" + fRequestResult.getMessage());
        }
      } else {
        error(MSG_UNABLE_TO_GET_EVAL_TRY_AGAIN);
      }
    } catch (NestedException e) {
      error(e);
      // A refused connection, from a socket or from RMI, shows the exception text plus the
      // try-again hint; other nested causes get the generic message.
      if (e.getNestedException() instanceof ConnectException
          || e.getNestedException() instanceof java.rmi.ConnectException) {
        error(MSG_UNABLE_TO_GET_EVAL + "\n" + e.getMessage() + "\n" + MSG_TRY_AGAIN);
      } else {
        error(MSG_UNABLE_TO_GET_EVAL_TRY_AGAIN);
      }
    } catch (Throwable e) {
      error(e);
      error(MSG_UNABLE_TO_GET_EVAL_TRY_AGAIN);
    }
    // Saving runs after the try block, so exceptions from saveLicense are not caught by the
    // handlers above.
    if (licenseBytes != null) {
      saveLicense(licenseBytes);
    }
  }

  public LicenseHostPro getLicenseHost() {
    return fLicenseHost;
  }

  public void setLicenseHost(LicenseHostPro host) {
    fLicenseHost = host;
  }

  protected HashMap prepareArguments(String serialNumber) {
    // Returns the caller's map, with the activation key and activation lock key for this serial
    // number added when a license host is set; with neither a host nor a caller map the result is
    // null.
    HashMap arguments = getArguments();
    if (fLicenseHost != null) {
      if (arguments == null) {
        arguments = new HashMap();
      }
      arguments.put(strings[10], fLicenseHost.getActivationKey(serialNumber));
      arguments.put(strings[11], fLicenseHost.getActivationLockKey(serialNumber));
    }
    return arguments;
  }

  public boolean requestLicenseBySerialNumber() {
    // Requests a license for the entered serial number with the customer from the serial-number
    // customer pane; true means result code 1 with non-null bytes, decided before saveLicense
    // runs, so the return value does not reflect whether the save succeeds.
    boolean success = false;
    fRequestResult = null;
    byte[] licenseBytes = null;
    try {
      fRequestResult = null;
      Customer customer = fSerialNumberCustomerWizardPane.getCustomer();
      LicensingFacade facade = getLicensingFacade();
      fGetOperation.setStatus(2);
      try {
        String serialNumber = fSerialNumberWizardPane.getSerialNumber();
        fRequestResult = facade.getLicense(serialNumber, customer, getLogin(), getPassword(),
            prepareArguments(serialNumber));
        fGetOperation.setStatus(3);
      } catch (Throwable e) {
        fGetOperation.setStatus(4);
        throw e;
      }
      if (fRequestResult != null) {
        if (fRequestResult.getResult() == 1) {
          licenseBytes = fRequestResult.getLicenseBytes();
          success = licenseBytes != null;
        } else {
          error(MSG_UNABLE_TO_GET_LICENSE_BY_S_N + "\n" + fRequestResult.getMessage());
        }
      } else {
        error(MSG_UNABLE_TO_GET_LICENSE_BY_S_N_TRY_AGAIN);
      }
    } catch (NestedException e) {
      error(e);
      // A service message containing strings[0] is treated as a rejected serial number, and after
      // the failure processRequestResult returns to the serial-number pane so it can be entered
      // again.
      if (e.getMessage().indexOf(strings[0]) != -1) {
        error(MSG_INVALID_S_N);
        fFinishWizardPane = fSerialNumberWizardPane;
      } else if (e.getNestedException() instanceof ConnectException
          || e.getNestedException() instanceof java.rmi.ConnectException) {
        error(MSG_UNABLE_TO_GET_LICENSE_BY_S_N + "\n" + e.getMessage() + "\n" + MSG_TRY_AGAIN);
      } else {
        error(MSG_UNABLE_TO_GET_LICENSE_BY_S_N_TRY_AGAIN);
      }
    } catch (Throwable e) {
      error(e);
      error(MSG_UNABLE_TO_GET_LICENSE_BY_S_N_TRY_AGAIN);
    }
    if (licenseBytes != null) {
      saveLicense(licenseBytes);
    }
    return success;
  }

  protected int doFinish() {
    // On any of the six request input panes, a pane finish of 1 does not close the wizard: that
    // pane is remembered for failures, becomes the progress pane's back target, the progress pane
    // is shown and 0 is returned. Other panes defer to the base class, and any value other than 1
    // becomes 0, so a pane returning 2 yields 0.
    int result = 0;
    if ((fActiveWizardPane instanceof RequestEvaluationWizardPane)
        || (fActiveWizardPane instanceof InternetConnectionWizardPane)
        || (fActiveWizardPane instanceof SerialNumberWizardPane)
        || (fActiveWizardPane instanceof SerialNumberCustomerWizardPane)
        || (fActiveWizardPane instanceof LicensingServerWizardPane)
        || (fActiveWizardPane instanceof CustomWizardPane)) {
      result = fActiveWizardPane.finish();
      if (result == 1) {
        fFinishWizardPane = fActiveWizardPane;
        fLicensingWizardProgressPane.setBackPaneName(fActiveWizardPane.getName());
        setActiveWizardPane(fLicensingWizardProgressPane);
        result = 0;
      }
    } else {
      result = super.doFinish();
    }
    return result == 1 ? 1 : 0;
  }

  public void processRequestResult() {
    // Decides what the wizard shows after a request. Success with bytes closes it with modal
    // result 1; success without bytes shows the message pane filled from fRequestResult, keeping
    // the current pane's back target; failure returns to fFinishWizardPane, or stays put if none
    // is set.
    byte[] licenseBytes = null;
    boolean success = false;
    // Operation 5 is the licensing-server request, whose outcome is kept by the host's
    // LicensingServiceSupport instead of fRequestResult; only a LicenseResult carries bytes, so
    // another result type with code 1 counts as success without bytes.
    if (getLicensingWizardPane().getSelectedOperation() == 5) {
      LicensingServiceResult result = fLicenseHost.getLicensingServiceSupport()
          .getObtainLicenseResult();
      if ((result != null) && (result.getResult() == 1)) {
        success = true;
        if (result instanceof LicensingServiceResult.LicenseResult) {
          licenseBytes = ((LicensingServiceResult.LicenseResult) result).getResponse()
              .getLicenseBytes();
        }
      }
    } else {
      LicensingFacadeResult result = getRequestResult();
      if ((result != null) && (result.getResult() == 1)) {
        success = true;
        licenseBytes = result.getLicenseBytes();
      }
    }
    // The message pane is filled from the facade result for every operation, operation 5 included.
    LicensingFacadeResult result = getRequestResult();
    if (success) {
      if (licenseBytes == null) {
        initMessagePane(fMessageWizardPane, result);
        fMessageWizardPane.setBackPaneName(fActiveWizardPane.getBackPaneName());
        setActiveWizardPane(fMessageWizardPane);
      } else {
        setModalResult(1);
        setVisible(false);
      }
    } else {
      if (fFinishWizardPane != null) {
        setActiveWizardPane(fFinishWizardPane);
      }
    }
  }

  public boolean isSkipCustomerInfoForSerialNumbers() {
    // Option bit 1 holds this flag; the setter changes only that bit and leaves the other option
    // bits as they are.
    return BitTools.checkBit(getOptions(), 1);
  }

  public void setSkipCustomerInfoForSerialNumbers(boolean skip) {
    setOptions(BitTools.toggleBit(getOptions(), 1, skip));
    update();
  }

  public void requestLicenseFromLS() {
    // Contacts the licensing server whose address is entered in the server pane: the init step
    // covers creating the provider and service, the get step covers obtainLicense, and obtained
    // bytes are saved at once. A false result reports the support's result, any exception reports
    // its user message, and the finally block releases the provider on every path once it exists.
    fInitOperation.setStatus(2);
    LicensingServiceSupport support = fLicenseHost.getLicensingServiceSupport();
    LicensingServiceProvider provider = support.createLicensingServiceProvider(fLicensingServerWizardPane
        .getLicensingServer());
    try {
      LicensingService service = support.createLicensingService(provider);
      try {
        fInitOperation.setStatus(3);
      } catch (RuntimeException e) {
        fInitOperation.setStatus(4);
        error(LicensingServiceSupport.createResult(e));
      }
      // With no service the get step is never started and nothing more is reported here.
      if (service != null) {
        fGetOperation.setStatus(2);
        if (support.obtainLicense(service, getProductInfo())) {
          fGetOperation.setStatus(3);
          // fetch license bytes
          byte[] licenseBytes = support.getObtainedLicenseBytes();
          // save retrieved license
          if (licenseBytes != null) {
            saveLicense(licenseBytes);
          }
        } else {
          fGetOperation.setStatus(4);
          error(support.getObtainLicenseResult());
        }
      }
    } catch (Throwable e) {
      error(LicensingServiceSupport.getUserMessage(e));
    } finally {
      if (provider != null) {
        provider.release();
      }
    }
  }

  protected void error(LicensingServiceResult result) {
    String message = getMessage(result);
    // Falls back to the bundle text for strings[6] when the result carries no message.
    error(message != null ? message : res.getString(strings[6]));
  }

  protected String getMessage(LicensingServiceResult result) {
    // Result code 3 becomes two bundle texts joined by a space, the second being the same entry as
    // MSG_TRY_AGAIN; other codes use the result's own message.
    return (result.getResult() == 3) ? res
        .getString(strings[4])
        + " " + res.getString(strings[5])
        : result.getMessage();
  }

  public void request() {
    // Operation 2 requests an evaluation, 3 a license by serial number and 5 a license from a
    // licensing server; any other value sends nothing.
    switch (getLicensingWizardPane().getSelectedOperation()) {
      case 2:
        requestEvaluation();
        break;
      case 3:
        requestLicenseBySerialNumber();
        break;
      case 5:
        requestLicenseFromLS();
        break;
    }
  }

  public boolean executeModal() {
    // Before the wizard is shown, the server pane is prefilled with the address from the host's
    // licensing support, only when a host is set.
    if (fLicenseHost != null) {
      fLicensingServerWizardPane.setLicensingServer(fLicenseHost.getLicensingServiceSupport()
          .getLicensingServerAddress());
    }
    return super.executeModal();
  }

  public static final String MACRO_NAME_PRODUCT;
  public static final String MACRO_NAME_USER;
  public static final String MACRO_NAME_LOCALE;
  public static final String MACRO_NAME_HOST;
  public static final String MACRO_NAME_IP_ADDRESS;
  public static final String MACRO_NAME_MAC_ADDRESS;
  public static final String MACRO_NAME_ACTIVATION_KEY;
  public static final String MACRO_NAME_OS_ARCH;
  public static final String MACRO_NAME_OS_NAME;
  public static final String MACRO_NAME_OS_VERSION;
  public static final String MACRO_NAME_JAVA_VERSION;

  public Map getMacroContext() {
    // Adds product, user, locale, host, network, activation and platform entries to the base macro
    // context. Any Error or Exception stops the filling and is swallowed, so entries put before it
    // remain; with no license host the first line throws and only the base entries are returned.
    // Platform entries read the system property named by the macro name itself, the MAC address is
    // stored as hex text and the activation key is the lock key for an empty serial number.
    Map context = super.getMacroContext();
    try {
      LicenseHostProContext currentContext = fLicenseHost.getContext();
      context.put(MACRO_NAME_PRODUCT, getProductInfo().getName());
      context.put(MACRO_NAME_USER, currentContext.getUserName());
      context.put(MACRO_NAME_LOCALE, Locale.getDefault().toString());
      context.put(MACRO_NAME_OS_ARCH, System.getProperty(MACRO_NAME_OS_ARCH));
      context.put(MACRO_NAME_OS_NAME, System.getProperty(MACRO_NAME_OS_NAME));
      context.put(MACRO_NAME_OS_VERSION, System.getProperty(MACRO_NAME_OS_VERSION));
      context.put(MACRO_NAME_JAVA_VERSION, System.getProperty(MACRO_NAME_JAVA_VERSION));
      context.put(MACRO_NAME_HOST, currentContext.getHostName());
      context.put(MACRO_NAME_IP_ADDRESS, currentContext.getIPAddress());
      context.put(MACRO_NAME_MAC_ADDRESS, LicenseUtils.toHexString(currentContext.getMACAddress()));
      context.put(MACRO_NAME_ACTIVATION_KEY, fLicenseHost.getActivationLockKey(""));
    } catch (Error e) {
    } catch (Exception e) {
    }
    return context;
  }

  /**
   * Index-addressed texts used as pane names, bundle keys, argument keys and a message marker;
   * assigned once in the static block.
   */
  private static final String[] strings;
  static {
    // Every constant comes from passing a literal through toChars and then fromChars; strings is
    // published before MSG_TRY_AGAIN reads strings[5], and res is loaded before the message
    // constants need it.
    String[] strs = new String[12];

    MACRO_NAME_OS_ARCH = fromChars(toChars(""));

    MACRO_NAME_ACTIVATION_KEY = fromChars(toChars(""));

    MACRO_NAME_JAVA_VERSION = fromChars(toChars(""));

    MACRO_NAME_HOST = fromChars(toChars(""));

    MACRO_NAME_IP_ADDRESS = fromChars(toChars(""));

    MACRO_NAME_MAC_ADDRESS = fromChars(toChars(""));

    MACRO_NAME_OS_VERSION = fromChars(toChars(""));

    MACRO_NAME_OS_NAME = fromChars(toChars(""));

    MACRO_NAME_USER = fromChars(toChars(""));

    MACRO_NAME_LOCALE = fromChars(toChars(""));

    MACRO_NAME_PRODUCT = fromChars(toChars(""));

    strs[0] = fromChars(toChars(""));

    strs[1] = fromChars(toChars(""));

    strs[2] = fromChars(toChars(""));

    strs[3] = fromChars(toChars(""));

    strs[4] = fromChars(toChars(""));

    strs[5] = fromChars(toChars(""));

    strs[6] = fromChars(toChars(""));

    strs[7] = fromChars(toChars(""));

    strs[8] = fromChars(toChars(""));

    strs[9] = fromChars(toChars(""));

    strs[10] = fromChars(toChars(""));

    strs[11] = fromChars(toChars(""));

    strings = strs;

    // The bundle is looked up once per class; a missing bundle or key throws here and class
    // initialization fails.
    res = ResourceBundle.getBundle(fromChars(toChars("")));
    MSG_UNABLE_TO_GET_EVAL = res.getString(fromChars(toChars("")));
    MSG_TRY_AGAIN = res.getString(strings[5]);
    // Each try-again variant is its base message and MSG_TRY_AGAIN joined by a newline.
    MSG_UNABLE_TO_GET_EVAL_TRY_AGAIN = MSG_UNABLE_TO_GET_EVAL
        + "\n" + MSG_TRY_AGAIN;
    MSG_UNABLE_TO_GET_LICENSE_BY_S_N = res.getString(fromChars(toChars("")));
    MSG_UNABLE_TO_GET_LICENSE_BY_S_N_TRY_AGAIN = MSG_UNABLE_TO_GET_LICENSE_BY_S_N
        + "\n" + MSG_TRY_AGAIN;
    MSG_INVALID_S_N = res.getString(fromChars(toChars("")));
  }

  // first decoding step: a single character gets an extra XOR
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    // Only a one-character input gets this extra XOR; since fromChars then XORs index 0 with 101,
    // the net change for that character is 3 ^ 101 = 102, while longer or empty inputs pass
    // through unchanged.
    if (chars.length == 1) {
      chars[0] ^= 3;
    }
    return chars;
  }

  // second decoding step: XOR with a repeating five-value key
  private static String fromChars(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key depends on the index modulo 5, so it repeats every five characters; index 7 gives
      // 7 % 5 = 2 and uses 112.
      switch (i % 5) {
        case 0:
          key = 101;
          break;
        case 1:
          key = 43;
          break;
        case 2:
          key = 112;
          break;
        case 3:
          key = 11;
          break;
        default:
          key = 3;
          break;
      }
      chars[i] ^= key;
    }
    // The array is changed in place, and interning makes equal results share one String instance.
    return new String(chars).intern();
  }

}
