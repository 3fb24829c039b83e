/*
 * Fills a WeatherData in place, preferring a forecast client and falling back to
 * OpenWeatherClient. fetch takes the forecast path when the data has no daily forecasts, was never
 * updated, or was last updated more than four hours ago. On that path it loads a cached forecast,
 * or queries the web with a key and retries. It then derives current conditions, today's min/max
 * temperatures and sunrise/sunset, and, at most once per calendar day, the following days'
 * forecasts. The ForecastClient calendars `today` and `entryCalendar` are shared scratch state
 * that each step resets before reading, so the order of the setTimeInMillis calls matters. Any
 * failure on that path hands the whole update to the fallback client.
 */
package com.hb.settings.weather;

import android.content.Context;
import android.text.format.DateUtils;

import com.hb.settings.weather.model.DailyForecastData;
import com.hb.settings.weather.model.WeatherData;
import com.hb.settings.weather.model.WeatherLocation;
import com.hb.settings.weather.forecastio.CurrentConditions;
import com.hb.settings.weather.forecastio.DailyData;
import com.hb.settings.weather.forecastio.Forecast;
import com.hb.settings.weather.forecastio.ForecastClient;
import com.hb.settings.weather.forecastio.HourlyData;
import com.hb.settings.weather.forecastio.KeyCache;
import com.hb.settings.weather.openweather.OpenWeatherClient;
import com.hb.settings.weather.log.WeatherLog;

import de.halfbit.sec.Sec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public final class ForecastIoWeatherProvider implements WeatherProvider {

	private final ForecastClient forecastClient;
	private final OpenWeatherClient openWeatherClient;
	/**
	 * Scratch calendars used only for the four-hour age check in fetch.
	 */
	private final Calendar updatedCalendar;
	private final Calendar nowCalendar;

	public ForecastIoWeatherProvider(Context context) {
		this.forecastClient = new ForecastClient(context);
		this.openWeatherClient = new OpenWeatherClient(context);
		this.updatedCalendar = Calendar.getInstance();
		this.nowCalendar = Calendar.getInstance();
	}

	@Override
	public final void release() {
		this.forecastClient.forecastCache.trim();
	}

	@Override
	public final void fetch(WeatherData data) throws IOException {
		boolean updated = false;
		boolean forecastIncomplete = !data.hasDailyForecasts();
		WeatherLog.log("  updating data (p)", "data",
				Integer.toHexString(data.hashCode()), "useFIO",
				forecastIncomplete, "updated", data.forecastElapsedTime);
		// A zero forecastElapsedTime means the data has never been filled from the forecast
		// source.
		boolean useFio = forecastIncomplete
				|| data.forecastElapsedTime == 0;
		if (!useFio) {
			int hours = 4;
			updatedCalendar.setTimeInMillis(data.forecastElapsedTime);
			nowCalendar.setTimeInMillis(System.currentTimeMillis());
			long diff = nowCalendar.getTimeInMillis()
					- updatedCalendar.getTimeInMillis();
			// Converts to whole hours, truncating. For example, 4 h 59 min gives 4, which is not
			// more than 4, so the fallback is used; 5 h 0 min gives 5, which selects the forecast
			// path.
			diff /= 1000 * 60 * 60;
			if ((int) diff > hours) {
				// not updated recently
				useFio = true;
			}
		}

		if (useFio) {
			try {
				// `today` is set once here, and every later "now" comparison and the interpolation
				// minute read from it.
				forecastClient.today.setTimeInMillis(System
						.currentTimeMillis());
				int todayHour = forecastClient.today
						.get(Calendar.HOUR_OF_DAY);
				int todayDay = forecastClient.today
						.get(Calendar.DAY_OF_MONTH);
				int todayMonth = forecastClient.today
						.get(Calendar.MONTH);

				WeatherLocation location = data.location;
				Forecast wf = (Forecast) forecastClient.forecastCache
						.load(location);
				WeatherLog.log("fio update", "location",
						location.name, "hasCache", wf != null);
				if (wf != null) {
					// The cached entry counts as expired 150 minutes after its `currently` time,
					// which is in seconds and is converted to milliseconds. Past that point the
					// cache file is deleted, but wf is kept, so this call still uses the cached
					// forecast.
					forecastClient.entryCalendar
							.setTimeInMillis(wf.currently.time
									* DateUtils.SECOND_IN_MILLIS);
					forecastClient.entryCalendar.add(Calendar.MINUTE, 150);
					// this cache will be expired very soon, so we will
					// try to update it
					boolean deleted = forecastClient.today
							.after(forecastClient.entryCalendar);
					if (deleted) {
						File file = ((WeatherCache) forecastClient.forecastCache)
								.cacheFile(location);
						if (file.exists()) {
							file.delete();
						}
					}
					WeatherLog.log("fio checking cache",
							"location", location.name, "cacheDeleted",
							deleted);
				}

				// Only a cache miss goes to the web. The result also selects the "web" or "cache"
				// suffix of data.source.
				boolean web = wf == null;
				if (web) {
					WeatherLog.log("fio quering", "location",
							location.name);
					int retries = 0;
					// Makes up to four attempts: the first call plus three retries (retries 0, 1
					// and 2 continue; at 3 it throws). Both throws are caught by the outer catch
					// and lead to the fallback client.
					while (true) {
						KeyCache keyCache = forecastClient.cache;
						// The key is decoded once and kept in cachedKey for later calls. A null
						// result falls through to refreshKey below.
						if (keyCache.cachedKey == null) {
							keyCache.cachedKey = Sec.readSecret(keyCache.encodedKey,
									KeyCache.keySeed);
						}
						WeatherLog.log("fio key", "hasCachedKey",
								keyCache.cachedKey != null);
						String key = keyCache.cachedKey;
						WeatherLog.log("fio quering", "location",
								location.name, "hasKey", key != null,
								"retries", retries);
						if (key == null) {
							key = forecastClient.cache.refreshKey();
							if (key == null) {
								throw new WeatherException(
										"cannot get provider key", 0);
							}
						}
						try {
							wf = forecastClient.fetch(data, location, key);
							WeatherLog.log(
									"fio queryForecast success", "location",
									location.name, "hasForecast", wf != null);
						} catch (WeatherException ex) {
							WeatherLog.log("fio queryForecast error",
									"location", location.name, "code",
									ex.code, "message", ex.getMessage());
							// A 403 refreshes the key before the next attempt. Other
							// WeatherException codes just retry with the same key.
							if (ex.code == 403) {
								forecastClient.cache.refreshKey();
							}
						}
						if (wf == null && retries < 3) {
							retries++;
							continue;
						}
						if (wf == null) {
							throw new WeatherException(
									"cannot query forecast", 0);
						}
						break;
					}
				}

				// Starts from the `currently` block. This is used as-is when the forecast is no
				// more than 30 minutes old.
				CurrentConditions current = wf.currently;
				data.temp = (float) current.temperature;
				data.humidity = (float) (current.humidity * 100);
				data.conditionCode = ForecastClient
						.conditionCode(current.icon);
				data.windSpeed = (float) current.windSpeed;
				data.condition = current.summary;
				forecastClient.entryCalendar
						.setTimeInMillis(current.time
								* DateUtils.SECOND_IN_MILLIS);
				forecastClient.entryCalendar.add(Calendar.MINUTE, 30);
				// if forecast is very fresh, we do not need 2 calc today
				if (forecastClient.today
						.after(forecastClient.entryCalendar)) {
					ArrayList<HourlyData> hours = wf.hourly.data;
					for (int i = 0, n = hours.size(); i < n; i++) {
						HourlyData entry = hours.get(i);
						forecastClient.entryCalendar.setTimeInMillis(entry.time
								* DateUtils.SECOND_IN_MILLIS);
						// Matches the hourly entry whose hour and day of month equal now's.
						boolean sameDay = forecastClient.entryCalendar
								.get(Calendar.HOUR_OF_DAY) == todayHour
								&& forecastClient.entryCalendar
										.get(Calendar.DAY_OF_MONTH) == todayDay;
						if (sameDay) {
							float temp = (float) entry.temperature;
							if (i + 1 < n) {
								HourlyData next = hours.get(i + 1);
								int minute = forecastClient.today
										.get(Calendar.MINUTE);
								// Linearly interpolates toward the next hour. For example, 10° and
								// 14° at minute 45 give 10 + 4 × 0.75 = 13°. Past minute 30, the
								// humidity, icon, wind and summary come from the next hour.
								temp += ((float) next.temperature - (float) entry.temperature)
										* (minute / 60f);
								if (minute > 30) {
									entry = next;
								}
							}

							data.temp = temp;
							data.humidity = (float) (entry.humidity * 100);
							data.conditionCode = ForecastClient
									.conditionCode(entry.icon);
							data.windSpeed = (float) entry.windSpeed;
							data.condition = entry.summary;

							break;
						}
					}
				}

				// Reset first, so both stay 0 when no daily entry matches today.
				data.sunset = data.sunrise = 0L;
				ArrayList<DailyData> days = wf.daily.data;
				for (int i = 0, count = days.size(); i < count; i++) {
					DailyData day = days.get(i);
					forecastClient.entryCalendar
							.setTimeInMillis(day.time * 1000L);
					// Today's daily entry is matched by day of month and month.
					boolean sameDay = forecastClient.entryCalendar
							.get(Calendar.DAY_OF_MONTH) == todayDay
							&& forecastClient.entryCalendar
									.get(Calendar.MONTH) == todayMonth;
					if (sameDay) {
						data.minTemp = (float) day.temperatureMin;
						data.maxTemp = (float) day.temperatureMax;
						// set sunrise/sunset for today
						data.sunrise = day.sunriseTime * 1000L;
						data.sunset = day.sunsetTime * 1000L;
						forecastClient.entryCalendar
								.setTimeInMillis(data.sunrise);
						// If sunrise lands on another day of month, both times are moved onto
						// today while keeping their time of day. The check looks at sunrise only.
						if (forecastClient.entryCalendar
								.get(Calendar.DAY_OF_MONTH) != todayDay) {
							// move sunrise/sunset to today
							forecastClient.entryCalendar.set(Calendar.DAY_OF_MONTH,
									todayDay);
							data.sunrise = forecastClient.entryCalendar
									.getTimeInMillis();
							forecastClient.entryCalendar
									.setTimeInMillis(data.sunset);
							forecastClient.entryCalendar.set(Calendar.DAY_OF_MONTH,
									todayDay);
							data.sunset = forecastClient.entryCalendar
									.getTimeInMillis();
						}

						break;
					}
				}

				data.source = "forecastio:"
						+ (web ? "web" : "cache");

				// update daily forecast only once per day
				boolean updateNeeded = data.forecastUpdateTime == 0;
				if (!updateNeeded) {
					forecastClient.entryCalendar
							.setTimeInMillis(data.forecastUpdateTime);
					updateNeeded = todayDay != forecastClient.entryCalendar
							.get(Calendar.DAY_OF_MONTH);
				}

				WeatherLog.log("fio forecast processed", "location",
						location.name, "updateNeeded", updateNeeded);
				if (updateNeeded) {
					// update forecast
					ArrayList<DailyData> pforecasts = wf.daily.data;
					int todayPos = forecastClient.findTodayIndex(pforecasts);

					int pforecastsCount = pforecasts.size();
					// Copies up to four days after today. For example, with 8 entries and today at
					// index 0, positions 1 to 4 are copied. If today is the last entry, startPos
					// exceeds endPos and the array is empty.
					int startPos = todayPos + 1;
					int endPos = Math.min(startPos + 3, pforecastsCount - 1);
					DailyForecastData[] forecasts = new DailyForecastData[endPos
							- startPos + 1];
					// copy the following days to DailyForecastData
					for (int i = startPos; i <= endPos; i++) {
						DailyData forecast = pforecasts
								.get(i);

						DailyForecastData dayForecast = new DailyForecastData();
						dayForecast.time = forecast.time;
						dayForecast.maxTemp = (float) forecast.temperatureMax;
						dayForecast.minTemp = (float) forecast.temperatureMin;
						dayForecast.conditionCode = ForecastClient
								.conditionCode(forecast.icon);
						forecasts[i - startPos] = dayForecast;
					}

					data.dailyForecasts = forecasts;
					data.forecastUpdateTime = System.currentTimeMillis();
				}

				updated = true;
			} catch (Exception ex) {
				WeatherLog.log("  updating error (p)", "data",
						Integer.toHexString(data.hashCode()), "message",
						ex.getMessage());
				updated = false;
			}
		}

		if (!updated) {
			WeatherLog.log("  update (p)", "data",
					Integer.toHexString(data.hashCode()), "useFIO", useFio);
			// Runs when the forecast path was skipped or failed. Its IOException propagates out of
			// fetch.
			openWeatherClient.updateWeather(data);
		}
	}

	@Override
	public final long getMinInterval() {
		// 35 minutes, which is 2,100,000 ms.
		return 35 * 60 * 1000;
	}

}
