package dev.gui.combo;

import dev.gui.JComboBoxEx;

/**
 * Combo box of the postal codes of the US states and the Canadian provinces.
 */
public class StateCombobox extends JComboBoxEx {

	/**
	 * The US codes with DC come first, then the Canadian ones.
	 */
	protected static final String[] STATE_LIST = { "AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA",
			"HI", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV",
			"NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT", "VT", "VA",
			"WA", "WV", "WI", "WY", "AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT" };

	public StateCombobox() {
		super(STATE_LIST);
		setEditable(false);
		// Starts with nothing selected, so the user has to choose a code.
		setSelectedItem(null);
	}
}
