// Stand-in for Google Play services (the builder of a geofencing request), written from its callers.
package com.google.android.gms.location;

import com.google.android.gms.location.internal.ParcelableGeofence;

import java.util.ArrayList;
import java.util.List;

public final class i {

    /** The geofences. */
    public final List<ParcelableGeofence> a = new ArrayList<ParcelableGeofence>();
    /** The initial trigger. */
    public int b;
}
