/*
 * Tracks toggles of type 28 and connects them to weather data and location services over an event
 * bus. init adds the screen, network and weather services and subscribes this object; release
 * removes them again. bindAll rebuilds the location list from the bound toggles. It also starts a
 * GeofenceService while any toggle follows the current position and stops it otherwise. Address
 * events rename the current location and weather snapshots replace the data list, and each change
 * is announced by a LocationsEvent or by a dispatch through the settings service. bind hands each
 * toggle the weather entry whose location matches it.
 */
package com.hb.settings.weather.location;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;

import com.hb.settings.db.Toggle;
import com.hb.settings.service.SettingsService;
import com.hb.settings.service.ToggleBinder;
import com.hb.settings.service.ToggleTracker;
import com.hb.settings.utils.RefCounter;
import com.hb.settings.utils.StringUtils;
import com.hb.settings.weather.log.WeatherLog;
import com.hb.settings.weather.DataSnapshot;
import com.hb.settings.weather.GeofenceService;
import com.hb.settings.weather.LocationAddress;
import com.hb.settings.weather.LocationsEvent;
import com.hb.settings.weather.WeatherDataList;
import com.hb.settings.weather.WeatherService;
import com.hb.settings.weather.db.WeatherToggle;
import com.hb.settings.weather.model.WeatherData;
import com.hb.settings.weather.model.WeatherLocation;

import de.halfbit.a.EventBus;
import de.halfbit.a.Subscribe;
import de.halfbit.a.b.NetworkService;
import de.halfbit.a.b.NetworkState;
import de.halfbit.a.b.ScreenService;

import java.util.Iterator;

public class WeatherController implements ToggleTracker, ToggleBinder {
    private static final String TAG = WeatherController.class.getSimpleName();

    private final SettingsService settingsService;
    private final EventBus eventBus;

    /**
     * Reference counts per event type, raised by addHolder and lowered by removeHolder; isActive
     * reports whether it is held.
     */
    private final RefCounter serviceState;
    private final LocationList locations;
    private final WeatherDataList weatherList;
    /**
     * Non-null exactly while bindAll or release has left a GeofenceService added to the event bus.
     */
    private GeofenceService tracker;
    /**
     * Shared fallback that findData returns for any toggle without matching weather, so every
     * unmatched toggle receives this same object.
     */
    private final WeatherData emptyData;

    public WeatherController(SettingsService service) {
        WeatherLog.setEnabled(service.getModel().weatherLog, service);
        settingsService = service;
        eventBus = EventBus.getInstance(service);
        serviceState = new RefCounter();
        locations = new LocationList();
        weatherList = new WeatherDataList();
        emptyData = new WeatherData();
    }

    /**
     * Returns the first entry whose location matches. A current-position entry matches any kind 0
     * toggle whatever its coordinates.
     */
    public final WeatherData findData(WeatherToggle weatherToggle) {
        Iterator iterator = weatherList.iterator();
        while (iterator.hasNext()) {
            WeatherData weatherData = (WeatherData) iterator.next();
            if (weatherData.location.matches(weatherToggle)) {
                return weatherData;
            }
        }
        return emptyData;
    }

    @Override public final Object bind(Toggle toggle) {
        return findData((WeatherToggle) toggle);
    }

    @Override public final void handleIntent(Intent intent) {}

    @Subscribe
    public void onAddressResolved(LocationAddress event) {
        Location location = event.location;
        Address address = event.address;
		String name = null;
		// A null address leaves the name null, but the coordinates are still stored below.
		if (address != null) {
			String place;
			String placeName;
			StringBuilder builder = new StringBuilder();
			// A sub-locality is preferred and capitalised; otherwise the locality is used.
			String subLocality = address.getSubLocality();
			if (subLocality != null) {
				subLocality = StringUtils.capitalize(subLocality);
				place = subLocality;
			} else {
				place = address.getLocality();
			}
			String countryName = address.getCountryName();
			if (place != null) {
				placeName = place;
			} else {
				// With no place, the fallbacks are tried in order: sub-locality, feature name
				// (capitalised), sub-admin area, then admin area.
				placeName = address.getSubLocality();
				if (placeName == null) {
					placeName = address.getFeatureName();
					if (placeName != null) {
						placeName = StringUtils.capitalize(placeName);
					} else {
						placeName = address.getSubAdminArea();
						if (placeName == null) {
							placeName = address.getAdminArea();
						}
					}
				}
			}
			// For example a place "Mitte" and country "Germany" give "Mitte, Germany"; a country
			// alone gives "Germany".
			if (placeName != null) {
				builder.append(placeName);
				if (countryName != null) {
					builder.append(", ");
				}
			}
			if (countryName != null) {
				builder.append(countryName);
			}
			// When neither part was found, the address lines are joined with ", ". A max index of
			// -1 skips the loop and the name stays "".
			if (builder.length() == 0) {
				int maxLineIndex = address.getMaxAddressLineIndex();
				for (int i = 0; i <= maxLineIndex; i++) {
					builder.append(address.getAddressLine(i));
					if (i < maxLineIndex) {
						builder.append(", ");
					}
				}
			}
			
			name = builder.toString();
		}
        // The current record is updated before the event is posted, so subscribers see the new
        // name and coordinates.
        locations.updateCurrent(location, name);
        eventBus.post(new LocationsEvent(locations));
    }

    @Subscribe
    public void onWeatherLoaded(DataSnapshot snapshot) {
        // The snapshot replaces the whole list rather than merging, and the settings service is
        // told only after the list is complete.
        weatherList.clear();
        weatherList.addAll(snapshot.data);
        settingsService.dispatchEvent(this);
    }

	@Override
    public final void bindAll(Toggle[] toggles) {
        LocationList list = locations;
        boolean needUpdate = false;
        // Reset here and set again only if a current-position toggle is bound in this pass.
        list.hasCurrent = false;
        for (Toggle toggle : toggles) {
            // Only toggles of the type returned by getId are handled.
            if (toggle.type == 28) {
				WeatherToggle wToggle = (WeatherToggle) toggle;
				WeatherLocation matchLocation = null;
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					WeatherLocation location = (WeatherLocation) iterator.next();
					// An existing entry is reused so that its state carries over instead of being
					// rebuilt from the toggle.
					if (location.matches(wToggle)) {
						matchLocation = location;
						break;
					}
				}
				if (matchLocation == null) {
					if (!list.hasMatch(wToggle)) {
						WeatherLocation newLocation = new WeatherLocation(wToggle);
						// A new current-position entry takes the last known position, if any, so
						// it has coordinates before the next address event.
						if (newLocation.current) {
							list.hasCurrent = true;
							if (list.currentLocation != null) {
								list.currentLocation.copyTo(newLocation);
							}
						}
						list.pendingLocations.add(newLocation);
						// Only newly created entries force an event here; reused entries do not.
						needUpdate = true;
					}
				} else if (!list.hasMatch(wToggle)) {
					if (matchLocation.current) {
						list.hasCurrent = true;
					}
					list.pendingLocations.add(matchLocation);
				}
			}
        }
        if (!needUpdate) {
            // With nothing new, a shrink still needs an event: 3 old entries and 2 pending gives 3
            // > 2, so an event is posted.
            needUpdate = list.size() > list.pendingLocations.size();
        }
        // Swaps the staging list in and empties it, so the next call starts from nothing.
        list.clear();
        list.addAll(list.pendingLocations);
        list.pendingLocations.clear();
        // Geofencing runs only while a current-position toggle exists. When it stops, the stored
        // current position is dropped so that a later current toggle does not copy old
        // coordinates.
        if (locations.hasCurrent) {
            if (tracker == null) {
                tracker = new GeofenceService();
                eventBus.addService(tracker);
            }
        } else if (tracker != null) {
            eventBus.removeService(GeofenceService.class);
            tracker = null;
            locations.currentLocation = null;
            Iterator iterator = locations.iterator();
            while (iterator.hasNext()) {
                WeatherLocation weatherLocation = (WeatherLocation) iterator.next();
                if (weatherLocation.current) {
                    weatherLocation.longitude = 0.0;
                    weatherLocation.latitude = 0.0;
                }
            }
        }
        // Listeners hear of the list only when entries were added or removed.
        if (needUpdate) {
            eventBus.post(new LocationsEvent(locations));
        }
    }

    /**
     * Must equal the type checked in bindAll.
     */
    @Override public final int getId() {
        return 28;
    }

    @Override public final void addHolder(int eventType) {
        serviceState.acquire(eventType);
    }

    @Override public final void removeHolder(int eventType) {
        serviceState.release(eventType);
    }

    /**
     * The services are added before registering, and release removes them in reverse order.
     */
    @Override public final void init(Context context) {
        eventBus.addService(new ScreenService()).addService(new NetworkService(NetworkState.class)).addService(new WeatherService());
        eventBus.register(this);
    }

    @Override public final int getState() {
        // Always reports state 0.
        return 0;
    }

    /**
     * Also stops geofencing if bindAll had started it, so no service stays on the bus after
     * release.
     */
    @Override public final void release(Context context) {
        eventBus.removeService(WeatherService.class);
        eventBus.removeService(NetworkService.class);
        eventBus.removeService(ScreenService.class);
        if (tracker != null) {
            eventBus.removeService(GeofenceService.class);
            tracker = null;
        }
        eventBus.unregister(this);
    }

    @Override public final boolean isActive() {
        return serviceState.isHeld();
    }
}
