/*
 * Binds ExtensionsFragment's three annotated fields to views found by id in the given source, and
 * clears them again in reset. ButterKnife finds this class by the target's class name. The Object
 * overloads cast their target to ExtensionsFragment and delegate to the typed ones, so any other
 * target type fails with ClassCastException.
 */
package com.hb.settings.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hb.settings.R;

import butterknife.ButterKnife;

public class ExtensionsFragment$$ViewInjector implements ButterKnife.Injector {

    public void inject(ButterKnife.Finder finder, final ExtensionsFragment target, Object source) {
        View view;
        // findRequiredView looks in the source and castView checks its result with the same id
        // before the cast. A view of another type fails with ClassCastException.
        view = (View) finder.findRequiredView(source, R.id.text1, "field 'mTrialText'");
        view = (View) finder.castView(view, R.id.text1, "field 'mTrialText'");
        target.mTrialText = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.view2, "field 'mMessage'");
        view = (View) finder.castView(view, R.id.view2, "field 'mMessage'");
        target.mMessage = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.view3, "field 'mWaitingIndicator'");
        view = (View) finder.castView(view, R.id.view3, "field 'mWaitingIndicator'");
        target.mWaitingIndicator = (ProgressBar) view;
    }

    @Override
    public void inject(ButterKnife.Finder finder, Object target, Object source) {
        inject(finder, (ExtensionsFragment) target, source);
    }

    /**
     * Sets each injected field back to null, so they must not be used until inject runs again.
     */
    public void reset(final ExtensionsFragment target) {
        target.mTrialText = null;
        target.mMessage = null;
        target.mWaitingIndicator = null;
    }

    @Override
    public void reset(Object target) {
        reset((ExtensionsFragment) target);
    }
}
