/*
 * Reports the ringer as one of the modes 0–4 and lets any active zen mode decide first. Setting a
 * mode is inherited unchanged from SettingsRingerStrategy.
 */
package com.hb.settings.toggles;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

public class GlobalRingerStrategy extends SettingsRingerStrategy {

    private static final String tag = GlobalRingerStrategy.class.getSimpleName();

    @Override
    public final int getMode(final Context context) {
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int audioMode = audio.getRingerMode();
        final int zenMode = RingerController.getZenMode(context);
        if (0 != zenMode) {
            // zen_mode 2 maps to 0 (silent) and any other nonzero value maps to 4, whatever the
            // ringer mode is.
            return 2 == zenMode ? 0 : 4;
        }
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

}
