/*
 * Search menu screen whose click handlers log a user_interaction event to Firebase Analytics with
 * the button name, then open another screen or a web page. It uses mFirebaseAnalytics,
 * customTabsIntent and getWebsiteByKey inherited from CTSearchMenuActivity.
 */
package com.pritetor.spartanj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pritetor.spartanj.ctactivities.CTSearchCatalogActivity;
import com.pritetor.spartanj.ctactivities.CTSearchMenuActivity;

public class SearchMenuActivity extends CTSearchMenuActivity {
    EditText txtSearchTerms;

    /**
     * Unlike the other handlers, this one logs no analytics event.
     */
    public void onAdvancedSearch(View v) {
        Intent i = new Intent(SearchMenuActivity.this, SearchFiltersActivity.class);
        startActivity(i);
    }

    public void onNewItems(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "New Items");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        Intent i = new Intent(SearchMenuActivity.this, NewItemsActivity.class);
        startActivity(i);
    }

    public void onMakeRequest(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Make Request");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        // Opens the address that getWebsiteByKey returns for makeRequest in a custom tab.
        customTabsIntent.launchUrl(SearchMenuActivity.this, Uri.parse(getWebsiteByKey("makeRequest")));
    }

    public void onOrderItems(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Order Items");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        Intent i = new Intent(SearchMenuActivity.this, OnOrderItemsActivity.class);
        startActivity(i);
    }

    @Override
    public void onStartSearch(View v) {
        String material = "";
        try {
            // The tapped view's tag names the material. An untagged view gives a null tag whose
            // toString throws, and the catch falls back to the same empty material that
            // SearchFiltersActivity sends for All Materials.
            material = v.getTag().toString();
        } catch (NullPointerException npe) {
            // view has no tag
            material = "";
        }
        Intent intent = new Intent(SearchMenuActivity.this, CTSearchCatalogActivity.class);
        intent.putExtra("Passthrough", "");
        intent.putExtra("MATERIAL", material);
        startActivity(intent);
    }

}
