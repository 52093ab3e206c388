/*
 * Prepares an advanced catalog search. onCreate inflates the filter form, fills the material and
 * location spinners, and prefills the query from a QUERY extra. Spinner selections and the
 * keyboard Done action only hide the soft keyboard, and nothing is read until onFilterSearch.
 * onFilterSearch rejects an empty query and turns the "All" choices into empty strings. It then
 * passes the query, material, location and availability flag as extras and closes this screen.
 */
package com.pritetor.spartanj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritetor.ctsearchmanager.CTSearchResult;
import com.pritetor.spartanj.ctactivities.CTBaseActivity;
import com.pritetor.spartanj.ctactivities.CTSearchCatalogActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

/**
 * Advanced search form that collects a query, material type, location and an availability flag,
 * and hands them to CTSearchCatalogActivity.
 */
public class SearchFiltersActivity extends CTBaseActivity implements AdapterView.OnItemSelectedListener
{
    CTSearchResult displayItem;
    WebView webView;
    TextView txtTitle;
    SharedPreferences preferences;

    Button btnFilter;
    JSONArray jsonItems = null;
    Spinner spnrMaterial, spnrLocation;
    EditText txtSearchTerms;
    CheckBox cbLimitAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The filter form is inflated into the includeLayout stub of the shared activity_main
        // layout before super.onCreate runs.
        setContentView(R.layout.activity_main);
        screenName = "Advanced Search";
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.dialog_searchfilters);
        stub.inflate();
        super.onCreate(savedInstanceState);
        spnrMaterial = (Spinner) findViewById(R.id.spnrMaterial);
        spnrLocation = (Spinner) findViewById(R.id.spnrLocation);
        txtSearchTerms = (EditText) findViewById(R.id.txtSearchTerms);
        // The generic findViewById infers CheckBox from the field type, so no cast is needed.
        cbLimitAvailable = findViewById(R.id.cbLimitToAvailable);

        Bundle extras = getIntent().getExtras();

        ArrayList<String> materialTypes = new ArrayList<String>();
        materialTypes.add("All Materials");
        materialTypes.add("Book");
        materialTypes.add("Electronic Resource");
        materialTypes.add("eBook");
        materialTypes.add("Visual Materials");
        materialTypes.add("DVD");
        materialTypes.add("eAudiobook");
        materialTypes.add("Serial");
        materialTypes.add("Score");
        materialTypes.add("Music CD");
        materialTypes.add("Book on CD");
        materialTypes.add("Magazine");
        materialTypes.add("Large Print");
        materialTypes.add("Microfiche");
        materialTypes.add("eVideo");
        materialTypes.add("Cartographic Materials");
        materialTypes.add("Map");
        materialTypes.add("Book on Tape");
        materialTypes.add("eJournal");
        // Sorting ignores case, so the lowercase e titles fall among the E entries: eAudiobook,
        // eBook, Electronic Resource, eJournal, eVideo. All Materials still sorts first, so it
        // stays the default selection.
        Collections.sort(materialTypes, new Comparator<String>() {
            @Override
            public int compare(String item1, String item2) {
                return item1.compareToIgnoreCase(item2);
            }
        });
        // Locations are not sorted and appear in the order they are added, with All Locations
        // first as the default.
        ArrayList<String> libraryLocations = new ArrayList<String>();
        libraryLocations.add("All Locations");
        libraryLocations.add("Atglen Library");
        libraryLocations.add("Avon Grove Library");
        libraryLocations.add("Chester County Library");
        libraryLocations.add("Chester Springs Library");
        libraryLocations.add("Coatesville Library");
        libraryLocations.add("Downingtown Library");
        libraryLocations.add("Easttown Library");
        libraryLocations.add("Maple Ridge Library");
        libraryLocations.add("Honey Brook Library");
        libraryLocations.add("Kennett Library");
        libraryLocations.add("Malvern Library");
        libraryLocations.add("Oxford Library");
        libraryLocations.add("Paoli Library");
        libraryLocations.add("Parkesburg Library");
        libraryLocations.add("Phoenixville Library");
        libraryLocations.add("Spring City Library");
        libraryLocations.add("Tredyffrin Library");
        libraryLocations.add("West Chester Library");

        // The closed spinner uses the simple item layout, while the open list uses the dropdown
        // layout.
        ArrayAdapter<String> materialAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, materialTypes);
        materialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrMaterial.setAdapter(materialAdapter);
        spnrMaterial.setOnItemSelectedListener(this);

        ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, libraryLocations);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrLocation.setAdapter(locationAdapter);
        spnrLocation.setOnItemSelectedListener(this);

        // Without extras the query box starts empty. With extras but no QUERY key, the default
        // empty string is set.
        if (extras != null)
        {
            String value = extras.getString("QUERY", "");
            txtSearchTerms.setText(value);
        }

        txtSearchTerms.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and returns true to consume the action; any other action
                // returns false and is handled normally.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    Log.e("Done", "Action Done");
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    return true;
                }
                return false;
            }

        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Spinners report their first selection once laid out, so this also runs when the screen
        // opens and hides the keyboard then too. hideKeyboard is not declared here and is
        // inherited from the base activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideKeyboard(this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideKeyboard(this);
    }

    public void onFilterSearch(View v)
    {
        hideKeyboard(this);
        // Length is checked on untrimmed text, so a query made only of spaces passes.
        if(txtSearchTerms.getText().toString().length() == 0)
        {
            //disallow the user to continue if their search query is 0
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Search Query")
                    .setMessage("You must enter a search query.")
                    .setCancelable(true)
                    .setPositiveButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog alert = builder.create();
            alert.show();

            return;
        }

        String sMaterial = spnrMaterial.getSelectedItem().toString();
        // An empty string means no filter. The match on "All" is case-sensitive, so only All
        // Materials and All Locations map to empty, while Malvern Library is kept.
        if(sMaterial.contains("All"))
        {
            sMaterial = "";
        }
        String sLocation = spnrLocation.getSelectedItem().toString();
        if(sLocation.contains("All"))
        {
            sLocation = "";
        }

        Intent searchIntent = new Intent(SearchFiltersActivity.this, CTSearchCatalogActivity.class);
        // These extra keys must match the names CTSearchCatalogActivity reads.
        searchIntent.putExtra("searchterm", txtSearchTerms.getText().toString());
        searchIntent.putExtra("MATERIAL", sMaterial);
        searchIntent.putExtra("LOCATION", sLocation);
        // Sent as a boolean extra, unlike the string extras above.
        searchIntent.putExtra("LIMITTOAVAILABLE", cbLimitAvailable.isChecked());
        startActivity(searchIntent);
        // Because this screen finishes, pressing Back from the results skips the filter form.
        finish();
    }
}
