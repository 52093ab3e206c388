/*
 * Starts catalog searches from two entry points, and both open CTSearchCatalogActivity, which does
 * the searching. The search box's IME search action sends the typed text as the searchterm extra.
 * onStartSearch sends the tag of whatever view it is given as MATERIAL.
 */
package com.pritetor.spartanj.ctactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pritetor.spartanj.R;

/**
 * Search menu: a keyword typed in the search box, or a material button, opens the results.
 */
public class CTSearchMenuActivity extends CTBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        // screenName and the inflated menu layout are set up before super.onCreate runs.
        screenName = "SEARCH CATALOG";
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_searchmenu);
        stub.inflate();

        super.onCreate(savedInstanceState);

        EditText txtSearchTerms = (EditText) findViewById(R.id.txtSearchTerms);
        txtSearchTerms.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(CTSearchMenuActivity.this);
                    Intent intent = new Intent(CTSearchMenuActivity.this, CTSearchCatalogActivity.class);
                    // Empty text still starts a search, with "" as the term.
                    intent.putExtra("searchterm", v.getText().toString());
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }

    /** Opens the results for the material in the view's tag. */
    public void onStartSearch(View v) {
        Intent intent = new Intent(this, CTSearchCatalogActivity.class);
        // A view without a tag searches with an empty material.
        intent.putExtra("MATERIAL", v.getTag() == null ? "" : v.getTag().toString());
        startActivity(intent);
    }
}
