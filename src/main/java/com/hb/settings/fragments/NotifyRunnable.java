/*
 * Deferred task that calls SettingsService.requestUpdate for the stored activity with the stored
 * flag. It does nothing when the activity is null.
 */
package com.hb.settings.fragments;

import com.hb.settings.service.SettingsService;

final class NotifyRunnable implements Runnable {
    final PreferencesFragment fragment;
    final android.support.v4.app.FragmentActivity activity;
    final boolean flag;

    NotifyRunnable(PreferencesFragment fragment, android.support.v4.app.FragmentActivity activity, boolean flag) {
        this.fragment = fragment;
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        if (activity != null)
            SettingsService.requestUpdate(activity, flag);
    }
}
