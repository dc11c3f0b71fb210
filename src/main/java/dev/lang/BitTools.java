package dev.lang;

/**
 * Bit mask helpers for option values.
 */
public class BitTools {

	/**
	 * Returns true when all bits of the mask are set in the value.
	 */
	public static boolean checkBit(int value, int mask) {
		// All mask bits must be set: value 5 with mask 4 is true, with mask 6 false. A zero mask
		// is always true.
		return (value & mask) == mask;
	}

	/**
	 * Sets (on = true) or clears the bits of the mask in the value.
	 */
	public static int toggleBit(int value, int mask, boolean on) {
		return on ? value | mask : value & ~mask;
	}
}
