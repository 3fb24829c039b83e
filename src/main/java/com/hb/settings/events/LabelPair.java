/*
 * Holds an immutable pair of key and value strings.
 */
package com.hb.settings.events;

public final class LabelPair {

    public final String key;
    public final String value;

    public LabelPair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

}
