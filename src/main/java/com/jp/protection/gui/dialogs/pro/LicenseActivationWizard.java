/*
 * Runs a dialog that activates a license, either online through a licensing facade or by the
 * offline and license-location panes. `init` creates and registers every pane, `executeModal`
 * always starts at the activation pane, and `doFinish` hands control to a progress pane that holds
 * the init, activate and save operations. `activateLicense` sends the license bytes, customer,
 * activation key and login to the facade. It stores the result in `fActivateResult` and saves any
 * returned bytes. `processActivationResult` then reads that stored result to go back to the pane
 * where finishing began, show a message pane, or close the dialog. Most option and issue setters
 * forward to the activation pane.
 */
package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.BasicLicenseWizard;
import com.jp.protection.gui.dialogs.panes.LicenseLocationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.LicenseActivationProgressPane;
import com.jp.protection.gui.dialogs.pro.panes.LicenseActivationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.OfflineActivationWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.OnlineActivationWizardPane;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;

import dev.entities.Customer;
import dev.gui.ResourceUtils;
import dev.gui.UIUtils;
import dev.gui.wizard.InternetConnectionWizardPane;
import dev.gui.wizard.MessageWizardPane;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPane;
import dev.lang.NestedException;

import java.awt.Component;
import java.net.ConnectException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JPanel;

public class LicenseActivationWizard extends BasicLicenseWizard {

    /**
     * Caches the `Class` found by `classForName`; the ternary in `WIZARD_ICON` assigns it only
     * while it is still null.
     */
    static Class wizardClass;

    /**
     * Entries are used by position. 0 is the title resource key and 1 joins product name and
     * title. 2 and 3 are next-pane names for the online and offline panes. 5 and 6 build the
     * activate operation, and 4 and 7 form a content-pane client property.
     */
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    /**
     * Static initializers run in textual order, so this must stay after `strings` and before the
     * `MSG_` constants that read it; moved below them, it would still be null when they
     * initialise.
     */
    static ResourceBundle res = ResourceBundle.getBundle(decode(toChars("")));

    protected LicenseLocationWizardPane fLicenseLocationWizardPane;

    protected LicenseActivationWizardPane fLicenseActivationWizardPane;

    protected OfflineActivationWizardPane fOfflineActivationWizardPane;

    protected OnlineActivationWizardPane fOnlineActivationWizardPane;

    protected InternetConnectionWizardPane fInternetConnectionWizardPane;

    protected MessageWizardPane fMessageWizardPane;

    /**
     * Its status is changed only in `activateLicense`, and it is the middle one of the three
     * operations registered on the progress pane in `init`.
     */
    protected ProgressWizardPane.Operation fActivateOperation = new ProgressWizardPane.Operation(res.getString(strings[6]), res.getString(strings[5]));

    protected LicenseActivationProgressPane fLicenseActivationProgressPane;

    protected static final Icon WIZARD_ICON = ResourceUtils.loadImageIcon(wizardClass == null ? (wizardClass = classForName(decode(toChars("")))) : wizardClass, decode(toChars("")));

    protected LicenseHostPro fLicenseHost;

    protected LicensingFacadeResult fActivateResult;

    protected String fLogin;

    protected String fPassword;

    protected static final String MSG_UNABLE_TO_ACTIVATE = res.getString(decode(toChars("")));

    protected static final String MSG_TRY_AGAIN = res.getString(decode(toChars("")));

    /**
     * Both messages joined by a newline; used when no more specific reason is available.
     */
    protected static final String MSG_UNABLE_TO_ACTIVATE_TRY_AGAIN = new StringBuffer().append(MSG_UNABLE_TO_ACTIVATE).append("\n").append(MSG_TRY_AGAIN).toString();

    /**
     * Set by `doFinish` to the pane that started the activation, so a failed result can return
     * there; null until the first such finish.
     */
    protected WizardPane fFinishWizardPane;

    /**
     * Options are bit flags that can be combined; `DEFAULT_OPTIONS` is 1|2|4 = 7, all three
     * enabled.
     */
    public static final int OPTION_ACTIVATE_ONLINE = 1;

    public static final int OPTION_ACTIVATE_OFFLINE = 2;

    public static final int OPTION_CHOOSE_LICENSE = 4;

    public static final int DEFAULT_OPTIONS = OPTION_ACTIVATE_ONLINE | OPTION_ACTIVATE_OFFLINE | OPTION_CHOOSE_LICENSE;

    /**
     * `init` runs right after `super`, so all panes exist before the client property is set and
     * before callers use setters such as `setProductInfo`, which dereference the panes.
     */
    public LicenseActivationWizard(Component parent) {
        super(parent);
        init();
        ((JPanel) getContentPane()).putClientProperty(strings[7], strings[4]);
    }

    public LicenseActivationWizard() {
        this(null);
    }

    /**
     * Needs a non-null `productInfo`, since `getShortName` is called on it. It replaces the plain
     * title set in `init` with short name + `strings[1]` + title, and passes the info on to the
     * offline pane.
     */
    public void setProductInfo(ProductInfo productInfo) {
        super.setProductInfo(productInfo);
        setTitle(new StringBuffer().append(productInfo.getShortName()).append(strings[1]).append(
        res.getString(strings[0])).toString());
        fOfflineActivationWizardPane.setProductInfo(productInfo);
    }

    public LicenseLocationWizardPane getLicenseLocationWizardPane() {
        return fLicenseLocationWizardPane;
    }

    public LicenseActivationWizardPane getLicenseActivationWizardPane() {
        return fLicenseActivationWizardPane;
    }

    public OfflineActivationWizardPane getOfflineActivationWizardPane() {
        return fOfflineActivationWizardPane;
    }

    public OnlineActivationWizardPane getOnlineActivationWizardPane() {
        return fOnlineActivationWizardPane;
    }

    public InternetConnectionWizardPane getInternetConnectionWizardPane() {
        return fInternetConnectionWizardPane;
    }

    /**
     * Pane order of registration follows the calls below. The progress pane gets the inherited
     * init operation, then the activate operation, then the inherited save operation.
     */
    private void init() {
        setTitle(
        res.getString(strings[0]));
        setWizardIcon(WIZARD_ICON);
        fLicenseActivationWizardPane = new LicenseActivationWizardPane();
        addWizardPane(fLicenseActivationWizardPane);
        fLicenseLocationWizardPane = new LicenseLocationWizardPane();
        addWizardPane(fLicenseLocationWizardPane);
        fOfflineActivationWizardPane = new OfflineActivationWizardPane();
        // At this point only whatever product info the superclass already holds is available;
        // `setProductInfo` later pushes the real value to this pane.
        fOfflineActivationWizardPane.setProductInfo(getProductInfo());
        fOfflineActivationWizardPane.setNextPaneName(strings[3]);
        addWizardPane(fOfflineActivationWizardPane);
        fOnlineActivationWizardPane = new OnlineActivationWizardPane();
        fOnlineActivationWizardPane.setNextPaneName(strings[2]);
        addWizardPane(fOnlineActivationWizardPane);
        fInternetConnectionWizardPane = new InternetConnectionWizardPane();
        addWizardPane(fInternetConnectionWizardPane);
        fMessageWizardPane = new MessageWizardPane();
        addWizardPane(fMessageWizardPane);
        fLicenseActivationProgressPane = new LicenseActivationProgressPane();
        addWizardPane(fLicenseActivationProgressPane);
        fLicenseActivationProgressPane.addOperation(fInitOperation);
        fLicenseActivationProgressPane.addOperation(fActivateOperation);
        fLicenseActivationProgressPane.addOperation(fSaveLicenseOperation);
        UIUtils.applyComponentOrientation(this);
    }

    public LicenseHostPro getLicenseHost() {
        return fLicenseHost;
    }

    public void setLicenseHost(LicenseHostPro licenseHost) {
        this.fLicenseHost = licenseHost;
    }

    public LicenseReader getLicenseReader() {
        // Falls back to the superclass reader only while no license host has been set.
        return fLicenseHost != null ? fLicenseHost.getLicenseReader() : super.getLicenseReader();
    }

    public LicensingFacadeResult getActivationResult() {
        return fActivateResult;
    }

    /**
     * Unlike `getLicenseReader`, this has no fallback. With no host set it throws
     * `NullPointerException`, which `activateLicense` catches as a generic failure.
     */
    protected byte[] getLicenseBytes() {
        return fLicenseHost.getLicenseReader().getLicenseBytes();
    }

    public String getLogin() {
        return fLogin;
    }

    public void setLogin(String fLogin) {
        this.fLogin = fLogin;
    }

    public String getPassword() {
        return fPassword;
    }

    public void setPassword(String fPassword) {
        this.fPassword = fPassword;
    }

    public boolean activateLicense() {
        return activateLicense(true);
    }

    /**
     * Returns true only when the facade returns result code 1 with license bytes and `saveLicense`
     * then succeeds. Every exception is caught here and reported through `error`, so callers see
     * only the boolean and `getActivationResult`.
     */
    public boolean activateLicense(boolean showErrors) {
        boolean isActivated = false;
        // Cleared first so that a result from an earlier attempt is never read back after this one
        // fails.
        fActivateResult = null;
        byte[] licenseBytes = null;
        try {
            Customer customer = fOnlineActivationWizardPane.getCustomer();
            LicensingFacade licensingFacade = getLicensingFacade();
            // The operation status is set before the call and to a different value on return or on
            // throw. The rethrow lets the outer handlers still report the failure.
            fActivateOperation.setStatus(2);
            try {
                fActivateResult = licensingFacade.activateLicense(getLicenseBytes(), customer, getLicenseHost().getActivationKey(), fLogin, fPassword, null);
                fActivateOperation.setStatus(3);
            } catch (Throwable e) {
                fActivateOperation.setStatus(4);
                throw e;
            }
            // Only result code 1 yields license bytes. Other codes show the facade's message only
            // when `showErrors` is true, but a null result is reported regardless of `showErrors`.
            if (fActivateResult != null) {
                if (fActivateResult.getResult() == 1) {
                    licenseBytes = fActivateResult.getLicenseBytes();
                } else if (showErrors) {
                    error(new StringBuffer().append(MSG_UNABLE_TO_ACTIVATE).append("\n").append(fActivateResult.getMessage()).toString());
                }
            } else {
                error(MSG_UNABLE_TO_ACTIVATE_TRY_AGAIN);
            }
        } catch (NestedException e) {
            error(e);
            if (showErrors) {
                if (e.getNestedException() instanceof ConnectException || e.getNestedException() instanceof java.rmi.ConnectException) {
                    error(new StringBuffer().append(MSG_UNABLE_TO_ACTIVATE).append("\n").append(e.getMessage()).append("\n").append(MSG_TRY_AGAIN).toString());
                } else
                    error(MSG_UNABLE_TO_ACTIVATE_TRY_AGAIN);
            }
        } catch (Throwable e) {
            error(e);
            if (showErrors) {
                error(MSG_UNABLE_TO_ACTIVATE_TRY_AGAIN);
            }
        }
        // Saving happens outside the try blocks, so it runs only when a code-1 result carried
        // bytes.
        if (licenseBytes != null) {
            isActivated = saveLicense(licenseBytes);
        }
        return isActivated;
    }

    /**
     * On a failed save the stored result is dropped, so `processActivationResult` treats it like a
     * failed activation.
     */
    protected boolean saveLicense(byte[] licenseBytes) {
        boolean saveResult = super.saveLicense(licenseBytes);
        if (!saveResult) {
            fActivateResult = null;
        }
        return saveResult;
    }

    /**
     * For the activation, online and internet-connection panes, a `finish` of 1 records that pane,
     * makes it the progress pane's back target, and shows the progress pane; this branch still
     * returns 0. Any other pane defers to the superclass and returns 1 only when that does.
     */
    protected int doFinish() {
        boolean processed = false;
        if (fActiveWizardPane instanceof LicenseActivationWizardPane || fActiveWizardPane instanceof OnlineActivationWizardPane || fActiveWizardPane instanceof InternetConnectionWizardPane) {
            if (fActiveWizardPane.finish() == 1) {
                fFinishWizardPane = fActiveWizardPane;
                fLicenseActivationProgressPane.setBackPaneName(fActiveWizardPane.getName());
                setActiveWizardPane(fLicenseActivationProgressPane);
            }
        } else {
            if (super.doFinish() == 1) {
                processed = true;
            }
        }
        return processed ? 1 : 0;
    }

    /**
     * Three outcomes. A null or non-1 result returns to `fFinishWizardPane` if one was recorded.
     * Code 1 without bytes shows the message pane. Code 1 with bytes sets modal result 1 and hides
     * the dialog.
     */
    public void processActivationResult() {
        LicensingFacadeResult result = getActivationResult();
        if (result == null || result.getResult() != 1) {
            if (fFinishWizardPane != null) {
                setActiveWizardPane(fFinishWizardPane);
            }
        } else {
            if (result.getLicenseBytes() == null) {
                initMessagePane(fMessageWizardPane, result);
                // The back target is read from the still-active pane before switching, so Back on
                // the message pane leads where that pane's Back led.
                fMessageWizardPane.setBackPaneName(fActiveWizardPane.getBackPaneName());
                setActiveWizardPane(fMessageWizardPane);
            } else {
                setModalResult(1);
                setVisible(false);
            }
        }
    }

    /**
     * Always restarts at the activation pane, whatever pane was active when the dialog last
     * closed.
     */
    public boolean executeModal() {
        setActiveWizardPane(fLicenseActivationWizardPane);
        return super.executeModal();
    }

    /**
     * Options live only in the activation pane; this class keeps no copy.
     */
    public int getOptions() {
        return fLicenseActivationWizardPane.getOptions();
    }

    public void setOptions(int options) {
        fLicenseActivationWizardPane.setOptions(options);
    }

    public String getIssueDescription() {
        return fLicenseActivationWizardPane.getIssueDescription();
    }

    public void setIssueDescription(String issueDescription) {
        fLicenseActivationWizardPane.setIssueDescription(issueDescription);
    }

    public String getIssueName() {
        return fLicenseActivationWizardPane.getIssueName();
    }

    public void setIssueName(String issueName) {
        fLicenseActivationWizardPane.setIssueName(issueName);
    }

    /**
     * Turns the checked `ClassNotFoundException` into an error, so it can be used inside the
     * static `WIZARD_ICON` initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // First step of string decoding: a single-character string gets its only character masked.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '~';
        }
        return chars;
    }

    // Second step of string decoding: XOR each character with a repeating five-character key.
    private static String decode(char[] buf) {
        int i = 0;
        // An empty array returns at once, since the do-while body would otherwise index `buf[0]`.
        if (buf.length == 0) return "";
        do {
            char rpl;
            switch (i % 5) {
                case 0:
                    rpl = 'p';
                    break;
                case 1:
                    rpl = '\t';
                    break;
                case 2:
                    rpl = 'M';
                    break;
                case 3:
                    rpl = 'C';
                    break;
                default:
                    rpl = '~';
                    break;
            }
            buf[i] = (char) (buf[i] ^ rpl);
            i++;
        } while (i < buf.length);
        // `intern` returns the canonical shared instance for equal text.
        return new String(buf).intern();
    }
}
