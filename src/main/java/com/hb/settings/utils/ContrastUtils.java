/*
 * Picks a readable foreground for an opaque background: black or white at the lowest alpha that
 * reaches a contrast ratio of 1.35, blended onto the background and returned opaque. Luminance and
 * contrast ratio drive a binary search over alpha.
 */
package com.hb.settings.utils;

import android.graphics.Color;

public final class ContrastUtils {
  /**
   * Alpha should be 0 to 255, because higher bits are lost in the shift.
   */
  private static int replaceAlpha(int color, int alpha) {
    return alpha << 24 | color & 0x00FFFFFF;
  }

  public static int withAlpha(int color, int alpha) {
    return (color & 0x00FFFFFF) | (alpha << 24);
  }

  /**
   * Linearises each sRGB channel and then weights it, giving 0 for black and 1 for white.
   */
  private static double luminance(int color) {
    double red = Color.red(color) / 255.0;

    double rVal = red < 0.03928 ? red / 12.92 : Math.pow((red + 0.055) / 1.055, 2.4);
    double green = Color.green(color) / 255.0;
    double gVal = green < 0.03928 ? green / 12.92 : Math.pow((green + 0.055) / 1.055, 2.4);
    double blue = Color.blue(color) / 255.0;
    double bVal = blue < 0.03928 ? blue / 12.92 : Math.pow((blue + 0.055) / 1.055, 2.4);

    return 0.2126 * rVal + gVal * 0.7152 + bVal * 0.0722;
  }

  private static double contrastRatio(int fgColor, int bgColor) {
    if (Color.alpha(bgColor) != 255) {
      throw new IllegalArgumentException("background can not be translucent");
    } else {
      if (Color.alpha(fgColor) < 255) {
        fgColor = compositeColors(fgColor, bgColor);
      }

      double fgLum = luminance(fgColor) + 0.05;
      double bgLum = luminance(bgColor) + 0.05;
      // Ranges from 1 for equal colours to 21 for black on white, which is (1 + 0.05) / (0 +
      // 0.05).
      return Math.max(fgLum, bgLum) / Math.min(fgLum, bgLum);
    }
  }

  private static int compositeColors(int fg, int bg) {
    float alpha1 = (float) Color.alpha(fg) / 255F;
    float alpha2 = (float) Color.alpha(bg) / 255F;
    float a = (alpha1 + alpha2) * (1F - alpha1);
    // Over an opaque background, each channel is fg * a + bg * (1 - a); black at alpha 128 over
    // white gives about 127.
    float r = (float) Color.red(fg) * alpha1 + (float) Color.red(bg) * alpha2
        * (1F - alpha1);
    float g = (float) Color.green(fg) * alpha1 + (float) Color.green(bg) * alpha2
        * (1F - alpha1);
    float b = (float) Color.blue(fg) * alpha1 + (float) Color.blue(bg) * alpha2
        * (1F - alpha1);
    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }

  // Binary search for the lowest alpha that still reaches the minimum contrast; -1 if even opaque fails.
  private static int findReadableAlpha(int color, int bgColor) {
    int minAlpha = 0;
    int maxAlpha = 255;
    float minContrastRatio = 1.35F;
    if (Color.alpha(bgColor) != 255) {
      throw new IllegalArgumentException("background can not be translucent, color:" + bgColor);
    }
    if (contrastRatio(replaceAlpha(color, 255), bgColor) < minContrastRatio) {
      return -1;
    }
    // Halves the range until it spans 10 or less, which takes five steps from 0 to 255. maxAlpha
    // only ever holds an alpha that passed, so the result is within 10 of the last failing one.
    for (int numIterations = 0; numIterations <= 10 && (maxAlpha - minAlpha) > 10; numIterations++) {
      int testAlpha = (minAlpha + maxAlpha) / 2;
      if (contrastRatio(replaceAlpha(color, testAlpha), bgColor) < minContrastRatio) {
        minAlpha = testAlpha;
      } else {
        maxAlpha = testAlpha;
      }
    }
    return maxAlpha;
  }

  /**
   * color must be fully opaque, because findReadableAlpha throws on a translucent background.
   */
  public static int getContrastingColor(int color) {
    int fg = -1;
    // Light backgrounds try black first and dark ones try white first. If neither reaches the
    // ratio, fg stays -1, which is opaque white.
    if (luminance(color) > 0.5) {
      int readableAlpha = findReadableAlpha(0xFF000000, color);
      if (readableAlpha >= 0) {
        fg = replaceAlpha(0xFF000000, readableAlpha);
      } else {
        readableAlpha = findReadableAlpha(0xFFFFFFFF, color);
        if (readableAlpha >= 0) {
          fg = replaceAlpha(0xFFFFFFFF, readableAlpha);
        }
      }
    } else {
      int readableAlpha = findReadableAlpha(0xFFFFFFFF, color);
      if (readableAlpha >= 0) {
        fg = replaceAlpha(0xFFFFFFFF, readableAlpha);
      } else {
        readableAlpha = findReadableAlpha(0xFF000000, color);
        if (readableAlpha >= 0) {
          fg = replaceAlpha(0xFF000000, readableAlpha);
        }
      }
    }
    return replaceAlpha(compositeColors(fg, color), 0xFF);
  }
}
