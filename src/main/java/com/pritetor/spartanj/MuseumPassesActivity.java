/*
 * The museum pass menu. It inflates its layout into the shared base stub, titles the screen from a
 * string resource, and wires one handler per button. Every handler first logs a "user_interaction"
 * analytics event with a human-readable button label. Most then open, in a custom tab, the web
 * page that getWebsiteByKey returns for a fixed key. onDirections instead sends a fixed maps URL
 * through an ACTION_VIEW intent. The label sent to analytics and the key are separate strings, so
 * renaming one does not change the other.
 */
package com.pritetor.spartanj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;

public class MuseumPassesActivity extends CTBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set and the stub inflated before super.onCreate, which runs after the
        // title is set.
        setContentView(R.layout.activity_main);

        /* Call the Base Stub to override the default layout */
        stub = (ViewStub)findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_museum_passes);
        stub.inflate();

        // getString gives the resource text, which is upper-cased for the title.
        screenName = getString(R.string.museum_passes).toUpperCase();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        // The override only delegates to the base class.
        super.onResume();
    }

    public void joinMuseumPasses(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Join Museum Pass Program");
        // The label under "button_name" is what analytics reports. It does not need to match the
        // key passed to getWebsiteByKey below.
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // The key must match one that getWebsiteByKey knows. A tap only opens a page if that
        // lookup returns a usable address.
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("joinMuseum")));
    }

    public void reserveMuseumPass(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Reserve Museum Pass");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // The program has two reservation buttons, this one and reserveMuseumDate, each with its
        // own key.
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("reserveMuseum")));
    }

    public void reserveMuseumDate(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Reserve Museum Date");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("reserveDate")));
    }

    public void americanMuseumHistory(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "American Museum of Natural History");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // Each museum handler from here down differs only in its analytics label and its site key.
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("americanMuseumHistory")));
    }

    public void botanicalGardens(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Botanical Gardens");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("botanicalGardens")));
    }

    public void frickMuseum(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Frick Museum");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("frickMuseum")));
    }

    public void groundSculpture(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Ground Sculpture");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // The label logged and the key differ in form, "Ground Sculpture" against
        // "groundSculpture". Analytics sees only the label.
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("groundSculpture")));
    }

    public void intrepidMuseum(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Intrepid Museum");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("intrepidMuseum")));
    }

    public void morrisMuseum(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Morris Museum");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("morrisMuseum")));
    }

    public void montclairMuseum(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Montclair Art Museum");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("montclairMuseum")));
    }

    public void newYorkMuseum(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "The New York Museum");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // The label, "The New York Museum", is logged exactly as written, including the article.
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("newYorkMuseum")));
    }

    public void stickleyMuseum(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Stickley Museum at Craftsman Farms");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("stickleyMuseum")));
    }

    public void stormKing(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Storm King Art Center");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("stormKing")));
    }

    public void imagineThat(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Imagine That!");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // The label keeps its exclamation mark in analytics.
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("imagineThat")));
    }

    public void onHours(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Hours and Locations");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // This uses the same key as the hours buttons on the home and library information screens,
        // so all of them open one page.
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("locationAndHours")));
    }

    public void onAdditionalServices(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Additional Services");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // This is shared with the library information screen through the "otherServices" key.
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("otherServices")));
    }

    public void onDirections(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Directions");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // An implicit view intent: the system chooses which app opens the fixed driving
        // directions.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=1+Main+St,+Anytown,+XX+00000&directionsmode=driving"));
        startActivity(intent);
    }
}
