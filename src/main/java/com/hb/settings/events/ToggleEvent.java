/*
 * Wraps a toggle in an event and posts it on the application bus, which is reached through a
 * fragment.
 */
package com.hb.settings.events;

import android.support.v4.app.Fragment;

import com.hb.settings.SettingsApp;
import com.hb.settings.db.Toggle;

public final class ToggleEvent {

    public Toggle toggle;

    private ToggleEvent(final Toggle toggle) {
        this.toggle = toggle;
    }

    /**
     * The fragment must be attached, since its activity is used to reach the application.
     */
    public static void post(final Fragment context, final Toggle toggle) {
        SettingsApp.from(context).bus.post(new ToggleEvent(toggle));
    }

}
