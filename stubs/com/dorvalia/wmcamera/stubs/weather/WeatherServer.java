// Stand-in for the maker's weather server (WeatherService): answers /weather/city (nearest city to q=lat,lon),
// /weather/current and /weather/forecast (by locationKey) from cities.json beside this file, on localhost.
package com.dorvalia.wmcamera.stubs.weather;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {

    public static final String DATA_PROPERTY = "wmcamera.weather.data";
    public static final String DEFAULT_DATA = "stubs/com/dorvalia/wmcamera/stubs/weather/cities.json";

    static class City {
        String key;
        String name;
        int rank;
        double lat;
        double lon;
        int icon;
        String text;
        double temperature;
        String windDirection;
        double windSpeed;
        List<double[]> forecast;
    }

    private static final Gson GSON = new Gson();
    private static HttpServer sServer;

    /** Starts the server on the port (0: any free one) and returns its address, e.g. http://localhost:8080 */
    public static String start(int port) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(System.getProperty(DATA_PROPERTY, DEFAULT_DATA))), StandardCharsets.UTF_8);
        List<City> cities = GSON.fromJson(json, new TypeToken<List<City>>() { }.getType());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/weather/city", ex -> {
            String[] q = query(ex).getOrDefault("q", "").split(",");
            if (q.length != 2) {
                send(ex, 400, Map.of("message", "q=lat,lon required"));
                return;
            }
            double lat = Double.parseDouble(q[0]), lon = Double.parseDouble(q[1]);
            City best = null;
            for (City c : cities) {
                if (best == null || distance(c, lat, lon) < distance(best, lat, lon)) best = c;
            }
            send(ex, 200, Map.of("data", List.of(Map.of("key", best.key, "localizedName", best.name, "rank", best.rank))));
        });
        server.createContext("/weather/current", ex -> {
            City c = find(cities, query(ex));
            if (c == null) {
                send(ex, 404, Map.of("message", "unknown locationKey"));
                return;
            }
            Map<String, Object> wind = Map.of("direction", Map.of("localized", c.windDirection), "speed", metric(c.windSpeed));
            send(ex, 200, Map.of("data", List.of(Map.of("weatherIcon", c.icon, "weatherText", c.text,
                    "temperature", metric(c.temperature), "wind", wind))));
        });
        server.createContext("/weather/forecast", ex -> {
            Map<String, String> params = query(ex);
            City c = find(cities, params);
            if (c == null) {
                send(ex, 404, Map.of("message", "unknown locationKey"));
                return;
            }
            int days = Integer.parseInt(params.getOrDefault("day", "1day").replace("day", ""));
            List<Object> daily = new ArrayList<>();
            for (double[] day : c.forecast.subList(0, Math.min(days, c.forecast.size()))) {
                daily.add(Map.of("temperature", Map.of("maximum", Map.of("value", day[0]), "minimum", Map.of("value", day[1]))));
            }
            send(ex, 200, Map.of("data", Map.of("dailyForecasts", daily)));
        });
        server.start();
        sServer = server;
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Stops the server last started. */
    public static void stop() {
        if (sServer != null) sServer.stop(0);
        sServer = null;
    }

    private static Map<String, Object> metric(double value) {
        return Map.of("metric", Map.of("value", value));
    }

    private static double distance(City c, double lat, double lon) {
        double dx = (c.lon - lon) * Math.cos(Math.toRadians((c.lat + lat) / 2));
        double dy = c.lat - lat;
        return dx * dx + dy * dy;
    }

    private static City find(List<City> cities, Map<String, String> params) {
        for (City c : cities) {
            if (c.key.equals(params.get("locationKey"))) return c;
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
