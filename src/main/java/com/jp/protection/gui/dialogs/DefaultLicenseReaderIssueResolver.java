package com.jp.protection.gui.dialogs;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.LicenseReaderIssueResolver;
import com.jp.protection.pub.ProductInfo;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * Default implementation of a license issue resolver.
 */
public class DefaultLicenseReaderIssueResolver implements LicenseReaderIssueResolver {
	static ResourceBundle res = ResourceBundle.getBundle(decodeString(decodeChars("")));
    protected Component fOwner; // owner
    protected LicensingWizard fLicensingWizard; // gui tool
    protected ProductInfo fProductInfo; // described product
    protected LicenseReader fLicenseReader; // used license reader
    private static final String[] keys = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
    
    /**
     * Creates a new instance of a license issue resolver.
     * @param reader the license reader
     * @param owner the owner that should be used for dialog display
     * @param info the product info
     */
    public DefaultLicenseReaderIssueResolver(LicenseReader reader, Component owner, ProductInfo info) {
        fOwner = owner;
        fLicenseReader = reader;
        fProductInfo = info;
    }

    /**
     * Creates a new instance of a license issue resolver.
     * @param reader the license reader
     * @param owner the owner that should be used for dialog display
     */
    public DefaultLicenseReaderIssueResolver(LicenseReader reader, Component owner) {
        fOwner = owner;
        fLicenseReader = reader;
    }
    
    /**
     * Creates a new instance of a license issue resolver.
     * @param reader the license reader
     */
    public DefaultLicenseReaderIssueResolver(LicenseReader reader) {
        this(reader, null);
    }

    /**
     * Gets the product info.
     * @return the product info
     */
    public ProductInfo getProductInfo() {
        return fProductInfo;
    }
    
    /**
     * Sets the product info.
     * @param info the product info
     */
    public void setProductInfo(ProductInfo info) {
        fProductInfo = info;
        if(fLicensingWizard != null) {
            fLicensingWizard.setProductInfo(fProductInfo);
        }
    }
    
    /**
     * Gets the licensing wizard.
     * @return the licensing wizard
     */
    public LicensingWizard getLicensingWizard() {
        if(fLicensingWizard == null) {
            fLicensingWizard = createLicensingWizard();
            fLicensingWizard.setProductInfo(fProductInfo);
            fLicensingWizard.setLicenseReader(fLicenseReader);
        }
        return fLicensingWizard;
    }

    /**
     * Gets the wizard options.
     * @return the options
     */
    public int getLicensingWizardOptions() {
        return getLicensingWizard().getOptions();
    }

    /**
     * Sets the wizard options.
     * @param options the options
     */
    public void setLicensingWizardOptions(int options) {
        getLicensingWizard().setOptions(options);
    }

    /**
     * Sets the wizard logo.
     * @param icon the icon to use
     */
    public void setLicensingWizardLogo(Icon icon) {
        getLicensingWizard().setWizardIcon(icon);
    }

    /**
     * Creates a new licensing wizard.
     * @return the new wizard.
     */
    protected LicensingWizard createLicensingWizard() {
        return new LicensingWizard(fOwner);
    }
    
    /**
     * Shows the licensing wizard for a missing license.
     * @param reader The license reader
     * @return true, if the issue was resolved.
     */
    public boolean resolveLicenseMissing(LicenseReader reader) {
        LicensingWizard wizard = getLicensingWizard();
        wizard.setIssueName(res.getString(keys[0]));
        wizard.setRequestExtEvaluation(false);
        return wizard.executeModal();
    }

    /**
     * Shows the licensing wizard for a corrupted license.
     * @param reader The license reader
     * @return true, if the issue was resolved.
     */
    public boolean resolveLicenseCorrupted(LicenseReader reader) {
        LicensingWizard wizard = getLicensingWizard();
        wizard.setIssueName(res.getString(keys[1]));
        wizard.setRequestExtEvaluation(false);
        return wizard.executeModal();
    }
    
    // Removes the extra mask on the first character of one-character strings.
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            switch (chars.length) {
            case 0:
                return chars;
            default:
                chars[0] ^= '\r';
                return chars;
            }
        }
        return chars;
    }

    // Removes the rotating XOR mask from every character.
    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
			case 0:
				chars[i] = (char)(chars[i] ^ 'm');
				break;
			case 1:
				chars[i] = (char)(chars[i] ^ '{');
				break;
			case 2:
				chars[i] = (char)(chars[i] ^ '\022');
				break;
			case 3:
				chars[i] = (char)(chars[i] ^ 'D');
				break;
			default:
				chars[i] = (char)(chars[i] ^ '\r');
			}
        }
        return new String(chars, 0, chars.length).intern();
    }
}
