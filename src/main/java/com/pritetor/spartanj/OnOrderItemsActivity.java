/*
 * A screen of on-order item buttons. It has the same structure as the new items screen: each
 * button's tag is passed as the "MATERIAL" extra to the catalog search activity, and a missing tag
 * falls back to an empty string.
 */
package com.pritetor.spartanj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;
import com.pritetor.spartanj.ctactivities.CTSearchCatalogActivity;

public class OnOrderItemsActivity extends CTBaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main);

        // This title is a fixed string, upper-cased to "ON ORDER ITEMS", rather than a string
        // resource.
        screenName = "On Order Items".toUpperCase();

        /* Call the Base Stub to override the default layout */
        ViewStub stub = (ViewStub)findViewById(R.id.includeLayout);
        // Only the inflated layout and the title set this screen apart from the new items screen.
        stub.setLayoutResource(R.layout.layout_on_order_items);
        stub.inflate();

        super.onCreate(savedInstanceState);

        /* Make sure the softkeyboard does not popup on start */
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void onStartSearch(View v)
    {
        String btnValue = "";

        // A null tag ends in the catch, so the search starts with an empty material.
        try{ btnValue = v.getTag().toString(); }catch(NullPointerException e){}

        Intent intent = new Intent(this, CTSearchCatalogActivity.class);
        // Both extras are always sent. "Passthrough" is empty, and MATERIAL holds the tag text.
        intent.putExtra("Passthrough", "");
        intent.putExtra("MATERIAL", btnValue);
        startActivity(intent);
    }
}
