package com.hb.settings.fragments;

import android.app.Activity;

/**
 * Closes the pattern chooser's activity when run, and skips this if getActivity() is null by then.
 */
final class PatternFinishTask implements Runnable {
    final PatternChooserFragment fragment;

    PatternFinishTask(PatternChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Activity activity = fragment.getActivity();
        if (activity != null)
            activity.finish();
    }
}
