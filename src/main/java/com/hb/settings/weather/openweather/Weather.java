/*
 * Reads one element of the weather array (numeric id, short main label, description and icon
 * name), skipping anything else.
 */
package com.hb.settings.weather.openweather;

import android.util.JsonReader;

import java.io.IOException;

public final class Weather {

    public long id;
    public String main;
    public String description;
    public String icon;

    public static Weather parse(final JsonReader in) throws IOException {
	Weather weather = new Weather();
	in.beginObject();
	while (in.hasNext()) {
	    String name = in.nextName();
	    // OpenWeatherClient turns this id into the condition code, so a missing id leaves 0, which
	    // iconCode sends to its default branch.
	    if ("id".equals(name)) {
		weather.id = in.nextLong();
	    } else if ("main".equals(name)) {
		weather.main = in.nextString();
	    } else if ("description".equals(name)) {
		weather.description = in.nextString();
	    } else if ("icon".equals(name)) {
		weather.icon = in.nextString();
	    } else {
		in.skipValue();
	    }
	}
	in.endObject();
	return weather;
    }

}
