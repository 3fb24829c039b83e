// Stand-in for Google Play services' location services, written from its callers. There is no
// location provider here: the last location is the one a test sets with setLastLocation.
// A registered fence whose exit is watched fires its PendingIntent, with the extras the real
// service sends, when a location set later lies outside it.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.internal.ParcelableGeofence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocationServices {

    /** The location API, to build a client with. */
    public static final Api API = new Api();
    /** The last known location. */
    public static final FusedLocationApi FusedLocationApi = new FusedLocationApi();
    /** Geofences. */
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    private static Location lastLocation;
    private static final Map<String, Fence> fences = new LinkedHashMap<String, Fence>();

    private LocationServices() {
    }

    /** Sets the last known location, null for none. Each watched fence it leaves fires its exit. */
    public static void setLastLocation(Location location) {
        final List<Fence> left = new ArrayList<Fence>();
        synchronized (LocationServices.class) {
            lastLocation = location == null ? null : new Location(location);
            if (location != null) {
                for (Fence fence : fences.values()) {
                    final boolean inside = fence.geofence.contains(location);
                    // Only exits fire, unlike the library's service. Enter and dwell transitions,
                    // expiration and loitering delay are all ignored.
                    if (fence.inside && !inside && (fence.geofence.transitionTypes & 2) != 0) {
                        left.add(fence);
                    }
                    fence.inside = inside;
                }
            }
        }
        for (Fence fence : left) {
            fence.fireExit(location);
        }
    }

    /** Forgets the location and every fence. */
    public static synchronized void reset() {
        lastLocation = null;
        fences.clear();
    }

    public static final class FusedLocationApi {

        /** The last known location, or null. */
        public Location getLastLocation(GoogleApiClient client) {
            synchronized (LocationServices.class) {
                return lastLocation == null ? null : new Location(lastLocation);
            }
        }
    }

    public static final class GeofencingApi {

        /** Adds the request's fences, replacing those of the same request id. */
        public PendingResult addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
            synchronized (LocationServices.class) {
                for (ParcelableGeofence geofence : request.geofences) {
                    // The request's initial trigger is ignored. A client that is not connected is
                    // accepted, unlike the library, which throws IllegalStateException for it.
                    fences.put(geofence.requestId, new Fence(geofence, intent, client.context,
                            lastLocation == null || geofence.contains(lastLocation)));
                }
            }
            return new PendingResult(new Status(0));
        }

        /** Removes the fences that fire the given PendingIntent. */
        public void removeGeofences(GoogleApiClient client, PendingIntent intent) {
            // Returns nothing, unlike the library's removeGeofences, which returns a
            // PendingResult.
            synchronized (LocationServices.class) {
                final Iterator<Fence> iterator = fences.values().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().intent.equals(intent)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private static final class Fence {
        final ParcelableGeofence geofence;
        final PendingIntent intent;
        final Context context;
        boolean inside;

        Fence(ParcelableGeofence geofence, PendingIntent intent, Context context, boolean inside) {
            this.geofence = geofence;
            this.intent = intent;
            this.context = context;
            this.inside = inside;
        }

        void fireExit(Location location) {
            final ArrayList<byte[]> geofences = new ArrayList<byte[]>();
            geofences.add(geofence.toBytes());
            final Intent extras = new Intent();
            extras.putExtra("com.google.android.location.intent.extra.transition", 2);
            extras.putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
            extras.putExtra("com.google.android.location.intent.extra.triggering_location", location);
            try {
                intent.send(context, 0, extras);
            } catch (PendingIntent.CanceledException e) {
                // the app has cancelled it: nobody listens
            }
        }
    }
}
