/*
 * Holds one day's weather figures copied from a JSON object by the static read method, which walks
 * the object's keys and fills the matching fields. Times and the wind bearing go through nextLong
 * and the other numbers through nextDouble, so each key's JSON value must fit that call. A
 * mismatch throws and aborts the surrounding forecast parse.
 */
package com.hb.settings.weather.forecastio;

import android.util.JsonReader;

import java.io.IOException;

public final class DailyData {
    /**
     * These are integer instants exactly as the feed sends them, with no unit or time zone
     * conversion here. Each stays 0 when its key is missing, which looks the same as a real 0.
     */
    public long time;
    public String summary;
    public String icon;
    public long sunriseTime;
    public long sunsetTime;
    /**
     * Fractional readings default to 0.0 when their key is absent, so a missing value can't be
     * told apart from a measured zero. None of them are range checked.
     */
    public double moonPhase;
    public double precipIntensity;
    public double precipIntensityMax;
    public double precipProbability;
    public double temperatureMin;
    public long temperatureMinTime;
    public double temperatureMax;
    public long temperatureMaxTime;
    public double apparentTemperatureMin;
    public long apparentTemperatureMinTime;
    public double apparentTemperatureMax;
    public long apparentTemperatureMaxTime;
    public double dewPoint;
    public double humidity;
    public double windSpeed;
    /**
     * It is read with nextLong, so only whole-number values parse. A value with a fractional part
     * makes nextLong throw NumberFormatException.
     */
    public long windBearing;
    public double visibility;
    public double cloudCover;
    public double pressure;
    public double ozone;

    /**
     * The reader must be positioned at the start of one day object, and this method leaves it just
     * after that object's closing brace, which DailyBlock.read relies on to step through its
     * array. Keys may arrive in any order, and a repeated key keeps its last value.
     */
    public static DailyData read(final JsonReader in) throws IOException {
        final DailyData result = new DailyData();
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
                case "sunriseTime":
                    result.sunriseTime = in.nextLong();
                    break;
                case "sunsetTime":
                    result.sunsetTime = in.nextLong();
                    break;
                case "moonPhase":
                    result.moonPhase = in.nextDouble();
                    break;
                case "precipIntensity":
                    result.precipIntensity = in.nextDouble();
                    break;
                case "precipIntensityMax":
                    result.precipIntensityMax = in.nextDouble();
                    break;
                case "precipProbability":
                    result.precipProbability = in.nextDouble();
                    break;
                case "temperatureMin":
                    result.temperatureMin = in.nextDouble();
                    break;
                case "temperatureMinTime":
                    result.temperatureMinTime = in.nextLong();
                    break;
                case "temperatureMax":
                    result.temperatureMax = in.nextDouble();
                    break;
                case "temperatureMaxTime":
                    result.temperatureMaxTime = in.nextLong();
                    break;
                case "apparentTemperatureMin":
                    result.apparentTemperatureMin = in.nextDouble();
                    break;
                case "apparentTemperatureMinTime":
                    result.apparentTemperatureMinTime = in.nextLong();
                    break;
                case "apparentTemperatureMax":
                    result.apparentTemperatureMax = in.nextDouble();
                    break;
                case "apparentTemperatureMaxTime":
                    result.apparentTemperatureMaxTime = in.nextLong();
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
                // Unknown keys are consumed with skipValue so that the cursor stays in step with
                // the object, even when the skipped value is a nested object or array.
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return result;
    }
}
