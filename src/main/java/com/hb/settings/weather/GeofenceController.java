/*
 * Drives location watching as a set of handlers tagged with states of the GeofenceService
 * dispatcher. In state 0, reply checks that the network is up and the screen is active. If the
 * stored location is missing or older than 30 minutes, it moves to 1 to connect the location
 * client; otherwise it moves to 5. The connection callbacks post ConnectionStateEvents, which move
 * state 1 to 2 (read the last location) or to 5. A move of more than 12 km goes through 3 (reverse
 * geocoding over the bus) to 4, which registers a 12 km exit geofence; its Status leads to 5,
 * where the client is disconnected. A ResetEvent from the receiver zeroes the timestamp and
 * returns to 0, and state 6 removes the geofence and tears everything down.
 */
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
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.internal.ParcelableGeofence;

import de.halfbit.a.Bus;
import de.halfbit.a.b.NetworkState;
import de.halfbit.a.b.ScreenState;
import de.halfbit.b.StateHandler;
import de.halfbit.b.StateMachine;

import java.util.Collections;
import java.util.List;

final class GeofenceController
		implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ResultCallback {

	private final Bus messenger;
	final GeofenceService service;
	/**
	 * True between onConnected and a disconnect, suspension or failure. It gates every client call
	 * that needs a live connection.
	 */
	private boolean started;
	private boolean active;
	private boolean enabled;
	/**
	 * Last fetched location with its address and elapsedRealtime timestamp. It is null until the
	 * first fetchLocation.
	 */
	private LocationState state;
	private GoogleApiClient client;
	private GeofenceReceiver receiver;
	/**
	 * Created once and reused, so release removes the same fences that addGeofence registered.
	 */
	private PendingIntent pendingIntent;

	public GeofenceController(GeofenceService service, Bus messenger) {
		this.service = service;
		this.messenger = messenger;
	}

	/**
	 * Geofences are removed and the client disconnected only while connected. The receiver is
	 * unregistered from the context stored on it at registration.
	 */
	private void release() {
		if (started) {
			if (pendingIntent != null) {
				LocationServices.GeofencingApi.removeGeofences(client, pendingIntent);
				pendingIntent = null;
			}
			client.disconnect();
			started = false;
			client = null;
		}
		if (receiver != null) {
			receiver.context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Does nothing unless both the network and the screen are up. Example: a timestamp of
	 * 1,000,000 ms plus 1,800,000 is 2,800,000, which is below a current 2,900,000, so the
	 * location is stale and the state moves to 1.
	 */
	private void reply(StateMachine taskState) {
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
				taskState.setState(1);
			} else {
				taskState.setState(5);
			}
		}
	}

	@StateHandler(state = 1, type = 0)
	public final void connect() {
		// The client is built once, with the location API and this object as both listeners, and
		// is reused by later connects such as the one in removeGeofence.
		if (client == null) {
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
					service.context);
			Api api = LocationServices.API;
			Preconditions.checkNotNull(api, "Api must not be null");
			builder.apis.put(api, null);
			List scopes = Collections.emptyList();
			builder.scopes.addAll(scopes);
			builder.requiredScopes.addAll(scopes);
			Preconditions.checkNotNull(this, "Listener must not be null");
			builder.connectionCallbacks.add(this);
			Preconditions.checkNotNull(this, "Listener must not be null");
			builder.connectionFailedListeners.add(this);
			client = builder.build();
		}
		client.connect();
	}

	@Override
	public final void onConnectionSuspended(int cause) {
		// Each callback reports its outcome as a ConnectionStateEvent. handleConnection consumes
		// it in state 1 and onStateChanged in state 6.
		started = false;
		service.dispatcher.post(new ConnectionStateEvent(1));
	}

	@Override
	public final void onConnected(Bundle connectionHint) {
		started = true;
		service.dispatcher.post(new ConnectionStateEvent(0));
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result) {
		started = false;
		service.dispatcher.post(new ConnectionStateEvent(2));
	}

	@StateHandler(state = 4)
	public final void onRegistered(Status status, StateMachine machine) {
		// The receiver is registered only on success, against the service's current context, which
		// release() later uses to unregister. It takes only senders holding the app's own
		// permission, as the fences' PendingIntent does. The machine moves to 5 either way.
		if (status.isSuccess()) {
			if (receiver == null) {
				receiver = new GeofenceReceiver(service);
			}
			Context context = service.context;
			if (context != null) {
				receiver.context = context;
				receiver.context.registerReceiver(receiver,
						new IntentFilter("com.hb.settings.GEOFENCES"),
						"com.hb.settings.permission.GEOFENCES", null);
			}
		}
		machine.setState(5);
	}

	@Override
	public final void onResult(Result result) {
		// The cast relies on this callback being set only on the addGeofences result.
		Status status = (Status) result;
		service.dispatcher.post(status);
	}

	@StateHandler(state = 6)
	public final void onStateChanged(ConnectionStateEvent message) {
		// In state 6, a connection event that follows removeGeofence's reconnect calls release.
		// When onConnected set `started`, this removes the fences and disconnects; on failure,
		// only the receiver is unregistered.
		release();
	}

	@StateHandler(state = 1)
	public final void handleConnection(ConnectionStateEvent message,
			StateMachine machine) {
		// Only a successful connection goes on to read the location. Suspension or failure parks
		// the machine in 5.
		if (message.state == 0) {
			machine.setState(2);
		} else {
			machine.setState(5);
		}
	}

	@StateHandler(state = 3)
	public final void updateState(StateUpdateEvent ev, StateMachine commands) {
		// Stores the state that came back from geocoding, with its address possibly null, before
		// registering the geofence.
		state = ev.state;
		commands.setState(4);
	}

	@StateHandler(state = Integer.MIN_VALUE)
	public final void clearState(ResetEvent message, StateMachine machine) {
		if (state != null) {
			// A zero timestamp makes reply treat the location as stale, so the next check in state
			// 0 reconnects.
			state.timestamp = 0;
		}
		machine.setState(0);
	}

	@StateHandler(state = Integer.MIN_VALUE)
	public final void setEnabled(NetworkState ev) {
		// The stored flag is read by reply and combined with `active`.
		enabled = ev.isConnected();
	}

	@StateHandler(state = 0)
	public final void checkEnabled(NetworkState ev, StateMachine command) {
		reply(command);
	}

	@StateHandler(state = Integer.MIN_VALUE)
	public final void setActive(ScreenState ev) {
		active = ev.active;
	}

	@StateHandler(state = 0)
	public final void checkActive(ScreenState ev, StateMachine command) {
		reply(command);
	}

	@StateHandler(state = 4, type = 0)
	public final void addGeofence() {
		// state is non-null here because state 4 is reached only after fetchLocation has stored a
		// location.
		Location location = state.location;
		// Build a new GeofencingRequest
		GeofencingRequest.Builder requestBuilder = new GeofencingRequest.Builder();
		Geofence.Builder geofenceBuilder = new Geofence.Builder();
        String requestId = "current";
        geofenceBuilder.requestId = requestId;
        // Transition type 2 is the exit transition, so the fence fires when the device leaves the
        // 12 km circle around the last location. The constant -1 duration selects never-expire.
        geofenceBuilder.transitionTypes = 2;
        long expirationDurationMillis = -1L;
        if (expirationDurationMillis < 0) {
            geofenceBuilder.expirationTime = -1;
        } else {
            geofenceBuilder.expirationTime = SystemClock.elapsedRealtime() + expirationDurationMillis;
        }
		geofenceBuilder.loiteringDelay = 1000;
		geofenceBuilder.notificationResponsiveness = 2000;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        geofenceBuilder.regionType = 1;
        geofenceBuilder.latitude = latitude;
        geofenceBuilder.longitude = longitude;
        // 12000 m matches the distance threshold in fetchLocation.
        geofenceBuilder.radius = (float) 12000;
        if (geofenceBuilder.requestId == null) {
            throw new IllegalArgumentException("Request ID not set.");
        } else if (geofenceBuilder.transitionTypes == 0) {
            throw new IllegalArgumentException("Transitions types not set.");
        } else if ((geofenceBuilder.transitionTypes & 4) != 0 && geofenceBuilder.loiteringDelay < 0) {
            throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELLING.");
        } else if (geofenceBuilder.expirationTime == Long.MIN_VALUE) {
            throw new IllegalArgumentException("Expiration not set.");
        } else if (geofenceBuilder.regionType == -1) {
            throw new IllegalArgumentException("Geofence region not set.");
        } else if (geofenceBuilder.notificationResponsiveness < 0) {
            throw new IllegalArgumentException("Notification responsiveness should be nonnegative.");
        } else {
            ParcelableGeofence geofence = new ParcelableGeofence(
                    geofenceBuilder.requestId, geofenceBuilder.transitionTypes, geofenceBuilder.latitude, geofenceBuilder.longitude, geofenceBuilder.radius, geofenceBuilder.expirationTime, geofenceBuilder.notificationResponsiveness, geofenceBuilder.loiteringDelay);
			Preconditions.checkNotNull(geofence, "geofence can't be null.");
			Preconditions.checkArgument(geofence instanceof ParcelableGeofence,
					"Geofence must be created using Geofence.Builder.");
			requestBuilder.geofences.add((ParcelableGeofence) geofence);
		}
		// Initial trigger 2 also fires when the device is already outside at registration.
		requestBuilder.initialTrigger = 2;
		Preconditions.checkArgument(!requestBuilder.geofences.isEmpty(),
				"No geofence has been added to this request.");
		GeofencingRequest geofencingRequest = new GeofencingRequest(
				requestBuilder.geofences, requestBuilder.initialTrigger, (byte) 0);
		// Send the geofencing request to Location Services.
		if (pendingIntent == null) {
			// The action matches the receiver's IntentFilter. FLAG_UPDATE_CURRENT keeps a single
			// PendingIntent for this action.
			Intent intent = new Intent(
					"com.hb.settings.GEOFENCES");
			pendingIntent = PendingIntent.getBroadcast(service.context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// The result arrives in onResult and is forwarded as a Status to onRegistered.
		LocationServices.GeofencingApi.addGeofences(client, geofencingRequest, pendingIntent)
				.setResultCallback(this);
	}

	@StateHandler(state = 5)
	public final void checkCanWatch(ScreenState ev, StateMachine command) {
		// In state 5, the screen becoming active restarts the check cycle at 0.
		if (active) {
			command.setState(0);
		}
	}

	@StateHandler(state = 0, type = 0)
	public final void checkLocation(StateMachine command) {
		reply(command);
	}

	@StateHandler(state = 2, type = 0)
	public final void fetchLocation(StateMachine command) {
		// The last location can be null, for example with no fix yet. That case goes to 5 without
		// touching the state.
		Location location = LocationServices.FusedLocationApi.getLastLocation(client);
		if (location != null) {
			// A move of 12 km or less keeps the current fence and the old timestamp, so reply
			// keeps finding the location stale and reconnects on each check.
			boolean updateState = state == null
					|| state.location == null
							|| state.location.distanceTo(location) > 12000;
			if (updateState) {
				if (state == null) {
					state = new LocationState();
				}
				state.location = location;
				state.timestamp = SystemClock.elapsedRealtime();
				command.setState(3);
				return;
			}
		}
		command.setState(5);
	}

	@StateHandler(state = 5, type = 0)
	public final void stopGeofence() {
		// Disconnects but keeps the client and the registered geofences. A later connect reuses
		// the same client.
		if (started) {
			client.disconnect();
			started = false;
		}
	}

	@StateHandler(state = 3, type = 0)
	public final void startGeocode(StateMachine machine) {
		// Geocoding runs in GeofenceService, which answers with a StateUpdateEvent. Without a
		// Geocoder, the address stays as it is and the machine goes straight to 4.
		if (Geocoder.isPresent()) {
			messenger.post(new LocationStateEvent(state));
		} else {
			machine.setState(4);
		}
	}

	@StateHandler(state = 6, type = 0)
	public final void removeGeofence() {
		// If connected, tears down now. Otherwise it reconnects so that onStateChanged can release
		// once the connection result arrives.
		if (started) {
			release();
		} else if (client != null) {
			client.connect();
		}
	}

	@StateHandler(state = 3, type = 2)
	public final void publishState(StateMachine command) {
		LocationState st = state;
		if (st != null) {
			// The posted LocationAddress is kept by GeofenceService.setResult and served by its
			// producer.
			messenger.post(new LocationAddress(st.location, st.address));
		}
	}
}
