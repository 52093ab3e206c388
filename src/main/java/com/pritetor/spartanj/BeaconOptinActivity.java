/*
 * Asks the user to turn beacon monitoring on or off and saves the answer in the default shared
 * preferences. BEACON_OPTIN records that the question has been answered at least once. On the
 * first visit the screen uses the layout without a bar, and either button then sends the user to
 * HomeActivity; later visits use the main layout, and a button just closes the screen.
 * BEACONS_ENABLED holds the choice, and AutoStart reads it.
 */
package com.pritetor.spartanj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;

public class BeaconOptinActivity extends CTBaseActivity {


    ImageView background;
    /**
     * Read once in onCreate and used only to choose the layout; the button handlers read the
     * preference again themselves.
     */
    boolean beaconsConfiguredPreviously;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        beaconsConfiguredPreviously = prefs.getBoolean("BEACON_OPTIN", false);

        // On a first launch BEACON_OPTIN is absent and reads as false, so activity_nobar is used.
        if (beaconsConfiguredPreviously) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_nobar);
        }

        this.screenName = "Beacons";

        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_beacons);
        stub.inflate();

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    public void enableBeacons(View v) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously, so the choice is stored before HomeActivity starts or the
        // screen finishes.
        prefs.edit().putBoolean("BEACONS_ENABLED", true).commit();

        Intent i = new Intent(BeaconOptinActivity.this, HomeActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in the task, the activities
        // above it are removed instead of a new one being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // On the first answer the opt-in flag is saved and the user moves on to home; after that,
        // finishing returns to whatever opened this screen.
        if (!prefs.getBoolean("BEACON_OPTIN", false)) {
            prefs.edit().putBoolean("BEACON_OPTIN", true).commit();
            startActivity(i);
        } else {
            finish();
        }
    }

    public void disableBeacons(View v) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Follows the same flow as enableBeacons and differs only in the value stored; neither
        // handler starts or stops the monitoring service itself.
        prefs.edit().putBoolean("BEACONS_ENABLED", false).commit();

        Intent i = new Intent(BeaconOptinActivity.this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (!prefs.getBoolean("BEACON_OPTIN", false)) {
            prefs.edit().putBoolean("BEACON_OPTIN", true).commit();
            startActivity(i);
        } else {
            finish();
        }
    }

    public void viewPrivacyPolicy(View v) {
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("privacyPolicy")));
    }
}
