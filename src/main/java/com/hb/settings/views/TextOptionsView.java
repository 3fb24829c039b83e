/*
 * Builds a horizontal list row showing a title, a value text and an optional icon, inflated into
 * itself and filled from the shared option attributes. Afterwards only the value text and the
 * icon's visibility can be changed.
 */
package com.hb.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.StyleableOptions;

/**
 * Displays an icon, value text, and title.
 */
public class TextOptionsView extends LinearLayout {
  private ImageView image;
  private TextView valueText;

  public TextOptionsView(Context context) {
    this(context, null);
  }

  public TextOptionsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Retrieve the XML attributes
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableOptions.Options, 0, 0);
    String title = a.getString(0);
    String value = a.getString(1);
    Drawable imageDrawable = a.getDrawable(4);
    a.recycle();

    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    setBackgroundResource(R.drawable.selector_list_item);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The layout is attached to this view, so child 0 must be the title, child 1 the value text
    // and child 2 the icon for the casts below.
    inflater.inflate(R.layout.view_text_options, this, true);

    ((TextView) getChildAt(0)).setText(title);

    valueText = (TextView) getChildAt(1);
    valueText.setText(value);

    image = (ImageView) getChildAt(2);
    if (imageDrawable != null) {
      image.setImageDrawable(imageDrawable);
    }
  }

  public void setImageVisible(boolean visible) {
    image.setVisibility(visible ? VISIBLE : GONE);
  }

  /**
   * Takes a string resource id; a plain number that is not a valid id throws when TextView
   * resolves it.
   */
  public void setValueText(int value) {
    valueText.setText(value);
  }
}
