/*
 * Ordered list of weather entries that mergeLocations rebuilds to follow a new location list,
 * keeping existing entries whose coordinates match exactly and reporting whether the set changed.
 */
package com.hb.settings.weather;

import com.hb.settings.weather.model.WeatherData;
import com.hb.settings.weather.model.WeatherLocation;

import java.util.ArrayList;

/**
 * Entries with a nonzero errorCode count as errors in hasErrors.
 */
public final class WeatherDataList extends ArrayList<WeatherData> {

    /**
     * Scratch buffer reused by every merge and emptied at its end.
     */
    private final ArrayList<WeatherData> pending = new ArrayList<>();

    public final boolean hasErrors() {
        for (final WeatherData forecast : this) {
            if (forecast.errorCode != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: list [A,B] with locations [B] becomes [B] and returns true because the sizes
     * differ; locations [B,A] becomes [B,A] and returns false, since a pure reorder counts as no
     * change.
     */
    public final boolean mergeLocations(final ArrayList<WeatherLocation> locations) {

        final boolean changed;
        // Empty input clears the list and reports a change only if it held something.
        if (locations.isEmpty()) {
            changed = !isEmpty();
            clear();
        } else {
            boolean listChanged = false;
            for (final WeatherLocation location : locations) {
                WeatherData match = null;
                for (final WeatherData item : this) {
                    final WeatherLocation itemLocation = item.location;
                    if (location.latitude == itemLocation.latitude &&
                            location.longitude == itemLocation.longitude) {
                        match = item;
                        break;
                    }
                }
                if (match == null) {
                    match = new WeatherData(location);
                    pending.add(match);
                    listChanged = true;
                } else {
                    pending.add(match);
                }
            }
            if (!listChanged) {
                listChanged = size() != pending.size();
            }
            clear();
            addAll(pending);
            pending.clear();
            changed = listChanged;
        }

        return changed;
    }
}
