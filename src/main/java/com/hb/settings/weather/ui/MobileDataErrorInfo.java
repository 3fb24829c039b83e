/*
 * Extends SimpleErrorInfo with no title and the no-internet message; for button1 it opens the
 * screen named by ACTION_DATA_ROAMING_SETTINGS, then always calls the base, which finishes the
 * activity.
 */
package com.hb.settings.weather.ui;

import android.content.Intent;
import android.provider.Settings;

import com.hb.settings.R;

/**
 * No internet: button1 opens the mobile data settings, and either button closes the screen.
 */
final class MobileDataErrorInfo extends SimpleErrorInfo {

    MobileDataErrorInfo(WeatherErrorFragment fragment, int[] buttons) {
        super(fragment, 0, R.string.weather_error_no_internet, buttons);
    }

    @Override
    void onButtonClick(int buttonId) {
        if (buttonId == R.id.button1) {
            fragment.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        }
        super.onButtonClick(buttonId);
    }
}
