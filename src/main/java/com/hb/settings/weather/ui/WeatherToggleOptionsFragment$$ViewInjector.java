/*
 * Generated binding for the weather options screen that assigns the unit spinner, both radio
 * buttons and the address field to the fragment. It attaches click listeners, each built from this
 * injector and the target, to radio1, radio2 and icon, the same ids named by the fragment's
 * @OnClick. The icon gets a listener but no field. Reset clears only the four fields and leaves
 * the listeners attached.
 */
package com.hb.settings.weather.ui;

import android.view.View;

import com.hb.settings.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class WeatherToggleOptionsFragment$$ViewInjector implements Injector<WeatherToggleOptionsFragment> {
  @Override public void inject(Finder finder, final WeatherToggleOptionsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner1, "field 'mTempUnitSpinner'");
    target.mTempUnitSpinner = finder.castView(view, R.id.spinner1, "field 'mTempUnitSpinner'");
    // The description names both the field and the method, so a missing radio1 reports both
    // bindings.
    view = finder.findRequiredView(source, R.id.radio1, "field 'mRadioButton1' and method 'onClick'");
    target.mRadioButton1 = finder.castView(view, R.id.radio1, "field 'mRadioButton1'");
    view.setOnClickListener(
      new Radio1ClickListener(this, target)
    );
    view = finder.findRequiredView(source, R.id.radio2, "field 'mRadioButton2' and method 'onClick'");
    target.mRadioButton2 = finder.castView(view, R.id.radio2, "field 'mRadioButton2'");
    view.setOnClickListener(
      new Radio2ClickListener(this, target)
    );
    view = finder.findRequiredView(source, R.id.edit1, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit1, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.icon, "method 'onClick'");
    view.setOnClickListener(
      new IconClickListener(this, target)
    );
  }

  @Override public void reset(WeatherToggleOptionsFragment target) {
    target.mTempUnitSpinner = null;
    target.mRadioButton1 = null;
    target.mRadioButton2 = null;
    target.mEditText = null;
  }
}
