package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

// SKELETON: to be filled in.
public class FormsService implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        WebServices.send(exchange, 501, "text/plain", "Not implemented");
    }
}
