/*
 * Collects event search filters (free text plus location, age and category spinners) and hands
 * them to CTEventsActivity as string extras. The search runs from onAdvancedSearch, either
 * directly as a view handler or from the keyboard's Done action on the text field, which first
 * refuses an empty query. Spinner entries that stand for "all" are sent as empty strings, and this
 * screen finishes once the results activity starts.
 */
package com.pritetor.spartanj;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;
import com.pritetor.spartanj.ctactivities.CTEventsActivity;

public class EventsParametersActivity extends CTBaseActivity {

    EditText txtSearchTerms;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Unlike the other screens, the layout is set directly and before super.onCreate, so the
        // findViewById calls below search it.
        setContentView(R.layout.layout_events_parameters);

        super.onCreate(savedInstanceState);

        txtSearchTerms = (EditText) findViewById(R.id.txtSearchTerms);
        txtSearchTerms.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is logged, not only Done.
                Log.e("PRESSED", "PRESSED");
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Only the Done path checks for empty text; a call to onAdvancedSearch from a
                    // view sends whatever text is present, even none.
                    if (txtSearchTerms.getText().length() < 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(EventsParametersActivity.this);
                        builder.setTitle("Invalid Search Terms");
                        builder.setMessage("You have not entered any terms to search for.");
                        builder.setPositiveButton("Close", null);
                        builder.show();
                        // Returning false leaves the event unconsumed, so the system's default
                        // handling for the action still runs, both here and after a search starts.
                        return false;
                    }
                    // Passes null because onAdvancedSearch never reads its View.
                    onAdvancedSearch(null);
                }
                return false;
            }
        });

    }

    public void onAdvancedSearch(View v) {

        Spinner spnLocation = (Spinner) findViewById(R.id.spn_locations);
        Spinner spnAges = (Spinner) findViewById(R.id.spn_ages);
        Spinner spnCategory = (Spinner) findViewById(R.id.spn_category);

        String locationString = "";
        String agesString = "";
        String categoryString = "";

        String libraryCode = spnLocation.getSelectedItem().toString();
        String category = spnCategory.getSelectedItem().toString();
        String age = spnAges.getSelectedItem().toString();

        // "All ..." placeholder entries mean no filter
        if (!libraryCode.contains("Locations"))
            locationString = libraryCode;

        // Example: "All Ages" contains "All Age" and becomes an empty filter, while an entry such
        // as "Teens" is passed through unchanged.
        if (!age.contains("All Age"))
            agesString = age;

        if (!category.contains("All "))
            categoryString = category;

        Intent intent = new Intent(EventsParametersActivity.this, CTEventsActivity.class);
        intent.putExtra("searchterm", txtSearchTerms.getText().toString());
        intent.putExtra("LIBRARY", locationString);
        intent.putExtra("AGES", agesString);
        intent.putExtra("CATEGORY", categoryString);
        startActivity(intent);
        // finish removes this screen, so Back from the results skips the parameters form.
        finish();
    }
}
