/*
 * Holds the weather locations in display order, plus one separate record for the device's current
 * position. WeatherController.bindAll fills pendingLocations as a staging list and then swaps it
 * into this list. bindAll also sets hasCurrent when any bound toggle follows the current position.
 */
package com.hb.settings.weather.location;

import android.location.Location;

import com.hb.settings.weather.db.WeatherToggle;
import com.hb.settings.weather.model.WeatherLocation;

import java.util.ArrayList;
import java.util.Iterator;

public final class LocationList extends ArrayList {

    WeatherLocation currentLocation;
    final ArrayList pendingLocations = new ArrayList();
    boolean hasCurrent;

    /**
     * Creates the current-position record on first use. It then copies the new coordinates and
     * name, which may be null, into every list entry flagged current, so those entries all carry
     * the same values.
     */
    public final void updateCurrent(Location location, String name) {
        if (this.currentLocation == null) {
            this.currentLocation = new WeatherLocation();
            this.currentLocation.current = true;
        }
        this.currentLocation.latitude = location.getLatitude();
        this.currentLocation.longitude = location.getLongitude();
        this.currentLocation.name = name;
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            WeatherLocation weatherLocation = (WeatherLocation) iterator.next();
            if (weatherLocation.current) {
                this.currentLocation.copyTo(weatherLocation);
            }
        }
    }

    /**
     * Searches only the staging list, not the list itself; bindAll uses it so that two toggles
     * matching the same location yield one entry.
     */
    final boolean hasMatch(WeatherToggle weatherToggle) {
        Iterator iterator = this.pendingLocations.iterator();
        while (iterator.hasNext()) {
            if (((WeatherLocation) iterator.next()).matches(weatherToggle)) {
                return true;
            }
        }
        return false;
    }
	
}
