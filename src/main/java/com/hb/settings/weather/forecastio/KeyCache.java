/*
 * Holds a Context for building a WeatherClient, and the key that client last returned. refreshKey
 * overwrites cachedKey with each fetch result and returns that same value; before the first
 * refresh cachedKey is null unless set directly.
 */
package com.hb.settings.weather.forecastio;

import android.content.Context;

/**
 * The provider key: kept in memory once read, stored by Sec under keySeed, and fetched anew from
 * the key server by refreshKey.
 */
public final class KeyCache {

    /** The id under which WeatherClient stores the key. */
    public static final String keySeed = WeatherClient.versionHeader;

    /** The context Sec reads the stored key with. */
    public final Context encodedKey;
    public String cachedKey;

    public KeyCache(Context context) {
        this.encodedKey = context;
    }

    public String refreshKey() {
        cachedKey = new WeatherClient(encodedKey).fetch();
        return cachedKey;
    }
}
