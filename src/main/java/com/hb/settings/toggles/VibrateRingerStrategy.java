/*
 * Maps modes 0–3 using the audio service's per-type vibrate settings instead of a system setting;
 * this is the strategy chosen on the oldest platforms. getMode reads the ringer vibrate type.
 * setMode writes the same vibrate value for the ringer and notification types before setting the
 * ringer mode.
 */
package com.hb.settings.toggles;

import android.content.Context;
import android.media.AudioManager;

public class VibrateRingerStrategy implements RingerStrategy {

    private static final String tag = VibrateRingerStrategy.class.getSimpleName();

    @Override
    public final int getMode(final Context context) {
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int mode = audio.getRingerMode();
        switch (mode) {
            case AudioManager.RINGER_MODE_SILENT:
                return 0;
            case AudioManager.RINGER_MODE_NORMAL:
                // A normal ringer counts as 3 only when ringer vibration is set to on; any other
                // vibrate value gives 2.
                if (AudioManager.VIBRATE_SETTING_ON == audio.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)) {
                    return 3;
                }
                return 2;
            default:
                // Vibrate, or any other ringer mode, reads as 1.
                return 1;
        }
    }

    @Override
    public final void setMode(final int phase, final Context context) {
        int playerMode;
        int vibrateMode;
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (phase) {
            case 0:
                playerMode = AudioManager.RINGER_MODE_SILENT;
                vibrateMode = AudioManager.VIBRATE_SETTING_OFF;
                break;
            case 1:
                playerMode = AudioManager.RINGER_MODE_VIBRATE;
                vibrateMode = AudioManager.VIBRATE_SETTING_ON;
                break;
            case 2:
                playerMode = AudioManager.RINGER_MODE_NORMAL;
                vibrateMode = AudioManager.VIBRATE_SETTING_OFF;
                break;
            case 3:
            // Any phase outside 0–2, for example 4, is treated like 3: a normal ringer with
            // vibration on.
            default:
                playerMode = AudioManager.RINGER_MODE_NORMAL;
                vibrateMode = AudioManager.VIBRATE_SETTING_ON;
                break;
        }
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, vibrateMode);
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, vibrateMode);
        audio.setRingerMode(playerMode);
    }

}
