package dev.gui;

/**
 * A component that shows an indicator, for example the mark of a required field.
 */
public interface IndicatorHolder {

	/**
	 * Null or "" shows no indicator, as JTextFieldEx paints it.
	 */
	void setIndicator(String indicator);
}
