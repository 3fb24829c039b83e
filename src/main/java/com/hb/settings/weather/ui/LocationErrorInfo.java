/*
 * Extends SimpleErrorInfo with no title and the no-location message; onButtonClick opens the
 * location source settings for button1 first, then always calls the base, which finishes the
 * activity.
 */
package com.hb.settings.weather.ui;

import android.content.Intent;
import android.provider.Settings;

import com.hb.settings.R;

/**
 * No location: button1 opens the location source settings, and either button closes the screen.
 */
final class LocationErrorInfo extends SimpleErrorInfo {

    LocationErrorInfo(WeatherErrorFragment fragment, int[] buttons) {
        super(fragment, 0, R.string.weather_error_no_location, buttons);
    }

    @Override
    void onButtonClick(int buttonId) {
        if (buttonId == R.id.button1) {
            fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        super.onButtonClick(buttonId);
    }
}
