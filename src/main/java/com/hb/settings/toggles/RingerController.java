/*
 * Picks one ringer strategy by platform level on first use and routes every get and set of the
 * ringer mode through it. The choice is cached in a static field behind a synchronized getter, so
 * all callers share one strategy. The class also offers zen-mode reading and stream-volume
 * helpers.
 */
package com.hb.settings.toggles;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import com.hb.settings.SdkLevels;

import java.lang.reflect.Method;

public final class RingerController {

    private static RingerStrategy instance;

    public static int getRingerMode(final Context context) {
        return getStrategy().getMode(context);
    }

    private static synchronized RingerStrategy getStrategy() {
        if (null == instance) {
            // Levels are checked from newest to oldest: API 22 and up, then 21, then 16 to 20,
            // then anything older.
            if (SdkLevels.hasLollipopMr1) {
                instance = new GlobalRingerStrategy();
            } else if (SdkLevels.hasLollipop) {
                instance = new SettingsRingerStrategy();
            } else if (SdkLevels.hasJellyBean) {
                instance = new LegacyRingerStrategy();
            } else {
                instance = new VibrateRingerStrategy();
            }
        }
        return instance;
    }

    public static void setRingerMode(final int mode, final Context context) {
        getStrategy().setMode(mode, context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getZenMode(final Context context) {
        // A missing zen_mode setting reads as 0, which the strategies treat as zen off.
        return Settings.Global.getInt(context.getContentResolver(), "zen_mode", 0);
    }

    public static boolean setVolumesAndVerify(final AudioManager audio, final int stream, final int appVolumeStream) {
        // Sets one stream to 1 and the other to 4 without UI flags, then reads both back; the
        // result is true when either read-back differs from the value set.
        audio.setStreamVolume(stream, 1, 0);
        audio.setStreamVolume(appVolumeStream, 4, 0);
        return !(1 == audio.getStreamVolume(stream) && 4 == audio.getStreamVolume(appVolumeStream));
    }

    public static int getMasterStreamType(final AudioManager audioManager) {
        try {
            // Calls the method reflectively and falls back to the ring stream if it is missing or
            // fails.
            final Method method = AudioManager.class.getMethod("getMasterStreamType");
            return (Integer) method.invoke(audioManager);
        } catch (final Exception ignored) {}
        return AudioManager.STREAM_RING;
    }

}
