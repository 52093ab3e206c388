/*
 * Sends two kinds of GET request through its own Volley queue, both built on the base URL and
 * library code from setAPIVersion, which must be called first. searchCatalog sends the query with
 * its filters and parses the body as a JSON array of results. retrieveItemDetails sends a record
 * id and passes the body on unparsed, as HTML. Each answer goes to its own listener field, and
 * every failure carries a status that is 0 when no HTTP response came.
 */
package com.pritetor.ctsearchmanager;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Catalog web services: searches the catalog and fetches an item's details HTML. Answers come back
 * on the main thread through the listener fields.
 */
public class CTCatalogServices {

    public interface CTCatalogServicesItemDetailsListener {
        void didFailWithError(String errorMsg, int statusCode);

        void didReceiveItemDetails(String displayHTML);
    }

    public interface CTCatalogServicesSearchListener {
        void didFailWithError(String errorMsg, int statusCode);

        void didReceiveSearchResults(List<CTSearchResult> results);
    }

    public CTCatalogServicesItemDetailsListener catalogServicesItemDetailsListener;
    public CTCatalogServicesSearchListener catalogServicesSearchListener;

    private RequestQueue queue;
    private String baseUrl;
    private String libraryCode;

    public CTCatalogServices(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void setAPIVersion(String version, String libraryCode) {
        this.baseUrl = "https://webservices.capiramobile.com/" + version + "/catalog/";
        this.libraryCode = libraryCode;
    }

    /** Empty material or location means no filter. */
    public void searchCatalog(String query, String material, String location, boolean limitToAvailable) {
        // available is sent as "true" or "false", and the builder percent-encodes every value.
        String url = Uri.parse(baseUrl + "search").buildUpon()
                .appendQueryParameter("library", libraryCode)
                .appendQueryParameter("query", query)
                .appendQueryParameter("material", material)
                .appendQueryParameter("location", location)
                .appendQueryParameter("available", String.valueOf(limitToAvailable))
                .build().toString();
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CTSearchResult[] results;
                // A body that Gson cannot parse is reported as a failure with status 0 and the
                // parser's message, in place of results.
                try {
                    results = new Gson().fromJson(response, CTSearchResult[].class);
                } catch (JsonParseException e) {
                    catalogServicesSearchListener.didFailWithError(e.getMessage(), 0);
                    return;
                }
                // Copied into an ArrayList because Arrays.asList returns a fixed-size list, so the
                // listener can add or remove results.
                catalogServicesSearchListener.didReceiveSearchResults(new ArrayList<>(Arrays.asList(results)));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a missing message into the text "null".
                catalogServicesSearchListener.didFailWithError(String.valueOf(error.getMessage()), statusCode(error));
            }
        }));
    }

    public void retrieveItemDetails(String recordId) {
        String url = Uri.parse(baseUrl + "details").buildUpon()
                .appendQueryParameter("library", libraryCode)
                .appendQueryParameter("recordId", recordId)
                .build().toString();
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is passed on as it is, for display as HTML.
                catalogServicesItemDetailsListener.didReceiveItemDetails(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                catalogServicesItemDetailsListener.didFailWithError(String.valueOf(error.getMessage()), statusCode(error));
            }
        }));
    }

    private static int statusCode(VolleyError error) {
        // 0 means the request got no HTTP response, such as on a timeout.
        return error.networkResponse == null ? 0 : error.networkResponse.statusCode;
    }
}
