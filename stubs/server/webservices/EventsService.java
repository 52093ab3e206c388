/*
 * Searches a fixed list of seven events built in the constructor. The ages and category filters
 * match parts of text, so ages=Teens also finds "Teens, Adults". Query words must appear inside
 * the lowered title plus summary, so a blank query keeps every event. An event's link number is
 * its place in the list counting from one. allowsICal is true only when iCalStart is not empty. An
 * event whose image name is empty gets an empty imageURL, and a request for an empty name always
 * gets 404. Served images are 40×30.
 */
package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the library's events service. GET /v1/events/ answers, as a JSON array, the held
 * events that have every word of the query and searchterm in their title or summary and match the
 * library, ages and category filters; it refuses an unknown library code (404) and a query longer
 * than 100 characters (400). /v1/events/images/NAME serves, for an image name an event holds, a
 * small PNG in one colour drawn from the name, and 404 for any other name.
 */
public class EventsService implements HttpHandler {

    public static class Event {
        public final String title, date, time, location, library, type, agegroup, summary, image, iCalStart, iCalEnd;
        public final boolean allowsSignup;

        Event(String title, String date, String time, String location, String library, String type, String agegroup,
              String summary, String image, boolean allowsSignup, String iCalStart, String iCalEnd) {
            this.title = title;
            this.date = date;
            this.time = time;
            this.location = location;
            this.library = library;
            this.type = type;
            this.agegroup = agegroup;
            this.summary = summary;
            this.image = image;
            this.allowsSignup = allowsSignup;
            this.iCalStart = iCalStart;
            this.iCalEnd = iCalEnd;
        }

        String toJson(int id) {
            String imageURL = image.isEmpty() ? "" : "https://webservices.capiramobile.com/v1/events/images/" + image;
            return "{" + q("title", title) + q("date", date) + q("time", time) + q("location", location)
                    + q("library", library) + q("type", type) + q("agegroup", agegroup) + q("summary", summary)
                    + q("imageURL", imageURL) + q("link", "https://www.library.example/events/" + id)
                    + q("iCalStart", iCalStart) + q("iCalEnd", iCalEnd)
                    + "\"allowsSignup\":" + allowsSignup + ",\"allowsICal\":" + !iCalStart.isEmpty() + "}";
        }

        private static String q(String name, String value) {
            return "\"" + name + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\",";
        }
    }

    public final List<Event> events = new ArrayList<>();

    public EventsService() {
        events.add(new Event("Toddler Story Time", "Monday, March 3, 2025", "10:00 AM", "Children's Room", "Main Library", "Story Time",
                "Children", "Stories, songs and rhymes for toddlers.", "toddlers.png", false, "20250303T100000", "20250303T104500"));
        events.add(new Event("Bilingual Story Time", "Tuesday, March 4, 2025", "4:00 PM", "Community Room", "North Branch", "Story Time",
                "Children", "Picture books read in English and Spanish.", "bilingual.png", true, "20250304T160000", "20250304T170000"));
        events.add(new Event("Teen Story Slam", "Wednesday, March 5, 2025", "6:00 PM", "Teen Room", "North Branch", "Story Time",
                "Teens", "Tell a true story in five minutes.", "slam.png", true, "20250305T180000", "20250305T193000"));
        events.add(new Event("Puppet Workshop", "Thursday, March 6, 2025", "3:30 PM", "Craft Room", "North Branch", "Crafts",
                "Children", "Make puppets of the characters from a story.", "puppets.png", false, "20250306T153000", "20250306T163000"));
        events.add(new Event("Baby Rhymes", "Friday, March 7, 2025", "11:00 AM", "Community Room", "North Branch", "Story Time",
                "Children", "Songs and bounces for babies and their grown-ups.", "", false, "", ""));
        events.add(new Event("Mystery Book Club", "Monday, March 10, 2025", "7:00 PM", "Reading Room", "Main Library", "Book Club",
                "Adults", "This month: a classic whodunit.", "bookclub.png", true, "20250310T190000", "20250310T203000"));
        events.add(new Event("Computer Basics", "Tuesday, March 11, 2025", "2:00 PM", "Computer Lab", "South Branch", "Computer Class",
                "Teens, Adults", "Mouse, keyboard and the web.", "computers.png", true, "20250311T140000", "TBA"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/v1/events/images/")) {
            String name = path.substring("/v1/events/images/".length());
            for (Event event : events) {
                if (!name.isEmpty() && event.image.equals(name)) {
                    WebServices.send(exchange, 200, "image/png", WebServices.picture(name, 40, 30));
                    return;
                }
            }
            WebServices.send(exchange, 404, "text/plain", "Unknown image");
            return;
        }
        Map<String, String> params = WebServices.params(exchange);
        String query = params.getOrDefault("query", "");
        if (!"spartanj".equals(params.get("code"))) {
            WebServices.send(exchange, 404, "text/plain", "Unknown library");
            return;
        }
        if (query.length() > 100) {
            WebServices.send(exchange, 400, "text/plain", "Query too long");
            return;
        }
        String words = (query + " " + params.getOrDefault("searchterm", "")).trim().toLowerCase(Locale.ROOT);
        String library = params.getOrDefault("library", "");

        StringBuilder json = new StringBuilder();
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            String text = (event.title + " " + event.summary).toLowerCase(Locale.ROOT);
            boolean matches = (library.isEmpty() || event.library.equals(library))
                    && event.agegroup.contains(params.getOrDefault("ages", ""))
                    && event.type.contains(params.getOrDefault("category", ""));
            for (String word : words.split("\\s+")) {
                matches &= text.contains(word);
            }
            if (matches) {
                json.append(json.length() > 0 ? "," : "").append(event.toJson(i + 1));
            }
        }
        WebServices.send(exchange, 200, "application/json", "[" + json + "]");
    }
}
