package com.hb.settings.views;

/**
 * Enums used to select the style of the indicator
 *
 */
public enum IndicatorStyle {
	/** Doesn't display an indicator */
	None(0),
	
	/** Displays a triangle */
	Triangle(1),
	
	/** Underlines the current title */
	Underline(2);
	
	IndicatorStyle(int value) {
		this.value = value;
	}
	
	public final int value;
	
	/**
	 * Returns null for any value without a constant, for example 3. Callers must handle that.
	 */
	public static IndicatorStyle fromValue(int value) {
		for (IndicatorStyle style : IndicatorStyle.values()) {
			if (style.value == value) {
				return style;
			}
		}
		return null;
	}
}
