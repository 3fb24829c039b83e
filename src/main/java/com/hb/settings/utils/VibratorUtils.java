package com.hb.settings.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Utility class for dealing with the on-board vibrator.
 */
public final class VibratorUtils {
  /** Vibration pattern in milliseconds. */
  private static final long[] PATTERN = { 0, 200, 50, 360 };

  /** Vibrate the device. */
  public static void vibrate(Context context) {
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    // getSystemService can return null, and some devices report no vibrator; in both cases nothing
    // happens.
    if (vibrator != null && vibrator.hasVibrator()) {
      // A single 20 ms pulse, which gives a short haptic tick.
      vibrator.vibrate(20);
    }
  }
  
  /**
   * Returns true if the device has a vibrator.
   * 
   * @param context The application's context.
   * @return True if the device has a vibrator.
   */
  public static boolean hasVibrator(Context context) {
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    // Null is treated as no vibrator, so this never throws for a missing service.
    return (vibrator != null && vibrator.hasVibrator());
  }
}
