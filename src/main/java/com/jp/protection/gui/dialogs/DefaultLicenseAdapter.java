/*
 * Turns license-check callbacks into messages for the user. Most callbacks set error text on one
 * shared LicenseErrorDialog, refresh it with updateUI and show it with LicenseErrorDialog.execute.
 * The four lock callbacks (not locked, need lock, lock expired, lock revoked) instead show a
 * JOptionPane error that uses that dialog's owner and title. All message text comes from a
 * resource bundle looked up through the keys table, and counts are filled into MessageFormat
 * patterns. The title, site and feedback texts live only in the dialog; setProductInfo copies them
 * from a ProductInfo and listens to it, so later changes reach the same setters through
 * propertyChange.
 */
package com.jp.protection.gui.dialogs;

import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseAdapter;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class DefaultLicenseAdapter extends LicenseAdapter implements PropertyChangeListener {
    /**
     * Each entry is built once at class load by passing its literal through decodeChars and then
     * decodeString. Members below use entries only by index, so reordering them changes which
     * message or property each call uses. Indexes 10 to 15 are compared with property names in
     * propertyChange; all other indexes are bundle keys.
     */
    private static final String[] keys = new String[] {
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
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
    /**
     * Loaded once during static initialization; the bundle name is built the same way as the keys
     * entries.
     */
    static ResourceBundle res = ResourceBundle.getBundle(decodeString(decodeChars("")));
    /**
     * Created in the constructor and reused by every callback, so each new error text replaces the
     * previous one. It also holds the title and link settings that the accessors below read and
     * write.
     */
    protected LicenseErrorDialog fLicenseErrorDialog; // gui tool
    /**
     * Null until setProductInfo is given a product; while it is set, this adapter is registered as
     * its property listener.
     */
    protected ProductInfo fProductInfo; // described product
    /**
     * These patterns are built during static initialization from res and keys, so both must be
     * declared above them. A key missing from the bundle makes getString throw
     * MissingResourceException, and the class then fails to initialize.
     */
    protected static final MessageFormat FMT_ABOUT_EXPIRE = new MessageFormat(res.getString(keys[17])); // expire warning
    protected static final MessageFormat FMT_USE_LIMIT = new MessageFormat(res.getString(keys[22])); // use limit warning
    protected static final MessageFormat FMT_NUMBER_COPIES_VIOLATION = new MessageFormat(res.getString(keys[18])); // copy limit warning
    protected static final MessageFormat FMT_NEED_ACTIVATION = new MessageFormat(res.getString(keys[21])); // activation warning
    protected static final MessageFormat FMT_REASON = new MessageFormat(res.getString(keys[16])); // lock issue reason
    protected static final MessageFormat FMT_NOT_LOCKED = new MessageFormat(res.getString(keys[20])); // not locked error
    protected static final MessageFormat FMT_NEED_LOCK = new MessageFormat(res.getString(keys[19])); // lock required warning

    /**
     * Creates a new default license warning adapter.
     */
    public DefaultLicenseAdapter() {
        this(null);
    }

    /**
     * Creates a new default license warning adapter.
     */
    public DefaultLicenseAdapter(Component parent) {
        fLicenseErrorDialog = new LicenseErrorDialog(parent);
    }

    /**
     * The title, site and feedback accessors keep no state of their own and only forward to the
     * dialog; the feedback ones map to the dialog's contact fields.
     */
    public String getTitle() {
        return fLicenseErrorDialog.getTitle();
    }

    public void setTitle(String str) {
        fLicenseErrorDialog.setTitle(str);
    }

    public String getMessage() {
        return fLicenseErrorDialog.getMessage();
    }

    public void setMessage(String str) {
        fLicenseErrorDialog.setMessage(str);
    }

    public String getSiteText() {
        return fLicenseErrorDialog.getSiteText();
    }

    public void setSiteText(String str) {
        fLicenseErrorDialog.setSiteText(str);
    }

    public String getSiteTooltipText() {
        return fLicenseErrorDialog.getSiteTooltipText();
    }

    public void setSiteTooltipText(String str) {
        fLicenseErrorDialog.setSiteTooltipText(str);
    }

    public String getSiteURL() {
        return fLicenseErrorDialog.getSiteURL();
    }

    public void setSiteURL(String str) {
        fLicenseErrorDialog.setSiteURL(str);
    }

    public String getFeedbackText() {
        return fLicenseErrorDialog.getContactText();
    }

    public void setFeedbackText(String str) {
        fLicenseErrorDialog.setContactText(str);
    }

    public String getFeedbackTooltipText() {
        return fLicenseErrorDialog.getContactTooltipText();
    }

    public void setFeedbackTooltipText(String str) {
        fLicenseErrorDialog.setContactTooltipText(str);
    }

    public String getFeedbackURL() {
        return fLicenseErrorDialog.getContactURL();
    }

    public void setFeedbackURL(String str) {
        fLicenseErrorDialog.setContactURL(str);
    }

    /**
     * Every dialog-based callback takes the same three steps: set the text, call updateUI, then
     * call execute. Here the bundle text is followed by one space and the reader's message.
     */
    public void licenseCorrupted(LicenseReader reader, String message) {
        fLicenseErrorDialog.setErrorText(res.getString(keys[9]) +
                " " + message);
        fLicenseErrorDialog.updateUI();
        LicenseErrorDialog.execute(fLicenseErrorDialog); // show dialog
    }

    /**
     * Appends the license location, not a message, after a single space.
     */
    public void licenseExpired(LicenseHost host, License license) {
        fLicenseErrorDialog.setErrorText(res.getString(keys[0]) +
                " " + license.getLicenseLocation());
        fLicenseErrorDialog.updateUI();
        LicenseErrorDialog.execute(fLicenseErrorDialog); // show dialog
    }

    public void licenseInvalid(LicenseHost host, License license) {
        fLicenseErrorDialog.setErrorText(res.getString(keys[3]) +
                " " + license.getLicenseLocation());
        fLicenseErrorDialog.updateUI();
        LicenseErrorDialog.execute(fLicenseErrorDialog); // show dialog
    }

    public void licenseMissing(LicenseReader reader, String message) {
        fLicenseErrorDialog.setErrorText(res.getString(keys[6]) +
                " " + message);
        fLicenseErrorDialog.updateUI();
        LicenseErrorDialog.execute(fLicenseErrorDialog); // show dialog
    }

    /**
     * Shows a fixed bundle text only; the host and license arguments are not read.
     */
    public void licenseNotActivated(LicenseHost host, License license) {
        fLicenseErrorDialog.setErrorText(res.getString(keys[8]));
        fLicenseErrorDialog.updateUI();
        LicenseErrorDialog.execute(fLicenseErrorDialog); // show dialog
    }

    public ProductInfo getProductInfo() {
        return fProductInfo;
    }

    /**
     * The old product's listener is removed before the field is replaced, so a product that is no
     * longer current cannot push changes into the dialog. Passing null only detaches it and leaves
     * the dialog texts as they were.
     */
    public void setProductInfo(ProductInfo info) {
        if(fProductInfo != null) {
            fProductInfo.removePropertyChangeListener(this); // stop listening
        }
        fProductInfo = info;
        if(fProductInfo != null) {
            fProductInfo.addPropertyChangeListener(this); // start listening
            // Copies the current values once, because propertyChange only sees later changes. The
            // title comes from the short name, and no property event updates it.
            setTitle(fProductInfo.getShortName());
            setSiteText(fProductInfo.getSiteText());
            setSiteTooltipText(fProductInfo.getSiteTooltipText());
            setSiteURL(fProductInfo.getSiteURL());
            setFeedbackText(fProductInfo.getFeedbackText());
            setFeedbackTooltipText(fProductInfo.getFeedbackTooltipText());
            setFeedbackURL(fProductInfo.getFeedbackURL());
        }
    }

    /**
     * Handles only events whose source is a ProductInfo. The property name is compared with keys
     * 10 to 15, and the new value is cast to String and passed to the matching setter. A name that
     * matches none of them is ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if(evt.getSource() instanceof ProductInfo) {
            String key = evt.getPropertyName();
            if(key.equals(keys[12])) {
                setSiteText((String)evt.getNewValue());
            } else if(key.equals(keys[14])) {
                setSiteTooltipText((String)evt.getNewValue());
            } else if(key.equals(keys[11])) {
                setSiteURL((String)evt.getNewValue());
            } else if(key.equals(keys[13])) {
                setFeedbackText((String)evt.getNewValue());
            } else if(key.equals(keys[10])) {
                setFeedbackTooltipText((String)evt.getNewValue());
            } else if(key.equals(keys[15])) {
                setFeedbackURL((String)evt.getNewValue());
            }
        }
    }

    public void licenseAboutToExpire(LicenseHost host, License license,
    int daysLeft) {
        // daysLeft is boxed as an Integer and passed as argument {0}, so with three days left a
        // {0} in the pattern shows 3.
        fLicenseErrorDialog.setErrorText(FMT_ABOUT_EXPIRE.format(new Object[]{new Integer(daysLeft)}));
        fLicenseErrorDialog.updateUI();
        LicenseErrorDialog.execute(fLicenseErrorDialog); // show dialog
    }

    public void licenseUseLimitAboutReach(LicenseHost host, License
    license, int usageLeft) {
        // usageLeft goes in as argument {0}, in the same way as the expiry count.
        fLicenseErrorDialog.setErrorText(FMT_USE_LIMIT.format
                (new Object[]{new Integer(usageLeft)}));
        fLicenseErrorDialog.updateUI();
        LicenseErrorDialog.execute(fLicenseErrorDialog); // show dialog
    }

    public void licenseLockViolation(LicenseHost host, License license) {
        fLicenseErrorDialog.setErrorText(res.getString(keys[7]));
        fLicenseErrorDialog.updateUI();
        LicenseErrorDialog.execute(fLicenseErrorDialog); // show dialog
    }

    public void numberCopiesViolation(LicenseHost host, License license, int copies) {
        // The copies count is the only argument to the pattern.
        fLicenseErrorDialog.setErrorText(FMT_NUMBER_COPIES_VIOLATION.format(new Object[]{new Integer(copies)}));
        fLicenseErrorDialog.updateUI();
        LicenseErrorDialog.execute(fLicenseErrorDialog); // show dialog
    }

    public void licenseNeedActivation(LicenseHost host, License license,
    			int daysLeft) {
    	// daysLeft fills argument {0} of the activation pattern.
    	fLicenseErrorDialog.setErrorText(FMT_NEED_ACTIVATION.format(new Object[]{new Integer(daysLeft)}));
        fLicenseErrorDialog.updateUI();
        LicenseErrorDialog.execute(fLicenseErrorDialog); // show dialog        
    }
    
    /**
     * Shows a JOptionPane, so the dialog's error text is not changed; the dialog only supplies the
     * owner and the title.
     */
    public void licenseNotLocked(LicenseHost host, License license, String message) {
        String title = fLicenseErrorDialog.getTitle();
        // A null message falls back to the bundle text at keys[5]. That text then fills {0} of
        // FMT_NOT_LOCKED, and the keys[2] text follows on a new line.
        String lockResultMessage = message != null ? message : res.getString(keys[5]);
        JOptionPane.showMessageDialog(
        		fLicenseErrorDialog.getOwner(),
        		FMT_NOT_LOCKED.format(new Object[] {lockResultMessage}) + "\n" +
        			res.getString(keys[2])
        		, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * daysLeft fills FMT_NEED_LOCK, and the keys[2] text follows on a second line, the same layout
     * as licenseNotLocked.
     */
    public void licenseNeedLock(LicenseHost host, License license, int daysLeft) {
        String title = fLicenseErrorDialog.getTitle();
        JOptionPane.showMessageDialog(
        		fLicenseErrorDialog.getOwner(),
        		FMT_NEED_LOCK.format(new Object[] {new Integer(daysLeft)}) + "\n" +
        			res.getString(keys[2])
        		, title, JOptionPane.ERROR_MESSAGE);
    }
    
    public void licenseLockExpired(LicenseHost host, License license, String reason) {
        String title = fLicenseErrorDialog.getTitle();
        // When a reason is given, a newline and the reason formatted by FMT_REASON are added after
        // the keys[4] text. When reason is null, only the keys[4] text is shown.
        String reasonText = reason != null ? "\n" + FMT_REASON.format(new Object[] {reason}) : null;
        JOptionPane.showMessageDialog(
        		fLicenseErrorDialog.getOwner(),
        		res.getString(keys[4]) +
        			(reasonText != null ? reasonText : "")
        		, title, JOptionPane.ERROR_MESSAGE);        
    }
    
    /**
     * Same layout as licenseLockExpired, but the message starts with the keys[1] text.
     */
    public void licenseLockRevoked(LicenseHost host, License license, String reason) {
        String title = fLicenseErrorDialog.getTitle();
        String reasonText = reason != null ? "\n" + FMT_REASON.format(new Object[] {reason}) : null;
        JOptionPane.showMessageDialog(
        		fLicenseErrorDialog.getOwner(),
        		res.getString(keys[1])
        			+ (reasonText != null ? reasonText : "")
        		, title, JOptionPane.ERROR_MESSAGE);        
    }
    
    // Removes the extra mask on the first character of one-character strings.
    private static char[] decodeChars(String str) {
        // An empty input is returned unchanged, and input of two or more characters passes through
        // untouched. A one-character input is therefore XORed with '7' here and then with 'm' at
        // index 0 in decodeString.
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            switch (chars.length) {
            case 0:
                return chars;
            default:
                chars[0] ^= '7';
                return chars;
            }
        }
        return chars;
    }

    // Removes the rotating XOR mask from every character.
    private static String decodeString(char[] chars) {
        // The index mod 5 picks the XOR constant, so positions 0, 5 and 10 share one constant,
        // positions 1, 6 and 11 share the next, and so on. The array is changed in place. The
        // result is interned, so equal decoded texts share one String instance.
        for(int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
			case 0:
				chars[i] = (char)(chars[i] ^ 'm');
				break;
			case 1:
				chars[i] = (char)(chars[i] ^ 0x13);
				break;
			case 2:
				chars[i] = (char)(chars[i] ^ '\020');
				break;
			case 3:
				chars[i] = (char)(chars[i] ^ 'x');
				break;
			default:
				chars[i] = (char)(chars[i] ^ '7');
			}
        }
        return new String(chars, 0, chars.length).intern();
    }
}
