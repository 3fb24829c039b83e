// Stand-in for Google Play services (a geofence as it is stored and sent), written from its
// callers. A fence travels in a broadcast as the bytes of a Parcel.
package com.google.android.gms.location.internal;

import android.location.Location;
import android.os.Parcel;

public final class ParcelableGeofence {

    public final String requestId;
    public final int transitionTypes;
    public final double latitude;
    public final double longitude;
    public final float radius;
    public final long expirationTime;
    public final int responsiveness;
    public final int loiteringDelay;

    public ParcelableGeofence(String requestId, int transitionTypes, double latitude, double longitude,
            float radius, long expirationTime, int responsiveness, int loiteringDelay) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationTime = expirationTime;
        this.responsiveness = responsiveness;
        this.loiteringDelay = loiteringDelay;
    }

    /** Reads a fence from the bytes that {@link #toBytes} wrote. */
    public static ParcelableGeofence fromBytes(byte[] bytes) {
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return new ParcelableGeofence(parcel.readString(), parcel.readInt(), parcel.readDouble(),
                    parcel.readDouble(), parcel.readFloat(), parcel.readLong(), parcel.readInt(),
                    parcel.readInt());
        } finally {
            parcel.recycle();
        }
    }

    public byte[] toBytes() {
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(requestId);
            parcel.writeInt(transitionTypes);
            parcel.writeDouble(latitude);
            parcel.writeDouble(longitude);
            parcel.writeFloat(radius);
            parcel.writeLong(expirationTime);
            parcel.writeInt(responsiveness);
            parcel.writeInt(loiteringDelay);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /** True when the location lies inside the fence's circle. */
    public boolean contains(Location location) {
        final float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= radius;
    }
}
