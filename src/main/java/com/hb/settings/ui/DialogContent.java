/*
 * getButtons returns a flat array holding a view id followed by a label string id for each button;
 * onDialogCreated and onButtonClick are callbacks from the host.
 */
package com.hb.settings.ui;

/**
 * Fragment shown in HostingFragmentActivity: it gives the dialog's buttons as pairs of view id and
 * label, its title, background glyph and background, and handles the button clicks.
 */
public interface DialogContent {

	int[] getButtons();

	int getTitleId();

	int getGlyph();

	int getBackgroundId();

	void onDialogCreated();

	void onButtonClick(int buttonId);
}
