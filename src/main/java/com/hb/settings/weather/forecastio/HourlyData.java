/*
 * Holds one hour's weather figures read from a JSON object. Read copies each known key into its
 * field, using nextLong for the time and wind bearing, nextString for text and nextDouble for
 * everything else. The JSON value of each key has to suit that call.
 */
package com.hb.settings.weather.forecastio;

import android.util.JsonReader;

import java.io.IOException;

public final class HourlyData {
    /**
     * The time is an integer instant as sent, not converted. It stays 0 if the key is absent.
     */
    public long time;
    public String summary;
    public String icon;
    public double precipIntensity;
    public double precipProbability;
    public double temperature;
    public double apparentTemperature;
    public double dewPoint;
    public double humidity;
    public double windSpeed;
    /**
     * Read with nextLong, so only whole numbers parse. A value such as 245.5 makes nextLong throw
     * NumberFormatException, which aborts the whole forecast parse.
     */
    public long windBearing;
    public double visibility;
    public double cloudCover;
    public double pressure;
    public double ozone;

    /**
     * The reader must be positioned at the opening brace of one hour object and is left just past
     * its closing brace, as HourlyBlock.read expects between array elements. Keys can arrive in
     * any order, and a repeated key overwrites the earlier value. Fields whose keys are absent
     * keep 0, 0.0 or null.
     */
    public static HourlyData read(final JsonReader in) throws IOException {
        final HourlyData result = new HourlyData();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "time":
                    result.time = in.nextLong();
                    break;
                case "summary":
                    result.summary = in.nextString();
                    break;
                case "icon":
                    result.icon = in.nextString();
                    break;
                case "precipIntensity":
                    result.precipIntensity = in.nextDouble();
                    break;
                case "precipProbability":
                    result.precipProbability = in.nextDouble();
                    break;
                case "temperature":
                    result.temperature = in.nextDouble();
                    break;
                case "apparentTemperature":
                    result.apparentTemperature = in.nextDouble();
                    break;
                case "dewPoint":
                    result.dewPoint = in.nextDouble();
                    break;
                case "humidity":
                    result.humidity = in.nextDouble();
                    break;
                case "windSpeed":
                    result.windSpeed = in.nextDouble();
                    break;
                case "windBearing":
                    result.windBearing = in.nextLong();
                    break;
                case "visibility":
                    result.visibility = in.nextDouble();
                    break;
                case "cloudCover":
                    result.cloudCover = in.nextDouble();
                    break;
                case "pressure":
                    result.pressure = in.nextDouble();
                    break;
                case "ozone":
                    result.ozone = in.nextDouble();
                    break;
                // Unknown keys are skipped whole, so new fields in the feed are ignored instead of
                // throwing.
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return result;
    }
}
