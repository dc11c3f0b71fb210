/*
 * Holds a license as a plain bean: each scalar field has a getter and a setter that store and
 * return the value as is, with no checks. Features sit in an insertion-ordered map whose values
 * take one of two forms, a single Boolean or a Boolean array indexed by level, and
 * isProductFeatureSupported reads both. Properties live in one Properties object that
 * getProperties hands out directly, so a caller's changes alter this license.
 */
package com.jp.protection.pub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The license data: its fields, the product features (a Boolean for all levels, or a Boolean a level) and the
 * license properties.
 */
public class LicenseImpl implements License {

	protected String fLicenseNumber;
	protected int fLicenseType;
	protected int fLicenseOptions;
	protected Date fLicenseIssueDate;
	protected Date fLicenseExpireDate;
	protected int fUserLicensingModel;
	protected int fNumberCopies;
	/**
	 * The three grace periods start at -1, not 0, until a setter replaces them.
	 */
	protected int fGracePeriod = -1;
	protected int fActivationGracePeriod = -1;
	protected int fLockGracePeriod = -1;
	protected String fActivationKey;
	protected String fProduct;
	protected String fProductEdition;
	protected int fProductMajorVersion;
	protected int fProductMinorVersion;
	protected String fLicenseText;
	/**
	 * The state starts at 1; any other value comes only through setLicenseState.
	 */
	protected int fLicenseState = 1;
	protected String fLicenseLocation;
	protected final Map<String, Object> fProductFeatures = new LinkedHashMap<String, Object>();
	protected final Properties fProperties = new Properties();

	public String getLicenseNumber() { return fLicenseNumber; }
	public void setLicenseNumber(String value) { fLicenseNumber = value; }
	public int getLicenseType() { return fLicenseType; }
	public void setLicenseType(int value) { fLicenseType = value; }
	public int getLicenseOptions() { return fLicenseOptions; }
	public void setLicenseOptions(int value) { fLicenseOptions = value; }
	public Date getLicenseIssueDate() { return fLicenseIssueDate; }
	public void setLicenseIssueDate(Date value) { fLicenseIssueDate = value; }
	public Date getLicenseExpireDate() { return fLicenseExpireDate; }
	public void setLicenseExpireDate(Date value) { fLicenseExpireDate = value; }
	public int getUserLicensingModel() { return fUserLicensingModel; }
	public void setUserLicensingModel(int value) { fUserLicensingModel = value; }
	public int getNumberCopies() { return fNumberCopies; }
	public void setNumberCopies(int value) { fNumberCopies = value; }
	public int getGracePeriod() { return fGracePeriod; }
	public void setGracePeriod(int value) { fGracePeriod = value; }
	public int getActivationGracePeriod() { return fActivationGracePeriod; }
	public void setActivationGracePeriod(int value) { fActivationGracePeriod = value; }
	public int getLockGracePeriod() { return fLockGracePeriod; }
	public void setLockGracePeriod(int value) { fLockGracePeriod = value; }
	public String getActivationKey() { return fActivationKey; }
	public void setActivationKey(String value) { fActivationKey = value; }
	public String getProduct() { return fProduct; }
	public void setProduct(String value) { fProduct = value; }
	public String getProductEdition() { return fProductEdition; }
	public void setProductEdition(String value) { fProductEdition = value; }
	public int getProductMajorVersion() { return fProductMajorVersion; }
	public void setProductMajorVersion(int value) { fProductMajorVersion = value; }
	public int getProductMinorVersion() { return fProductMinorVersion; }
	public void setProductMinorVersion(int value) { fProductMinorVersion = value; }
	public String getLicenseText() { return fLicenseText; }
	public void setLicenseText(String value) { fLicenseText = value; }
	public int getLicenseState() { return fLicenseState; }
	public void setLicenseState(int value) { fLicenseState = value; }
	public String getLicenseLocation() { return fLicenseLocation; }
	public void setLicenseLocation(String value) { fLicenseLocation = value; }

	/**
	 * The product features by name: a Boolean for every level, or a Boolean[] with one flag a level.
	 */
	public Map<String, Object> getProductFeaturesMap() {
		// Returns the live map, not a copy, so entries put through it change what
		// isProductFeatureSupported answers.
		return fProductFeatures;
	}

	public Collection getProductFeatureNames() {
		// The key set is a view backed by the map, in the order the features were added.
		return fProductFeatures.keySet();
	}

	public boolean isProductFeatureSupported(String featureName, int level) {
		// An unknown name gives null, which matches neither form and so counts as unsupported.
		Object value = fProductFeatures.get(featureName);
		if (value instanceof Boolean[]) {
			Boolean[] levels = (Boolean[]) value;
			// A level outside the array or a null entry counts as unsupported; with [TRUE, FALSE],
			// level 0 gives true, level 1 false, and levels 2 and -1 false.
			return level >= 0 && level < levels.length && Boolean.TRUE.equals(levels[level]);
		}
		// A single Boolean holds for every level, so the level is ignored; any other value type
		// gives false.
		return Boolean.TRUE.equals(value);
	}

	public Properties getProperties() {
		return fProperties;
	}

	public Collection<String> getPropertyNames() {
		// Copies the names into a new list that callers may change freely; stringPropertyNames
		// skips any entry whose key or value is not a String.
		return new ArrayList<String>(fProperties.stringPropertyNames());
	}

	public String getProperty(String name, String defaultValue) {
		// Gives defaultValue when the name is absent.
		return fProperties.getProperty(name, defaultValue);
	}

	/**
	 * Sets a license property; a null name or value is left out.
	 */
	public void putProperty(String name, String value) {
		// The check matters because Properties, a Hashtable, throws NullPointerException on a null
		// key or value.
		if (name != null && value != null) {
			fProperties.setProperty(name, value);
		}
	}
}
