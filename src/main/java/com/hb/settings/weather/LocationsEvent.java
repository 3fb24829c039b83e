/*
 * Event carrying its own ArrayList copy of the given locations; the location objects themselves
 * are shared.
 */
package com.hb.settings.weather;

import com.hb.settings.weather.model.WeatherLocation;

import java.util.ArrayList;

public final class LocationsEvent {

    public final ArrayList<WeatherLocation> locations;

    public LocationsEvent(final ArrayList<WeatherLocation> locations) {
        super();
        this.locations = new ArrayList<>(locations);
    }
}
