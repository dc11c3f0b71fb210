package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.BasicLicenseWizard;
import com.jp.protection.gui.dialogs.pro.panes.LicenseLockProgressPane;
import com.jp.protection.gui.dialogs.pro.panes.LicenseLockWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.LicensingServerWizardPane;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.LicensingServiceSupport;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import dev.gui.ResourceUtils;
import dev.gui.UIUtils;
import dev.gui.wizard.InternetConnectionWizardPane;
import dev.gui.wizard.MessageWizardPane;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPane;
import dev.lang.BitTools;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * The wizard used for entering the license lock info.
 */
public class LicenseLockWizard extends BasicLicenseWizard
{
    static ResourceBundle res = ResourceBundle.getBundle(decodeString(decodeChars("")));

    static Class classLicenseLockWizard;

    protected LicenseLockWizardPane fLicenseLockWizardPane;

    protected InternetConnectionWizardPane fInternetConnectionWizardPane;

    protected MessageWizardPane fMessageWizardPane;

    protected LicensingServerWizardPane fLicensingServerWizardPane;

    /**
     * Progress pane.
     */
    protected LicenseLockProgressPane fLicenseLockProgressPane;

    /**
     * Predefined wizard image.
     */
    protected static final Icon WIZARD_ICON = ResourceUtils.loadImageIcon(classLicenseLockWizard == null ? (classLicenseLockWizard = classForName(decodeString(decodeChars("")))) : classLicenseLockWizard, decodeString(decodeChars("")));

    protected ProgressWizardPane.Operation fInitConnectionOperation;


    protected ProgressWizardPane.Operation fConnectingOperation;

    protected ProgressWizardPane.Operation fCanLockOperation;

    protected ProgressWizardPane.Operation fAcquiringLockOperation;

    protected ProgressWizardPane.Operation fWaitingOperation;

    protected LicenseHostPro fLicenseHost;


    /**
     * One of the description panes - the one used to end process, depending on
     * options selected.
     */
    protected WizardPane fFinishWizardPane;

    /**
     * Try once option.
     */
    public static final int OPTION_TRY_AGAIN = 1;

    /**
     * Wait option.
     */
    public static final int OPTION_WAIT = 2;

    /**
     * Choose licensing server option.
     */
    public static final int OPTION_CHOOSE_LS = 4;

    /**
     * Default options.
     */
    public static final int DEFAULT_OPTIONS = OPTION_TRY_AGAIN |
                                               OPTION_WAIT;

    /**
     * Result of the 'lock license' operation, used to process closing events:
     * the wizard closes if successful, otherwise it goes back to the finishing pane.
     */
    protected boolean fLockLicenseResult = false;

    /**
     * Sleep time in milliseconds, when waiting on the lock before displaying the message.
     */
    public static final int SLEEP_DECORATION = 700;

    /**
     * Sleep time between 2 tries in milliseconds.
     */
    public static final int SLEEP_NEXT_TRY = 25000;

    /**
     * Sleep time period in milliseconds.
     */
    public static final int SLEEP_NEXT_TRY_PERIOD = 1000;

    public LicenseLockWizard(Component relativeTo)
    {
        super(relativeTo);
        init();
        ((JPanel)getContentPane()).putClientProperty(strings[8], strings[15]);
    }

    /**
     * Creates a wizard with no parent.
     */
    public LicenseLockWizard()
    {
        this(null);
    }

    protected java.util.prefs.Preferences getPreferences()
    {
        String shortName = getProductInfo().getShortName();
        if (shortName == null)
            shortName = getProductInfo().getName();

        return java.util.prefs.Preferences.userRoot().node(shortName);
    }

    /**
     * Sets the product info and updates the title and the connection preferences.
     * @param productInfo the product info.
     */
    public void setProductInfo(ProductInfo productInfo)
    {
        super.setProductInfo(productInfo);

        if (fProductInfo != null)
        {
            setTitle(fProductInfo.getShortName() + strings[2] + res.getString(strings[ 0]));

            fInternetConnectionWizardPane.setPreferences(getPreferences().node(strings[3]));
        }
    }

    /**
     * Returns the internet connection wizard pane.
     * @return the wizard pane.
     */
    public InternetConnectionWizardPane getInternetConnectionWizardPane()
    {
        return fInternetConnectionWizardPane;
    }

    /**
     * Returns the lock settings wizard pane.
     * @return the wizard pane.
     */
    public LicenseLockWizardPane getLicenseLockWizardPane()
    {
        return fLicenseLockWizardPane;
    }

    public LicenseLockProgressPane getLicenseLockProgressPane()
    {
        return fLicenseLockProgressPane;
    }


    private void init()
    {
        setTitle(res.getString(strings[ 0]));
        setWizardIcon(WIZARD_ICON);

        // lock license wizard pane
        fLicenseLockWizardPane = new LicenseLockWizardPane();
        addWizardPane(fLicenseLockWizardPane);

        // to contact licensing server wizard pane
        fLicensingServerWizardPane = new LicensingServerWizardPane()
        {
            /**
             * Stores the entered licensing server address on a successful finish.
             */
            public int finish()
            {
                int result = super.finish();
                if (result == 1)
                    fLicenseHost.getLicensingServiceSupport().setLicensingServerAddress(getLicensingServer());
                return result;
            }

            /**
             * Stores the entered licensing server address unless the next pane
             * is the reserved one.
             */
            public String next()
            {
                String nextPaneName = super.next();

                if (nextPaneName != unsetAddress)
                    fLicenseHost.getLicensingServiceSupport().setLicensingServerAddress(getLicensingServer());

                return nextPaneName;
            }

            /**
             * Pane name for which the address is not stored.
             */
            private final String unsetAddress = decodePaneString("".toCharArray());
        };

        addWizardPane(fLicensingServerWizardPane);

        // internet connection settings
        fInternetConnectionWizardPane = new InternetConnectionWizardPane();
        addWizardPane(fInternetConnectionWizardPane);

        // message pane
        fMessageWizardPane = new MessageWizardPane();
        addWizardPane(fMessageWizardPane);

        // progress pane
        fLicenseLockProgressPane = new LicenseLockProgressPane();
        fInitConnectionOperation = new ProgressWizardPane.Operation(res.getString(strings[12]),
                                                                                            res.getString(strings[ 5]));
        fLicenseLockProgressPane.addOperation(fInitConnectionOperation);

        fConnectingOperation = new ProgressWizardPane.Operation(res.getString(strings[14]),
                                                                                            res.getString(strings[ 7]));
        fLicenseLockProgressPane.addOperation(fConnectingOperation);

        fCanLockOperation = new ProgressWizardPane.Operation(res.getString(strings[10]),
                                                                                     res.getString(strings[ 9]));
        fLicenseLockProgressPane.addOperation(fCanLockOperation);

        fAcquiringLockOperation = new ProgressWizardPane.Operation(res.getString(strings[11]),
                                                                                     res.getString(strings[ 6]));
        fLicenseLockProgressPane.addOperation(fAcquiringLockOperation);

        fWaitingOperation = new ProgressWizardPane.Operation(res.getString(strings[13]),
                                                                                               res.getString(strings[ 4]));
        fLicenseLockProgressPane.addOperation(fWaitingOperation);

        addWizardPane(fLicenseLockProgressPane);

        UIUtils.applyComponentOrientation(this);
    }

    /**
     * @return the get license host.
     */
    public LicenseHostPro getLicenseHost()
    {
        return fLicenseHost;
    }

    /**
     * Sets the get license host.
     * @param licenseHost the value to set.
     */
    public void setLicenseHost(LicenseHostPro licenseHost)
    {
        this.fLicenseHost = licenseHost;
    }

    /**
     * Returns the license reader of the license host, if any.
     */
    public LicenseReader getLicenseReader()
    {
        return fLicenseHost != null ? fLicenseHost.getLicenseReader() : super.getLicenseReader();
    }

    /**
     * Executes modal and returns the modal result - OK or Cancel.
     * @return the modal result.
     */
    public boolean executeModal()
    {
        fLockLicenseResult = false;
        setActiveWizardPane(fLicenseLockWizardPane);

        fLicensingServerWizardPane.
                setLicensingServer(fLicenseHost.
                                   getLicensingServiceSupport().
                                   getLicensingServerAddress());

        return super.executeModal();
    }

    /**
     * @return the option for the lock wizard.
     */
    public int getOptions()
    {
        return fLicenseLockWizardPane.getOptions();
    }

    /**
     * Sets the options for the wizard.
     * @param options a combination of OPTION_* values
     * @see #OPTION_TRY_AGAIN
     * @see #OPTION_WAIT
     * @see #DEFAULT_OPTIONS
     */
    public void setOptions(int options)
    {
        fLicenseLockWizardPane.setOptions(options);
    }

    /**
     * Returns the issue description.
     */
    public String getIssueDescription()
    {
        return fLicenseLockWizardPane.getIssueDescription();
    }

    /**
     * Sets the issue description.
     */
    public void setIssueDescription(String description)
    {
        fLicenseLockWizardPane.setIssueDescription(description);
    }

    /**
     * Returns the issue name.
     */
    public String getIssueName()
    {
        return fLicenseLockWizardPane.getIssueName();
    }

    /**
     * Sets the issue name.
     */
    public void setIssueName(String issueName)
    {
        fLicenseLockWizardPane.setIssueName(issueName);
    }

    /**
     * Performs the action associated with the "Finish" button. When finishing
     * from one of the settings panes, starts the lock progress instead of closing.
     * @return 1 if the wizard is finished, 0 otherwise.
     */
    protected int doFinish()
    {
        boolean result = false;

        // starts progress of lock
        if ((fActiveWizardPane instanceof LicenseLockWizardPane) ||
            (fActiveWizardPane instanceof InternetConnectionWizardPane) ||
            (fActiveWizardPane instanceof LicensingServerWizardPane))
        {
            result = fActiveWizardPane.finish() == 1;
            if (result)
            {
                fFinishWizardPane = fActiveWizardPane;

                switch (fLicenseLockWizardPane.getSelectedOption())
                {
                // if in 'try' mode, hide the wait and can lock operations
                case OPTION_TRY_AGAIN:
                    fWaitingOperation.setVisible(false);
                    fCanLockOperation.setVisible(false);
                    break;

                // if in 'wait' mode, show the can lock operation
                case OPTION_WAIT:
                    fWaitingOperation.setVisible(false);
                    fCanLockOperation.setVisible(true);
                default:
                    break;

                }
                // resets the status
                fLockLicenseResult = false;

                // defines the back pane such that the user can still alter the settings
                //  after a failure.
                fLicenseLockProgressPane.setBackPaneName(fActiveWizardPane.getName());
                // sets the progress pane to active to show the progress
                setActiveWizardPane(fLicenseLockProgressPane);
                result = false;
            }
        }
        else
        {
            result = super.doFinish() == 1;
        }

        return result ? 1 : 0;
    }

    /**
     * if fLockLicenseResult is true, then we finished the process, and we can quit in order to
     * get back to whatever we were doing. If the result is false, then we go back to the select
     * options pane.
     */
    public void processLockLicenseResult()
    {
        if (fLockLicenseResult)
        {
            setModalResult(1);
            setVisible(false);
        }
        else
        {
            // goes back to the description pane that was selected (or the options pane)
            if (fFinishWizardPane != null)
                setActiveWizardPane(fFinishWizardPane);
        }
    }

    /**
     * Tries once only to acquire the lock.
     */
    protected void tryOnce()
    {
        fInitConnectionOperation.setStatus(2);
        LicensingServiceSupport support = fLicenseHost.getLicensingServiceSupport();
        fInitConnectionOperation.setStatus(3);
        fConnectingOperation.setStatus(2);

        LicensingService service = null;
        try
        {
            // try to free an existing session
            support.release();
            service = support.getLicensingService();
        }
        catch (RuntimeException e)
        {
            fConnectingOperation.setStatus(4);
            support.setLockResult(LicensingServiceSupport.createResult(e));
            error(support.getLockResult());
        }

        if (service != null)
        {
            fConnectingOperation.setStatus(3);

            // try to lock the license
            fAcquiringLockOperation.setStatus(2);
            if (support.lockLicense(false))
            {
                fAcquiringLockOperation.setStatus(3);
                fLockLicenseResult = true;
            }
            else
            {
                fAcquiringLockOperation.setStatus(4);

                error(support.getLockResult());
            }
        }
    }

    /**
     * Shows the message of the given result as an error.
     * @param result the result in error.
     */
    protected void error(LicensingServiceResult result)
    {
        error(getMessage(result));
    }

    protected String getMessage(LicensingServiceResult result)
    {
        String message;

        switch (result.getResult())
        {
        case 3:
            message = res.getString(strings[16]) + " " + res.getString(strings[17]);
            break;

        default:
            message = result.getMessage();
            break;
        }

        return message;
    }

    /**
     * Tries to get the lock, waiting if unavailable.
     */
    protected void tryWait()
    {
        fInitConnectionOperation.setStatus(2);
        LicensingServiceSupport support = fLicenseHost.getLicensingServiceSupport();
        fInitConnectionOperation.setStatus(3);

        String timeRemLabel = res.getString(strings[1]);

        try
        {
            while (true)
            {
                fConnectingOperation.setStatus(2);
                LicensingService service = null;
                try
                {
                    // try to free an existing session
                    support.release();
                    service = support.getLicensingService();
                }
                catch (RuntimeException e)
                {
                    fConnectingOperation.setStatus(4);
                    support.setLockResult(LicensingServiceSupport.createResult(e));
                }

                if (service != null)
                {
                    fConnectingOperation.setStatus(3);
                    fCanLockOperation.setStatus(2);
                    LicensingServiceResult lockResult = support.canLockLicense();

                    // try to lock the license
                    if (lockResult.getResult() == 1)
                    {
                        fCanLockOperation.setStatus(3);
                        fAcquiringLockOperation.setStatus(2);
                        if (support.lockLicense(false))
                        {
                            fAcquiringLockOperation.setStatus(3);
                            fLockLicenseResult = true;
                            break;
                        }
                        else
                        {
                            // sleeps a little so we can decorate the can lock and display message
                            Thread.sleep(SLEEP_DECORATION);
                            fAcquiringLockOperation.setStatus(4);
                            fAcquiringLockOperation.setStatusText(getMessage(support.getLockResult()));
                        }
                    }
                    else
                    {
                        // the lock cannot be acquired now

                        // sleeps a little so we can decorate the can lock and display message
                        Thread.sleep(SLEEP_DECORATION);

                        fCanLockOperation.setStatus(4);
                        fCanLockOperation.setStatusText(getMessage(lockResult));
                        fAcquiringLockOperation.setStatus(4);
                    }
                }
                else
                {
                    fConnectingOperation.setStatus(4);
                    fConnectingOperation.setStatusText(getMessage(support.getLockResult()));

                    fCanLockOperation.setStatus(4);
                    fAcquiringLockOperation.setStatus(4);
                }

                fWaitingOperation.setVisible(true);
                fWaitingOperation.setStatus(2);

                int times = SLEEP_NEXT_TRY / SLEEP_NEXT_TRY_PERIOD;
                for (int t = 0; t < times; t ++)
                {
                    fWaitingOperation.setStatusText(((SLEEP_NEXT_TRY / times) * (times - t)) / 1000 + " " + timeRemLabel);
                    Thread.sleep(SLEEP_NEXT_TRY / times);
                }

                fWaitingOperation.setStatus(ProgressWizardPane.STATUS_WAITING);
                fWaitingOperation.setVisible(false);

                fConnectingOperation.setStatus(ProgressWizardPane.STATUS_WAITING);
                fConnectingOperation.setStatusText(null);
                fCanLockOperation.setStatus(ProgressWizardPane.STATUS_WAITING);
                fCanLockOperation.setStatusText(null);
                fAcquiringLockOperation.setStatus(ProgressWizardPane.STATUS_WAITING);
                fAcquiringLockOperation.setStatusText(null);

            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns true if the licensing server address is known and false otherwise.
     * @return true if the licensing server address is known and false otherwise.
     */
    public boolean isLicensingServerAddressKnown()
    {
        return fLicenseHost.getLicensingServiceSupport().isLicensingServerAddressKnown();
    }

    /**
     * Performs the locking of the license based on the settings.
     */
    public void lockLicense()
    {
        switch (fLicenseLockWizardPane.getSelectedOption())
        {
        case OPTION_TRY_AGAIN:
            tryOnce();
            break;

        case OPTION_WAIT:
            tryWait();
            break;
        }

        if (!isLicensingServerAddressKnown() && BitTools.checkBit(getOptions(), OPTION_CHOOSE_LS))
            fFinishWizardPane = fLicensingServerWizardPane;
        else
            fFinishWizardPane = fLicenseLockWizardPane;
    }

    /**
     * Class lookup utility.
     *
     * @param name class name.
     * @return class reference.
     * @throws NoClassDefFoundError on error.
     */
    static Class classForName(final String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    private static char[] decodeChars(final String chars)
    {
        final char[] cs = chars.toCharArray();
        // single characters get an extra mask
        if (cs.length == 1)
            cs[0] ^= 0x7F;
        return cs;
    }

    private static String decodeString(final char[] cs)
    {
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 0x50;
                    break;
                case 1:
                    key = 0x7B;
                    break;
                case 2:
                    key = 0x77;
                    break;
                case 3:
                    key = 0x1F;
                    break;
                default:
                    key = 0x7F;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * Decodes a string of the licensing server pane, which uses its own keys.
     */
    private static String decodePaneString(final char[] cs)
    {
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 0x28;
                    break;
                case 1:
                    key = 0x10;
                    break;
                case 2:
                    key = 0x73;
                    break;
                case 3:
                    key = 0x61;
                    break;
                default:
                    key = 0x6C;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * Decoded strings static list.
     */
    private static final String[] strings =
            {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
                    };
}
