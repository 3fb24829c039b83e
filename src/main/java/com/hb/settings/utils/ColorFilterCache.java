/*
 * Builds a colour filter for a tint mode and colour and caches the last one, rebuilding only when
 * no filter is held or the colour or mode differs.
 */
package com.hb.settings.utils;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public final class ColorFilterCache {
  public int color;
  public ColorFilter filter;
  public int mode;

  public ColorFilterCache() {
  }

  public final synchronized ColorFilter getFilter(int color, int tintMode) {
    boolean beingChanged = filter == null || (color != this.color) || (tintMode != this.mode);

    if (beingChanged) {
      switch (tintMode) {
        case 0:
          filter = null;
          break;
        case 1:
          // Greyscale: every output channel gets the same weighted sum of red, green and blue,
          // whose weights add to 1, and alpha is unchanged.
          filter = new ColorMatrixColorFilter(new float[] {
              0.2225F, 0.7169F, 0.0606F, 0F, 0F,
              0.2225F, 0.7169F, 0.0606F, 0F, 0F,
              0.2225F, 0.7169F, 0.0606F, 0F, 0F,
              0F, 0F, 0F, 1F, 0F});
          break;
        case 2:
          // A 4x5 matrix with the colour's channels on the diagonal, so a red value of 0x80 halves
          // red while alpha passes through.
          filter = new ColorMatrixColorFilter(new float[] {
              (float) Color.red(color) / 255F, 0F, 0F, 0F, 0F, 0F,
              (float) Color.green(color) / 255F, 0F, 0F, 0F, 0F, 0F,
              (float) Color.blue(color) / 255F, 0F, 0F, 0F, 0F, 0F,
              1F, 0F});
          break;
        case 3:
          // Fills every pixel with the colour and takes alpha from source brightness, so white
          // stays opaque and black becomes transparent.
          filter = new ColorMatrixColorFilter(new ColorMatrix(new float[] {
              0F, 0F, 0F, 0F, (float) Color.red(color),
              0F, 0F, 0F, 0F, (float) Color.green(color),
              0F, 0F, 0F, 0F, (float) Color.blue(color),
              0.213F, 0.715F, 0.072F, 0F, 0F}));
          break;
      }

      // Any other mode keeps the previous filter but is still recorded, and mode 0 stores null, so
      // the next call rebuilds.
      this.color = color;
      this.mode = tintMode;
    }

    return filter;
  }
}
