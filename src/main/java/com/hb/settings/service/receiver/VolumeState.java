/*
 * Tracks the ring stream volume. It listens for volume-change broadcasts and ignores any that are
 * not for the ring stream. For a ring broadcast it reads the current volume from AudioManager,
 * then stores it and dispatches only when it differs from the stored value. init does not seed
 * state, so the first ring broadcast is compared with whatever state holds before then.
 */
package com.hb.settings.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.hb.settings.service.SettingsService;

public final class VolumeState
        extends BaseReceiverFeature {

    @Override
    public final void handleIntent(Intent intent) {
        if (intent != null) {
            // Is -1 when the extra is missing. That never equals STREAM_RING, so such broadcasts
            // are ignored.
            int type = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            if (AudioManager.STREAM_RING == type) {
                AudioManager audioManager =
                        (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                // The volume comes from AudioManager, not from the broadcast's extras.
                int value = audioManager.getStreamVolume(type);
                if (value != state) {
                    state = value;
                    service.dispatchEvent(this);
                }
            }
        }
    }

    @Override
    public final int getId() {
        return 9;
    }

    @Override
    public final void init(Context context) {
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(this, filter);
    }

    @Override
    public final void release(Context context) {
        context.unregisterReceiver(this);
    }

    public VolumeState(SettingsService context) {
        super(context);
    }
}
