/*
 * Event posted on the bus when the ringer mode selection changes, carrying the mode before and
 * after.
 */
package com.hb.settings.fragments;

public final class ModeChange {
	public int oldMode;
	public int newMode;

	public ModeChange(final int oldMode, final int newMode) {
		this.oldMode = oldMode;
		this.newMode = newMode;
	}
}
