/*
 * Holder for the minutely section, filled directly by Forecast's parser.
 */
package com.hb.settings.weather.forecastio;

import java.util.ArrayList;

public final class MinutelyBlock {
    public String summary;
    public String icon;
    public ArrayList<MinutelyData> data;
}
