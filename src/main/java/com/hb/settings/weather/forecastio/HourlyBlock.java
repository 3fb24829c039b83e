/*
 * Reads an hourly block holding a summary, an icon name and an array of hour entries. Each element
 * is parsed by HourlyData.read, which leaves the cursor after that element so that the loop can
 * test hasNext for the next one.
 */
package com.hb.settings.weather.forecastio;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public final class HourlyBlock {
    public String summary;
    public String icon;
    public ArrayList<HourlyData> data;

    public static HourlyBlock read(final JsonReader in) throws IOException {
        final HourlyBlock result = new HourlyBlock();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "summary":
                    result.summary = in.nextString();
                    break;
                case "icon":
                    result.icon = in.nextString();
                    break;
                case "data":
                    // The list exists only if a data key was seen, so a missing key leaves null
                    // and an empty array leaves an empty list. A second data key discards the
                    // first list.
                    result.data = new ArrayList<HourlyData>();
                    in.beginArray();
                    while (in.hasNext()) {
                        result.data.add(HourlyData.read(in));
                    }
                    in.endArray();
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
