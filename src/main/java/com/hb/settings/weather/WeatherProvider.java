/*
 * Weather source: a minimum refresh interval, fetch into one entry, and release.
 */
package com.hb.settings.weather;

import com.hb.settings.weather.model.WeatherData;

import java.io.IOException;

public interface WeatherProvider {

    long getMinInterval();

    void fetch(WeatherData data) throws IOException;

    void release();
}
