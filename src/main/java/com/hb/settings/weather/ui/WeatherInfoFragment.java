/*
 * Fills a weather detail screen from the WeatherData and WeatherToggle parcelled into the hosting
 * activity's intent. onViewCreated binds the views and loads the icon font and the condensed
 * fonts. It then derives each shown value in turn: icon glyph and its padding, background level,
 * condition text, temperatures, wind icon, location label, weekday, date, age of the data and,
 * when present, one bound row per daily forecast. The toggle supplies the unit and the temperature
 * formatting. The nested abstract class holds the row views that a concrete inflater fills for
 * each forecast.
 */
package com.hb.settings.weather.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.SdkLevels;
import com.hb.settings.utils.BitmapIconFactory;
import com.hb.settings.views.GlyphFrameLayout;
import com.hb.settings.weather.db.WeatherToggle;
import com.hb.settings.weather.model.DailyForecastData;
import com.hb.settings.weather.model.WeatherData;
import com.hb.settings.weather.openweather.WeatherIcons;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class WeatherInfoFragment extends Fragment {

    @InjectView(R.id.location) TextView mLocation;
    @InjectView(R.id.weekday) TextView mWeekday;
    @InjectView(R.id.date) TextView mDate;
    @InjectView(R.id.wind) ImageView mWindIcon;
    @InjectView(R.id.weather_icon) TextView mWeatherIcon;
    @InjectView(R.id.min_temperature) TextView mMinTemperature;
    @InjectView(R.id.max_temperature) TextView mMaxTemperature;
    @InjectView(R.id.temperature) TextView mTemperature;
    @InjectView(R.id.condition) TextView mCondition;
    @InjectView(R.id.updated) TextView mUpdated;
    @InjectView(R.id.container) GlyphFrameLayout mContainer;
    @InjectView(R.id.row) LinearLayout mForecastContainer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_info, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        final Activity activity = getActivity();
        final Intent intent = activity.getIntent();
        // Both extras must be present, since weatherData and toggle are dereferenced below without
        // null checks.
        final WeatherData weatherData = intent.getParcelableExtra("toggle-state");
        final WeatherToggle toggle = intent.getParcelableExtra("toggle");

        // Load the fonts
        final String typefaceName = "weather/weathericons-regular-webfont.ttf";
        final Typeface weatherFont = BitmapIconFactory.getInstance().loadTypeface(typefaceName, activity);
        final Typeface sCondensedLightFont = Typeface.createFromAsset(
                activity.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        // From Jelly Bean on, the system condensed family is used; older releases load the bundled
        // condensed font assets instead.
        final Typeface sCondensedRegularFont = SdkLevels.hasJellyBean ?
                Typeface.create("sans-serif-condensed", Typeface.NORMAL) :
                Typeface.createFromAsset(
                        activity.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        final Typeface sCondensedBoldFont = SdkLevels.hasJellyBean ?
                Typeface.create("sans-serif-condensed", Typeface.BOLD) :
                Typeface.createFromAsset(
                        activity.getAssets(), "fonts/RobotoCondensed-Bold.ttf");

        int weatherIconCode = WeatherIcons.iconCodeFor(weatherData);
        // The icon code is a character in the weather font, so casting it to char gives the single
        // glyph shown in mWeatherIcon.
        final char weatherIcon = (char) weatherIconCode;
        // The cast to int happens before the multiply by 4: with density 2.0 and an intensity of
        // -1.5, the product -3.0 becomes -3, giving a yOffset of -12.
        final int yOffset = (int) (activity.getResources().getDisplayMetrics().density *
                WeatherIcons.precipitationIntensity(weatherIconCode)) * 4;

        // Set the background level
        int level = (int) (100.0f + weatherData.temp);
        // The level is 100 plus the temperature, truncated toward zero by the int cast: 21.7 gives
        // 121 and -5.7 gives 94.
        mContainer.getBackground().setLevel(level);

        // Set the weather font and show current weather sticker
        mContainer.setTypeface(weatherFont);
        mContainer.setGlyph(weatherIconCode);

        mWeatherIcon.setTypeface(weatherFont);

        // Compute and adjust the y offset
        if (yOffset < 0) {
            // Only a negative offset adds bottom padding, equal to its absolute size, so the -12
            // above pads 12 pixels; zero or a positive offset leaves the padding as laid out.
            mWeatherIcon.setPadding(0, 0, 0,
                    Math.abs(yOffset));
        }

        // Set the 'Weather Icon'
        mWeatherIcon.setText(String.valueOf(weatherIcon));

        // Set the 'Weather Condition'
        mCondition.setTypeface(sCondensedLightFont);
        mCondition.setText(WeatherToggle.capitalizeFirst(weatherData));

        // Min- and max temperature
        if (weatherData.minTemp != Integer.MIN_VALUE) {
            // Integer.MIN_VALUE marks a missing minimum, and Integer.MAX_VALUE below marks a
            // missing maximum; in those cases the view keeps its layout text and typeface.
            mMinTemperature.setText("\u2193" + toggle.formatTemp(weatherData.minTemp));
            mMinTemperature.setTypeface(sCondensedLightFont);
        }
        if (weatherData.maxTemp != Integer.MAX_VALUE) {
            mMaxTemperature.setText("\u2191" + toggle.formatTemp(weatherData.maxTemp));
            mMaxTemperature.setTypeface(sCondensedLightFont);
        }

        // temperature
        int temperature = Math.round(weatherData.temp);
        // Math.round turns 21.5 into 22 and -0.5 into 0 before formatting.
        mTemperature.setText(toggle.formatTemp(temperature));
        mTemperature.setTypeface(sCondensedBoldFont);

        // wind
        final boolean metricUnits = toggle.getUnit() == 0;
        // A unit value of 0 counts as metric; any other value takes the division below.
        float windspeed = weatherData.windSpeed;
        // Dividing by 2.236936 lets both unit cases meet the same thresholds: 50 becomes about
        // 22.35, which is above 20.8 and shows the strong icon.
        if (!metricUnits) {
            windspeed /= 2.236936f; // 1 m/sec = 2.236936 mph
        }
        int windResId = 0;
        // A speed above 20.8 picks the strong icon, and one above 13.9 up to 20.8 picks the high
        // icon. At or below 13.9, windResId stays 0 and this code leaves the icon's visibility as
        // the layout sets it.
        if (windspeed > 20.8f) {
            windResId = R.drawable.ic_wind_strong;
        } else if (windspeed > 13.9f) {
            windResId = R.drawable.ic_wind_high;
        }
        if (windResId != 0) {
            mWindIcon.setVisibility(View.VISIBLE);
            mWindIcon.setImageResource(windResId);
        }

        // location
        String locationName = weatherData.location.name;
        // A null or empty name falls back to the coordinates with six decimals in the default
        // locale. A named place is cut at its first comma, so "Springfield, Illinois" shows
        // "Springfield"; a comma at index 0 is not cut, because i must be above 0.
        if (locationName == null || locationName.length() == 0) {
            locationName = String.format(Locale.getDefault(), "%.6f", weatherData.location.latitude) +
                    ", " +
                    String.format(Locale.getDefault(), "%.6f", weatherData.location.longitude);
        } else {
            int i = locationName.indexOf(',');
            if (i > 0) {
                locationName = locationName.substring(0, i);
            }
        }
        mLocation.setText(locationName);
        mLocation.setTypeface(sCondensedRegularFont);

        // weekday
        final long time = System.currentTimeMillis();
        // One timestamp feeds the weekday, the date and the age below, so all three agree.
        final String weekday = DateUtils.formatDateTime(activity, time, DateUtils.FORMAT_SHOW_WEEKDAY);
        mWeekday.setText(weekday);
        mWeekday.setTypeface(sCondensedLightFont);

        // date
        final String date = DateUtils.formatDateTime(activity, time,
                DateUtils.FORMAT_NUMERIC_DATE
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR);
        mDate.setText(date);
        mDate.setTypeface(sCondensedLightFont);

        // updated
        final long elapsedTime = time - weatherData.forecastElapsedTime;
        // Minutes are what is left after the whole hours: 95 minutes elapsed gives hours 1 and
        // minutes 35.
        final long hours = TimeUnit.MILLISECONDS.toHours(elapsedTime);
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedTime - TimeUnit.HOURS.toMillis(hours));
        String updated;
        // Within the first hour, under ten minutes reads as recent and the rest of the hour as a
        // minute count. Later ages show as hh:mm, so 95 minutes shows 01:35.
        if (hours == 0) {
            if (minutes < 10) {
                updated = activity.getString(R.string.updated_recently);
            } else {
                updated = activity.getString(R.string.updated_minutes_ago, minutes);
            }
        } else {
            updated = activity.getString(R.string.updated_time_ago,
                    String.format(Locale.getDefault(), "%02d:%02d", hours, minutes));
        }
        mUpdated.setTypeface(sCondensedLightFont);
        mUpdated.setText(updated);

        // forecasts
        if (weatherData.hasDailyForecasts()) {

            // The "EEE" pattern gives a short day name in the configuration locale, and it is
            // passed to the forecast inflater together with a Calendar for the current time.
            final SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "EEE", activity.getResources().getConfiguration().locale);
            final LayoutInflater inflater = getActivity().getLayoutInflater();
            final WeatherInfoFragment.WeatherForecastInfoInflater views =
                    new WeatherForecastInflater(
                            this,
                            inflater,
                            weatherFont,
                            sCondensedLightFont,
                            toggle,
                            Calendar.getInstance(),
                            dateFormat);

            // Each forecast is bound with its index, and the container is shown only after every
            // row is bound; without daily forecasts it stays as the layout sets it.
            for (int i = 0, size = weatherData.dailyForecasts.length; i < size; i++) {
                views.bind(weatherData.dailyForecasts[i], i);
            }

            mForecastContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the three views of one forecast row and the fragment the rows belong to; subclasses
     * implement bind to fill them from one DailyForecastData and its position.
     */
    public abstract static class WeatherForecastInfoInflater {
        final WeatherInfoFragment parentFragment;
        @InjectView(R.id.text1) public TextView mConditionIcon;
        @InjectView(R.id.text2) public TextView mMaxTemp;
        @InjectView(R.id.text3) public TextView mDate;

        public WeatherForecastInfoInflater(WeatherInfoFragment fragment) {
            this.parentFragment = fragment;
        }

        public abstract void bind(DailyForecastData forecastData, int i);
    }
}
