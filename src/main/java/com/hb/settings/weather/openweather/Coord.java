/*
 * Holds the longitude and latitude read from a response's coord object.
 */
package com.hb.settings.weather.openweather;

public final class Coord {

    public double lon;
    public double lat;

}
