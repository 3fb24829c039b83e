// Stand-in for Google Play services (a geofence), written from its callers.
package com.google.android.gms.location;

/**
 * Declares no getters such as getRequestId(), unlike the library's Geofence.
 */
public interface Geofence {

    /** The builder of a geofence. Its callers fill its fields and check them themselves. */
    final class Builder {

        /** Request id. */
        public String requestId;
        /** Transition types: 1 enter, 2 exit, 4 dwell. */
        public int transitionTypes;
        /** Expiration time, -1 for never. */
        public long expirationTime = Long.MIN_VALUE;
        /** Region type, 1 for a circle. */
        public short regionType = -1;
        /** Latitude. */
        public double latitude;
        /** Longitude. */
        public double longitude;
        /** Radius in metres. */
        public float radius;
        /** Notification responsiveness in ms. */
        public int notificationResponsiveness;
        /** Loitering delay in ms. */
        public int loiteringDelay = -1;
    }
}
