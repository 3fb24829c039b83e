/*
 * Builds a row with a title, a value text, a color swatch and an optional icon, split into a left
 * and a right clickable area that share one click listener. Values come from the shared option
 * attributes and later from the setters, and listeners are registered through
 * setOnOptionClickListener because the plain click setter throws.
 */
package com.hb.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.StyleableOptions;

/**
 * Displays a title, value text, color value and icon, with separate left and right clickable areas.
 */
public class TextColorOptionsView extends RelativeLayout {
  private View leftClickable, rightClickable;
  /**
   * Package-private, so classes in the same package can read the registered listener.
   */
  OnOptionSelectedListener optionClickListener;

  private ColorPreviewView valueColor;
  private ImageView image;
  private TextView valueText;

  public TextColorOptionsView(Context context) {
    this(context, null);
  }

  public TextColorOptionsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Retrieve the XML attributes
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableOptions.Options, 0, 0);
    String title = a.getString(0);
    String value = a.getString(1);
    int color = a.getColor(2,
        getResources().getColor(android.R.color.holo_blue_light));
    Drawable imageDrawable = a.getDrawable(4);
    // Indices 0, 1, 2 and 4 of the option attributes hold the title, value text, swatch color and
    // icon; the color falls back to holo light blue.
    a.recycle();

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_text_color_options, this, true);

    leftClickable = findViewById(R.id.clickable_left);
    rightClickable = findViewById(R.id.clickable_right);

    // A single listener instance serves both areas and keeps a reference to this view.
    TextColorClickListener clickListener = new TextColorClickListener(this);
    leftClickable.setOnClickListener(clickListener);
    rightClickable.setOnClickListener(clickListener);

    ((TextView) findViewById(R.id.title)).setText(title);

    valueText = (TextView) findViewById(R.id.value_text);
    valueText.setText(value);

    valueColor = (ColorPreviewView) findViewById(R.id.value_color);
    valueColor.setBackgroundColor(color);

    image = (ImageView) findViewById(R.id.image);
    if (imageDrawable != null) {
      image.setImageDrawable(imageDrawable);
    }
  }

  public void setColorVisible(boolean visible) {
    // Shows or hides the right clickable area as a whole; while GONE it neither draws nor receives
    // clicks.
    rightClickable.setVisibility(visible ? VISIBLE : GONE);
  }

  public void setImageVisible(boolean visible) {
    image.setVisibility(visible ? VISIBLE : GONE);
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    // Clicks are handled per clickable area; use #setOnOptionClickListener instead.
    throw new UnsupportedOperationException();
  }

  public void setOnOptionClickListener(OnOptionSelectedListener listener) {
    optionClickListener = listener;
  }

  public void setValueColor(int value) {
    valueColor.setBackgroundColor(value);
  }

  /**
   * The int is a string resource id, not a number to print; TextView.setText(int) looks it up and
   * throws if no such resource exists.
   */
  public void setValueText(int value) {
    valueText.setText(value);
  }
}
