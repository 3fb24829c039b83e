/*
 * Holds the last location, its address and timestamp; zero means stale.
 */
package com.hb.settings.weather;

import android.location.Address;
import android.location.Location;

final class LocationState {

	public Address address;
	Location location;
	long timestamp;

	LocationState() {

	}

}
