package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

// SKELETON: to be filled in.
public class CatalogService implements HttpHandler {

    final Catalog catalog;

    public CatalogService(Catalog catalog) {
        this.catalog = catalog;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        WebServices.send(exchange, 501, "text/plain", "Not implemented");
    }
}
