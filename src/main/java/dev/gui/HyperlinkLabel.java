package dev.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * Label that shows a link: the hyperlink colour while the mouse is over it, and a click opens its URL in the
 * desktop browser where one exists.
 */
public class HyperlinkLabel extends JLabel {

	protected String fHyperlinkURL;
	protected Color fHyperlinkColor;
	protected Color fNormalColor;

	public HyperlinkLabel() {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				if (fHyperlinkColor != null && isEnabled()) {
					// The colour current on entry is saved, so exit restores it even if it was set
					// after construction.
					fNormalColor = getForeground();
					setForeground(fHyperlinkColor);
				}
			}

			public void mouseExited(MouseEvent e) {
				// Null means entry changed nothing, so there is nothing to restore.
				if (fNormalColor != null) {
					setForeground(fNormalColor);
					fNormalColor = null;
				}
			}

			public void mouseClicked(MouseEvent e) {
				if (isEnabled()) {
					openHyperlink();
				}
			}
		});
	}

	public String getHyperlinkURL() {
		return fHyperlinkURL;
	}

	public void setHyperlinkURL(String url) {
		fHyperlinkURL = url;
	}

	public void setHyperlinkColor(Color color) {
		fHyperlinkColor = color;
	}

	/**
	 * Opens the URL in the desktop browser; returns false when there is no URL or no browser.
	 */
	public boolean openHyperlink() {
		// Null, an empty URL, or no Desktop support return false without trying.
		if (fHyperlinkURL == null || fHyperlinkURL.length() == 0 || !Desktop.isDesktopSupported()) {
			return false;
		}
		try {
			Desktop desktop = Desktop.getDesktop();
			// A malformed URL throws URISyntaxException, which is printed, and false is returned.
			URI uri = new URI(fHyperlinkURL);
			// A mailto link goes to the mail client when one is supported. Otherwise it falls
			// through to the browser.
			if ("mailto".equalsIgnoreCase(uri.getScheme()) && desktop.isSupported(Desktop.Action.MAIL)) {
				desktop.mail(uri);
				return true;
			}
			if (desktop.isSupported(Desktop.Action.BROWSE)) {
				desktop.browse(uri);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
