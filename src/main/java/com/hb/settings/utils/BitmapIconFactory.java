/*
 * Process-wide singleton that renders widget icons into new ARGB bitmaps: tinted drawables or
 * stored icon blobs, single font glyphs, and battery icons through its BatteryIconDrawer. Sizes
 * derive from a 30dp square, colour filters come from a one-entry ColorFilterCache, and typefaces
 * come from a three-entry LRU cache. tintBitmap, tintDrawable and renderGlyph share one Canvas and
 * Paint, and each locks the canvas, attaches its bitmap, draws, then detaches it.
 */
package com.hb.settings.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.hb.settings.R;
import com.hb.settings.db.IconSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class BitmapIconFactory {
  private static final BitmapIconFactory instance = new BitmapIconFactory();
  private final BatteryIconDrawer batteryDrawer;
  /**
   * Keyed by asset path. Only three typefaces are kept, so a fourth font evicts the least recently
   * used one, which is read from assets again on its next use.
   */
  private final android.support.v4.util.LruCache typefaceCache;
  private final Canvas canvas;
  /**
   * Holds a single filter, so alternating colours or modes rebuilds it on every call.
   */
  private final ColorFilterCache filterCache;
  private final Paint paint;
  private final Rect textBounds;

  private BitmapIconFactory() {
    this.typefaceCache = new android.support.v4.util.LruCache(3);
    this.canvas = new Canvas();
    this.filterCache = new ColorFilterCache();
    this.paint = new Paint();
    this.textBounds = new Rect();
    this.batteryDrawer = new BatteryIconDrawer();
  }

  private Bitmap tintBitmap(Bitmap bitmap, int tintColor, int tintMode, Context context) {
    // At density 2 this is Math.round(60.5) = 61 pixels, and the decoded bitmap is stretched to
    // this square whatever its shape.
    int size = Math.round(30f * context.getResources().getDisplayMetrics().density + 0.5f);
    Bitmap tmp = Bitmap.createScaledBitmap(bitmap, size, size, true);
    Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    synchronized (canvas) {
      canvas.setBitmap(result);
      paint.setColorFilter(filterCache.getFilter(tintColor, tintMode));
      canvas.drawBitmap(tmp, 0, 0, paint);
      // The shared paint is left without a filter for the next drawing.
      paint.setColorFilter(null);
      canvas.setBitmap(null);
    }
    tmp.recycle();
    return result;
  }

  /**
   * Keeps the drawable's intrinsic size when its width is 1 to 30dp and uses a 30dp square for a
   * wider or unsized one. Height is taken as is in the first case, so 24x24 stays 24x24, while
   * 48x48 at density 1 becomes 31x31.
   */
  public static Bitmap createIconBitmap(Drawable drawable, Context context) {
    int sourceWidth = drawable.getIntrinsicWidth();
    int sourceHeight = drawable.getIntrinsicHeight();
    float density = context.getResources().getDisplayMetrics().density;
    int maxWidth = Math.round(30f * density + 0.5f);

    if (sourceWidth > maxWidth || sourceWidth <= 0) {
      sourceHeight = Math.round(30f * density + 0.5f);
      sourceWidth = maxWidth;
    }
    return Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
  }

  public static BitmapIconFactory getInstance() {
    return instance;
  }

  public static byte[] compressToJpeg(Bitmap bitmap) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    // Quality 90. JPEG has no alpha channel, so transparency is lost.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
    return outputStream.toByteArray();
  }

  public final Bitmap createBatteryIcon(int iconColor, int fontFamily, int batteryPower,
                                        Context context) {
    // Values 1 to 6 select the same style, and anything else falls back to style 0.
    int style;
    switch (fontFamily) {
      case 1:
        style = 1;
        break;
      case 2:
        style = 2;
        break;
      case 3:
        style = 3;
        break;
      case 4:
        style = 4;
        break;
      case 5:
        style = 5;
        break;
      case 6:
        style = 6;
        break;
      default:
        style = 0;
    }

    BatteryIconDrawer battery = batteryDrawer;
    // Fonts are reloaded only when the style differs from the last one, because the drawer keeps
    // its paint between calls.
    if (battery.styleIndex != style) {
      battery.styleIndex = style;
      battery.initTextPaint();
      switch (style) {
        case 0:
          battery.applyFont("Gratis.ttf", 18, context);
          break;
        case 1:
          battery.applyFont("DisplayFreeTFB.ttf", 16, context);
          break;
        case 2:
          battery.applyFont("Exo2-Regular.ttf", 19, context);
          break;
        case 3:
          battery.applyFont("Lcd.ttf", 16, context);
          break;
        case 4:
          battery.applyFont("ScienceFair.ttf", 19, context);
          break;
        case 5:
          battery.applyFont("Comfortaa.ttf", 20, context);
          break;
        case 6:
          battery.applyFont("DigitalDream.ttf", 16, context);
          break;
      }
    }

    // Mode 2 scales each channel of the battery drawable by the matching channel of iconColor.
    ColorFilter filter = filterCache.getFilter(iconColor, 2);
    return batteryDrawer.renderBattery(batteryPower, filter, context);
  }

  public final Bitmap tintDrawable(Drawable drawable, int imageColor, int tintMode, Context
      context) {
    Bitmap colorBitmap = createIconBitmap(drawable, context);
    synchronized (canvas) {
      canvas.setBitmap(colorBitmap);
      // The drawable's bounds and callback are saved here and restored after drawing. The null
      // callback stops the temporary bounds and filter from invalidating a host view.
      Rect previousBounds = drawable.copyBounds();
      Drawable.Callback previousCallback = drawable.getCallback();
      drawable.setCallback(null);
      drawable.setBounds(0, 0, colorBitmap.getWidth(), colorBitmap.getHeight());
      drawable.setColorFilter(filterCache.getFilter(imageColor, tintMode));
      // A translucent imageColor also fades the whole drawable, and its alpha is set back to 255
      // afterwards.
      int colorAlpha = Color.alpha(imageColor);
      if (colorAlpha < 0xff) {
        drawable.setAlpha(colorAlpha);
      }

      canvas.clipRect(drawable.getBounds());
      drawable.draw(canvas);
      drawable.setBounds(previousBounds);
      drawable.setCallback(previousCallback);
      drawable.clearColorFilter();
      if (colorAlpha < 0xff) {
        drawable.setAlpha(0xff);
      }

      canvas.setBitmap(null);
      return colorBitmap;
    }
  }

  public final Bitmap renderAppItem(IconSource iconSource, int iconColor, int tintMode, Context
      context) {
    // A stored blob takes precedence and is stretched to the 30dp square. Otherwise the loaded
    // icon, or a generic app drawable when none loads, keeps its own size up to 30dp.
    byte[] iconBlob = iconSource.getIconBlob();
    Bitmap target;
    if (iconBlob == null) {
      Drawable iconDrawable = iconSource.loadIcon(context);
      if (iconDrawable == null) {
        iconDrawable = context.getResources().getDrawable(R.drawable.icr_item_apps);
      }
      target = tintDrawable(iconDrawable, iconColor, tintMode, context);
    } else {
      InputStream iconStream = new ByteArrayInputStream(iconBlob);
      Bitmap decodedIcon = BitmapFactory.decodeStream(iconStream);
      target = tintBitmap(decodedIcon, iconColor, tintMode, context);
    }

    return target;
  }

  public final Bitmap renderGlyph(String fontPath, int charCode, int yShift, int color, Context
      context) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    float density = displayMetrics.density;
    int width = Math.round(30f * density + 0.5f);
    int height = Math.round(30f * density + 0.5f);

    Bitmap glyphBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    synchronized (canvas) {
      canvas.setBitmap(glyphBitmap);
      // The cast keeps only the low 16 bits, so only code points that fit in one char render as
      // given.
      String glyph = Character.toString((char) charCode);

      paint.setAntiAlias(true);
      // These settings remain on the shared paint after return; tintBitmap resets only its colour
      // filter.
      paint.setTextSize(20f * displayMetrics.density);
      paint.setTypeface(loadTypeface(fontPath, context));
      paint.setColor(color);
      paint.getTextBounds(glyph, 0, glyph.length(), textBounds);

      // Centres by the glyph bounds: at density 2, a 61px square and a 28px-tall glyph give a
      // baseline of (61 + 28) / 2 = 44, then yShift dp lower.
      int x = (width - textBounds.width()) / 2;
      int y = (int) (((height + textBounds.height()) / 2) + (density * yShift));
      canvas.drawText(glyph, x, y, paint);
      canvas.setBitmap(null);
      return glyphBitmap;
    }
  }

  public final Typeface loadTypeface(String fontPath, Context context) {
    Typeface typeface = (Typeface) typefaceCache.get(fontPath);
    if (typeface == null) {
      typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
      typefaceCache.put(fontPath, typeface);
    }
    return typeface;
  }
}
