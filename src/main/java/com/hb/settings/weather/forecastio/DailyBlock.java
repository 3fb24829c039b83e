/*
 * Reads a daily block holding a summary, an icon name and an array of day entries. Each element
 * goes to DailyData.read, which consumes that whole object before the loop checks hasNext again.
 */
package com.hb.settings.weather.forecastio;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public final class DailyBlock {
    public String summary;
    public String icon;
    public ArrayList<DailyData> data;

    public static DailyBlock read(final JsonReader in) throws IOException {
        final DailyBlock result = new DailyBlock();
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
                    // The list is created only when a data key appears, so a block without one
                    // leaves data null rather than empty. An empty array gives an empty list, and
                    // a repeated data key replaces the earlier list.
                    result.data = new ArrayList<DailyData>();
                    in.beginArray();
                    while (in.hasNext()) {
                        result.data.add(DailyData.read(in));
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
