package com.hb.settings.weather.ui;

import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.weather.model.DailyForecastData;

import butterknife.InjectView;

/**
 * Holds one forecast item's views. Subclasses supply bind, which receives each forecast with its
 * array index.
 */
public abstract class WeatherInfoFragment$WeatherForecastInfoInflater {
    final WeatherInfoFragment parentFragment;
    @InjectView(R.id.text1) public TextView mConditionIcon;
    @InjectView(R.id.text2) public TextView mMaxTemp;
    @InjectView(R.id.text3) public TextView mDate;

    public WeatherInfoFragment$WeatherForecastInfoInflater(WeatherInfoFragment fragment) {
        this.parentFragment = fragment;
    }

    public abstract void bind(DailyForecastData forecastData, int i);
}
