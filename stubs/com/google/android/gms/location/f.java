// Stand-in for Google Play services (the builder of a geofence), written from its callers, which
// fill its fields and check them themselves.
package com.google.android.gms.location;

public final class f {

    /** Request id. */
    public String a;
    /** Transition types: 1 enter, 2 exit, 4 dwell. */
    public int b;
    /** Expiration time, -1 for never. */
    public long c = Long.MIN_VALUE;
    /** Region type, 1 for a circle. */
    public short d = -1;
    /** Latitude. */
    public double e;
    /** Longitude. */
    public double f;
    /** Radius in metres. */
    public float g;
    /** Notification responsiveness in ms. */
    public int h;
    /** Loitering delay in ms. */
    public int i = -1;
}
