/*
 * Builds a list row showing a title, a color swatch and an optional icon, inflated into this
 * horizontal layout and set up from the shared option attributes. Afterwards the setters pass a
 * new color or pattern to the ColorPreviewView at child 1.
 */
package com.hb.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.StyleableOptions;

/**
 * Displays an icon, color value, and title.
 */
public class ColorOptionsView extends LinearLayout {
  private ColorPreviewView colorPreview;
  private ImageView image;

  public ColorOptionsView(Context context) {
    this(context, null);
  }

  public ColorOptionsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Retrieve the XML attributes
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableOptions.Options, 0, 0);
    String title = a.getString(0);
    // Index 2 holds the swatch color; when it is absent, the platform's holo light blue is used
    // instead.
    int color = a.getColor(2,
        getResources().getColor(android.R.color.holo_blue_light));
    Drawable imageDrawable = a.getDrawable(4);
    // Index 3 is a dimension already rounded to whole pixels, so 48dp at density 2 gives 96; zero
    // keeps the width set in the layout.
    int colorPreviewViewWidth = a.getDimensionPixelSize(3, 0);
    a.recycle();

    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    setBackgroundResource(R.drawable.selector_list_item);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_color_options, this, true);

    ((TextView) getChildAt(0)).setText(title);

    colorPreview = (ColorPreviewView) getChildAt(1);
    if (colorPreviewViewWidth > 0) {
      ViewGroup.LayoutParams lp = colorPreview.getLayoutParams();
      lp.width = colorPreviewViewWidth;
      colorPreview.setLayoutParams(lp);
    }
    colorPreview.setBackgroundColor(color);

    image = (ImageView) getChildAt(2);
    if (imageDrawable != null) {
      image.setImageDrawable(imageDrawable);
    }
  }

  public void setImageVisible(boolean visible) {
    image.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setValueColor(int color) {
    colorPreview.setBackgroundColor(color);
  }

  /**
   * A pattern id of 0 clears any pattern, while any other id loads that drawable and paints it
   * over the swatch color.
   */
  public void setValuePatternId(int patternId) {
    colorPreview.setBackgroundPattern(patternId);
  }
}
