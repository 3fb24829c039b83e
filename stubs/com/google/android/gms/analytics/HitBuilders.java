// Stand-in for Google Play services analytics' hit builders, written from their callers.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        private final Map<String, String> values = new HashMap<String, String>();

        /** Sets custom dimension {@code index}. */
        public ScreenViewBuilder setCustomDimension(int index, String value) {
            // The library keys this field "&cd" plus the index, with the ampersand.
            values.put("cd" + index, value);
            return this;
        }

        /** Builds the hit. */
        public Map<String, String> build() {
            return new HashMap<String, String>(values);
        }
    }
}
