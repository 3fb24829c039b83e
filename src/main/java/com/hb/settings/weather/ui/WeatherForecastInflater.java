/*
 * Extends WeatherForecastInfoInflater, whose fields mConditionIcon, mMaxTemp and mDate ButterKnife
 * refills from each new cell. bind runs once per forecast day and appends a cell to the parent
 * fragment's mForecastContainer, so cells appear in call order. The Calendar and SimpleDateFormat
 * are shared by every bind and changed by each, so binds must run one at a time.
 */
package com.hb.settings.weather.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import com.hb.settings.R;
import com.hb.settings.weather.db.WeatherToggle;
import com.hb.settings.weather.model.DailyForecastData;
import com.hb.settings.weather.openweather.WeatherIcons;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import butterknife.ButterKnife;

/**
 * Adds one day cell per forecast to the fragment's forecast row: day icon, maximum temperature and
 * day name.
 */
final class WeatherForecastInflater extends WeatherInfoFragment.WeatherForecastInfoInflater {
    private final LayoutInflater inflater;
    private final Typeface weatherFont;
    private final Typeface textFont;
    private final WeatherToggle toggle;
    private final Calendar calendar;
    private final SimpleDateFormat dateFormat;

    WeatherForecastInflater(WeatherInfoFragment fragment, LayoutInflater inflater, Typeface weatherFont,
            Typeface textFont, WeatherToggle toggle, Calendar calendar, SimpleDateFormat dateFormat) {
        super(fragment);
        this.inflater = inflater;
        this.weatherFont = weatherFont;
        this.textFont = textFont;
        this.toggle = toggle;
        this.calendar = calendar;
        this.dateFormat = dateFormat;
    }

    @Override
    public final void bind(DailyForecastData forecastData, int i) {
        // Inflated without attaching so the container's layout params apply; it is added on the
        // next line.
        final View cell = inflater.inflate(R.layout.list_item_weather_day,
                parentFragment.mForecastContainer, false);
        parentFragment.mForecastContainer.addView(cell);
        // Must come before the fields are used below: it points them at this cell's views, so they
        // only ever refer to the latest cell.
        ButterKnife.inject(this, cell);

        mConditionIcon.setTypeface(weatherFont);
        // The icon is one character of the weather font; iconCode turns the condition code into
        // that character's code.
        mConditionIcon.setText(String.valueOf((char) WeatherIcons.iconCode(forecastData.conditionCode, true)));
        mMaxTemp.setTypeface(textFont);
        // Formatting, including any unit, is left to the toggle.
        mMaxTemp.setText(toggle.formatTemp(forecastData.maxTemp));
        // The forecast time is in seconds.
        calendar.setTimeInMillis(forecastData.time * 1000L);
        mDate.setTypeface(textFont);
        // The text depends entirely on the pattern the caller gave dateFormat.
        mDate.setText(dateFormat.format(calendar.getTime()));
    }
}
