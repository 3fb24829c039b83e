/*
 * Generated binding for one forecast row holder that maps text3 to the date, text1 to the
 * condition icon and text2 to the maximum temperature, and nulls those three fields on reset. Each
 * view is required, so the source passed in must contain all three ids.
 */
package com.hb.settings.weather.ui;

import android.view.View;

import com.hb.settings.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class WeatherInfoFragment$WeatherForecastInfoInflater$$ViewInjector implements Injector<WeatherInfoFragment.WeatherForecastInfoInflater> {
  @Override public void inject(Finder finder, final WeatherInfoFragment.WeatherForecastInfoInflater target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text3, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.text3, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.text1, "field 'mConditionIcon'");
    target.mConditionIcon = finder.castView(view, R.id.text1, "field 'mConditionIcon'");
    view = finder.findRequiredView(source, R.id.text2, "field 'mMaxTemp'");
    target.mMaxTemp = finder.castView(view, R.id.text2, "field 'mMaxTemp'");
  }

  @Override public void reset(WeatherInfoFragment.WeatherForecastInfoInflater target) {
    target.mDate = null;
    target.mConditionIcon = null;
    target.mMaxTemp = null;
  }
}
