/*
 * Binds the four view fields of a HostingFragmentActivity from its inflated layout by id, and
 * clears them again. inject looks up each id through the Finder, which requires the view to exist,
 * and casts it to the field's type. reset nulls the same fields. It has to run after
 * setContentView, as HostingFragmentActivity does through ButterKnife.inject.
 */
package com.hb.settings.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hb.settings.R;
import com.hb.settings.views.GlyphFrameLayout;

// Generated code from Butter Knife. Do not modify!
public class HostingFragmentActivity$$ViewInjector
    implements ButterKnife.Injector<HostingFragmentActivity> {
  @Override public void inject(ButterKnife.Finder finder, final HostingFragmentActivity target, Object source) {
    View view;

    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = (TextView) finder.castView(view, R.id.title, "field 'mTitleView'");

    view = finder.findRequiredView(source, R.id.view, "field 'mTitleStubView'");
    // No cast check is needed here because the field is a plain View.
    target.mTitleStubView = (View) view;

    view = finder.findRequiredView(source, R.id.container, "field 'mBackgroundView'");
    target.mBackgroundView = (GlyphFrameLayout) finder.castView(view, R.id.container, "field 'mBackgroundView'");

    view = finder.findRequiredView(source, R.id.buttons, "field 'mButtonsView'");
    target.mButtonsView = (LinearLayout) finder.castView(view, R.id.buttons, "field 'mButtonsView'");
  }

  @Override public void reset(HostingFragmentActivity target) {
    target.mTitleView = null;
    target.mTitleStubView = null;
    target.mBackgroundView = null;
    target.mButtonsView = null;
  }
}
