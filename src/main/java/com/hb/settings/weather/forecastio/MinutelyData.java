/*
 * Holds one minute entry: a time, a precipitation intensity and a probability. Read maps each
 * known key to a field and skips the rest.
 */
package com.hb.settings.weather.forecastio;

import android.util.JsonReader;

import java.io.IOException;

public final class MinutelyData {
    public long time;
    public double precipIntensity;
    /**
     * It is read with nextLong, so only whole-number values parse. A fractional value makes
     * nextLong throw NumberFormatException and aborts the whole forecast parse.
     */
    public long precipProbability;

    public static MinutelyData read(final JsonReader in) throws IOException {
        final MinutelyData result = new MinutelyData();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "time":
                    result.time = in.nextLong();
                    break;
                case "precipIntensity":
                    result.precipIntensity = in.nextDouble();
                    break;
                case "precipProbability":
                    result.precipProbability = in.nextLong();
                    break;
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return result;
    }
}
