package com.hb.settings.weather.ui;

import android.content.Intent;
import android.provider.Settings;

import com.hb.settings.R;

/**
 * No internet: button1 opens the mobile data settings, and either button closes the screen.
 */
final class MobileDataErrorInfo extends SimpleErrorInfo {

    MobileDataErrorInfo(WeatherErrorFragment fragment, int[] bounds) {
        super(fragment, 0, R.string.weather_error_no_internet, bounds);
    }

    @Override
    void setPosition(int buttonId) {
        if (buttonId == R.id.button1) {
            fragment.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        }
        super.setPosition(buttonId);
    }
}
