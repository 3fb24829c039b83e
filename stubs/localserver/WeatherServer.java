// Stand-in for the public weather API's server (the current-weather request the app's
// OpenWeatherClient sends), run on this machine's loopback address at a free port. It answers
// /data/2.5/weather?lat=..&lon=..&units=.. in that API's JSON form with the reading of the place
// in its small table that lies nearest the asked point; a point far from every place, or a
// malformed request, gets the API's error form. A test may make it fail (HTTP 500).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class WeatherServer implements HttpHandler {

    public static final String PATH = "/data/2.5/weather";
    /** Farther than this from every place, there is no reading. */
    private static final double MAX_DISTANCE_KM = 50;

    private static final Place[] PLACES = {
            new Place(2950159, "Berlin", "DE", 52.5244, 13.4105, 14.2, 11.1, 16.4, 72, 803, "broken clouds", 4.1, 250),
            new Place(2643743, "London", "GB", 51.5085, -0.1257, 11.6, 9.8, 13.0, 81, 500, "light rain", 5.7, 230),
            new Place(5128581, "New York", "US", 40.7143, -74.006, 22.3, 19.5, 24.8, 58, 800, "clear sky", 3.6, 190),
            new Place(2147714, "Sydney", "AU", -33.8679, 151.2073, 18.9, 16.0, 21.2, 64, 802, "scattered clouds", 6.2, 140),
            new Place(1850147, "Tokyo", "JP", 35.6895, 139.6917, 26.4, 24.1, 28.0, 77, 211, "thunderstorm", 2.4, 160),
    };

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    /** While true, every request gets HTTP 500. */
    public volatile boolean failing;

    private WeatherServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this);
    }

    /** Starts a server on the loopback address at a free port. */
    public static WeatherServer start() throws IOException {
        WeatherServer weatherServer = new WeatherServer();
        weatherServer.server.start();
        return weatherServer;
    }

    /** The current-weather URL at the address the server is bound to. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + PATH;
    }

    /** How many requests have come in. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        if (failing) {
            reply(exchange, 500, "{\"cod\":500,\"message\":\"Internal error\"}");
            return;
        }
        // No appid key is read or checked here, whereas the real service answers HTTP 401 when the
        // key is missing or invalid.
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (RuntimeException e) {
            reply(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
            reply(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        Place nearest = null;
        // The real service returns a reading for any valid coordinates. The 50 km limit and the
        // 404 "city not found" answer for points far from every place belong only to this stub.
        double best = MAX_DISTANCE_KM;
        for (Place place : PLACES) {
            double distance = place.distanceKm(lat, lon);
            if (distance <= best) {
                best = distance;
                nearest = place;
            }
        }
        if (nearest == null) {
            reply(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
            return;
        }
        reply(exchange, 200, nearest.json(lat, lon, query.get("units"), System.currentTimeMillis()));
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static final class Place {
        final long id;
        final String name;
        final String country;
        final double lat;
        final double lon;
        final double tempC;
        final double minC;
        final double maxC;
        final int humidity;
        final int condition;
        final String description;
        final double windMs;
        final int windDeg;

        Place(long id, String name, String country, double lat, double lon, double tempC, double minC,
                double maxC, int humidity, int condition, String description, double windMs, int windDeg) {
            this.id = id;
            this.name = name;
            this.country = country;
            this.lat = lat;
            this.lon = lon;
            this.tempC = tempC;
            this.minC = minC;
            this.maxC = maxC;
            this.humidity = humidity;
            this.condition = condition;
            this.description = description;
            this.windMs = windMs;
            this.windDeg = windDeg;
        }

        double distanceKm(double toLat, double toLon) {
            double dLat = Math.toRadians(toLat - lat);
            double dLon = Math.toRadians(toLon - lon);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(toLat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        }

        /** The API's current-weather form, in the asked units (metric, imperial or Kelvin). */
        String json(double askedLat, double askedLon, String units, long now) {
            boolean imperial = "imperial".equals(units);
            boolean metric = "metric".equals(units);
            double wind = imperial ? windMs * 2.236936 : windMs;
            // Sun times of today (UTC day), six hours either side of local solar noon.
            long day = TimeUnit.MILLISECONDS.toSeconds(now) / 86400 * 86400;
            // In the real service, sunrise and sunset move with latitude and season. Here they are
            // always twelve hours apart and depend only on longitude.
            long noon = day + 43200 - Math.round(lon / 15 * 3600);
            String group = condition >= 800 ? (condition == 800 ? "Clear" : "Clouds")
                    : condition >= 500 ? "Rain" : "Thunderstorm";
            String icon = condition >= 800 ? "0" + Math.min(4, condition - 799)
                    : condition >= 500 ? "10" : "11";
            // Pressure is always 1013, and the icon always ends in "d". The real service reports
            // measured pressure and switches to the "n" icon at night.
            return String.format(Locale.US, "{\"coord\":{\"lon\":%.4f,\"lat\":%.4f},"
                    + "\"weather\":[{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%sd\"}],"
                    + "\"base\":\"stations\",\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f,"
                    + "\"pressure\":1013,\"humidity\":%d},\"wind\":{\"speed\":%.2f,\"deg\":%d},"
                    + "\"dt\":%d,\"sys\":{\"type\":1,\"id\":%d,\"country\":\"%s\",\"sunrise\":%d,"
                    + "\"sunset\":%d},\"id\":%d,\"name\":\"%s\",\"cod\":200}",
                    askedLon, askedLat, condition, group, description, icon,
                    temperature(tempC, metric, imperial), temperature(minC, metric, imperial),
                    temperature(maxC, metric, imperial), humidity, wind, windDeg, now / 1000,
                    id % 10000, country, noon - 21600, noon + 21600, id, name);
        }

        private static double temperature(double celsius, boolean metric, boolean imperial) {
            return metric ? celsius : imperial ? celsius * 9 / 5 + 32 : celsius + 273.15;
        }
    }
}
