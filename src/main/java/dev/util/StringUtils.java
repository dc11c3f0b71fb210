package dev.util;

/**
 * String helpers.
 */
public class StringUtils {

	/** Flags read by obfuscated callers; set by nothing here. */
	public static boolean z;
	public static boolean flipEnabled;

	/**
	 * Returns true for null or the empty string.
	 */
	public static boolean noValue(String value) {
		// A string of blanks counts as a value.
		return value == null || value.length() == 0;
	}

	/**
	 * Null-safe string equality.
	 */
	public static boolean equals(String s1, String s2) {
		// Two nulls are equal; null and "" are not.
		return s1 == null ? s2 == null : s1.equals(s2);
	}
}
