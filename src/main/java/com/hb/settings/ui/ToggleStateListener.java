package com.hb.settings.ui;

/**
 * Grid position contract: bounds, current position, column and row counts, and reset.
 */
public interface ToggleStateListener {

	int[] getBounds();

	int getPosition();

	int getColumnCount();

	int getRowCount();

	void reset();

	void setPosition(int position);
}
