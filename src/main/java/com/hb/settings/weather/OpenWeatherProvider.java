/*
 * Adapts OpenWeatherClient to WeatherProvider: fetch logs the call and asks the client to fill the
 * given WeatherData in place, letting any IOException reach the caller.
 */
package com.hb.settings.weather;

import android.content.Context;

import com.hb.settings.weather.model.WeatherData;
import com.hb.settings.weather.openweather.OpenWeatherClient;
import com.hb.settings.weather.log.WeatherLog;

import java.io.IOException;

/**
 * Provider that forwards every fetch straight to the OpenWeatherClient. It holds nothing that
 * needs releasing.
 */
public final class OpenWeatherProvider implements WeatherProvider {

	private final OpenWeatherClient delegate;

	public OpenWeatherProvider(Context context) {
		this.delegate = new OpenWeatherClient(context);
	}

	@Override
	public final void release() {

	}

	@Override
	public final void fetch(WeatherData data) throws IOException {
		// Recorded only while WeatherLog is enabled; after the time stamp the line reads "  update
		// (f), data:" and the hex hash, which matches lines that concern the same data object.
		WeatherLog.log("  update (f)", "data",
				Integer.toHexString(data.hashCode()));
		delegate.updateWeather(data);
	}

	@Override
	public final long getMinInterval() {
		// Minimum wait between fetches is 90 minutes: 90 * 60 * 1000 = 5,400,000 ms.
		return 90 * 60 * 1000;
	}

}
