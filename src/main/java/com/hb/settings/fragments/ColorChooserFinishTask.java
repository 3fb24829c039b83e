package com.hb.settings.fragments;

import android.app.Activity;

/**
 * Closes the chooser's activity when run, and skips this if getActivity() is null by then.
 */
final class ColorChooserFinishTask implements Runnable {
    final ColorChooserFragment fragment;

    ColorChooserFinishTask(ColorChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Activity activity = fragment.getActivity();
        if (activity != null)
            activity.finish();
    }
}
