/*
 * Bus service that owns the geofence StateMachine and relays NetworkState, ScreenState and
 * StateUpdateEvent messages to it. It reverse-geocodes on a background "location-wire" thread.
 * attach must run first, because it creates the dispatcher the subscribers post to. It also caches
 * the latest LocationAddress and offers it as a produced value. detach unregisters from the bus
 * and then moves the machine to state 6 for teardown.
 */
package com.hb.settings.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import de.halfbit.a.Bus;
import de.halfbit.a.BusService;
import de.halfbit.a.Produce;
import de.halfbit.a.Subscribe;
import de.halfbit.a.b.NetworkState;
import de.halfbit.a.b.ScreenState;
import de.halfbit.b.StateMachine;

import java.io.IOException;
import java.util.List;

public class GeofenceService extends BusService {

	final static String TAG = GeofenceService.class.getSimpleName();

	StateMachine dispatcher;

	private LocationAddress result;

	@Subscribe
	public void setResult(LocationAddress result) {
		this.result = result;
	}

	@Subscribe(thread = 1, threadName = "location-wire")
	public void reverseGeocode(LocationStateEvent message,
			Bus messenger) {
		Address address = null;
		Context context = this.context;
		if (context != null) {
			// retry up to 3 times on I/O errors
			int retriesLeft = 3;
			// Makes at most four attempts. Each IOException decrements retriesLeft from 3, and the
			// loop stops once it drops below 0. An empty result stops at once.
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
					if (--retriesLeft < 0) {
						break;
					}
				}
			}
		}
		// The reply is posted even when no address was found, so the machine still leaves state 3.
		message.state.address = address;
		messenger.post(new StateUpdateEvent(message.state));
	}

	@Subscribe
	public void dispatchMessage(StateUpdateEvent message) {
		dispatcher.post(message);
	}

	@Subscribe
	public void onMessage(ScreenState message) {
		dispatcher.post(message);
	}

	@Override
	protected final void attach(Bus messenger,
			Context context) {
		super.attach(messenger, context);
		dispatcher = new StateMachine(new GeofenceController(this, messenger));
		messenger.register(this);
	}

	@Subscribe
	public void onEvent(NetworkState ev) {
		dispatcher.post(ev);
	}

	@Override
	protected final void detach() {
		// Unregistering first stops further bus messages from reaching the dispatcher while it
		// tears down.
		bus.unregister(this);
		dispatcher.setState(6);
		super.detach();
	}

	@Produce
	public LocationAddress getResult() {
		return result;
	}
}
