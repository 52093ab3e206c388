/*
 * Runs one catalog search when the screen opens and lists what comes back. onCreate builds the
 * layout, registers this activity as the search listener of a new CTCatalogServices, shows a
 * progress dialog and starts the search with the intent's extras. The service then answers through
 * didReceiveSearchResults or didFailWithError, and each of these cancels that dialog. Tapping a
 * row sends that result, as JSON, in the ITEM extra to CTItemDetailsActivity.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pritetor.ctsearchmanager.CTCatalogServices;
import com.pritetor.ctsearchmanager.CTSearchResult;
import com.pritetor.spartanj.R;
import com.pritetor.spartanj.ctadapters.CTSearchResultsAdapter;

import java.util.List;

/**
 * Search results: searches with the extras its callers put (searchterm, MATERIAL, LOCATION,
 * LIMITTOAVAILABLE) and opens the tapped result in CTItemDetailsActivity.
 */
public class CTSearchCatalogActivity extends CTBaseActivity implements CTCatalogServices.CTCatalogServicesSearchListener {
    ListView listView;
    CTCatalogServices catalogServices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        screenName = "SEARCH RESULTS";
        // The stub is replaced by the results layout, and screenName is set, before super.onCreate
        // runs, so both are in place when the base class's onCreate runs.
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_searchresults);
        stub.inflate();

        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(CTSearchCatalogActivity.this, CTItemDetailsActivity.class);
                // The row object the adapter returns is serialized with Gson, so the details
                // screen receives text rather than the object itself.
                intent.putExtra("ITEM", new Gson().toJson(parent.getItemAtPosition(position)));
                startActivity(intent);
            }
        });

        catalogServices = new CTCatalogServices(this);
        catalogServices.setAPIVersion(mApiVersion, currentLibrary.code);
        // The listener is attached before searchCatalog is called, so no reply can arrive without
        // a receiver.
        catalogServices.catalogServicesSearchListener = this;

        // Both callbacks cancel pDialog, so it must exist before the search starts.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Searching...");
        pDialog.show();

        Intent intent = getIntent();
        // Absent extras become empty strings. For example, a keyword search from the menu puts
        // only searchterm, so MATERIAL and LOCATION go out as "" and LIMITTOAVAILABLE falls back
        // to false.
        catalogServices.searchCatalog(nonNull(intent.getStringExtra("searchterm")), nonNull(intent.getStringExtra("MATERIAL")),
                nonNull(intent.getStringExtra("LOCATION")), intent.getBooleanExtra("LIMITTOAVAILABLE", false));
    }

    private static String nonNull(String extra) {
        return extra == null ? "" : extra;
    }

    @Override
    public void didFailWithError(String errorMsg, int statusCode) {
        pDialog.cancel();
        showMessage("Error", "There was an error searching the catalog. Please try again later.");
    }

    @Override
    public void didReceiveSearchResults(List<CTSearchResult> results) {
        pDialog.cancel();
        // A new adapter is set even for an empty list, so rows from an earlier result do not stay
        // on screen.
        listView.setAdapter(new CTSearchResultsAdapter(this, R.layout.cell_searchresult, results));
        if (results.isEmpty()) {
            showMessage("No Results", "No items matched your search.");
        }
    }

    /**
     * The Close button has a null listener, so pressing it only dismisses the dialog.
     */
    private void showMessage(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(true)
                .setPositiveButton("Close", null).create().show();
    }
}
