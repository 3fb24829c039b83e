package com.hb.settings.weather;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.v;
import com.google.android.gms.common.api.w;
import com.google.android.gms.common.internal.d;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.internal.ParcelableGeofence;

import de.halfbit.b.b;

import java.util.Collections;
import java.util.List;

/**
 * State machine for the geofence cycle: connect, fetch the location, geocode, register a 12 km
 * exit fence, then wait. It also receives the Play services connection callbacks and the
 * registration result.
 */
final class GeofenceController
		implements com.google.android.gms.common.api.r,
		com.google.android.gms.common.api.s, w {

	private final de.halfbit.a.a_2 messenger;
	final GeofenceService service;
	private boolean started;
	private boolean active;
	private boolean enabled;
	private LocationState state;
	private com.google.android.gms.common.api.p client;
	private GeofenceReceiver receiver;
	private PendingIntent pendingIntent;

	public GeofenceController(GeofenceService service, de.halfbit.a.a_2 messenger) {
		this.service = service;
		this.messenger = messenger;
	}

	/**
	 * The fence is removed and the client disconnected only while connected. The receiver is
	 * unregistered in any case, from the context it was registered with.
	 */
	private void release() {
		if (started) {
			if (pendingIntent != null) {
				com.google.android.gms.location.l.c.a(client, pendingIntent);
				pendingIntent = null;
			}
			client.c();
			started = false;
			client = null;
		}
		if (receiver != null) {
			receiver.context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Acts only when both enabled and active. No state, a zero timestamp, or a fix older than 30
	 * minutes goes to 1. For example, timestamp 1,000,000 with now 2,900,000 is stale, because
	 * 2,800,000 < 2,900,000. A fresh fix goes to 5.
	 */
	private void reply(b taskState) {
		boolean updateNeeded = (enabled && active);
		if (updateNeeded) {
			boolean stale = true;
			// check if location is very old
			if (state != null) {
				stale = state.timestamp == 0
						|| state.timestamp + 30 * 60 * 1000 < SystemClock
								.elapsedRealtime();
			}

			if (stale) {
				taskState.a(1);
			} else {
				taskState.a(5);
			}
		}
	}

	@de.halfbit.b.a_2(a = 1, b = 0)
	public final void connect() {
		// The client is built once with the location API and this object as both listeners. Later
		// calls reuse it and only reconnect.
		if (client == null) {
			com.google.android.gms.common.api.q builder = new com.google.android.gms.common.api.q(
					service.b);
			com.google.android.gms.common.api.a_2 api = com.google.android.gms.location.l.a;
			d.a(api, "Api must not be null");
			builder.c.put(api, null);
			List scopes = Collections.emptyList();
			builder.b_3.addAll(scopes);
			builder.a.addAll(scopes);
			d.a(this, "Listener must not be null");
			builder.d_3.add(this);
			d.a(this, "Listener must not be null");
			builder.e.add(this);
			client = builder.b();
		}
		client.b();
	}

	// connection suspended
	@Override
	public final void a(int cause) {
		started = false;
		service.dispatcher.a(new ConnectionStateEvent(1));
	}

	// connected
	@Override
	public final void a(Bundle connectionHint) {
		started = true;
		service.dispatcher.a(new ConnectionStateEvent(0));
	}

	// connection failed
	@Override
	public final void a(ConnectionResult result) {
		started = false;
		service.dispatcher.a(new ConnectionStateEvent(2));
	}

	@de.halfbit.b.a_2(a = 4)
	public final void onRegistered(Status status, b messenger) {
		// The receiver is registered only on success, against the service's current context, which
		// release() later uses to unregister. It takes only senders holding the app's own
		// permission, as the fences' PendingIntent does. The machine moves to 5 either way.
		if (status.b()) {
			if (receiver == null) {
				receiver = new GeofenceReceiver(service);
			}
			Context context = service.b;
			if (context != null) {
				receiver.context = context;
				receiver.context.registerReceiver(receiver,
						new IntentFilter("com.hb.settings.GEOFENCES"),
						"com.hb.settings.permission.GEOFENCES", null);
			}
		}
		messenger.a(5);
	}

	// result of the geofence registration
	@Override
	public final void a(v result) {
		Status status = (Status) result;
		service.dispatcher.a(status);
	}

	@de.halfbit.b.a_2(a = 6)
	public final void onStateChanged(ConnectionStateEvent message) {
		release();
	}

	@de.halfbit.b.a_2(a = 1)
	public final void handleConnection(ConnectionStateEvent message,
			b messenger) {
		// Only a successful connection (0) proceeds to fetching the location. Suspension or
		// failure goes to 5.
		if (message.state == 0) {
			messenger.a(2);
		} else {
			messenger.a(5);
		}
	}

	@de.halfbit.b.a_2(a = 3)
	public final void updateState(StateUpdateEvent ev, b commands) {
		state = ev.state;
		commands.a(4);
	}

	@de.halfbit.b.a_2(a = Integer.MIN_VALUE)
	public final void clearState(ResetEvent message, b messenger) {
		if (state != null) {
			// A zero timestamp makes reply() choose 1, which forces a new location fetch.
			state.timestamp = 0;
		}
		messenger.a(0);
	}

	@de.halfbit.b.a_2(a = Integer.MIN_VALUE)
	public final void setEnabled(de.halfbit.a.b.d ev) {
		enabled = ev.a();
	}

	@de.halfbit.b.a_2(a = 0)
	public final void checkEnabled(de.halfbit.a.b.d ev, b command) {
		reply(command);
	}

	@de.halfbit.b.a_2(a = Integer.MIN_VALUE)
	public final void setActive(de.halfbit.a.b.g ev) {
		active = ev.a;
	}

	@de.halfbit.b.a_2(a = 0)
	public final void checkActive(de.halfbit.a.b.g ev, b command) {
		reply(command);
	}

	@de.halfbit.b.a_2(a = 4, b = 0)
	public final void addGeofence() {
		// The fence is centred on the stored fix. With only exit transitions (2), leaving the area
		// fires the receiver.
		Location location = state.location;
		// Build a new GeofencingRequest
		com.google.android.gms.location.i requestBuilder = new com.google.android.gms.location.i();
		com.google.android.gms.location.f geofenceBuilder = new com.google.android.gms.location.f();
        String requestId = "current";
        geofenceBuilder.a = requestId;
        geofenceBuilder.b = 2;
        long expirationDurationMillis = -1L;
        if (expirationDurationMillis < 0) {
            // The duration is fixed at -1, so the fence never expires.
            geofenceBuilder.c = -1;
        } else {
            geofenceBuilder.c = SystemClock.elapsedRealtime() + expirationDurationMillis;
        }
		// Loitering delay is 1000 ms and notification responsiveness is 2000 ms, as the checks
		// below name them.
		geofenceBuilder.i = 1000;
		geofenceBuilder.h = 2000;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        geofenceBuilder.d = 1;
        geofenceBuilder.e = latitude;
        geofenceBuilder.f = longitude;
        // The 12,000 m radius matches the move threshold in fetchLocation.
        geofenceBuilder.g = (float) 12000;
        // These mirror the Geofence.Builder checks. With the constants above none of them throws.
        if (geofenceBuilder.a == null) {
            throw new IllegalArgumentException("Request ID not set.");
        } else if (geofenceBuilder.b == 0) {
            throw new IllegalArgumentException("Transitions types not set.");
        } else if ((geofenceBuilder.b & 4) != 0 && geofenceBuilder.i < 0) {
            throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELLING.");
        } else if (geofenceBuilder.c == Long.MIN_VALUE) {
            throw new IllegalArgumentException("Expiration not set.");
        } else if (geofenceBuilder.d == -1) {
            throw new IllegalArgumentException("Geofence region not set.");
        } else if (geofenceBuilder.h < 0) {
            throw new IllegalArgumentException("Notification responsiveness should be nonnegative.");
        } else {
            ParcelableGeofence geofence = new ParcelableGeofence(
                    geofenceBuilder.a, geofenceBuilder.b, geofenceBuilder.e, geofenceBuilder.f, geofenceBuilder.g, geofenceBuilder.c, geofenceBuilder.h, geofenceBuilder.i);
			d.a(geofence, "geofence can't be null.");
			d.b(geofence instanceof ParcelableGeofence,
					"Geofence must be created using Geofence.Builder.");
			requestBuilder.a.add((ParcelableGeofence) geofence);
		}
		// Initial trigger 2 (exit) fires at once if the device is already outside the fence.
		requestBuilder.b = 2;
		d.b(!requestBuilder.a.isEmpty(),
				"No geofence has been added to this request.");
		GeofencingRequest geofencingRequest = new GeofencingRequest(
				requestBuilder.a, requestBuilder.b, (byte) 0);
		// Send the geofencing request to Location Services.
		if (pendingIntent == null) {
			Intent intent = new Intent(
					"com.hb.settings.GEOFENCES");
			pendingIntent = PendingIntent.getBroadcast(service.b, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// The result arrives in a(v) and is forwarded as a Status to onRegistered.
		com.google.android.gms.location.l.c.a(client, geofencingRequest, pendingIntent).a(this);
	}

	@de.halfbit.b.a_2(a = 5)
	public final void checkCanWatch(de.halfbit.a.b.g ev, b command) {
		// The machine leaves 5 for 0 only while active.
		if (active) {
			command.a(0);
		}
	}

	@de.halfbit.b.a_2(a = 0, b = 0)
	public final void checkLocation(b command) {
		reply(command);
	}

	@de.halfbit.b.a_2(a = 2, b = 0)
	public final void fetchLocation(b command) {
		// When no fix is known, state is left untouched and the machine goes to 5.
		Location location = com.google.android.gms.location.l.b.a(client);
		if (location != null) {
			// State is updated only on the first fix or after a move of more than 12,000 m. A fix
			// 11,999 m away keeps the old state, including its timestamp.
			boolean updateState = state == null
					|| state.location == null
							|| state.location.distanceTo(location) > 12000;
			if (updateState) {
				if (state == null) {
					state = new LocationState();
				}
				state.location = location;
				state.timestamp = SystemClock.elapsedRealtime();
				command.a(3);
				return;
			}
		}
		command.a(5);
	}

	@de.halfbit.b.a_2(a = 5, b = 0)
	public final void stopGeofence() {
		if (started) {
			client.c();
			started = false;
		}
	}

	@de.halfbit.b.a_2(a = 3, b = 0)
	public final void startGeocode(b messenger) {
		// Without a Geocoder backend, geocoding is skipped and the machine goes straight to 4.
		if (Geocoder.isPresent()) {
			this.messenger.c(new LocationStateEvent(state));
		} else {
			messenger.a(4);
		}
	}

	@de.halfbit.b.a_2(a = 6, b = 0)
	public final void removeGeofence() {
		// When connected, everything is torn down. When not connected but a client exists, it
		// reconnects the same way connect() does.
		if (started) {
			release();
		} else if (client != null) {
			client.b();
		}
	}

	@de.halfbit.b.a_2(a = 3, b = 2)
	public final void publishState(b command) {
		LocationState st = state;
		if (st != null) {
			// The address may be null if geocoding found nothing.
			messenger.c(new LocationAddress(st.location, st.address));
		}
	}
}
