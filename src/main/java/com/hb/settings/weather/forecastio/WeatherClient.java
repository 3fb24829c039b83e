/*
 * Fetches a key from a remote endpoint. Fetch sends a GET request carrying a version token from
 * Sec and reads the JSON body into ApiKey when the status is 200. It passes a non-null key to
 * Sec.writeSecret and returns it, and returns null otherwise. The last outcome is also kept in a
 * public field.
 */
package com.hb.settings.weather.forecastio;

import android.content.Context;
import android.util.JsonReader;
import android.util.Log;

import com.hb.settings.SdkLevels;
import com.hb.settings.http.HttpConnection;
import com.hb.settings.http.HttpRequest;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.utils.IoUtils;
import com.hb.settings.weather.log.WeatherLog;

import de.halfbit.sec.Sec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WeatherClient {
    private static final String TAG = WeatherClient.class.getSimpleName();

    /**
     * These three values are computed once when the class initialises, so they stay fixed for the
     * life of the process.
     */
    public static final String url = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String versionKey = BitUtils2.xorDecode("", SdkLevels.label);
    public static final String versionHeader = BitUtils2.xorDecode("", SdkLevels.label);

    /**
     * Holds the last fetch outcome. It is reset to null at the start of each fetch, so a failed
     * call doesn't leave an earlier key in place.
     */
    public String result;
    public final Context context;

    public WeatherClient(final Context context) {
        this.context = context;
    }

    /**
     * Any status other than 200, a body without a key, or an IOException yields null. IOExceptions
     * are logged rather than thrown, so callers only see null.
     */
    public final String fetch() {
        result = null;
        try {
            WeatherLog.log("", "");
            final String token = Sec.getVersionToken(context);
            final HttpConnection connection = new HttpRequest().get(url).addParam(versionKey, token).open();
            // This inner finally closes the connection even when reading or parsing fails, before
            // the outer catch logs the error.
            try {
                if (connection.getResponseCode() == 200) {
                    InputStream is = null;
                    try {
                        is = connection.connection.getInputStream();
                        final ApiKey version = ApiKey.parse(new JsonReader(new InputStreamReader(connection.connection.getInputStream())));
                        WeatherLog.log("", "", version.key != null);
                        // The secret is written only for a non-null key, so a failed or empty
                        // response leaves any stored value untouched.
                        if (version.key != null) {
                            result = version.key;
                            Sec.writeSecret(context, versionHeader, result);
                        }
                    } finally {
                        IoUtils.closeQuietly(is);
                    }
                }
            } finally {
                IoUtils.closeQuietly(connection);
            }
        } catch (IOException ex) {
            WeatherLog.log("", "", ex.getMessage());
            Log.e(TAG, "", ex);
        }
        return result;
    }
}
