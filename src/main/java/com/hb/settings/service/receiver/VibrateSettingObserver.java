/*
 * Forwards content changes to VibrateWhenRingingState.scheduleUpdate, so setting changes go
 * through the same delayed refresh as ringer broadcasts. The callback runs on the handler passed
 * to the constructor.
 */
package com.hb.settings.service.receiver;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class VibrateSettingObserver extends ContentObserver {
    final VibrateWhenRingingState state;

    public VibrateSettingObserver(VibrateWhenRingingState state, Handler handler) {
        super(handler);
        this.state = state;
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        state.scheduleUpdate();
    }
}
