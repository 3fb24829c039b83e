/*
 * Receives the geofence broadcasts registered in GeofenceController.onRegistered. It rebuilds a
 * GeofencingEvent from the intent's extras and, on an error-free exit transition, posts a
 * ResetEvent so that the controller re-checks the location. It only logs errors.
 */
package com.hb.settings.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.internal.ParcelableGeofence;

import java.util.ArrayList;

final class GeofenceReceiver extends BroadcastReceiver {

	/**
	 * The context the receiver was registered with. release uses it to unregister.
	 */
	Context context;
	final GeofenceService service;

	GeofenceReceiver(GeofenceService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		GeofencingEvent event = null;
		if ("com.hb.settings.GEOFENCES".equals(intent.getAction())) {
			if (intent != null) {
				// A missing error extra defaults to -1, which is treated below as no error.
				int statusCode = intent.getIntExtra("gms_error_code", -1);
				int transition = intent.getIntExtra(
						"com.google.android.location.intent.extra.transition", -1);
				ArrayList pgeofences = null;
				ArrayList<byte[]> rawArray = (ArrayList<byte[]>) intent
						.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
				// keep only known transition types
				if (transition != -1
						&& (transition != 1)
						&& (transition != 2)
						&& (transition != 4)) {
					// 1, 2 and 4 are the enter, exit and dwell transitions; any other value
					// becomes -1.
					transition = -1;
				}
				if (rawArray != null) {
					pgeofences = new ArrayList<ParcelableGeofence>(
							rawArray.size());
					for (byte[] rawGeofence : rawArray) {
						// Each list entry is a serialized geofence, decoded with fromBytes.
						pgeofences.add(ParcelableGeofence.fromBytes(rawGeofence));
					}
				}
				Location triggerLocation = intent
						.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
				event = new GeofencingEvent(
						statusCode, transition,
						pgeofences,
						triggerLocation);
			}
			if (event.errorCode != -1) {
				Log.w(GeofenceService.TAG, "geofences error: " + event.errorCode);
			} else if (event.geofenceTransition == 2) {
				service.dispatcher.post(new ResetEvent());
			}
		}
	}
}
