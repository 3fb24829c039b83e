// Stand-in for Google Play services (a geofencing request), written from its callers.
package com.google.android.gms.location;

import com.google.android.gms.location.internal.ParcelableGeofence;

import java.util.ArrayList;
import java.util.List;

/**
 * Its builder lacks the library's addGeofence and build methods, so requests come only from the
 * constructor.
 */
public final class GeofencingRequest {

    final List<ParcelableGeofence> geofences;
    final int initialTrigger;

    public GeofencingRequest(List<ParcelableGeofence> geofences, int initialTrigger, byte unused) {
        this.geofences = new ArrayList<ParcelableGeofence>(geofences);
        this.initialTrigger = initialTrigger;
    }

    /** The builder of a geofencing request. */
    public static final class Builder {

        /** The geofences. */
        public final List<ParcelableGeofence> geofences = new ArrayList<ParcelableGeofence>();
        /** The initial trigger. */
        public int initialTrigger;
    }
}
