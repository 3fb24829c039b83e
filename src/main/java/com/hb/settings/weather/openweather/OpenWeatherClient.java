/*
 * Requests current weather for the coordinates in a WeatherData, checks both the HTTP status and
 * the cod field of the body, then copies the first weather entry plus the main, sys and wind
 * values into that same WeatherData.
 */
package com.hb.settings.weather.openweather;

import android.content.Context;
import android.util.JsonReader;

import com.hb.settings.http.HttpConnection;
import com.hb.settings.http.HttpRequest;
import com.hb.settings.http.RequestParam;
import com.hb.settings.utils.IoUtils;
import com.hb.settings.weather.WeatherException;
import com.hb.settings.weather.model.WeatherData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public final class OpenWeatherClient {

    /** The current-weather endpoint; a run or a test may point it at another server. */
    public static String url = "http://api.openweathermap.org/data/2.5/weather";

    private final Context context;

    public OpenWeatherClient(Context context) {
	this.context = context;
    }

    public final void updateWeather(final WeatherData data) throws IOException {
	final Locale locale = context.getResources().getConfiguration().locale;
	HttpRequest request = new HttpRequest().get(url);
	// Every request carries the header held in WeatherIcons.
	String name = WeatherIcons.headerName;
	String value = WeatherIcons.headerValue;
	// start the header chain or append to it
	if (request.headers == null) {
	    request.headers = new RequestParam(name, value);
	} else {
	    request.headers.append(new RequestParam(name, value));
	}
	HttpConnection conn = request.addParam("units", "metric")
		.addParam("lang", locale.getLanguage())
		.addParam("lat", data.location.latitude)
		.addParam("lon", data.location.longitude)
		.open();
	InputStream input = null;
	try {
	    int status = conn.getResponseCode();
	    if (status != 200) {
		throw new WeatherException("http", status);
	    }
	    input = conn.connection.getInputStream();
	    WeatherResponse root = WeatherResponse.parse(new JsonReader(new InputStreamReader(input)));
	    // A body with no cod parses as 0 and is rejected here just like an error code.
	    if (root.cod != 200) {
		throw new WeatherException("", (int) root.cod);
	    }
	    Main main = root.main;
	    Sys sys = root.sys;
	    // Only the first weather entry is used, so the body must hold a non-empty weather array;
	    // its numeric id becomes the condition code that iconCode maps.
	    Weather weather = root.weather.get(0);
	    // parsed data
	    data.temp = (float) main.temp;
	    data.minTemp = (float) main.tempMin;
	    data.maxTemp = (float) main.tempMax;
	    data.humidity = (float) main.humidity;
	    data.conditionCode = (int) weather.id;
	    data.condition = weather.description;
	    // Sunrise and sunset arrive in seconds and are scaled to milliseconds in long arithmetic,
	    // e.g. 1,600,000,000 becomes 1,600,000,000,000.
	    data.sunrise = 1000 * sys.sunrise;
	    data.sunset = 1000 * sys.sunset;
	    data.windSpeed = (float) root.wind.speed;
	    data.source = "";
	} finally {
	    // Input is still null if the status check threw; closeQuietly is handed it alongside the
	    // connection.
	    IoUtils.closeQuietly(input, conn);
	}
    }
}
