// Stand-in for Google Play services analytics (the entry point), written from its callers.
// It sends nothing anywhere: the trackers it hands out record what they are given.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class h {

    private static h instance;

    /** Every tracker handed out, so that a test can read what was sent. */
    public final List<q> trackers = new ArrayList<q>();

    public static synchronized h a(Context context) {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    /** Creates a new tracker. */
    public synchronized q b() {
        final q tracker = new q();
        trackers.add(tracker);
        return tracker;
    }
}
