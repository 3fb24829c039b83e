/*
 * Turns a forecast response body into a tree of plain objects. The public parse wraps the stream
 * in a JsonReader and passes it to the private parse, which walks the top-level object. The
 * hourly, daily and flags sections and each alert go to their own read methods, while the current
 * conditions and the minutely block are read inline here. All of these share one reader cursor, so
 * each must consume exactly its own value. Any section missing from the input leaves its field
 * null.
 */
package com.hb.settings.weather.forecastio;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class Forecast {
    public double latitude;
    public double longitude;
    public String timezone;
    public long offset;
    public CurrentConditions currently;
    public MinutelyBlock minutely;
    public HourlyBlock hourly;
    public DailyBlock daily;
    public ArrayList<Alert> alerts;
    public FlagsInfo flags;

    /**
     * The reader must be positioned before the top-level opening brace. Keys are handled in
     * whatever order they arrive, and a repeated key replaces the earlier result. Any exception
     * from a nested reader propagates, so no partial forecast is returned.
     */
    private static Forecast parse(final JsonReader in) throws IOException {
        final Forecast result = new Forecast();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "latitude":
                    result.latitude = in.nextDouble();
                    break;
                case "longitude":
                    result.longitude = in.nextDouble();
                    break;
                case "timezone":
                    result.timezone = in.nextString();
                    break;
                case "offset":
                    result.offset = in.nextLong();
                    break;
                // The current conditions are read inline into a new CurrentConditions object,
                // which is assigned to the result only after its closing brace has been consumed.
                case "currently": {
                    final CurrentConditions current = new CurrentConditions();
                    in.beginObject();
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case "time":
                                current.time = in.nextLong();
                                break;
                            case "summary":
                                current.summary = in.nextString();
                                break;
                            case "icon":
                                current.icon = in.nextString();
                                break;
                            case "nearestStormDistance":
                                // The storm distance and bearing go through nextLong, so they
                                // parse only as whole numbers; a fractional value throws
                                // NumberFormatException.
                                current.nearestStormDistance = in.nextLong();
                                break;
                            case "nearestStormBearing":
                                current.nearestStormBearing = in.nextLong();
                                break;
                            case "precipIntensity":
                                current.precipIntensity = in.nextDouble();
                                break;
                            case "precipProbability":
                                current.precipProbability = in.nextDouble();
                                break;
                            case "temperature":
                                current.temperature = in.nextDouble();
                                break;
                            case "apparentTemperature":
                                current.apparentTemperature = in.nextDouble();
                                break;
                            case "dewPoint":
                                current.dewPoint = in.nextDouble();
                                break;
                            case "humidity":
                                current.humidity = in.nextDouble();
                                break;
                            case "windSpeed":
                                current.windSpeed = in.nextDouble();
                                break;
                            case "windBearing":
                                current.windBearing = in.nextLong();
                                break;
                            case "visibility":
                                current.visibility = in.nextDouble();
                                break;
                            case "cloudCover":
                                current.cloudCover = in.nextDouble();
                                break;
                            case "pressure":
                                current.pressure = in.nextDouble();
                                break;
                            case "ozone":
                                current.ozone = in.nextDouble();
                                break;
                            default:
                                in.skipValue();
                                break;
                        }
                    }
                    in.endObject();
                    result.currently = current;
                    break;
                }
                // The minutely block is read inline with the same shape as HourlyBlock.read,
                // because MinutelyBlock has no read method of its own. Each element of its data
                // array goes to MinutelyData.read.
                case "minutely": {
                    final MinutelyBlock minutely = new MinutelyBlock();
                    in.beginObject();
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case "summary":
                                minutely.summary = in.nextString();
                                break;
                            case "icon":
                                minutely.icon = in.nextString();
                                break;
                            case "data":
                                // Data stays null when the key is absent and becomes an empty list
                                // for an empty array.
                                minutely.data = new ArrayList<MinutelyData>();
                                in.beginArray();
                                while (in.hasNext()) {
                                    minutely.data.add(MinutelyData.read(in));
                                }
                                in.endArray();
                                break;
                            default:
                                in.skipValue();
                                break;
                        }
                    }
                    in.endObject();
                    result.minutely = minutely;
                    break;
                }
                case "hourly":
                    result.hourly = HourlyBlock.read(in);
                    break;
                case "daily":
                    result.daily = DailyBlock.read(in);
                    break;
                // Alerts is a bare array rather than an object, so it is opened with beginArray. A
                // response with no alerts key leaves the field null, not an empty list.
                case "alerts":
                    result.alerts = new ArrayList<Alert>();
                    in.beginArray();
                    while (in.hasNext()) {
                        result.alerts.add(Alert.read(in));
                    }
                    in.endArray();
                    break;
                case "flags":
                    result.flags = FlagsInfo.read(in);
                    break;
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return result;
    }

    /**
     * InputStreamReader is built without a charset, so the platform default is used, which is
     * UTF-8 on Android. Neither the reader nor the stream is closed here, so the caller still owns
     * the stream and must close it.
     */
    public static Forecast parse(final InputStream stream) throws IOException {
        return parse(new JsonReader(new InputStreamReader(stream)));
    }
}
