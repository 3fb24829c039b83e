// Stand-in for a Google Play services analytics tracker, written from its callers.
// It records the fields set and the hits sent; nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    public final Map<String, String> fields = new HashMap<String, String>();
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    /** Sets a field sent with every later hit. */
    public synchronized void set(String name, String value) {
        fields.put(name, value);
    }

    /** Sends one hit. */
    public synchronized void send(Map<String, String> hit) {
        final Map<String, String> sent = new HashMap<String, String>(fields);
        sent.putAll(hit);
        hits.add(sent);
    }
}
