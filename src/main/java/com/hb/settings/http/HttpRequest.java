package com.hb.settings.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Contains URL string, method, and headers to build HttpURLConnection.
 */
public final class HttpRequest {

    private String method;
    private String baseUrl;
    private RequestParam params;
    public RequestParam headers;

    /**
     * Builds an HttpConnection.
     * Connecting and retrieving data must be done
     * by the caller.
     * @return HttpConnection instance
     * @throws IOException if construction of URL fails or connection
     *                     cannot be opened
     */
    public final HttpConnection open() throws IOException {
        // get() must be called first. A null base URL fails in the StringBuffer constructor before
        // any URL is built.
        HttpConnection con = new HttpConnection();
        // Query pairs are joined in insertion order, e.g. lat=1.5 then lon=2.0 gives
        // base?lat=1.5&lon=2.0. Names and values are appended exactly as given.
        StringBuffer sb = new StringBuffer(baseUrl);

        if (params != null) {
            sb.append('?');
            RequestParam p = params;
            while (p != null) {
                sb.append(p.name).append('=').
                        append(p.value);
                p = p.next;
                if (p != null) {
                    sb.append('&');
                }
            }
        }

        URL url = new URL(sb.toString());
        HttpURLConnection c = (HttpURLConnection) url.openConnection();

        c.setRequestMethod(this.method);
        c.setUseCaches(false);
        c.setAllowUserInteraction(false);
        // A connect stall longer than 15 s, or a read stall longer than 35 s, ends in a
        // SocketTimeoutException on connect or read.
        c.setConnectTimeout(15000); // timeout in milliseconds while connecting
        c.setReadTimeout(35000);    // timeout in milliseconds while reading

        RequestParam h = this.headers;
        while (h != null) {
            // A header without a name is left out: it would go out as a bare ": value" line.
            if (h.name.length() > 0) c.setRequestProperty(h.name, h.value);
            h = h.next;
        }

        // This runs after the header loop, so for GET it replaces a caller header of the exact
        // same name. Other methods leave it unset.
        if ("GET".equals(this.method)) {
            c.setRequestProperty("Content-length", "0");
        }

        con.connection = c;
        return con;
    }

    /**
     * Sets the GET method and the base URL.
     * @param url base URL without query
     */
    public final HttpRequest get(String url) {
        this.method = "GET";
        this.baseUrl = url;
        return this;
    }

    /**
     * Add numeric query param, converting into a string by {@link Double#toString(double)}
     */
    public final HttpRequest addParam(String name, double value) {
        // Double.toString(35) gives "35.0", and Double.toString(0.0001) gives "1.0E-4". The query
        // carries these forms.
        return this.addParam(name, Double.toString(value));
    }

    /**
     * Add query param as a string.
     */
    public final HttpRequest addParam(String name, String value) {
        // The first param becomes the list head. Later ones go to the tail, so the query keeps
        // call order.
        if (this.params == null) {
            this.params = new RequestParam(name, value);
        }
        else {
            params.append(new RequestParam(name, value));
        }
        return this;
    }

}
