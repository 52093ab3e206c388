/*
 * Lists library events and lets the user search them. onCreate builds a CTEventManager for the API
 * version and library code, registers the activity as its listener, and wraps the manager's cached
 * events in the list adapter. onSearch collects filter values from the intent extras, shows a
 * progress dialog and starts executeWithQuery. The manager then answers through didReceiveEvents
 * or didFailWithError, which both close that dialog. Tapping a row sends the event as JSON to
 * CTEventDetailsActivity.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.pritetor.cteventsmanager.CTEvent;
import com.pritetor.cteventsmanager.CTEventManager;
import com.pritetor.spartanj.EventsParametersActivity;
import com.pritetor.spartanj.R;
import com.pritetor.spartanj.ctadapters.CTEventsAdapter;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTEventsActivity extends CTBaseActivity implements CTEventManager.CTEventsListener {
    ListView listView;
    SearchView searchView;

    CTEventManager eventManager;
    CTEventsAdapter eventsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        screenName = getText(R.string.eventsCalendar).toString().toUpperCase();
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_events);
        stub.inflate();

        super.onCreate(savedInstanceState);

        searchView = (SearchView) findViewById(R.id.searchView);

        listView = (ListView) findViewById(R.id.listView);

        // The listener must be set before onSearch runs at the end of onCreate, so that the
        // results reach this activity.
        eventManager = new CTEventManager(this);
        eventManager.setAPIVersion(mApiVersion,currentLibrary.code);
        eventManager.eventsListener = this;

        // The adapter keeps the list returned here. didReceiveEvents ignores its events argument
        // and only tells the adapter to redraw from this list.
        eventsAdapter = new CTEventsAdapter(this, R.layout.cell_event, eventManager.getCachedEvents());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position indexes getCachedEvents directly, so the row order must match the
                // adapter's list.
                CTEvent chosenEvent = eventManager.getCachedEvents().get(position);
                Intent intent = new Intent(getApplicationContext(), CTEventDetailsActivity.class);
                Gson gson = new Gson();

                intent.putExtra("CHOSENEVENT", gson.toJson(chosenEvent));
                startActivity(intent);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returning false leaves SearchView to also run its default submit handling after
            // onSearch.
            public boolean onQueryTextSubmit(String query) {
                onSearch(query);
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // The first load uses an empty query with whatever filters are in the intent extras.
        onSearch("");
    }

    public void onSearch(String query) {
        hideKeyboard(this);

        // Without extras the map stays empty. A missing key becomes "". The search term is read
        // from the lowercase "searchterm" extra, unlike the other keys.
        Bundle extras = getIntent().getExtras();
        Map<String,String> parameters = new HashMap<String, String>();

        if (extras != null) {
            parameters.put("library", extras.getString("LIBRARY",""));
            parameters.put("ages",extras.getString("AGES",""));
            parameters.put("category",extras.getString("CATEGORY",""));
            parameters.put("searchterm",extras.getString("searchterm",""));
        }

        // Dismisses any dialog left by an earlier search, so repeated searches don't stack
        // progress dialogs.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        pDialog = new ProgressDialog(this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading");
        pDialog.show();

        eventManager.executeWithQuery(query, parameters);
    }


    public void onFilter(View view) {
        startActivity(new Intent(this, EventsParametersActivity.class));
    }


    /**
     * pDialog is always set by onSearch before executeWithQuery, so it exists when this callback
     * runs.
     */
    @Override
    public void didFailWithError(String errorMsg, int statusCode) {
        // Hide Progress Dialog
        pDialog.cancel();

        AlertDialog.Builder builder = new AlertDialog.Builder(CTEventsActivity.this);
        builder.setTitle("Error")
                .setMessage("There was an error retrieving events. Please try again later.")
                .setCancelable(true)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * The list only gets its adapter here, once the first results arrive. Until then the ListView
     * has no adapter.
     */
    @Override
    public void didReceiveEvents(List<CTEvent> events) {
        // Hide Progress Dialog
        pDialog.cancel();

        eventsAdapter.notifyDataSetChanged();

        // Setting our listview adapter
        listView.setAdapter(eventsAdapter);
        eventsAdapter.notifyDataSetChanged();
    }


}
