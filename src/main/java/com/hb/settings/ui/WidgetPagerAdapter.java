/*
 * Supplies a three-page fragment pager for WidgetSetupActivity, in which positions 0, 1 and 2 map
 * to the toggles, design and rows fragments and to matching title strings.
 */
package com.hb.settings.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.hb.settings.R;
import com.hb.settings.fragments.WidgetDesignFragment;
import com.hb.settings.fragments.WidgetRowsFragment;
import com.hb.settings.fragments.WidgetTogglesFragment;

public final class WidgetPagerAdapter extends FragmentPagerAdapter {
  final WidgetSetupActivity activity;

  public WidgetPagerAdapter(WidgetSetupActivity activity) {
    super(activity.getSupportFragmentManager());
    this.activity = activity;
  }

  @Override
  public final Fragment getItem(int position) {
    // Each call builds a new fragment from its class name, and FragmentPagerAdapter asks for one
    // only when that page is not already in the fragment manager; a position outside 0 to 2
    // throws.
    switch (position) {
      case 0:
        return Fragment.instantiate(activity, WidgetTogglesFragment.class.getName());
      case 1:
        return Fragment.instantiate(activity, WidgetDesignFragment.class.getName());
      case 2:
        return Fragment.instantiate(activity, WidgetRowsFragment.class.getName());
      default:
        throw new IllegalArgumentException();
    }
  }

  @Override
  public final int getCount() {
    // Must match the cases in getItem and getPageTitle, or the pager will ask for a position that
    // throws.
    return 3;
  }

  @Override
  public final CharSequence getPageTitle(int position) {
    switch (position) {
      case 0:
        return activity.getString(R.string.toogles);
      case 1:
        return activity.getString(R.string.design);
      case 2:
        return activity.getString(R.string.rows);
      default:
        throw new IllegalArgumentException();
    }
  }

}
