/*
 * Draws a battery icon: the battery drawable, tinted and centred in an icon-sized bitmap, with the
 * level drawn over it as digits for 0 to 99. BitmapIconFactory sets styleIndex and calls applyFont
 * before renderBattery, and the digit paint built by initTextPaint is kept across calls.
 */
package com.hb.settings.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.hb.settings.R;

public final class BatteryIconDrawer {
  /**
   * Per-style offsets in dp, one row per styleIndex 0 to 6. Columns 0 to 5 shift the digits right
   * for level 1, levels 0 and 2 to 9, level 11, levels 10 and 12 to 19, later levels ending in 1,
   * and all others; column 6 shifts them down.
   */
  private static final float[][] glyphMetrics;
  private Paint textPaint;
  private final Rect textBounds;
  private final Canvas canvas;
  private final Paint iconPaint;
  /**
   * Starts at -1 and must be 0 to 6 before renderBattery draws digits, since it indexes
   * glyphMetrics.
   */
  int styleIndex;

  static {
    glyphMetrics = new float[][] {
        new float[] {-1F, 0.6F, -1F, -1F, 0.2F, 0.2F, 0F},
        new float[] {0F, 0.8F, 0.2F, 0.4F, 0.8F, 0.7F, 0F},
        new float[] {-0.2F, 0.4F, 0.2F, 0.4F, 0.4F, 0.4F, 0F},
        new float[] {0.4F, 0.8F, 0.4F, 0.2F, 0.8F, 0.8F, 0F},
        new float[] {0F, 0.7F, 0.2F, 0.7F, 0.2F, 0.4F, 0F},
        new float[] {0F, 0.7F, -1F, 0.8F, 0.2F, 0.7F, 0F},
        new float[] {0.4F, 0.7F, 0.4F, 0.6F, 1.2F, 0.7F, -2F}};
  }

  public BatteryIconDrawer() {
    this.styleIndex = -1;
    this.textBounds = new Rect();
    this.canvas = new Canvas();
    this.iconPaint = new Paint();
  }

  public final Bitmap renderBattery(int batteryPower, ColorFilter filter, Context context) {
    Resources resources = context.getResources();
    if (batteryPower == -1) {
      batteryPower = 36;
    }

    boolean isShowDigits;
    // A -1 level has already become 36 here; 100 and any other value outside 0 to 99 show the full
    // drawable without digits.
    if (batteryPower >= 0 && batteryPower < 100) {
      isShowDigits = true;
    } else {
      isShowDigits = false;
    }

    int drawable;
    if (isShowDigits) {
      drawable = R.drawable.ic_item_battery_white;
    } else {
      drawable = R.drawable.ic_item_battery_full;
    }

    BitmapDrawable bitmapDrawable = (BitmapDrawable) resources.getDrawable(drawable);
    Bitmap bitmap = BitmapIconFactory.createIconBitmap(bitmapDrawable, context);
    synchronized (this.canvas) {
      this.canvas.setBitmap(bitmap);
      this.iconPaint.setColorFilter(filter);
      Bitmap src = bitmapDrawable.getBitmap();
      int left = (bitmap.getWidth() - src.getWidth()) / 2;
      int top = (bitmap.getHeight() - src.getHeight()) / 2;
      this.canvas.drawBitmap(src, left, top, this.iconPaint);
      if (isShowDigits) {
        String batteryDigits = String.valueOf(batteryPower);

        initTextPaint();
        this.textPaint.getTextBounds(batteryDigits, 0, batteryDigits.length(), this.textBounds);
        float deviceDensity = resources.getDisplayMetrics().density;

        // Per-font horizontal nudges depending on the shape of the digits shown.
        int i = this.styleIndex;
        // With width 61, textBounds.right 30, level 15, style 0 and density 2: 31 / 2 = 15, plus
        // (int)(0.5 + -1 * 2) = -1, gives 14. Math.round receives an int quotient, so it changes
        // nothing.
        int digitLeft = Math.round((bitmap.getWidth() - this.textBounds.right) / 2)
            + (int) (0.5F + (batteryPower == 1 ? glyphMetrics[i][0] :
                    batteryPower < 10 ? glyphMetrics[i][1] :
                    batteryPower == 11 ? glyphMetrics[i][2] :
                    batteryPower < 20 ? glyphMetrics[i][3] :
                    batteryPower % 10 == 1 ? glyphMetrics[i][4] :
                    glyphMetrics[i][5]) * deviceDensity);
        // textBounds.top is negative, so height 61 and top -20 put the baseline at 61 - (61 - 20)
        // / 2 = 41, centring the digits before column 6 moves them.
        int digitTop = bitmap.getHeight() - Math.round((bitmap.getHeight() + this.textBounds.top) / 2)
                + (int) (0.5F + deviceDensity * glyphMetrics[this.styleIndex][6]);
        this.canvas.drawText(batteryDigits, digitLeft, digitTop, this.textPaint);
      }

      this.canvas.setBitmap(null);
      return bitmap;
    }
  }

  /**
   * Created only once. XOR with translucent white largely clears battery pixels under the digits
   * and draws translucent white where the bitmap is empty.
   */
  final void initTextPaint() {
    if (this.textPaint == null) {
      this.textPaint = new Paint();
      this.textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
      this.textPaint.setColor(0xA0FFFFFF);
      this.textPaint.setAntiAlias(true);
    }
  }

  /**
   * Converts fontSize from dp to pixels; for example, 18 at density 2 gives 36.5.
   */
  final void applyFont(String fontName, int fontSize, Context context) {
    initTextPaint();
    this.textPaint.setTypeface(BitmapIconFactory.getInstance().loadTypeface(
        "digits/" + fontName, context));
    this.textPaint.setTextSize(fontSize * context.getResources().getDisplayMetrics().density + 0.5F);
  }
}
