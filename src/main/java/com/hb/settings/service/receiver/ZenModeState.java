/*
 * Extends the vibrate-when-ringing variant to also observe the global "zen_mode" setting and to
 * step through a longer cycle that includes a value 4. The same vibrateObserver instance is
 * registered for both settings, so a change to either one leads to the same delayed refresh.
 * release is inherited unchanged.
 */
package com.hb.settings.service.receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import com.hb.settings.service.SettingsService;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class ZenModeState
        extends VibrateWhenRingingState {

    @Override
    public final void init(Context context) {
        super.init(context);
        service.getContentResolver().registerContentObserver
                (Settings.Global.getUriFor("zen_mode"), false, vibrateObserver);
    }

    /**
     * With a vibrator the cycle is VIBRATE, NORMAL, 3, 4, then VIBRATE again. Without one it is
     * NORMAL, 4, NORMAL. No branch returns SILENT, so a cached SILENT is stepped out of once and
     * never re-entered. Values not listed map to 3.
     */
    @Override
    protected final int computeState() {
        final int mode;
        switch (state) {
            case AudioManager.RINGER_MODE_SILENT:
                mode = vibrateOnRing ? AudioManager.RINGER_MODE_VIBRATE
                        : AudioManager.RINGER_MODE_NORMAL;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                mode = AudioManager.RINGER_MODE_NORMAL;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                mode = vibrateOnRing ? 3 : 4;
                break;
            case 3:
                mode = 4;
                break;
            case 4:
                mode = vibrateOnRing ? AudioManager.RINGER_MODE_VIBRATE
                        : AudioManager.RINGER_MODE_NORMAL;
                break;
            default:
                mode = 3;
        }
        return mode;
    }

    public ZenModeState(SettingsService context) {
        super(context);
    }
}
