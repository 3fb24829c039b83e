package com.hb.settings.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view which displays a color preview. If the background color is not set, this view draws an
 * outlined box crossed by both diagonals.
 */
public class ColorPreviewView extends View {
  private final Paint paint;
  private int backgroundColor;
  private Drawable pattern;

  public ColorPreviewView(Context context) {
    this(context, null, 0);
  }

  public ColorPreviewView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ColorPreviewView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    Resources resources = context.getResources();
    float density = resources.getDisplayMetrics().density;

    paint = new Paint();
    // Translucent white outline with alpha 0x50.
    paint.setColor(0x50FFFFFF);
    paint.setStyle(Paint.Style.STROKE);
    // About 1 dp plus half a pixel; at density 2.0 the stroke is 2.5 px.
    paint.setStrokeWidth(1.0f * density + 0.5f);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    final int width = getWidth();
    final int height = getHeight();

    // Color 0, fully transparent, counts as unset and draws the crossed placeholder box.
    if (backgroundColor == 0) {
      canvas.drawRect(0, 0, width, height, paint);
      canvas.drawLine(0, 0, width, height, paint);
      canvas.drawLine(width, 0, 0, height, paint);
    }
    
    // Drawn after the placeholder, so the pattern covers it, stretched to the whole view.
    if (pattern != null) {
      pattern.setBounds(0, 0, width, height);
      pattern.draw(canvas);
    }
  }

  /**
   * Overrides setBackgroundColor so that the {@link #onDraw(Canvas)} method can determine whether a
   * background color is set or not.
   */
  @Override
  public void setBackgroundColor(int color) {
    super.setBackgroundColor(color);
    backgroundColor = color;
    invalidate();
  }
  
  public void setBackgroundPattern(int patternId) {
    // Id 0 means no pattern; any other id is loaded as a drawable resource.
    if (patternId != 0) {
      pattern = getResources().getDrawable(patternId);
    } else {
      pattern = null;
    }
    // onDraw depends on the pattern, so a redraw is requested.
    invalidate();
  }
}
