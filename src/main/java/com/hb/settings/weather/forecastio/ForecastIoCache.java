/*
 * Binds the shared weather cache to the "forecastio" name and decodes cached files with the same
 * Forecast parser that fetch uses on live responses.
 */
package com.hb.settings.weather.forecastio;

import android.content.Context;

import com.hb.settings.weather.WeatherCache;

import java.io.FileInputStream;
import java.io.IOException;

public final class ForecastIoCache extends WeatherCache {

    public ForecastIoCache(Context context) {
        super("forecastio", context);
    }

    @Override
    public final Object parse(final FileInputStream stream) throws IOException {
	return Forecast.parse(stream);
    }

}
