/*
 * Builds a horizontal list row by inflating a title and a checkbox into itself, then implements
 * Checkable by handing every check call to that inner checkbox. The title comes from the shared
 * option attributes, and a click listener for the whole row is installed at construction.
 */
package com.hb.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.StyleableOptions;

/**
 * Displays a title next to a checkbox.
 */
public class CheckboxView extends LinearLayout implements Checkable {
  CheckBox checkBox;
  CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

  public CheckboxView(Context context) {
    this(context, null);
  }

  public CheckboxView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Retrieve the XML attributes
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableOptions.Options, 0, 0);
    // Index 0 of StyleableOptions.Options is the title; with null attrs, as from the one-argument
    // constructor, this is null and the label stays blank.
    String title = a.getString(0);
    a.recycle();

    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    setBackgroundResource(R.drawable.selector_list_item);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_checkbox, this, true);

    ((TextView) getChildAt(0)).setText(title);
    // The inflated layout must put the label at child 0 and the checkbox at child 1, or these
    // casts fail at runtime.
    checkBox = (CheckBox) getChildAt(1);

    setOnClickListener(new CheckboxClickListener(this));
  }

  @Override
  public boolean isChecked() {
    return checkBox.isChecked();
  }

  @Override
  public void setChecked(boolean checked) {
    checkBox.setChecked(checked);
  }

  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
    this.onCheckedChangeListener = onCheckedChangeListener;
  }

  @Override
  public void toggle() {
    checkBox.toggle();
  }
}
