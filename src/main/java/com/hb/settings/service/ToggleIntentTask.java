/*
 * Defers one tracker's handleIntent call for a stored intent, so the handling runs wherever this
 * task is posted.
 */
package com.hb.settings.service;

import android.content.Intent;

public final class ToggleIntentTask implements Runnable {
    final Intent intent;
    final SettingsService service;
    final ToggleTracker tracker;

    public ToggleIntentTask(SettingsService service, ToggleTracker tracker, Intent intent) {
        this.service = service;
        this.tracker = tracker;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.tracker.handleIntent(this.intent);
    }
}
