/*
 * Generated binding for the weather info screen that looks up each of the twelve annotated views
 * by id and assigns it to the matching fragment field, then nulls all twelve on reset. Every
 * lookup is required, so the view passed as source must hold all twelve ids with view types
 * castable to the fields. Otherwise inject throws an exception that names the failing field.
 */
package com.hb.settings.weather.ui;

import android.view.View;

import com.hb.settings.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class WeatherInfoFragment$$ViewInjector implements Injector<WeatherInfoFragment> {
  @Override public void inject(Finder finder, final WeatherInfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation'");
    target.mLocation = finder.castView(view, R.id.location, "field 'mLocation'");
    view = finder.findRequiredView(source, R.id.weekday, "field 'mWeekday'");
    target.mWeekday = finder.castView(view, R.id.weekday, "field 'mWeekday'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.wind, "field 'mWindIcon'");
    target.mWindIcon = finder.castView(view, R.id.wind, "field 'mWindIcon'");
    view = finder.findRequiredView(source, R.id.weather_icon, "field 'mWeatherIcon'");
    target.mWeatherIcon = finder.castView(view, R.id.weather_icon, "field 'mWeatherIcon'");
    view = finder.findRequiredView(source, R.id.min_temperature, "field 'mMinTemperature'");
    target.mMinTemperature = finder.castView(view, R.id.min_temperature, "field 'mMinTemperature'");
    view = finder.findRequiredView(source, R.id.max_temperature, "field 'mMaxTemperature'");
    target.mMaxTemperature = finder.castView(view, R.id.max_temperature, "field 'mMaxTemperature'");
    view = finder.findRequiredView(source, R.id.temperature, "field 'mTemperature'");
    target.mTemperature = finder.castView(view, R.id.temperature, "field 'mTemperature'");
    view = finder.findRequiredView(source, R.id.condition, "field 'mCondition'");
    target.mCondition = finder.castView(view, R.id.condition, "field 'mCondition'");
    view = finder.findRequiredView(source, R.id.updated, "field 'mUpdated'");
    target.mUpdated = finder.castView(view, R.id.updated, "field 'mUpdated'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    // The row view becomes the forecast container, which the fragment fills and makes visible only
    // when daily forecasts exist.
    view = finder.findRequiredView(source, R.id.row, "field 'mForecastContainer'");
    target.mForecastContainer = finder.castView(view, R.id.row, "field 'mForecastContainer'");
  }

  /**
   * Reset nulls the same twelve fields, so the fragment no longer references these views and must
   * not use them afterwards.
   */
  @Override public void reset(WeatherInfoFragment target) {
    target.mLocation = null;
    target.mWeekday = null;
    target.mDate = null;
    target.mWindIcon = null;
    target.mWeatherIcon = null;
    target.mMinTemperature = null;
    target.mMaxTemperature = null;
    target.mTemperature = null;
    target.mCondition = null;
    target.mUpdated = null;
    target.mContainer = null;
    target.mForecastContainer = null;
  }
}
