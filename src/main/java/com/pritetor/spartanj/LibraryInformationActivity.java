/*
 * The library information screen. It inflates its layout into the shared base stub, then offers
 * three buttons: hours, additional services (both open web pages in a custom tab) and driving
 * directions, which hands a maps URL with a fixed destination to whichever app handles
 * ACTION_VIEW. Each tap is logged as a "user_interaction" analytics event first.
 */
package com.pritetor.spartanj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;

public class LibraryInformationActivity extends CTBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // This must come before super.onCreate so the base class finds the inflated layout.
        setContentView(R.layout.activity_main);

        /* Call the Base Stub to override the default layout */
        stub = (ViewStub)findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_libraryinformation);
        stub.inflate();

        // The title comes from a string resource and is upper-cased.
        screenName = getText(R.string.libraryInfo).toString().toUpperCase();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        // The override only delegates to the base class.
        super.onResume();
    }

    public void onHours(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Hours and Locations");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("locationAndHours")));
    }

    public void onAdditionalServices(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Additional Services");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("otherServices")));
    }

    public void onDirections(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Directions");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // This is an implicit intent, so the system picks the app, such as a browser or a maps
        // app. The destination and driving mode are encoded in the query string.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=1+Main+St,+Anytown,+XX+00000&directionsmode=driving"));
        startActivity(intent);
    }
}
