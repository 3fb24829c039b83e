/*
 * Holds the sys block, filled inline by WeatherResponse.parse; sunrise and sunset are in seconds.
 */
package com.hb.settings.weather.openweather;

public final class Sys {

    public long type;
    public long id;
    public double message;
    public String country;
    public long sunrise;
    public long sunset;

}
