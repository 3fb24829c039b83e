// Stand-in for Google Play services (a geofencing event), written from its callers.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * Has no fromIntent(Intent), unlike the library's class, so events come only from this
 * constructor.
 */
public final class GeofencingEvent {

    /** The error code, -1 for none. */
    public final int errorCode;
    /** The transition, -1 for none. */
    public final int geofenceTransition;
    /** The geofences that triggered, or null. */
    public final List triggeringGeofences;
    /** The location that triggered, or null. */
    public final Location triggeringLocation;

    public GeofencingEvent(int errorCode, int transition, List geofences, Location location) {
        this.errorCode = errorCode;
        geofenceTransition = transition;
        triggeringGeofences = geofences;
        triggeringLocation = location;
    }
}
