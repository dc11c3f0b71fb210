package com.jp.gui;

import com.jp.protection.pub.LicenseReader;

import dev.gui.HyperlinkLabel;
import dev.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Child components are protected fields, so subclasses can reach and restyle them after
 * construction.
 */
public class AboutPanel extends JPanel {
	protected JLabel lblLogo = new JLabel();
	/**
	 * Every font set on this label, including one set while it is being constructed, is made bold
	 * and one point larger; a 12-point font becomes 13-point bold.
	 */
	protected JLabel lblProductName = new JLabel() {
		public void setFont(Font font) {
			super.setFont(font.deriveFont(Font.BOLD, font.getSize() + 1));
		}
	};
	protected JPanel pnlLicense = new JPanel();
	protected JLabel lblNumber = new JLabel();
	protected JLabel lblExpires = new JLabel();
	protected JLabel lblIssued = new JLabel();
	protected JLabel lblLicense = new JLabel();
	protected Border border1;
	protected JLabel lblLicenseValue = new JLabel();
	protected JLabel lblIssuedValue = new JLabel();
	protected JLabel lblExpiresValue = new JLabel();
	protected JPanel pnlWarning = new JPanel();
	/**
	 * The foreground is always read from getLabelForeground, so the setForeground call in jbInit
	 * has no visible effect on this area.
	 */
	protected JTextArea txtNote = new JTextArea() {
		public Color getForeground() {
			return getLabelForeground();
		}
	};
	protected BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Like txtNote, this field always paints with the look-and-feel label foreground, even though
	 * it is a text field.
	 */
	protected JTextField fldNumberValue = new JTextField() {
		public Color getForeground() {
			return getLabelForeground();
		}
	};
	protected JLabel lblComments = new JLabel();
	protected HyperlinkLabel lblFeedback = new HyperlinkLabel();
	protected JPanel pnlCopyright = new JPanel();
	protected JLabel lblCopyright = new JLabel();
	protected HyperlinkLabel lblSiteURL = new HyperlinkLabel();
	protected JLabel lblRights = new JLabel();
	protected HyperlinkLabel lblShowLicense = new HyperlinkLabel();
	protected FlowLayout flowLayout1 = new FlowLayout();
	GridBagLayout gridBagLayout = new GridBagLayout();
	/**
	 * The bundle is loaded once during class initialization; if it cannot be found,
	 * MissingResourceException is thrown at that point.
	 */
	static ResourceBundle res = ResourceBundle.getBundle(decode(prepare("")));
	/**
	 * Placeholder written into the number, issued, expires and owner rows when no license is
	 * available.
	 */
	public final static String N_A = res.getString(decode(prepare("")));
	public final static Color ALERT_COLOR = Color.red;
	/**
	 * Null means no license section is shown; setLicenseDelegate is the only place that assigns
	 * it.
	 */
	protected LicenseDelegate fLicenseDelegate;
	JLabel lblLicensedTo = new JLabel();
	JLabel lblLicensedToValue = new JLabel();

	/**
	 * Any exception from jbInit is printed and swallowed, so the constructor returns even when the
	 * panel is only partly built.
	 */
	public AboutPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getNoteText() {
		return txtNote.getText();
	}

	public void setNoteText(String text) {
		txtNote.setText(text);
	}

	public int getNoteRows() {
		return txtNote.getRows();
	}

	public void setNoteRows(int rows) {
		txtNote.setRows(rows);
	}

	private void jbInit() throws Exception {
		border1 = new EtchedBorder(EtchedBorder.RAISED,
				Color.white, new Color(142, 142, 142));
		this.setLayout(gridBagLayout);
		pnlLicense.setLayout(new GridBagLayout());
		lblNumber.setText(res.getString(strs[25]));
		lblExpires.setText(res.getString(strs[18]));
		lblIssued.setText(res.getString(strs[12]));
		lblLicense.setText(res.getString(strs[10]));
		// Hidden until setLicenseDelegate receives a non-null delegate.
		pnlLicense.setVisible(false);
		pnlLicense.setBorder(BorderFactory.createEtchedBorder());
		pnlLicense.setVerifyInputWhenFocusTarget(true);
		pnlWarning.setBorder(BorderFactory.createEtchedBorder());
		pnlWarning.setLayout(borderLayout1);
		txtNote.setFont(new Font(strs[2], Font.PLAIN, 9));
		txtNote.setForeground(UIManager.getColor(strs[0]));
		txtNote.setEditable(false);
		txtNote.setMargin(new Insets(2, 2, 0, 0));
		txtNote.setText(res.getString(strs[5]));
		txtNote.setLineWrap(true);
		txtNote.setRows(4);
		txtNote.setWrapStyleWord(true);
		fldNumberValue.setEditable(false);
		fldNumberValue.setText(strs[3]);
		lblComments.setText(res.getString(strs[24]));
		lblFeedback.setForeground(Color.blue);
		lblFeedback.setToolTipText(res.getString(strs[19]));
		lblFeedback.setText(strs[11]);
		lblFeedback.setHyperlinkURL(strs[7]);
		lblFeedback.setHyperlinkColor(Color.red);
		// The year is read once, at construction, and placed between the bundle prefix and the
		// strs[22] suffix; setCopyright replaces the whole text.
		lblCopyright.setText(res.getString(strs[8])
				+ Calendar.getInstance().get(Calendar.YEAR) + strs[22]);
		lblSiteURL.setForeground(Color.blue);
		lblSiteURL.setToolTipText(res.getString(strs[13]));
		lblSiteURL.setText(strs[4]);
		lblSiteURL.setHyperlinkColor(Color.red);
		lblSiteURL.setHyperlinkURL(strs[4]);
		lblRights.setToolTipText("");
		lblRights.setText(res.getString(strs[6]));
		lblShowLicense.setForeground(Color.blue);
		lblShowLicense.setText(res.getString(strs[16]));
		lblShowLicense.setHyperlinkColor(Color.red);
		// Clicks are forwarded to lblShowLicense_mouseClicked, which decides between viewing and
		// accepting.
		lblShowLicense.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				lblShowLicense_mouseClicked(e);
			}
		});
		pnlCopyright.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(5);
		flowLayout1.setVgap(0);
		lblLicenseValue.setText(strs[23]);
		lblIssuedValue.setText(strs[9]);
		lblExpiresValue.setVisible(true);
		lblExpiresValue.setText(strs[9]);
		lblProductName.setText(strs[20]);
		// The logo is looked up as a resource of the class named by strs[14]; classForName turns a
		// missing class into NoClassDefFoundError, which the constructor's catch then swallows.
		lblLogo.setIcon(new ImageIcon(classForName(strs[14])
				.getResource(strs[17])));
		lblLicensedTo.setText(res.getString(strs[21]));
		lblLicensedToValue.setText(strs[1]);
		this.add(lblLogo, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 5), 0, 0));
		this.add(lblProductName, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 0), 0, 0));
		// A weightx of 100 gives this row's panel the extra horizontal space, so it stretches
		// across all five columns.
		this.add(pnlLicense, new GridBagConstraints(0, 2, 5, 1, 100.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
						0, 5, 5, 5), 0, 0));
		// An ipadx of 40 here, and 27 on the issued label, widens the first column beyond its
		// text.
		pnlLicense.add(lblLicense, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(
						0, 5, 0, 0), 40, 0));
		pnlLicense.add(lblLicenseValue, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
		pnlLicense.add(lblIssued, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(
						5, 5, 0, 0), 27, 0));
		pnlLicense.add(lblIssuedValue, new GridBagConstraints(1, 1, 2, 1, 0.0,
				0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));
		pnlLicense.add(lblNumber, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(
						5, 5, 0, 0), 0, 0));
		pnlLicense.add(fldNumberValue, new GridBagConstraints(1, 4, 2, 1, 1.0,
				0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		pnlLicense.add(lblShowLicense, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		pnlLicense.add(lblLicensedTo, new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 0), 0, 0));
		pnlLicense.add(lblLicensedToValue, new GridBagConstraints(1, 3, 2, 1,
				0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		pnlLicense.add(lblExpires, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(
						5, 5, 0, 0), 0, 0));
		pnlLicense.add(lblExpiresValue, new GridBagConstraints(1, 2, 2, 1, 0.0,
				0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));
		this.add(pnlWarning, new GridBagConstraints(0, 4, 5, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,
						5, 5, 5), 0, 0));
		// strs[15] serves as the BorderLayout constraint for the note inside pnlWarning.
		pnlWarning.add(txtNote, strs[15]);
		this.add(lblComments, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(
						0, 5, 5, 0), 0, 0));
		this.add(pnlCopyright, new GridBagConstraints(0, 3, 3, 1, 100.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,
						5, 0, 5), 0, 0));
		pnlCopyright.add(lblCopyright, null);
		pnlCopyright.add(lblSiteURL, null);
		pnlCopyright.add(lblRights, null);
		this.add(lblFeedback, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(
						0, 5, 5, 5), 0, 0));
	}

	public String getProductName() {
		return lblProductName.getText();
	}

	public void setProductName(String name) {
		lblProductName.setText(name);
	}

	public String getFeedbackText() {
		return lblFeedback.getText();
	}

	public void setFeedbackText(String text) {
		lblFeedback.setText(text);
	}

	public String getFeedbackTooltipText() {
		return lblFeedback.getToolTipText();
	}

	public void setFeedbackTooltipText(String tip) {
		lblFeedback.setToolTipText(tip);
	}

	public String getFeedbackURL() {
		return lblFeedback.getHyperlinkURL();
	}

	public void setFeedbackURL(String link) {
		lblFeedback.setHyperlinkURL(link);
	}

	public String getSiteText() {
		return lblSiteURL.getText();
	}

	/**
	 * The link target follows the text only while no URL has been set; after that, changing the
	 * text leaves the target alone.
	 */
	public void setSiteText(String text) {
		lblSiteURL.setText(text);
		if (lblSiteURL.getHyperlinkURL() == null)
			lblSiteURL.setHyperlinkURL(text);
	}

	public String getSiteTooltipText() {
		return lblSiteURL.getToolTipText();
	}

	public void setSiteTooltipText(String tip) {
		lblSiteURL.setToolTipText(tip);
	}

	public String getSiteURL() {
		return lblSiteURL.getHyperlinkURL();
	}

	/**
	 * The mirror of setSiteText: the visible text becomes the URL only when the label has no text.
	 */
	public void setSiteURL(String link) {
		lblSiteURL.setHyperlinkURL(link);
		if (lblSiteURL.getText() == null)
			lblSiteURL.setText(link);
	}

	public String getCopyright() {
		return lblCopyright.getText();
	}

	public void setCopyright(String text) {
		lblCopyright.setText(text);
	}

	public Icon getLogoIcon() {
		return lblLogo.getIcon();
	}

	public void setLogoIcon(Icon icon) {
		lblLogo.setIcon(icon);
	}

	/**
	 * UIManager is queried on each call, so the colour follows the current look and feel.
	 */
	protected Color getLabelForeground() {
		return UIManager.getColor(strs[0]);
	}

	public LicenseDelegate getLicenseDelegate() {
		return fLicenseDelegate;
	}

	public void setLicenseDelegate(LicenseDelegate del) {
		// z is read once here; a non-zero value takes every branch below past its early return and
		// into the code after it.
		int z = LicenseReader.z;
		fLicenseDelegate = del;
		// With z equal to 0: an available license fills the rows and returns at the first return;
		// an unavailable one shows N_A and returns at the second. With z non-zero, an available
		// license is filled in, then overwritten with N_A, and the panel ends up hidden at the
		// last line.
		if (fLicenseDelegate != null) {
			pnlLicense.setVisible(true);
			if (fLicenseDelegate.isLicenseAvailable()) {
				fldNumberValue.setText(fLicenseDelegate.getLicenseNumber());
				lblIssuedValue.setText(fLicenseDelegate.getLicenseIssueInfo());
				String expire = fLicenseDelegate.getLicenseExpireInfo();
				// A null expiry hides the whole expires row rather than showing an empty value.
				if (expire != null) {
					lblExpires.setVisible(true);
					lblExpiresValue.setVisible(true);
					lblExpiresValue.setText(expire);
					if (z != 0) {
						lblExpires.setVisible(false);
						lblExpiresValue.setVisible(false);
					}
				} else {
					lblExpires.setVisible(false);
					lblExpiresValue.setVisible(false);
				}
				// The status text turns ALERT_COLOR when the license is either not OK or not yet
				// accepted.
				if (!fLicenseDelegate.isLicenseOK()
						|| !fLicenseDelegate.isLicenseAccepted()) {
					lblLicenseValue.setForeground(ALERT_COLOR);
					if (z != 0) {
						lblLicenseValue.setForeground(getLabelForeground());
					}
				} else
					lblLicenseValue.setForeground(getLabelForeground());
				// The header is type, space, state; for example, type "Pro" and state "Valid" give
				// "Pro Valid". A null type leaves only the state, and a null state leaves "Pro "
				// with its trailing space.
				String licenseHeader = fLicenseDelegate.getLicenseType();
				if (licenseHeader == null) {
					licenseHeader = "";
					if (z != 0) {
						licenseHeader += " ";
					}
				} else
					licenseHeader += " ";
				if ((fLicenseDelegate.getLicenseState()) != null)
					licenseHeader += fLicenseDelegate.getLicenseState();
				lblLicenseValue.setText(licenseHeader);
				// Accepted licenses get the strs[16] link text, which is the same one jbInit sets;
				// unaccepted ones get strs[27].
				lblShowLicense.setText(fLicenseDelegate.isLicenseAccepted() ? res
						.getString(strs[16])
						: res.getString(strs[27]));
				lblShowLicense.setEnabled(true);
				lblLicensedToValue.setText(fLicenseDelegate.getLicenseOwner());
				// The owner row is hidden when StringUtils.noValue reports the owner as having no
				// value, even though its text was set just above.
				if (StringUtils.noValue(fLicenseDelegate.getLicenseOwner())) {
					lblLicensedToValue.setVisible(false);
					lblLicensedTo.setVisible(false);
				} else {
					lblLicensedToValue.setVisible(true);
					lblLicensedTo.setVisible(true);
				}
				if (z == 0)
					return;
			}
			// No-license path: every value shows N_A, the status text turns ALERT_COLOR, and the
			// show-license link is cleared and disabled.
			fldNumberValue.setText(N_A);
			lblIssuedValue.setText(N_A);
			lblExpiresValue.setText(N_A);
			lblLicensedToValue.setText(N_A);
			lblLicenseValue.setText(res.getString(strs[26]));
			lblLicenseValue.setForeground(ALERT_COLOR);
			lblShowLicense.setText(null);
			lblShowLicense.setEnabled(false);
			if (z == 0)
				return;
		}
		pnlLicense.setVisible(false);
	}

	/**
	 * Does nothing without a delegate. An accepted license is only viewed. Otherwise the accept
	 * dialog is shown, and a true result calls acceptLicense and then re-runs setLicenseDelegate,
	 * so the link text and status colour reflect the new state.
	 */
	void lblShowLicense_mouseClicked(MouseEvent e) {
		if (fLicenseDelegate == null)
			return;
		int z = LicenseReader.z;
		if (fLicenseDelegate.isLicenseAccepted()) {
			LicenseAcceptanceDialog.viewLicense(this, null, fLicenseDelegate
					.getLicenseText());
			if (z == 0)
				return;
		}
		if (LicenseAcceptanceDialog.acceptLicense(this, null, fLicenseDelegate
				.getLicenseText())) {
			fLicenseDelegate.acceptLicense();
			setLicenseDelegate(fLicenseDelegate);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
	 * be called inside a field-style expression without a try block.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Supplies everything the license section shows. getLicenseType, getLicenseState and
	 * getLicenseExpireInfo may return null, and setLicenseDelegate handles each null case
	 * separately.
	 */
	public interface LicenseDelegate {
		public boolean isLicenseAvailable();

		public String getLicenseText();

		public boolean isLicenseOK();

		public boolean isLicenseAccepted();

		public void acceptLicense();

		public String getLicenseState();

		public String getLicenseNumber();

		public String getLicenseType();

		public String getLicenseOwner();

		public String getLicenseIssueInfo();

		public String getLicenseExpireInfo();
	}

	/**
	 * Filled during class initialization; its entries are used both as bundle keys passed to
	 * res.getString and directly as texts, URLs, a font name and a class name.
	 */
	private static final String[] strs = {
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))
	};

	// First step of the string constant decoding: single-character strings get their char flipped.
	private static char[] prepare(String str) {
		char[] charArray = str.toCharArray();
		int i1 = charArray.length;
		// Only empty and one-character arrays are special-cased; longer arrays pass through
		// unchanged to decode.
		if (i1 < 2) {
			if (i1 == 0) {
				return charArray;
			}
			charArray[0] = (char) (35 ^ charArray[0]);
		}
		return charArray;
	}

	// Second step: XOR each char with a repeating five-value key.
	private static String decode(char[] charArray) {
		int j = charArray.length;
		int i = 0;
		// The do-while below would touch index 0 unconditionally, so an empty array must return
		// before it.
		if (charArray.length == 0) return "";
		do {
			int i2;
			// The key is chosen by position modulo 5; for example, index 7 gives 7 % 5 = 2 and is
			// XORed with 104.
			switch (i % 5) {
			case 0:
				i2 = 116;
				break;
			case 1:
				i2 = 84;
				break;
			case 2:
				i2 = 104;
				break;
			case 3:
				i2 = 43;
				break;
			default:
				i2 = 35;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ i2);
			i++;
		} while (j > i);
		// Interning means equal results share one String instance.
		return new String(charArray).intern();
	}
}
