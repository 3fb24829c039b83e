// Stand-in for a Google Play services analytics hit builder, written from its callers.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class n {

    private final Map<String, String> values = new HashMap<String, String>();

    /** Sets custom dimension {@code index}. */
    public n a(int index, String value) {
        values.put("cd" + index, value);
        return this;
    }

    /** Builds the hit. */
    public Map<String, String> a() {
        return new HashMap<String, String>(values);
    }
}
