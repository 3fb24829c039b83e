/*
 * Reads the rain object, keeping only the "3h" amount as precipitation and skipping other members;
 * without "3h" it stays 0.
 */
package com.hb.settings.weather.openweather;

import android.util.JsonReader;

import java.io.IOException;

public final class Rain {

    public double precipitation;

    public static Rain parse(final JsonReader in) throws IOException {
	Rain rain = new Rain();
	in.beginObject();
	while (in.hasNext()) {
	    String name = in.nextName();
	    if ("3h".equals(name)) {
		rain.precipitation = in.nextDouble();
	    } else {
		in.skipValue();
	    }
	}
	in.endObject();
	return rain;
    }

}
