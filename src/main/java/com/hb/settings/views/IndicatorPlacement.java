package com.hb.settings.views;

/**
 * Enums used to select the placement of the indicator
 *
 */
public enum IndicatorPlacement {
	
	Bottom(0),
	
	Top(1);
	
	IndicatorPlacement(int value) {
		this.value = value;
	}
	
	public final int value;
	
	/**
	 * Returns null for anything other than 0 or 1.
	 */
	public static IndicatorPlacement fromValue(int value) {
		for (IndicatorPlacement style : IndicatorPlacement.values()) {
			if (style.value == value) {
				return style;
			}
		}
		return null;
	}
}
