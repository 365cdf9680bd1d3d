// Stand-in for the beach back-end (a server that can't be had here): a small HTTP server on this
// machine that answers HofimService's three calls from beaches.json beside this file. Beaches are
// listed when they have every requested feature; the full beach, found by its exact coordinates,
// carries five days of 24 hourly readings (each hour takes the file's last reading at or before
// it, imperial units worked out from the metric ones) and the file's tides; a posted report sets
// the level of its type in the reports of the beach nearest to it.
// Run: mvn -q compile exec:java -Dexec.mainClass=backend.HofimServer -Dexec.args=8080
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HofimServer {
    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final Gson gson = new Gson();

    private final JsonArray beaches;
    private final JsonArray tides;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Beach back-end stand-in on port " + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        HofimServer backend = new HofimServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/beaches", exchange -> backend.reply(exchange, backend.list(query(exchange))));
        server.createContext("/beach", exchange -> backend.reply(exchange, backend.fullBeach(query(exchange))));
        server.createContext("/report", exchange -> {
            try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                backend.report(gson.fromJson(body, JsonObject.class));
            }
            backend.reply(exchange, new JsonObject());
        });
        server.start();
        return server;
    }

    HofimServer() throws IOException {
        try (Reader data = Files.newBufferedReader(Paths.get("stubs/java/backend/beaches.json"), StandardCharsets.UTF_8)) {
            JsonObject file = gson.fromJson(data, JsonObject.class);
            beaches = file.getAsJsonArray("beaches");
            tides = file.getAsJsonArray("tides");
        }
        for (JsonElement beach : beaches) beach.getAsJsonObject().add("reports", new JsonObject());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private void reply(HttpExchange exchange, JsonElement body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean has(JsonObject beach, String feature) {
        return beach.getAsJsonArray("features").contains(new JsonPrimitive(feature));
    }

    /**
     * Keeps the beaches whose having each requested feature matches the requested value.
     */
    private JsonObject list(Map<String, String> features) {
        JsonArray data = new JsonArray();
        for (JsonElement element : beaches) {
            JsonObject beach = element.getAsJsonObject();
            boolean matches = true;
            for (Map.Entry<String, String> feature : features.entrySet()) {
                matches &= has(beach, feature.getKey()) == Boolean.parseBoolean(feature.getValue());
            }
            if (matches) data.add(summary(beach));
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.add("data", data);
        return result;
    }

    private static JsonObject summary(JsonObject beach) {
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"beach_id", "name", "city", "lat", "lon", "uv_index"}) {
            summary.add(key, beach.get(key));
        }
        summary.addProperty("disabilities_status", has(beach, "accessible"));
        summary.addProperty("blue_flag", has(beach, "blue_flag"));
        summary.addProperty("is_separated", has(beach, "is_separated"));
        return summary;
    }

    private JsonObject fullBeach(Map<String, String> coordinates) {
        double lat = Double.parseDouble(coordinates.get("lat"));
        double lon = Double.parseDouble(coordinates.get("lon"));
        for (JsonElement element : beaches) {
            JsonObject beach = element.getAsJsonObject();
            if (beach.get("lat").getAsDouble() == lat && beach.get("lon").getAsDouble() == lon) {
                JsonObject full = summary(beach);
                full.add("additional_info", beach.get("additional_info"));
                synchronized (this) {
                    full.add("reports", beach.get("reports").deepCopy());
                }
                JsonArray days = new JsonArray();
                for (int day = 0; day < 5; day++) {
                    days.add(weather(beach.getAsJsonArray("readings"), LocalDate.now().plusDays(day)));
                }
                full.add("weather_general", listOfOne("weather", days));
                return full;
            }
        }
        return null;
    }

    private JsonObject weather(JsonArray readings, LocalDate date) {
        JsonArray hourly = new JsonArray();
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int hour = 0; hour < 24; hour++) {
            JsonObject reading = null;
            for (JsonElement element : readings) {
                if (element.getAsJsonObject().get("hour").getAsInt() <= hour) reading = element.getAsJsonObject();
            }
            double temp = reading.get("tempC").getAsDouble();
            min = Math.min(min, temp);
            max = Math.max(max, temp);
            hourly.add(hour(reading, hour));
        }
        JsonObject weather = new JsonObject();
        weather.addProperty("date", date.toString());
        weather.addProperty("mintempC", number(min));
        weather.addProperty("maxtempC", number(max));
        weather.addProperty("mintempF", fahrenheit(min));
        weather.addProperty("maxtempF", fahrenheit(max));
        weather.add("hourly", hourly);
        JsonArray tideData = new JsonArray();
        for (JsonElement element : tides) {
            JsonObject tide = element.getAsJsonObject().deepCopy();
            tide.addProperty("tideDateTime", date + " " + tide.get("tideTime").getAsString());
            tideData.add(tide);
        }
        weather.add("tides", listOfOne("tide_data", tideData));
        return weather;
    }

    /**
     * A list of one object that holds the given array under the given key.
     */
    private static JsonArray listOfOne(String key, JsonArray value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        JsonArray list = new JsonArray();
        list.add(object);
        return list;
    }

    private static String fahrenheit(double celsius) {
        return number(celsius * 9 / 5 + 32);
    }

    private static JsonObject hour(JsonObject reading, int hour) {
        double tempC = reading.get("tempC").getAsDouble();
        double waterC = reading.get("waterTemp_C").getAsDouble();
        double kmph = reading.get("windspeedKmph").getAsDouble();
        double km = reading.get("visibility").getAsDouble();
        double swellM = reading.get("swellHeight_m").getAsDouble();
        int degree = reading.get("winddirDegree").getAsInt();
        JsonObject hourly = new JsonObject();
        hourly.addProperty("time", String.valueOf(hour * 100));
        hourly.addProperty("tempC", number(tempC));
        hourly.addProperty("tempF", fahrenheit(tempC));
        hourly.addProperty("waterTemp_C", number(waterC));
        hourly.addProperty("waterTemp_F", fahrenheit(waterC));
        hourly.addProperty("windspeedKmph", number(kmph));
        hourly.addProperty("windspeedMiles", number(kmph / 1.609344));
        hourly.addProperty("winddirDegree", String.valueOf(degree));
        hourly.addProperty("winddir16Point", COMPASS[(int) Math.round(degree / 22.5) % 16]);
        hourly.addProperty("visibility", number(km));
        hourly.addProperty("visibilityMiles", number(km / 1.609344));
        hourly.addProperty("swellHeight_m", number(swellM));
        hourly.addProperty("swellHeight_ft", number(swellM / 0.3048));
        hourly.addProperty("sigHeight_m", number(reading.get("sigHeight_m").getAsDouble()));
        hourly.addProperty("swellPeriod_secs", number(reading.get("swellPeriod_secs").getAsDouble()));
        return hourly;
    }

    /**
     * Whole numbers without a decimal part, others with one decimal.
     */
    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ENGLISH, "%.1f", value);
    }

    private synchronized void report(JsonObject report) {
        double lat = report.get("lat").getAsDouble(), lon = report.get("lon").getAsDouble();
        JsonObject nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (JsonElement element : beaches) {
            JsonObject beach = element.getAsJsonObject();
            double dLat = beach.get("lat").getAsDouble() - lat, dLon = beach.get("lon").getAsDouble() - lon;
            if (dLat * dLat + dLon * dLon < nearestDistance) {
                nearestDistance = dLat * dLat + dLon * dLon;
                nearest = beach;
            }
        }
        nearest.getAsJsonObject("reports").addProperty(report.get("type").getAsString(), report.get("level").getAsInt());
    }
}
