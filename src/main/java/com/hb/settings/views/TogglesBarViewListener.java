/*
 * Receives toggle clicks with their position, and drag start and end.
 */
package com.hb.settings.views;

import com.hb.settings.db.Toggle;

public interface TogglesBarViewListener {

	void onItemClicked(Toggle item, int position);

	void onDragStarted();

	void onDragEnded();	
}
