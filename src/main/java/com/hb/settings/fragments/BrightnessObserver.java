/*
 * Content observer that refreshes BrightnessFragment's controls on any change to the settings it
 * is registered for, ignoring selfChange.
 */
package com.hb.settings.fragments;

import android.database.ContentObserver;
import android.os.Handler;

final class BrightnessObserver extends ContentObserver {

    final BrightnessFragment fragment;

    BrightnessObserver(BrightnessFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public final void onChange(boolean selfChange) {
        fragment.updateControls();
    }
}
