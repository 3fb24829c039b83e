/*
 * Fetches a forecast over HTTP, passes the response through a forecast cache and parses the
 * result, and maps condition strings to numeric codes. findTodayIndex picks today's entry from a
 * daily list using two Calendar fields held by the instance.
 */
package com.hb.settings.weather.forecastio;

import android.content.Context;

import com.hb.settings.SdkLevels;
import com.hb.settings.http.HttpConnection;
import com.hb.settings.http.HttpRequest;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.utils.IoUtils;
import com.hb.settings.weather.WeatherException;
import com.hb.settings.weather.model.WeatherData;
import com.hb.settings.weather.model.WeatherLocation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class ForecastClient {

    @SuppressWarnings("unused")
    private static final String TAG = ForecastClient.class.getSimpleName();

    /**
     * Decoded at class load by BitUtils2 from SdkLevels.label; fetch appends key, slash and
     * coordinates to it.
     */
    public static final String baseUrl = BitUtils2.xorDecode("", SdkLevels.label);
    private final Context context;
    public final KeyCache cache;
    public final ForecastIoCache forecastCache;
    public final Calendar entryCalendar;
    public final Calendar today;

    public ForecastClient(Context context) {
	this.context = context;
	this.cache = new KeyCache(context);
	this.forecastCache = new ForecastIoCache(context);
	this.entryCalendar = Calendar.getInstance();
	this.today = Calendar.getInstance();
    }

    /**
     * Substrings are checked in a fixed order and the first match wins: "clear-day" gives 800, a
     * string holding both "rain" and "snow" gives 500, and null, empty or unmatched input also
     * gives 800.
     */
    public static int conditionCode(final String cond) {
        int code;
        if (cond != null && cond.length() != 0) {
            if (!cond.contains("clear")) {
                if (cond.contains("rain")) {
                    code = 500;
                } else if (cond.contains("snow")) {
                    code = 600;
                } else if (cond.contains("sleet")) {
                    code = 611;
                } else if (cond.contains("wind")) {
                    code = 905;
                } else if (cond.contains("fog")) {
                    code = 741;
                } else if (cond.contains("partly-cloudy")) {
                    code = 801;
                } else if (cond.contains("cloudy")) {
                    code = 801;
                } else {
                    code = 800;
                }
            } else {
                code = 800;
            }
        } else {
            code = 800;
        }
        return code;
    }

    /**
     * Compares day of month and month but not year, returning the first match, or -1 for an empty
     * list or no match. Times are seconds, scaled by 1000L in long arithmetic. It overwrites the
     * shared Calendar fields, so calls must not overlap.
     */
    public final int findTodayIndex(final ArrayList<DailyData> days) {
	today.setTimeInMillis(System.currentTimeMillis());
	int day = today.get(Calendar.DATE);//天
	int month = today.get(Calendar.MONTH);
	int total = days.size();
	for (int i = 0; i < total; i++) {
	    DailyData data = days.get(i);
	    entryCalendar.setTimeInMillis(data.time * 1000L);
	    if ((day == entryCalendar.get(Calendar.DATE)) && (month == entryCalendar.get(Calendar.MONTH))) {
		return i;
	    }
	}
	return -1;
    }

    /**
     * URL coordinates come from data.location, while location is used only for the cache store. A
     * non-200 status throws before the cache is touched, and the stream that store returns is what
     * gets parsed.
     */
    public final Forecast fetch(WeatherData data, WeatherLocation location, String apiKey) throws IOException {
	String url = baseUrl + apiKey + "/" + data.location.latitude + "," + data.location.longitude;
	HttpConnection conn = new HttpRequest().get(url).addParam("units", "si").addParam("lang", context.getResources().getConfiguration().locale.getLanguage()).addParam("exclude", "minutely,alerts,flags").open();
	InputStream input = null;
	try {
	    int status = conn.getResponseCode();
	    if (status != 200) {
		throw new WeatherException("http", status);
	    }
	    input = forecastCache.store(location, conn.connection.getInputStream());
	    return Forecast.parse(input);
	} finally {
	    IoUtils.closeQuietly(input, conn);
	}
    }

}
