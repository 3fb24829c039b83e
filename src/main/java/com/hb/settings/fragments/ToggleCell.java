/*
 * Singly linked node that holds one toggle and the next cell in its row.
 */
package com.hb.settings.fragments;

import com.hb.settings.utils.ToggleInfo;

public final class ToggleCell {
	public ToggleInfo info;
	public ToggleCell next;
	
}
