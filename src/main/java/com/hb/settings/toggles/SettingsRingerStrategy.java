/*
 * Maps ringer modes to the audio service and the vibrate-when-ringing setting while taking zen
 * mode into account, and serves as the base that GlobalRingerStrategy extends. With zen off,
 * getMode uses the same 0–3 mapping as the other strategies. With zen on, it reports 0 for a
 * silent ringer and 4 otherwise.
 */
package com.hb.settings.toggles;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

class SettingsRingerStrategy implements RingerStrategy {

    private static final String tag = SettingsRingerStrategy.class.getSimpleName();

    @Override
    public int getMode(final Context context) {
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int audioMode = audio.getRingerMode();
        final int zenMode = RingerController.getZenMode(context);
        if (zenMode == 0) {
            switch (audioMode) {
                case AudioManager.RINGER_MODE_SILENT: return 0;
                case AudioManager.RINGER_MODE_NORMAL:
                    final int vibrateWhenRinging = Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);
                    if (1 == vibrateWhenRinging) {
                        return 3;
                    }
                    return 2;
                default:
                    return 1;
            }
        }
        // For example, zen_mode 1 with a normal ringer gives 4.
        return AudioManager.RINGER_MODE_SILENT == audioMode ? 0 : 4;
    }

    @Override
    public void setMode(final int phase, final Context context) {
        final int audioMode;
        final int useVibrate;
        switch (phase) {
            case 0:
            // Phase 4 is written as a silent ringer and zen_mode is left unchanged, so getMode in
            // this class then reports 0.
            case 4:
                audioMode = AudioManager.RINGER_MODE_SILENT;
                // -1 keeps the vibrate-when-ringing setting as it is.
                useVibrate = -1;
                break;
            case 1:
                audioMode = AudioManager.RINGER_MODE_VIBRATE;
                useVibrate = 1;
                break;
            case 2:
                audioMode = AudioManager.RINGER_MODE_NORMAL;
                useVibrate = 0;
                break;
            case 3:
                audioMode = AudioManager.RINGER_MODE_NORMAL;
                useVibrate = 1;
                break;
            default:
                audioMode = AudioManager.RINGER_MODE_NORMAL;
                useVibrate = -1;
                break;
        }
        // Only phases 1, 2 and 3 write the setting: 1 for phases 1 and 3, and 0 for phase 2.
        if (useVibrate >= 0) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, useVibrate);
        }
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(audioMode);
    }

}
