/*
 * Plain holder of public mutable fields without behaviour; time, storm distance and bearings are
 * longs, the rest doubles, and fields never set keep Java's default of 0 or null.
 */
package com.hb.settings.weather.forecastio;

/**
 * The "currently" block of a forecast, as Forecast.parse reads it.
 */
public final class CurrentConditions {
    public long time;
    public String summary;
    public String icon;
    public long nearestStormDistance;
    public long nearestStormBearing;
    public double precipIntensity;
    public double precipProbability;
    public double temperature;
    public double apparentTemperature;
    public double dewPoint;
    public double humidity;
    public double windSpeed;
    public long windBearing;
    public double visibility;
    public double cloudCover;
    public double pressure;
    public double ozone;
}
