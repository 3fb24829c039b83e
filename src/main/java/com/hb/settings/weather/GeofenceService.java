package com.hb.settings.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import de.halfbit.a.b.d;
import de.halfbit.a.c;
import de.halfbit.b.b;

import java.io.IOException;
import java.util.List;

/**
 * Reverse-geocodes locations and feeds connection, state and toggle events into the geofence state
 * machine. The last published LocationAddress is kept for getResult.
 */
public class GeofenceService extends de.halfbit.a.f {

	final static String TAG = GeofenceService.class.getSimpleName();

	b dispatcher;

	private LocationAddress result;

	@c
	public void setResult(LocationAddress result) {
		this.result = result;
	}

	@c(a = 1, b = "location-wire")
	public void reverseGeocode(LocationStateEvent message,
			de.halfbit.a.a_2 messenger) {
		// A StateUpdateEvent is always posted below. Its address stays null when there is no
		// context, no match, or the retries run out.
		Address address = null;
		Context context = this.b;
		if (context != null) {
			// retry up to 3 times on I/O errors
			int retriesLeft = 3;
			while (address == null) {
				Geocoder geocoder = new Geocoder(context);
				try {
					Location location = message.state.location;
					List<Address> addresses = geocoder.getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && addresses.size() > 0) {
						address = addresses.get(0);
					} else {
						// no address known for this location
						break;
					}
				} catch (IOException e) {
					// Pre-decrement allows four attempts in all: retriesLeft goes 2, 1, 0, and
					// breaks on -1.
					if (--retriesLeft < 0) {
						break;
					}
				}
			}
		}
		message.state.address = address;
		messenger.c(new StateUpdateEvent(message.state));
	}

	@c
	public void dispatchMessage(StateUpdateEvent message) {
		dispatcher.a(message);
	}

	@c
	public void onMessage(de.halfbit.a.b.g message) {
		dispatcher.a(message);
	}

	@Override
	protected final void a(de.halfbit.a.a_2 messenger,
			Context context) {
		super.a(messenger, context);
		// The dispatcher is null until this runs. Every handler below forwards to it.
		dispatcher = new b(new GeofenceController(this, messenger));
		messenger.a(this);
	}

	@c
	public void onEvent(d ev) {
		dispatcher.a(ev);
	}

	@Override
	protected final void c() {
		a.b(this);
		dispatcher.a(6);
		super.c();
	}

	@de.halfbit.a.b_2
	public LocationAddress getResult() {
		return result;
	}
}
