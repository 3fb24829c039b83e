/*
 * Carries a hint's text and icon resource ids over the application's event bus; post builds the
 * event and sends it on the bus reached through the given fragment.
 */
package com.hb.settings.events;

import android.support.v4.app.Fragment;

import com.hb.settings.SettingsApp;

public final class HintEvent {

    public final int textResId;
    public final int iconResId;

    private HintEvent(final int textResId, final int iconResId) {
        this.textResId = textResId;
        this.iconResId = iconResId;
    }

    public static void post(final Fragment context, final int textResId, final int iconResId) {
        SettingsApp.from(context).bus.post(new HintEvent(textResId, iconResId));
    }

}
