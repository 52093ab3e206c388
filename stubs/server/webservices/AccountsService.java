package webservices;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the patron account endpoints (/v1/accounts/ACTION, form fields code, barcode, pin):
 * validate, checkouts, holds, bills, history, renew / cancel / freeze / unfreeze (ids), request
 * (recordId, pickup) and selfcheckout (itemBarcode), worked on a few patrons kept in memory.
 */
public class AccountsService implements HttpHandler {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final Map<String, String> PICKUP = Map.of("MAIN", "Main Library", "KENNETT", "Kennett Library", "MALVERN", "Malvern Library");

    public static class Checkout {
        public String recordId;
        public String title;
        public String status;
        public String checkoutDate = "";
        public boolean isOverdue;
        transient LocalDate due;

        Checkout(String recordId, String title, LocalDate due) {
            this.recordId = recordId;
            this.title = title;
            setDue(due);
        }

        void setDue(LocalDate due) {
            this.due = due;
            isOverdue = due.isBefore(LocalDate.now());
            status = (isOverdue ? "Overdue - Due " : "Due ") + due.format(DATE);
        }
    }

    public static class Hold {
        public String recordId;
        public String title;
        public String status;
        public String pickupLocation;
        public boolean isReady;
        public boolean isFrozen;

        Hold(String recordId, String title, String pickupCode, boolean ready, boolean frozen) {
            this.recordId = recordId;
            this.title = title;
            pickupLocation = PICKUP.get(pickupCode);
            isReady = ready;
            setFrozen(frozen);
        }

        void setFrozen(boolean frozen) {
            isFrozen = frozen;
            status = isReady ? "Ready for pickup" : frozen ? "Frozen" : "Pending";
        }
    }

    public static class Bill {
        public String description;
        public String amount;

        Bill(String description, String amount) {
            this.description = description;
            this.amount = amount;
        }
    }

    public static class Patron {
        public String name;
        public String barcode;
        public String expirationDate;
        public String homeLibrary;
        public String pickupLibrary;
        public double totalFines;
        transient String pin;
        public final transient List<Bill> bills = new ArrayList<>();
        public final transient List<Checkout> checkouts = new ArrayList<>();
        public final transient List<Hold> holds = new ArrayList<>();
        public final transient List<Checkout> history = new ArrayList<>();

        Patron(String barcode, String pin, String name, String expirationDate, String homeLibrary, String pickupLibrary) {
            this.barcode = barcode;
            this.pin = pin;
            this.name = name;
            this.expirationDate = expirationDate;
            this.homeLibrary = homeLibrary;
            this.pickupLibrary = pickupLibrary;
        }
    }

    final Catalog catalog;
    final Gson gson = new Gson();
    public final Map<String, Patron> patrons = new LinkedHashMap<>();

    public AccountsService(Catalog catalog) {
        this.catalog = catalog;
        LocalDate today = LocalDate.now();

        Patron jane = add(new Patron("21001", "1234", "Jane Reader", "12/31/2027", "MAIN", "KENNETT"));
        jane.bills.add(new Bill("Overdue: The Lord of the Rings", "$1.50"));
        jane.bills.add(new Bill("Damaged item", "$2.00"));
        jane.totalFines = 3.50;
        jane.checkouts.add(new Checkout("1002", "The Lord of the Rings", today.minusDays(5)));
        jane.checkouts.add(new Checkout("1101", "Charlotte's Web", today.plusDays(10)));
        jane.holds.add(new Hold("1007", "Emma", "KENNETT", true, false));
        jane.holds.add(new Hold("1003", "The Hobbit", "MAIN", false, true));
        jane.holds.add(new Hold("1005", "Kind of Blue", "KENNETT", false, false));
        history(jane, "1001", "The Hobbit", "01/15/2024");
        history(jane, "1004", "Pride and Prejudice", "03/02/2024");

        Patron john = add(new Patron("21002", "5678", "John Borrower", "06/30/2026", "KENNETT", "MALVERN"));
        john.checkouts.add(new Checkout("1102", "Goodnight Moon", today.plusDays(7)));
        history(john, "1005", "Kind of Blue", "02/20/2024");

        Patron max = add(new Patron("21003", "4321", "Max Lender", "09/30/2026", "MALVERN", "MAIN"));
        max.bills.add(new Bill("Lost card", "$1.00"));
        max.totalFines = 1.00;
        max.checkouts.add(new Checkout("1103", "Where the Wild Things Are", today.plusDays(3)));
        max.checkouts.add(new Checkout("1104", "The Very Hungry Caterpillar", today.minusDays(2)));
        max.holds.add(new Hold("1001", "The Hobbit", "MAIN", false, false));
        max.holds.add(new Hold("1006", "National Geographic", "MAIN", false, false));
    }

    private Patron add(Patron patron) {
        patrons.put(patron.barcode, patron);
        return patron;
    }

    private static void history(Patron patron, String recordId, String title, String checkoutDate) {
        Checkout item = new Checkout(recordId, title, LocalDate.now());
        item.status = "Returned";
        item.checkoutDate = checkoutDate;
        patron.history.add(item);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = WebServices.params(exchange);
        String action = exchange.getRequestURI().getPath().substring("/v1/accounts/".length());
        Patron patron = patrons.get(params.getOrDefault("barcode", ""));
        if (!"spartanj".equals(params.get("code"))) {
            WebServices.send(exchange, 400, "text/plain", "Unknown library");
            return;
        }
        if (patron == null || !patron.pin.equals(params.get("pin"))) {
            WebServices.send(exchange, 401, "text/plain", "Invalid barcode or PIN");
            return;
        }
        synchronized (this) {
            answer(exchange, action, params, patron);
        }
    }

    private void answer(HttpExchange exchange, String action, Map<String, String> params, Patron patron) throws IOException {
        List<String> ids = Arrays.asList(params.getOrDefault("ids", "").split(","));
        switch (action) {
            case "validate":
                json(exchange, patron);
                return;
            case "checkouts":
                json(exchange, patron.checkouts);
                return;
            case "holds":
                json(exchange, patron.holds);
                return;
            case "bills":
                json(exchange, patron.bills);
                return;
            case "history":
                json(exchange, patron.history);
                return;
            case "renew":
                List<Checkout> renewed = new ArrayList<>();
                for (Checkout item : patron.checkouts) {
                    if (ids.contains(item.recordId)) {
                        renewed.add(item);
                    }
                }
                if (renewed.size() != ids.size()) {
                    WebServices.send(exchange, 400, "text/plain", "Unknown checkout");
                    return;
                }
                for (Checkout item : renewed) {
                    item.setDue(item.due.isBefore(LocalDate.now()) ? LocalDate.now().plusDays(14) : item.due.plusDays(14));
                }
                WebServices.send(exchange, 200, "text/plain", renewed.size() + " item(s) renewed.");
                return;
            case "cancel":
            case "freeze":
            case "unfreeze":
                List<Hold> chosen = new ArrayList<>();
                for (Hold hold : patron.holds) {
                    if (ids.contains(hold.recordId)) {
                        chosen.add(hold);
                    }
                }
                if (chosen.size() != ids.size()) {
                    WebServices.send(exchange, 400, "text/plain", "Unknown hold");
                    return;
                }
                for (Hold hold : chosen) {
                    if (action.equals("cancel")) {
                        patron.holds.remove(hold);
                    } else {
                        hold.setFrozen(action.equals("freeze"));
                    }
                }
                WebServices.send(exchange, 200, "text/plain", chosen.size() + " hold(s) updated: " + action + ".");
                return;
            case "request":
                Catalog.Record record = catalog.find(params.getOrDefault("recordId", ""));
                if (record == null || !PICKUP.containsKey(params.get("pickup"))) {
                    WebServices.send(exchange, 404, "text/plain", "Unknown record or pickup location");
                    return;
                }
                patron.holds.add(new Hold(record.recordId, record.title, params.get("pickup"), false, false));
                WebServices.send(exchange, 200, "text/plain", "Hold placed on " + record.title + ".");
                return;
            case "selfcheckout":
                Catalog.Record item = catalog.findByItemBarcode(params.getOrDefault("itemBarcode", ""));
                if (item == null || !item.available) {
                    WebServices.send(exchange, 409, "text/plain", "Item cannot be checked out");
                    return;
                }
                item.available = false;
                Checkout checkout = new Checkout(item.recordId, item.title, LocalDate.now().plusDays(21));
                patron.checkouts.add(checkout);
                json(exchange, checkout);
                return;
            default:
                WebServices.send(exchange, 404, "text/plain", "Not found");
        }
    }

    private void json(HttpExchange exchange, Object answer) throws IOException {
        WebServices.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
    }
}
