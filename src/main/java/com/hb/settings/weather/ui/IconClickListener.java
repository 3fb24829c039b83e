/*
 * Keeps only the fragment. DebouncingOnClickListener drops rapid repeat clicks and calls doClick
 * for the rest, which passes the view on so the fragment's onClick can tell which view fired.
 */
package com.hb.settings.weather.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards each click on the location icon to the fragment's onClick.
 */
final class IconClickListener extends DebouncingOnClickListener {
    final WeatherToggleOptionsFragment fragment;

    IconClickListener(WeatherToggleOptionsFragment$$ViewInjector viewInjector, WeatherToggleOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doClick(View view) {
        fragment.onClick(view);
    }
}
