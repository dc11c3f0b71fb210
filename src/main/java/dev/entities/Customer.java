/*
 * Serializable bean of eleven string fields for a customer's name, contact details and address,
 * each with a plain getter and setter and each null until set. PROPERTIES lists the same eleven
 * names in bean form, so BeanTools.beanCopy can move them to or from another bean by
 * introspection; a name whose getter or setter is missing on either bean is skipped there.
 */
package dev.entities;

import java.io.Serializable;

/**
 * A customer: name, contact and address.
 */
public class Customer implements Serializable {

	/**
	 * Declared explicitly so the serialized form's version number does not depend on the class's
	 * computed structure.
	 */
	private static final long serialVersionUID = 1L;

	/** The bean property names, for copying a customer to another bean. */
	public static final String[] PROPERTIES = { "firstName", "lastName", "title", "company", "phone", "email",
			"address", "city", "zip", "state", "country" };

	/**
	 * Each field here must keep a getter and setter named after its entry in PROPERTIES
	 * (fFirstName behind getFirstName/setFirstName for "firstName"); renaming one pair without the
	 * list makes beanCopy skip that property.
	 */
	protected String fFirstName;
	protected String fLastName;
	protected String fTitle;
	protected String fCompany;
	protected String fPhone;
	protected String fEmail;
	protected String fAddress;
	protected String fCity;
	protected String fZip;
	protected String fState;
	protected String fCountry;

	public String getFirstName() { return fFirstName; }
	public void setFirstName(String value) { fFirstName = value; }
	public String getLastName() { return fLastName; }
	public void setLastName(String value) { fLastName = value; }
	public String getTitle() { return fTitle; }
	public void setTitle(String value) { fTitle = value; }
	public String getCompany() { return fCompany; }
	public void setCompany(String value) { fCompany = value; }
	public String getPhone() { return fPhone; }
	public void setPhone(String value) { fPhone = value; }
	public String getEmail() { return fEmail; }
	public void setEmail(String value) { fEmail = value; }
	public String getAddress() { return fAddress; }
	public void setAddress(String value) { fAddress = value; }
	public String getCity() { return fCity; }
	public void setCity(String value) { fCity = value; }
	public String getZip() { return fZip; }
	public void setZip(String value) { fZip = value; }
	public String getState() { return fState; }
	public void setState(String value) { fState = value; }
	public String getCountry() { return fCountry; }
	public void setCountry(String value) { fCountry = value; }
}
