/*
 * Shows a screen of digital library services inside the shared main layout and turns each button
 * tap into an analytics event followed by opening a web page. onCreate puts layout_download_books
 * into the activity_main stub before handing control to CTBaseActivity, which supplies the stub,
 * screenName, mFirebaseAnalytics, customTabsIntent and getWebsiteByKey members used here. Every
 * click handler takes the same two steps: it logs a "user_interaction" event whose "button_name"
 * parameter is the button's label, then looks up a URL by key and launches it through the custom
 * tabs intent.
 */
package com.pritetor.spartanj;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;

public class DownloadBooksActivity extends CTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content view must be set first, because the stub is looked up inside activity_main.
        setContentView(R.layout.activity_main);

        stub = (ViewStub) findViewById(R.id.includeLayout);
        // The layout resource has to be set before inflate; once inflated, a ViewStub is replaced
        // in the hierarchy and cannot be inflated again.
        stub.setLayoutResource(R.layout.layout_download_books);
        stub.inflate();

        // The title is assigned before super.onCreate, so it is already set when the base class's
        // onCreate runs; toUpperCase turns the string resource into capitals.
        screenName = getText(R.string.download_books).toString().toUpperCase();
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The View parameter matches the signature Android needs for a layout onClick handler; the
     * view itself is not read.
     */
    public void onDigitalLibrary(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Digital Library");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        // Addresses are not written here; each comes from getWebsiteByKey, and the logged label
        // and the lookup key differ, as with "Digital Library" and "digitalLibraryNJ".
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("digitalLibraryNJ")));
    }

    public void onFlipster(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Flipster");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("flipster")));
    }

    public void onHoopla(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Hoopla");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("hoopla")));
    }

    public void onFreegal(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Freegal");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("freegal")));
    }

    public void onLearnLanguages(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Learn Languages");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        // The "Learn Languages" button uses the "rosetta" key, so the analytics label and the
        // lookup key do not match by name.
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("rosetta")));
    }

    public void onWorldBook(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "WorldBook");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("worldbook")));
    }

    public void onPressreader(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Pressreader");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("pressreader")));
    }

    public void onCapstonePress(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Capstone Press");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("capstone")));
    }

    public void onTheNewYorkTimes(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "The New York Times");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("newYorkTimes")));
    }

    public void onExplora(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Explora");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("explora")));
    }


}
