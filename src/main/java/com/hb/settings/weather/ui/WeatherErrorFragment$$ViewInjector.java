/*
 * Generated binding that sets the fragment's message text view from the id message when injected
 * and clears it on reset. A view that is missing or of the wrong type makes injection fail with an
 * exception naming the field.
 */
package com.hb.settings.weather.ui;

import android.view.View;

import com.hb.settings.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class WeatherErrorFragment$$ViewInjector implements Injector<WeatherErrorFragment> {
  @Override public void inject(Finder finder, final WeatherErrorFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message, "field 'mMessageView'");
    target.mMessageView = finder.castView(view, R.id.message, "field 'mMessageView'");
  }

  @Override public void reset(WeatherErrorFragment target) {
    target.mMessageView = null;
  }
}
