/*
 * Reads the wind object's speed, gust and direction as doubles, skipping other members;
 * OpenWeatherClient uses only speed, and absent members stay 0.
 */
package com.hb.settings.weather.openweather;

import android.util.JsonReader;

import java.io.IOException;

public final class Wind {

    public double speed;
    public double gust;
    public double deg;

    public static Wind parse(final JsonReader in) throws IOException {
	Wind wind = new Wind();
	in.beginObject();
	while (in.hasNext()) {
	    String name = in.nextName();
	    if ("speed".equals(name)) {
		wind.speed = in.nextDouble();
	    } else if ("gust".equals(name)) {
		wind.gust = in.nextDouble();
	    } else if ("deg".equals(name)) {
		wind.deg = in.nextDouble();
	    } else {
		in.skipValue();
	    }
	}
	in.endObject();
	return wind;
    }

}
