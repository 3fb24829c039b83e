/*
 * A RingerState variant that listens only for ringer-mode broadcasts and also watches the system
 * vibrate-when-ringing setting through vibrateObserver. Both sources end in scheduleUpdate, so the
 * cached mode and the stepping in computeState come unchanged from RingerState. release undoes
 * both registrations made in init.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.provider.Settings;

import com.hb.settings.service.SettingsService;
import com.hb.settings.toggles.RingerController;

public class VibrateWhenRingingState extends RingerState {
    private static final String TAG = VibrateWhenRingingState.class.getSimpleName();

    /**
     * Field initializers run after the superclass constructor returns, so this needs service to be
     * set by then.
     */
    protected final VibrateSettingObserver vibrateObserver =
            new VibrateSettingObserver(this, service.worker.handler);

    public VibrateWhenRingingState(SettingsService context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        // Unlike the parent, VIBRATE_SETTING_CHANGED_ACTION is not registered; changes to
        // vibrate-when-ringing arrive through the content observer instead.
        state = RingerController.getRingerMode(service);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        service.registerReceiver(this, filter);
        service.getContentResolver().registerContentObserver(Settings.System.getUriFor
                (Settings.System.VIBRATE_WHEN_RINGING), false, vibrateObserver);
    }

    @Override
    public final void release(Context context) {
        service.unregisterReceiver(this);
        service.getContentResolver().unregisterContentObserver(vibrateObserver);
    }
}
