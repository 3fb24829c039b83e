/*
 * Runnable that starts SettingsService without command data, which handleCommand ignores, so only
 * a first start, whose onCreate queues a full refresh, has an effect; it does nothing when
 * activity is null.
 */
package com.hb.settings.fragments;

import com.hb.settings.service.SettingsService;

final class ServiceStarter implements Runnable {
    final PreferencesFragment fragment;
    final android.support.v4.app.FragmentActivity activity;

    ServiceStarter(final PreferencesFragment preferencesFragment,
            final android.support.v4.app.FragmentActivity activity) {
        fragment = preferencesFragment;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity != null) {
            SettingsService.requestUpdate(activity, true);
        }
    }
}
