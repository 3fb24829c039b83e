/*
 * Click listener that forwards clicks to PreferencesFragment.onNotificationDecoratorClick. Its
 * DebouncingOnClickListener base class drops repeated clicks that arrive in quick succession
 * before doClick runs.
 */
package com.hb.settings.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ViewClickListener extends DebouncingOnClickListener {
    final PreferencesFragment$$ViewInjector injector;
    final PreferencesFragment fragment;

    ViewClickListener(PreferencesFragment$$ViewInjector viewInjector, PreferencesFragment fragment) {
        injector = viewInjector;
        this.fragment = fragment;
    }

    @Override
    public final void doClick(View view) {
        fragment.onNotificationDecoratorClick(view);
    }
}
