package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the library's web services, which can't be reached from here: one small HTTP server
 * on a free loopback port that answers every endpoint the app calls, doing the work on its own
 * state. Whatever host an https URL of the app names, tests and the start command send it here
 * with the same path and query. Each area of endpoints is a handler of its own in this folder.
 */
public class WebServices {

    public final Catalog catalog = new Catalog();
    public final AccountsService accounts = new AccountsService(catalog);
    public final CatalogService catalogService = new CatalogService(catalog);
    public final EventsService events = new EventsService();
    public final FormsService forms = new FormsService();
    public final DevicesService devices = new DevicesService();

    private final HttpServer server;

    public WebServices() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/configurations/app/", WebServices::configuration);
        server.createContext("/v1/accounts/", accounts);
        server.createContext("/v1/catalog/", catalogService);
        server.createContext("/v1/events/", events);
        server.createContext("/v1/cardform/", forms);
        server.createContext("/librarymobile/v1/meeting/", forms);
        server.createContext("/spartamobile/v1/requests/", forms);
        server.createContext("/v1/register/", devices);
        server.createContext("/v1/beacons/", devices);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The configuration files the app downloads at start: the ones the app ships. */
    private static void configuration(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File("src/main/assets", name);
        if (file.isFile()) {
            send(exchange, 200, "application/json", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    /** The query parameters and, for a form-encoded body, the body's fields. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decodeInto(params, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeInto(params, body(exchange));
        }
        return params;
    }

    private static void decodeInto(Map<String, String> params, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in alone: prints its port and serves until stopped. */
    public static void main(String[] args) throws IOException {
        System.out.println("Web services stand-in on port " + new WebServices().port());
    }

    /** A PNG of the given size in one colour drawn from the name. */
    static byte[] picture(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() % 360) / 360f, 0.5f, 0.8f);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
