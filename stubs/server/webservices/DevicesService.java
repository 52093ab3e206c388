/*
 * Keeps everything in memory and never forgets it while running. Registering stores all request
 * parameters under the token, so a repeated token replaces the earlier entry. Beacon messages
 * match on the parsed numbers, so a minor of "02" finds the entries held for "2".
 */
package webservices;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Devices: /v1/register/ records each device's messaging token (with its name and os);
 * /v1/beacons/ records each beacon visit and answers the messages kept for the beacon's major and
 * minor numbers.
 */
public class DevicesService implements HttpHandler {

    /** Registered devices: token -> the posted fields (name, os, ...). */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** Beacon visits as posted (code, barcode, major, minor). */
    public final List<Map<String, String>> visits = new CopyOnWriteArrayList<>();
    /** Messages for beacons: {major, minor, hash, title, message}. */
    public final List<String[]> messages = new CopyOnWriteArrayList<>(List.of(
            new String[]{"1", "1", "welcome-1", "Welcome", "Welcome to the library!"},
            new String[]{"1", "2", "kids-1", "Story time", "Story time starts at 10 in the children's room."},
            new String[]{"1", "2", "kids-2", "Crafts", "Crafts table open all afternoon."},
            new String[]{"2", "1", "sale-1", "Book sale", "Used book sale in the lobby this week."}));

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = WebServices.params(exchange);
        if (exchange.getRequestURI().getPath().startsWith("/v1/register/")) {
            String token = params.get("token");
            if (token == null || token.isEmpty()) {
                WebServices.send(exchange, 400, "text/plain", "token required");
                return;
            }
            devices.put(token, params);
            WebServices.send(exchange, 200, "application/json", "{\"success\":true}");
            return;
        }
        int major, minor;
        try {
            major = Integer.parseInt(params.get("major"));
            minor = Integer.parseInt(params.get("minor"));
        } catch (NumberFormatException e) {
            WebServices.send(exchange, 400, "text/plain", "major and minor required");
            return;
        }
        visits.add(params);
        JsonArray answer = new JsonArray();
        for (String[] m : messages) {
            if (m[0].equals(String.valueOf(major)) && m[1].equals(String.valueOf(minor))) {
                JsonObject message = new JsonObject();
                message.addProperty("hash", m[2]);
                message.addProperty("title", m[3]);
                message.addProperty("message", m[4]);
                answer.add(message);
            }
        }
        WebServices.send(exchange, 200, "application/json", "{\"messages\":" + answer + "}");
    }
}
