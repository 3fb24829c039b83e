/*
 * Parses a whole current-weather JSON body in one pass, dispatching each top-level member by name:
 * coord and sys are read inline, the weather array and the main, wind, rain and clouds objects go
 * to their own parsers, and scalars are stored directly. Members the body lacks leave their fields
 * null or 0.
 */
package com.hb.settings.weather.openweather;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

/** Weather response from OpenWeatherMap */
public final class WeatherResponse {

    public Coord coord;
    public Sys sys;
    public ArrayList<Weather> weather;
    public String base;
    public Main main;
    public Wind wind;
    public Rain rain;
    public Clouds clouds;
    public long dataTime;
    public long id;
    public String name;
    public long cod;

    public static WeatherResponse parse(final JsonReader in) throws IOException {
	WeatherResponse root = new WeatherResponse();
	in.beginObject();
	while (in.hasNext()) {
	    String name = in.nextName();
	    if ("coord".equals(name)) {
		// Coord and Sys have no parse method of their own, so their members are read here with the
		// same skip-unknown pattern.
		Coord coord = new Coord();
		in.beginObject();
		while (in.hasNext()) {
		    String coordName = in.nextName();
		    if ("lon".equals(coordName)) {
			coord.lon = in.nextDouble();
		    } else if ("lat".equals(coordName)) {
			coord.lat = in.nextDouble();
		    } else {
			in.skipValue();
		    }
		}
		in.endObject();
		root.coord = coord;
	    } else if ("sys".equals(name)) {
		Sys sys = new Sys();
		in.beginObject();
		while (in.hasNext()) {
		    String sysName = in.nextName();
		    if ("type".equals(sysName)) {
			sys.type = in.nextLong();
		    } else if ("id".equals(sysName)) {
			sys.id = in.nextLong();
		    } else if ("message".equals(sysName)) {
			sys.message = in.nextDouble();
		    } else if ("country".equals(sysName)) {
			sys.country = in.nextString();
		    } else if ("sunrise".equals(sysName)) {
			sys.sunrise = in.nextLong();
		    } else if ("sunset".equals(sysName)) {
			sys.sunset = in.nextLong();
		    } else {
			in.skipValue();
		    }
		}
		in.endObject();
		root.sys = sys;
	    } else if ("weather".equals(name)) {
		// Each element goes through Weather.parse in order, so index 0 is the entry
		// OpenWeatherClient reads; an empty array yields an empty list.
		root.weather = new ArrayList<Weather>();
		in.beginArray();
		while (in.hasNext()) {
		    Weather weather = Weather.parse(in);
		    root.weather.add(weather);
		}
		in.endArray();
	    } else if ("base".equals(name)) {
		root.base = in.nextString();
	    } else if ("main".equals(name)) {
		root.main = Main.parse(in);
	    } else if ("wind".equals(name)) {
		root.wind = Wind.parse(in);
	    } else if ("rain".equals(name)) {
		root.rain = Rain.parse(in);
	    } else if ("clouds".equals(name)) {
		root.clouds = Clouds.parse(in);
	    } else if ("dt".equals(name)) {
		root.dataTime = in.nextLong();
	    } else if ("id".equals(name)) {
		root.id = in.nextLong();
	    } else if ("name".equals(name)) {
		root.name = in.nextString();
	    } else if ("cod".equals(name)) {
		// OpenWeatherClient rejects any cod but 200.
		root.cod = in.nextLong();
	    } else {
		// Skipping unknown values, nested ones included, keeps the reader aligned on the next
		// name.
		in.skipValue();
	    }
	}
	in.endObject();
	return root;
    }

}
