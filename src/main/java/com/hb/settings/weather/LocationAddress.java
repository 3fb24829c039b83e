/*
 * Pairs a location with its reverse-geocoded address, which is null when geocoding failed or was
 * skipped.
 */
package com.hb.settings.weather;

import android.location.Address;
import android.location.Location;

public final class LocationAddress {

	public final Location location;
	public final Address address;

	public LocationAddress(Location location, Address address) {
		this.location = location;
		this.address = address;
	}

}
