package com.hb.settings.fragments;

import android.app.Activity;

/**
 * Closes the chooser's activity when run, and skips this if g() is null by then.
 */
final class ColorChooserFinishTask implements Runnable {
    final ColorChooserFragment fragment;

    ColorChooserFinishTask(ColorChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Activity activity = fragment.g();
        if (activity != null)
            activity.finish();
    }
}
