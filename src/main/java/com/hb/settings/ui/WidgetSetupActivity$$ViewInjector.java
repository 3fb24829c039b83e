/*
 * Binds the views of WidgetSetupActivity's layout to its package-visible fields by id, and clears
 * them again in reset. Each typed method has an Object overload that casts the target and
 * delegates to it, so ButterKnife can call the injector without knowing the activity type.
 */
package com.hb.settings.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.views.TitlePageIndicator;

import butterknife.ButterKnife;

public class WidgetSetupActivity$$ViewInjector implements ButterKnife.Injector {

  /**
   * Every view is looked up with findRequiredView. The quoted field name labels the error raised
   * when a view is absent or castView gets the wrong type.
   */
  public void inject(ButterKnife.Finder finder, final WidgetSetupActivity target, Object source) {

    View view;

    view = (View)finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager)finder.castView(view, R.id.pager, "field 'mViewPager'");

    view = (View)finder.findRequiredView(source, R.id.text1, "field 'mDeleteTextView'");
    target.mDeleteTextView = (TextView)finder.castView(view, R.id.text1, "field 'mDeleteTextView'");

    view = (View)finder.findRequiredView(source, R.id.view1, "field 'mItemsListFragmentContainer'");
    // This field is a plain View, so no cast is needed.
    target.mItemsListFragmentContainer = view;

    view = (View)finder.findRequiredView(source, R.id.fragment_container1, "field 'mPreferencesContainer'");
    target.mPreferencesContainer = (FrameLayout)finder.castView(view, R.id.fragment_container1, "field 'mPreferencesContainer'");

    view = (View)finder.findRequiredView(source, R.id.fragment_container2, "field 'mExtensionsContainer'");
    target.mExtensionsContainer = (FrameLayout)finder.castView(view, R.id.fragment_container2, "field 'mExtensionsContainer'");

    view = (View)finder.findRequiredView(source, R.id.indicator, "field 'mTitlePageIndicator'");
    target.mTitlePageIndicator = (TitlePageIndicator)finder.castView(view, R.id.indicator, "field 'mTitlePageIndicator'");
  }

  @Override
  public void inject(ButterKnife.Finder finder, Object target, Object source) {
    inject(finder, (WidgetSetupActivity)target, source);
  }

  /**
   * Nulls every bound field so the activity drops its view references.
   */
  public void reset(WidgetSetupActivity target) {
    target.mViewPager = null;
    target.mDeleteTextView = null;
    target.mItemsListFragmentContainer = null;
    target.mPreferencesContainer = null;
    target.mExtensionsContainer = null;
    target.mTitlePageIndicator = null;
  }

  @Override
  public void reset(Object target) {
    reset((WidgetSetupActivity)target);
  }

}
