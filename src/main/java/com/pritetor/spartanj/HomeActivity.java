/*
 * The app's home menu. It fills the shared base layout with the home screen, asks for storage and
 * camera permissions, sends a registration call to the server, and opens the beacon opt-in screen
 * until that choice is stored. Each button handler follows the same pattern: it logs a
 * "user_interaction" analytics event naming the button, then either starts another activity or
 * opens a web page in a custom tab. getWebsiteByKey supplies the page address for each key.
 * hasPermissions is a static helper that returns false at the first permission not yet granted.
 */
package com.pritetor.spartanj;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;
import com.pritetor.spartanj.ctactivities.CTEventsActivity;

public class HomeActivity extends CTBaseActivity
{
    /**
     * The permissions checked in onCreate. The whole array is requested in one dialog if any entry
     * is missing.
     */
    String[] PERMISSIONS =
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
            };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The content view and the stub are set up before super.onCreate, so the base class starts
        // with the home layout already inflated.
        setContentView(R.layout.activity_main);

        /* Hide the back button on the home screen */
        ImageView tmpBack = (ImageView) findViewById(R.id.imageIconBack);
        // The back icon is made invisible rather than removed, so it still takes up its space in
        // the header.
        tmpBack.setVisibility(View.INVISIBLE);

        /* Call the Base Stub to override the default layout */
        stub = (ViewStub)findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_home);
        // inflate replaces the ViewStub with layout_home. A ViewStub can only be inflated once, so
        // this runs once per activity instance.
        stub.inflate();

        // Gives "WELCOME". It is assigned before super.onCreate so the base class can read it
        // during its own setup.
        screenName = "Welcome".toUpperCase();
        super.onCreate(savedInstanceState);

        if (!hasPermissions(HomeActivity.this, PERMISSIONS))
        {
            // Request code 1 must match the case in onRequestPermissionsResult, or the result is
            // ignored.
            ActivityCompat.requestPermissions(HomeActivity.this, PERMISSIONS, 1);
        }

        // Both string arguments are passed empty.
        FirebaseServerUtilities.sendRegistrationToServer(this, "", "");

        // Until the beacon choice has been made, the opt-in screen is shown over home.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("BEACON_OPTIN", false))
        {
            // The preference defaults to false, so on a first launch the opt-in screen opens on
            // top of home. It keeps opening on each create until something stores true under
            // "BEACON_OPTIN".
            startActivity(new Intent(this, BeaconOptinActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. Other codes fall through and do nothing.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onSelfCheck();
                }
                return;
            }
        }
    }

    @Override protected void onResume()
    {
        // This is set in mixed case before the base onResume runs, unlike the upper-cased value
        // set in onCreate.
        screenName = "Welcome";
        super.onResume();
    }

    @Override
    public void onAccount(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "My Account");
        // The same event name is used by every handler. Only the "button_name" value tells the
        // buttons apart in analytics.
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        Intent intent = new Intent(this, AccountMenuActivity.class);
        startActivity(intent);
    }

    public void onLibraryInformation(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Library Information");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        Intent intent = new Intent(this, LibraryInformationActivity.class);
        startActivity(intent);
    }

    public void onDownload(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Download Books, Magazines & Media");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        Intent intent = new Intent(this, DownloadBooksActivity.class);
        startActivity(intent);
    }

    public void onMuseumPasses(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Museum Passes");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // The page is opened through customTabsIntent rather than a new activity.
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("museums")));
    }

    public void onConnectWithUs(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Connect With Us");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        Intent intent = new Intent(this, ConnectWithUsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSearchCatalog(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Search the Catalog");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        Intent intent = new Intent(this, SearchMenuActivity.class);
        startActivity(intent);
    }

    public void onSummerReading(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Summer Reading");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("summerReading")));
    }

    public void onSocialMedia(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Social Media");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // The dialog reports the tapped row's position, so this order must match the case numbers
        // in the switch below.
        final CharSequence[] items = {"Facebook", "Twitter", "Instagram", "LinkedIn", "Youtube"};
        AlertDialog.Builder b = new AlertDialog.Builder(this);

        b.setTitle("Social Media");
        b.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int Index)
            {
                // Index 0 to 4 follow the items array, for example 2 opens the "instagram" page.
                // Any other index does nothing.
                switch (Index)
                {
                    case 0:
                        customTabsIntent.launchUrl(HomeActivity.this, Uri.parse(getWebsiteByKey("facebook")));
                        break;
                    case 1:
                        customTabsIntent.launchUrl(HomeActivity.this, Uri.parse(getWebsiteByKey("twitter")));
                        break;
                    case 2:
                        customTabsIntent.launchUrl(HomeActivity.this, Uri.parse(getWebsiteByKey("instagram")));
                        break;
                    case 3:
                        customTabsIntent.launchUrl(HomeActivity.this, Uri.parse(getWebsiteByKey("linkedin")));
                        break;
                    case 4:
                        customTabsIntent.launchUrl(HomeActivity.this, Uri.parse(getWebsiteByKey("youtube")));
                        break;
                }
            }
        });

        AlertDialog d = b.create();
        // The dialog is dismissed by the list tap itself. There is no explicit button.
        d.show();
    }

    public void onEvents(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Event Calendar");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        Intent intent = new Intent(this, CTEventsActivity.class);
        startActivity(intent);
    }

    public void onHours(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Hours");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("locationAndHours")));
    }

    /**
     * Returns true when context or permissions is null, and when the array is empty, because no
     * check runs in those cases.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // The loop stops at the first permission that is not granted. Later entries are
                // not checked.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
