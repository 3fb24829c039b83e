/*
 * Asks GeofenceService to reverse-geocode the wrapped state in the background.
 */
package com.hb.settings.weather;

final class LocationStateEvent {

	public final LocationState state;

	public LocationStateEvent(LocationState state) {
		this.state = state;
	}

}
