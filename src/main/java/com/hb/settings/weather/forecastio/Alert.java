/*
 * Parses one alert object from a JSON stream into a mutable holder of its title, start time,
 * expiry time, description and link. The reader must sit just before the object's opening brace.
 * On return it sits just past the closing brace.
 */
package com.hb.settings.weather.forecastio;

import android.util.JsonReader;

import java.io.IOException;

public final class Alert {
    public String title;
    public long time;
    public long expires;
    public String description;
    public String uri;

    /**
     * Keys may come in any order, and a repeated key overwrites the earlier value. A JSON null in
     * a mapped field makes nextString or nextLong throw instead of leaving the default.
     */
    public static Alert read(final JsonReader in) throws IOException {
        final Alert result = new Alert();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "title":
                    result.title = in.nextString();
                    break;
                case "time":
                    result.time = in.nextLong();
                    break;
                case "expires":
                    result.expires = in.nextLong();
                    break;
                case "description":
                    result.description = in.nextString();
                    break;
                case "uri":
                    result.uri = in.nextString();
                    break;
                // Unknown keys are skipped whole, nested values included, so extra fields in the
                // feed don't break parsing. Absent keys leave their field null or 0.
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return result;
    }
}
