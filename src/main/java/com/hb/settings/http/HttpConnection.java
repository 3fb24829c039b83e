package com.hb.settings.http;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Wraps the connection built by HttpRequest.open(). close() checks for null, so it can be called
 * even if no connection was ever assigned.
 */
public class HttpConnection implements Closeable {

    private static final String TAG = HttpConnection.class.getSimpleName();

    /** URLConnection instance */
    public HttpURLConnection connection;

    /**
     * Connects and returns the HTTP status code.
     *
     * @return HTTP status code of the response
     * @throws java.io.IOException for network errors
     */
    public final int getResponseCode() throws IOException {
        connection.connect();
        return connection.getResponseCode();
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }

}
