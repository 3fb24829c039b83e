/*
 * Returns the geocoded LocationState to the controller to store and then register a geofence.
 */
package com.hb.settings.weather;

final class StateUpdateEvent {

	public final LocationState state;

	public StateUpdateEvent(LocationState state) {
		this.state = state;
	}

}
