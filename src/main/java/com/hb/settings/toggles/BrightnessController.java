/*
 * Reads and writes the system brightness settings and makes a new level visible at once.
 * setBrightness stores the 0–255 value, then either applies it to a given window or, when there is
 * none, starts a brightness activity. That activity receives the level as a 0–1 float extra, which
 * applyWindowBrightness copies into its window attributes.
 */
package com.hb.settings.toggles;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.hb.settings.ui.BrightnessControlActivity;

import java.lang.reflect.Method;

public final class BrightnessController {

    public static int getBrightnessMode(final Context context) {
        // Returns -1 when the setting is absent, which differs from the 0 and 1 that
        // setBrightnessMode writes.
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
    }

    public static int getBrightness(final Context context) {
        return android.provider.Settings.System.getInt(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    private static boolean isScreenOn(final Context context) {
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        try {
            // Calls isScreenOn reflectively; any failure is logged and the screen is treated as
            // on.
            final Method isScreenOn = PowerManager.class.getMethod("isScreenOn");
            return (Boolean) isScreenOn.invoke(pm);
        } catch (final Exception e) {
            Log.e("", "cannot check whether screen is ON or OFF, assuming ON", e);
        }
        return true;
    }

    public static void applyWindowBrightness(final Window window, final Intent intent) {
        final float windowValue = intent.getFloatExtra("window_value", -1f);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // A missing extra yields -1, which tells the window to follow the system brightness
        // instead of overriding it.
        attributes.screenBrightness = windowValue;
        window.setAttributes(attributes);
    }

    public static void setBrightnessMode(final Context context, final boolean enable, final Window window) {
        android.provider.Settings.System.putInt(context.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, (enable ? 1 : 0));
        if (null != window && enable) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            // Clears any per-window override so the automatic level takes effect in this window.
            attributes.screenBrightness = -1f;
            window.setAttributes(attributes);
        }
    }

    public static void setBrightness(final Context context, final int value, final Window window) {
        android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, value);
        final Intent brightnessControlIntent = new Intent(context, BrightnessControlActivity.class);
        brightnessControlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Float math keeps the fraction: 128 gives about 0.502, where integer division would give
        // 0.
        final float windowValue = 1f * value / 255;
        brightnessControlIntent.putExtra("window_value", windowValue);
        // With no window and the screen off, only the setting is written and no activity is
        // started.
        if (null == window && isScreenOn(context)) {
            context.startActivity(brightnessControlIntent);
        } else if (null != window) {
            applyWindowBrightness(window, brightnessControlIntent);
        }
    }

}
