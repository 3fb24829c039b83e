/*
 * Reads a JSON object from the reader, keeping only the string under "key" and skipping every
 * other member; the reader must sit at the object's start.
 */
package com.hb.settings.weather.forecastio;

import android.util.JsonReader;

import java.io.IOException;

public final class ApiKey {

    public String key;

    public static ApiKey parse(JsonReader in) throws IOException {
	ApiKey data = new ApiKey();
	in.beginObject();
	while (in.hasNext()) {
	    final String name = in.nextName();
	    if ("key".equals(name)) {
		data.key = in.nextString();
	    } else {
		in.skipValue();
	    }
	}
	in.endObject();
	return data;
    }

}
