package com.hb.settings.views;

import android.support.v4.view.ViewPager;

/**
 * Declares nothing of its own; it only makes ViewPager.OnPageChangeListener usable under this package's name.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
	
}
