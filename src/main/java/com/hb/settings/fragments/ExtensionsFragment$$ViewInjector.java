package com.hb.settings.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hb.settings.R;

/**
 * Fills the three annotated fields of ExtensionsFragment from the source view, and reset clears
 * them again.
 */
public class ExtensionsFragment$$ViewInjector implements a.h {

    public void inject(a.d finder, final ExtensionsFragment target, Object source) {
        View view;
        // finder.a is called on the source and then again on its own result with the same id
        // before the cast. A view of another type fails with ClassCastException.
        view = (View) finder.a(source, R.id.text1, "field 'mTrialText'");
        view = (View) finder.a(view, R.id.text1, "field 'mTrialText'");
        target.mTrialText = (TextView) view;
        view = (View) finder.a(source, R.id.view2, "field 'mMessage'");
        view = (View) finder.a(view, R.id.view2, "field 'mMessage'");
        target.mMessage = (TextView) view;
        view = (View) finder.a(source, R.id.view3, "field 'mWaitingIndicator'");
        view = (View) finder.a(view, R.id.view3, "field 'mWaitingIndicator'");
        target.mWaitingIndicator = (ProgressBar) view;
    }

    @Override
    public void inject(a.d finder, Object target, Object source) {
        inject(finder, (ExtensionsFragment) target, source);
    }

    /**
     * Clears exactly the fields that inject sets, so they stay null until the next inject.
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
