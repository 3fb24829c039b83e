/*
 * Binds SettingToggleState to the airplane mode System setting under toggle id 10, and sends the
 * system's change broadcast after each write.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.hb.settings.service.SettingsService;

/**
 * Airplane mode as id 10 below Jelly Bean MR1, where the setting is still a System setting that an
 * app may write. Switching also announces the change, as the system does.
 */
public final class AirplaneModeState extends SettingToggleState {

    public AirplaneModeState(SettingsService service) {
        super(service, Settings.System.AIRPLANE_MODE_ON, 10);
    }

    @Override
    public final void execute(Context context) {
        // Writes the flipped value; state still holds the old one until onChange reads the write.
        super.execute(context);
        // Because isMet still gives the old state, its negation is the new one; e.g. airplane mode
        // off before the click sends state true.
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", !isMet()));
    }
}
