/*
 * Reads the clouds object, keeping only the integer under "all" as cloudiness and skipping other
 * members; an absent "all" leaves 0.
 */
package com.hb.settings.weather.openweather;

import android.util.JsonReader;

import java.io.IOException;

public final class Clouds {

    public long cloudiness;

    public static Clouds parse(final JsonReader in) throws IOException {
	Clouds clouds = new Clouds();
	in.beginObject();
	while (in.hasNext()) {
	    String name = in.nextName();
	    if ("all".equals(name)) {
		clouds.cloudiness = in.nextLong();
	    } else {
		in.skipValue();
	    }
	}
	in.endObject();
	return clouds;
    }

}
