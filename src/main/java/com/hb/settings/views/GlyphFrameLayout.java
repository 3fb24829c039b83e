/*
 * Draws one large character in a settable typeface on top of its children, anchored to the
 * top-right corner when gravity is 0 and to the top-left otherwise. The gravity also picks the
 * text size, so setGravity recomputes it, and the glyph is painted in draw after super.draw so it
 * covers every child.
 */
package com.hb.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.hb.settings.R;

/**
 * A view which draws an icon glyph over its child views.
 */
public class GlyphFrameLayout extends FrameLayout {
  private final Paint paint;
  private final Rect textBounds;

  private int gravity;
  private String glyph;

  public GlyphFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GlyphFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(getContext().getResources().getColor(R.color.background_icon));

    textBounds = new Rect();

    updateTextSize();
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  private void updateTextSize() {
    DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
    if (gravity == 0) {
      paint.setTextSize(240.0f * metrics.density);
    } else {
      paint.setTextSize(210.0f * metrics.density);
    }
  }

    /**
     * Example: a width of 400 and glyph bounds 200 wide by 100 high at gravity 0 give x = 400 -
     * 180 = 220 and a baseline at y = 80, so a tenth of the glyph extends past the right edge.
     */
    @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);

    if (glyph != null) {
      paint.getTextBounds(glyph, 0, glyph.length(), textBounds);
      float x;
      float y;
      if (gravity == 0) {
        // Align image to the top-right corner
        x = (float) (getWidth() - textBounds.width() * 0.9);
        y = (float) (textBounds.height() * 0.8);
      } else {
        // Align image to the top-left corner
        x = (float) -(textBounds.width() * 0.1);
        y = (float) (textBounds.height() * 0.8);
      }
      canvas.drawText(glyph, x, y, paint);
    }
  }

  public void setGlyph(int iconGlyph) {
    // The int is narrowed to a single UTF-16 char, so only values up to 0xFFFF pass through
    // unchanged.
    glyph = String.valueOf((char)iconGlyph);
  }

  /**
   * Sets the gravity of the glyph and updates the textSize.
   */
  public void setGravity(int gravity) {
    this.gravity = gravity;
    updateTextSize();
  }

  public void setTypeface(Typeface typeface) {
    paint.setTypeface(typeface);
  }
}
