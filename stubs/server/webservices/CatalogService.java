package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Catalog endpoints: search (query words against title and author, with material, location and
 * availability filters), an item's details as HTML, and each record's cover as a generated PNG.
 */
public class CatalogService implements HttpHandler {

    final Catalog catalog;

    public CatalogService(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = WebServices.params(exchange);
        if (path.startsWith("/v1/catalog/covers/") && path.endsWith(".png")) {
            Catalog.Record record = catalog.find(path.substring("/v1/catalog/covers/".length(), path.length() - 4));
            if (record == null) {
                WebServices.send(exchange, 404, "text/plain", "Unknown record");
            } else {
                WebServices.send(exchange, 200, "image/png", WebServices.picture(record.recordId, 50, 75));
            }
        } else if (params.getOrDefault("library", "").isEmpty()) {
            WebServices.send(exchange, 400, "text/plain", "Missing library");
        } else if (path.equals("/v1/catalog/search")) {
            search(exchange, params);
        } else if (path.equals("/v1/catalog/details")) {
            Catalog.Record record = catalog.find(params.get("recordId"));
            if (record == null) {
                WebServices.send(exchange, 404, "text/plain", "Unknown record");
            } else {
                WebServices.send(exchange, 200, "text/html; charset=UTF-8", "<html><body><h3>" + record.title + "</h3>"
                        + "<p>Author: " + record.author + "</p><p>Publisher: " + record.publisher + "</p>"
                        + "<p>Material: " + record.material + "</p>"
                        + (record.digital ? "<p>Digital content</p>" : "<p>Location: " + record.location + "</p>"
                        + "<p>Status: " + (record.available ? "Available" : "Checked out") + "</p>")
                        + "</body></html>");
            }
        } else {
            WebServices.send(exchange, 404, "text/plain", "Not found");
        }
    }

    /** Empty material or location means no filter; no query words and no material is refused. */
    private void search(HttpExchange exchange, Map<String, String> params) throws IOException {
        String query = params.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        String[] words = query.isEmpty() ? new String[0] : query.split("\\s+");
        String material = params.getOrDefault("material", "");
        String location = params.getOrDefault("location", "");
        boolean onlyAvailable = "true".equals(params.get("available"));
        if (words.length == 0 && material.isEmpty()) {
            WebServices.send(exchange, 400, "text/plain", "Nothing to search for");
            return;
        }
        StringBuilder json = new StringBuilder("[");
        for (Catalog.Record record : catalog.records) {
            String text = (record.title + " " + record.author).toLowerCase(Locale.ROOT);
            boolean match = (material.isEmpty() || record.material.equals(material))
                    && (location.isEmpty() || record.location.equals(location))
                    && (!onlyAvailable || record.available);
            for (String word : words) {
                match &= text.contains(word);
            }
            if (match) {
                json.append(json.length() > 1 ? "," : "").append("{\"recordId\":").append(quote(record.recordId))
                        .append(",\"title\":").append(quote(record.title))
                        .append(",\"material\":").append(quote(record.material))
                        .append(",\"author\":").append(quote(record.author))
                        .append(",\"publisher\":").append(quote(record.publisher))
                        .append(",\"coverImage\":").append(quote(record.coverUrl()))
                        .append(",\"isDigital\":").append(record.digital)
                        .append(",\"link\":").append(quote(record.link)).append("}");
            }
        }
        WebServices.send(exchange, 200, "application/json; charset=UTF-8", json.append("]").toString());
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
