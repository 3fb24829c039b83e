package com.hb.settings.views;

import android.support.v4.view.ct;

/**
 * Declares nothing of its own; it only makes ct usable under this package's name.
 */
public interface PageChangeListener extends ct {
	
}
