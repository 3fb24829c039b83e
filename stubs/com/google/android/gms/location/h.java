// Stand-in for Google Play services (a geofencing event), written from its callers.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class h {

    /** The error code, -1 for none. */
    public final int a;
    /** The transition, -1 for none. */
    public final int b;
    /** The geofences that triggered, or null. */
    public final List c;
    /** The location that triggered, or null. */
    public final Location d;

    public h(int errorCode, int transition, List geofences, Location location) {
        a = errorCode;
        b = transition;
        c = geofences;
        d = location;
    }
}
