package webservices;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The form endpoints: the card form (a JSON body with code, formData and formPhotos), the meeting room request
 * and the item request (GET queries). Each checks the fields its form requires, records the form
 * and answers 200, or answers 400 when one is missing or blank.
 */
public class FormsService implements HttpHandler {

    public final List<Map<String, String>> cardForms = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> meetings = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = new HashMap<>();
        List<Map<String, String>> records;
        String[] required;
        if (path.startsWith("/v1/cardform/")) {
            try {
                JsonObject form = JsonParser.parseString(WebServices.body(exchange)).getAsJsonObject();
                form.getAsJsonObject("formData").entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().getAsString()));
                fields.put("code", form.get("code").getAsString());
                form.getAsJsonObject("formPhotos").entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().getAsString()));
            } catch (RuntimeException e) {
                // An unreadable body leaves the fields it lacks missing.
            }
            records = cardForms;
            required = new String[] {"code", "First Name", "Last Name", "Email Address"};
        } else if (path.startsWith("/librarymobile/v1/meeting/")) {
            fields.putAll(WebServices.params(exchange));
            records = meetings;
            required = new String[] {"organization", "name", "email", "phone", "attending"};
        } else {
            fields.putAll(WebServices.params(exchange));
            records = requests;
            required = new String[] {"name", "barcode", "email"};
        }
        for (String key : required) {
            if (fields.getOrDefault(key, "").trim().isEmpty()) {
                WebServices.send(exchange, 400, "application/json", "{\"error\":\"Missing " + key + "\"}");
                return;
            }
        }
        records.add(fields);
        WebServices.send(exchange, 200, "application/json", "{}");
    }
}
