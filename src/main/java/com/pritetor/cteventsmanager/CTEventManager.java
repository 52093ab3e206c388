/*
 * Builds a GET URL from the base set by setAPIVersion, the library code, the query and each extra
 * parameter, and sends it through its own Volley queue. A successful body is parsed as a JSON
 * array of events, which replaces the contents of cachedEvents; that same list object is then
 * passed to eventsListener. A failure reports the error text and the HTTP status, or 0 when there
 * was no response.
 */
package com.pritetor.cteventsmanager;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Searches the library's events web service. Each answer refills the cached list in place (the
 * list the events adapter shows) and is passed to eventsListener.
 */
public class CTEventManager {

    public interface CTEventsListener {
        void didFailWithError(String errorMsg, int statusCode);

        void didReceiveEvents(List<CTEvent> events);
    }

    public CTEventsListener eventsListener;
    /**
     * The list is only cleared and refilled, never replaced, so a list taken from getCachedEvents
     * stays current after each search.
     */
    private final List<CTEvent> cachedEvents = new ArrayList<>();
    private final RequestQueue queue;
    private String baseUrl;
    private String libraryCode;

    public CTEventManager(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void setAPIVersion(String version, String libraryCode) {
        // Must run before executeWithQuery, which parses this base.
        this.baseUrl = "https://webservices.capiramobile.com/" + version + "/events/";
        this.libraryCode = libraryCode;
    }

    public List<CTEvent> getCachedEvents() {
        return cachedEvents;
    }

    /** The query words and the filters (library, ages, category, searchterm) go as parameters. */
    public void executeWithQuery(String query, Map<String, String> parameters) {
        // appendQueryParameter percent-encodes each value, so a query such as "lord of the rings"
        // is sent as query=lord%20of%20the%20rings.
        Uri.Builder url = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("code", libraryCode)
                .appendQueryParameter("query", query);
        // Entries are appended in the map's iteration order after code and query.
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            url.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }

        queue.add(new StringRequest(Request.Method.GET, url.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing first means that an empty array in the answer leaves no events.
                        cachedEvents.clear();
                        cachedEvents.addAll(Arrays.asList(new Gson().fromJson(response, CTEvent[].class)));
                        eventsListener.didReceiveEvents(cachedEvents);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 0 means no HTTP response came back.
                        int statusCode = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
                        eventsListener.didFailWithError(error.toString(), statusCode);
                    }
                }));
    }
}
