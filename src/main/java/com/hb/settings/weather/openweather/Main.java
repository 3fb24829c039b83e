/*
 * Reads the main block of a current-weather response into doubles, skipping unknown members; any
 * field the response omits stays 0.
 */
package com.hb.settings.weather.openweather;

import android.util.JsonReader;

import java.io.IOException;

public final class Main {

    public double temp;
    public double humidity;
    public double pressure;
    public double tempMin;
    public double tempMax;

    public static Main parse(final JsonReader in) throws IOException {
	Main main = new Main();
	in.beginObject();
	while (in.hasNext()) {
	    String name = in.nextName();
	    if ("temp".equals(name)) {
		main.temp = in.nextDouble();
	    } else if ("humidity".equals(name)) {
		main.humidity = in.nextDouble();
	    } else if ("pressure".equals(name)) {
		main.pressure = in.nextDouble();
	    } else if ("temp_min".equals(name)) {
		main.tempMin = in.nextDouble();
	    } else if ("temp_max".equals(name)) {
		main.tempMax = in.nextDouble();
	    } else {
		in.skipValue();
	    }
	}
	in.endObject();
	return main;
    }

}
