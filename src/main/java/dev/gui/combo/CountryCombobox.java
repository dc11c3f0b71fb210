/*
 * Builds a non-editable Swing combo box of country strings and preselects one from the JVM's
 * default locale. The list and the locale bindings are stored as char arrays and decoded once,
 * during class initialisation: toCharsXor makes each array, then decodeString XORs it in place.
 * The static map must exist before the static block fills it, so the order of declarations
 * matters. setSelectedCountry accepts either a list entry or a locale country code, falling back
 * from the first to the second.
 */
package dev.gui.combo;

import dev.gui.JComboBoxEx;
import dev.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;

import javax.swing.JDialog;

public class CountryCombobox extends JComboBoxEx {
	/**
	 * Each row is decoded in array order, so entry i here becomes item i of the combo box, in the
	 * same order.
	 */
	protected static final String[] COUNTRY_LIST = decodeStringArray(new char[][] {
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""), toCharsXor(""),
			toCharsXor(""), toCharsXor("") });
	
	/**
	 * Raw map keyed by Locale.getCountry() values; it is declared above the static block because
	 * the block's bind calls would otherwise hit a null field.
	 */
	protected static final HashMap LOCALE_COUNTRY_MAP = new HashMap();

	// Maps locale country codes to entries of COUNTRY_LIST
	static {
		bind(Locale.US, decodeString(toCharsXor("")));
		bind(Locale.UK, decodeString(toCharsXor("")));
		bind(Locale.GERMANY, decodeString(toCharsXor("")));
		bind(Locale.FRANCE, decodeString(toCharsXor("")));
		bind(Locale.ITALY, decodeString(toCharsXor("")));
		bind(Locale.JAPAN, decodeString(toCharsXor("")));
		bind(Locale.CANADA, decodeString(toCharsXor("")));
	}

	public CountryCombobox() {
		super(COUNTRY_LIST);
		this.setEditable(false);
		// getDefaultCountry returns null when the default locale's country code was never bound,
		// so the initial selection is then null.
		this.setSelectedItem(getDefaultCountry());
	}
	
	/**
	 * A second bind for the same country code replaces the first, since HashMap.put overwrites;
	 * for example, Locale.US is stored under the key "US".
	 */
	public static void bind(Locale locale, String country) {
		LOCALE_COUNTRY_MAP.put(locale.getCountry(), country);
	}
	
	// XORs each char with a repeating five-value key and interns the result
	private static String decodeString(final char[] name) {
		for (int i=0; i<name.length; i++) {
			int key;
			// The key cycles every five chars; for example, index 7 gives 7 % 5 = 2, so key 25.
			switch (i % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 15;
					break;
			}
			// The argument array itself is overwritten, so a caller that reuses it afterwards sees
			// the decoded chars, not the stored ones.
			name[i] = (char) (name[i] ^ key);
		}
		
		// Interning gives equal decoded strings one shared instance, so list entries and map
		// values with equal text are the same object.
		return new String(name).intern();
	}

    public String getDefaultCountry() {
        // Looks up only the country part of the default locale, so the language plays no part and,
        // for example, Locale.US and Locale.CANADA map through "US" and "CA".
        return (String) LOCALE_COUNTRY_MAP.get(Locale.getDefault().getCountry());
    }

	public String getSelectedCountry() {
		return (String) this.getSelectedItem();
	}

    public void setSelectedCountry(String country) {
    	this.setSelectedItem(country);
    	
    	// The first attempt treats the argument as a list entry; only if the selection does not
    	// then equal it is the argument treated as a country code.
    	if (!StringUtils.equals((String) this.getSelectedItem(), country)) {
    		// For example, "US" that is not itself an entry becomes the string bound to Locale.US.
    		country = (String) LOCALE_COUNTRY_MAP.get(country);
    		
    		if (country == null) {
    			// An argument that is neither an entry nor a bound code clears the selection.
    			this.setSelectedItem(null);
    		} else {
    			this.setSelectedItem(country);
    		}
    	}
    }
	
	/**
	 * Because the dialog is modal, setVisible blocks until the dialog is closed.
	 */
	public static void main(String[] args) {
		final JDialog dialog = new JDialog();
		dialog.getContentPane().add(new CountryCombobox());
		dialog.setModal(true);
		dialog.pack();
		dialog.setVisible(true);
	}
	
	private static String[] decodeStringArray(final char[][] name) {
		final String[] v = new String[name.length];
		
		for (int i=0; i<v.length; i++) {
			// Output slot i always comes from input row i, and each row is decoded in place.
			v[i] = decodeString(name[i]);
		}
		
		return v;
	}

	// Strings shorter than two chars get their first char pre-XORed with 15
	private static char[] toCharsXor(final String name) {
		final char[] chars = name.toCharArray();
		
		// Only a one-char array is changed; an empty array passes through untouched. The net XOR
		// on such a char, after decodeString applies 122 at index 0, is 15 ^ 122 = 117.
		if (chars.length == 1) {
			chars[0] ^= 15;
		}
		
		return chars;
	}

}
