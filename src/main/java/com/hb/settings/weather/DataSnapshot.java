/*
 * Event object carrying a fresh list of new WeatherData entries, each built from one entry of the
 * given list, in order.
 */
package com.hb.settings.weather;

import com.hb.settings.weather.model.WeatherData;

import java.util.ArrayList;

public final class DataSnapshot {

    public final ArrayList<WeatherData> data;

    public DataSnapshot(final ArrayList<WeatherData> data) {
        super();
        this.data = new ArrayList<>();
        for (final WeatherData info : data) {
            this.data.add(new WeatherData(info));
        }
    }
}
