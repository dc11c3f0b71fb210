/*
 * Describes a product for display, as a bean whose setters report each change through a
 * PropertyChangeSupport whose source is this object. The String setters go through change, which
 * fires the event before the field is written and then returns the new value to store, so a
 * listener that calls the getter during the event still sees the old value. The version setters
 * store first and fire afterwards. Links are kept in an insertion-ordered map keyed by their id.
 */
package com.jp.protection.pub;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The description of a product: its id, names, edition and version, its site and feedback links and further
 * links by id. Changes are told to the property change listeners.
 */
public class ProductInfo {

	/**
	 * A link of the product: an id, a text, a URL and a tooltip.
	 */
	public static class ProductInfoLink {

		/**
		 * Set only by the constructor; the link class offers no setters.
		 */
		protected String fID;
		protected String fText;
		protected String fURL;
		protected String fTooltip;

		public ProductInfoLink(String id, String text, String url, String tooltip) {
			fID = id;
			fText = text;
			fURL = url;
			fTooltip = tooltip;
		}

		public String getID() { return fID; }
		public String getText() { return fText; }
		public String getURL() { return fURL; }
		public String getTooltip() { return fTooltip; }
	}

	protected final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);
	protected final Map<String, ProductInfoLink> fLinks = new LinkedHashMap<String, ProductInfoLink>();
	protected String fID;
	protected String fName;
	protected String fShortName;
	protected String fEdition;
	protected int fMajorVersion;
	protected int fMinorVersion;
	protected String fSiteText;
	protected String fSiteTooltipText;
	protected String fSiteURL;
	protected String fFeedbackText;
	protected String fFeedbackTooltipText;
	protected String fFeedbackURL;

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		fSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		fSupport.removePropertyChangeListener(listener);
	}

	/**
	 * PropertyChangeSupport fires nothing when the old and new values are equal and non-null, so
	 * setting the same text twice notifies only once.
	 */
	protected String change(String property, String oldValue, String newValue) {
		fSupport.firePropertyChange(property, oldValue, newValue);
		return newValue;
	}

	public String getID() { return fID; }
	public void setID(String value) { fID = change("ID", fID, value); }
	public String getName() { return fName; }
	public void setName(String value) { fName = change("name", fName, value); }
	public String getShortName() { return fShortName; }
	public void setShortName(String value) { fShortName = change("shortName", fShortName, value); }
	public String getEdition() { return fEdition; }
	public void setEdition(String value) { fEdition = change("edition", fEdition, value); }
	public String getSiteText() { return fSiteText; }
	public void setSiteText(String value) { fSiteText = change("siteText", fSiteText, value); }
	public String getSiteTooltipText() { return fSiteTooltipText; }
	public void setSiteTooltipText(String value) { fSiteTooltipText = change("siteTooltipText", fSiteTooltipText, value); }
	public String getSiteURL() { return fSiteURL; }
	public void setSiteURL(String value) { fSiteURL = change("siteURL", fSiteURL, value); }
	public String getFeedbackText() { return fFeedbackText; }
	public void setFeedbackText(String value) { fFeedbackText = change("feedbackText", fFeedbackText, value); }
	public String getFeedbackTooltipText() { return fFeedbackTooltipText; }
	public void setFeedbackTooltipText(String value) { fFeedbackTooltipText = change("feedbackTooltipText", fFeedbackTooltipText, value); }
	public String getFeedbackURL() { return fFeedbackURL; }
	public void setFeedbackURL(String value) { fFeedbackURL = change("feedbackURL", fFeedbackURL, value); }

	public int getMajorVersion() {
		return fMajorVersion;
	}

	public void setMajorVersion(int value) {
		int old = fMajorVersion;
		fMajorVersion = value;
		// The ints are boxed for the event; an equal old and new version fires nothing.
		fSupport.firePropertyChange("majorVersion", old, value);
	}

	public int getMinorVersion() {
		return fMinorVersion;
	}

	public void setMinorVersion(int value) {
		int old = fMinorVersion;
		fMinorVersion = value;
		fSupport.firePropertyChange("minorVersion", old, value);
	}

	/**
	 * The host of the site URL, or null when there is none.
	 */
	public String getSiteURLDomain() {
		try {
			// A URI without a host, such as a relative path, yields null from getHost, and a
			// malformed one throws URISyntaxException, which the catch also turns into null.
			return fSiteURL != null ? new URI(fSiteURL).getHost() : null;
		} catch (Exception e) {
			return null;
		}
	}

	public ProductInfoLink getProductInfoLink(String id) {
		// Null when no link has that id.
		return fLinks.get(id);
	}

	public void addProductInfoLink(ProductInfoLink link) {
		// A link whose id is already present replaces the earlier one but keeps that one's
		// position in the map.
		fLinks.put(link.getID(), link);
		// Because the old value is always null, an event fires on every add, a replacement
		// included.
		fSupport.firePropertyChange("productInfoLink", null, link);
	}
}
