/*
 * Reads the flags object of a forecast response: several lists of string identifiers plus a units
 * string. Each list key is handled the same way: open its array, append every element with
 * nextString, close the array. Elements must therefore be strings or numbers, and a nested object
 * or null inside a list makes nextString throw.
 */
package com.hb.settings.weather.forecastio;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public final class FlagsInfo {
    /**
     * Each list stays null if its key is absent. It becomes an empty list, not null, if the key
     * holds an empty array.
     */
    public ArrayList<String> sources;
    public ArrayList<String> isdStations;
    public ArrayList<String> madisStations;
    public ArrayList<String> lampStations;
    public ArrayList<String> darkskyStations;
    public String units;

    public static FlagsInfo read(final JsonReader in) throws IOException {
        final FlagsInfo result = new FlagsInfo();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                // A repeated list key replaces the earlier list with a new one rather than
                // appending to it.
                case "sources":
                    result.sources = new ArrayList<String>();
                    in.beginArray();
                    while (in.hasNext()) {
                        result.sources.add(in.nextString());
                    }
                    in.endArray();
                    break;
                // The JSON keys here are hyphenated and map to camel-case fields. A key spelled
                // any other way falls to the default branch, and its list stays null.
                case "isd-stations":
                    result.isdStations = new ArrayList<String>();
                    in.beginArray();
                    while (in.hasNext()) {
                        result.isdStations.add(in.nextString());
                    }
                    in.endArray();
                    break;
                case "madis-stations":
                    result.madisStations = new ArrayList<String>();
                    in.beginArray();
                    while (in.hasNext()) {
                        result.madisStations.add(in.nextString());
                    }
                    in.endArray();
                    break;
                case "lamp-stations":
                    result.lampStations = new ArrayList<String>();
                    in.beginArray();
                    while (in.hasNext()) {
                        result.lampStations.add(in.nextString());
                    }
                    in.endArray();
                    break;
                case "darksky-stations":
                    result.darkskyStations = new ArrayList<String>();
                    in.beginArray();
                    while (in.hasNext()) {
                        result.darkskyStations.add(in.nextString());
                    }
                    in.endArray();
                    break;
                // Units is kept as the raw string, with no check against a fixed set of values.
                case "units":
                    result.units = in.nextString();
                    break;
                // Skipping consumes the whole value of an unknown key, so the loop can go on to
                // the next name.
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return result;
    }
}
