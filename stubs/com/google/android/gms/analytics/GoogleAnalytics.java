// Stand-in for Google Play services analytics (the entry point), written from its callers.
// It sends nothing anywhere: the trackers it hands out record what they are given.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** Every tracker handed out, so that a test can read what was sent. */
    public final List<Tracker> trackers = new ArrayList<Tracker>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Creates a new tracker. */
    public synchronized Tracker newTracker() {
        // Takes no tracking id, unlike the library's newTracker.
        final Tracker tracker = new Tracker();
        trackers.add(tracker);
        return tracker;
    }
}
