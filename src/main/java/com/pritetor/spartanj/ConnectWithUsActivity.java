/*
 * Shows a screen of social media buttons, each of which logs a user_interaction analytics event
 * with its button name and then opens a web address, looked up by key through getWebsiteByKey, in
 * a custom tab. Two of the buttons first show a chooser between a main and a youth account, and
 * the tapped row index picks the key. The layout is inflated into the shared stub and the
 * upper-cased title is set before the base class's onCreate runs.
 */
package com.pritetor.spartanj;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;

import java.util.ArrayList;

public class ConnectWithUsActivity extends CTBaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        setContentView(R.layout.activity_main);

        // Inflate the connect-with-us layout into the stub
        stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_connect_with_us);
        stub.inflate();

        // The title comes from a string resource, upper-cased with the device's default locale.
        screenName = getText( R.string.connect_with_us ).toString().toUpperCase();

        super.onCreate( savedInstanceState );
    }
    public void onFacebook(View v) {
        Bundle params = new Bundle();
        params.putString("button_name", "Facebook");
        mFirebaseAnalytics.logEvent("user_interaction", params);

        // Row order must match the switch below: index 0 is the main account and index 1 the youth
        // one.
        ArrayList<String> lSocialMedia = new ArrayList<String>();
        lSocialMedia.add( "Facebook" );
        lSocialMedia.add( "Youth Facebook");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Social Media")
                .setCancelable(true)
                .setItems( lSocialMedia.toArray(new CharSequence[lSocialMedia.size()]),
                        (dialogInterface, i) -> {
                            // The chooser is closed before the page opens, so it is gone when the
                            // user returns.
                            dialogInterface.cancel();

                            // i is the tapped row's index; any other value falls to default and
                            // opens nothing.
                            switch ( i ) {
                                case 0:
                                    customTabsIntent.launchUrl( this, Uri.parse( getWebsiteByKey( "facebook" )));
                                    break;
                                case 1:
                                    customTabsIntent.launchUrl( this, Uri.parse( getWebsiteByKey( "youthFacebook" )));
                                    break;
                                default:
                                    break;
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onTwitter(View v) {
        Bundle params = new Bundle();
        params.putString("button_name", "Twitter");
        mFirebaseAnalytics.logEvent("user_interaction", params);

        // There is only one account here, so the page opens directly without a chooser.
        customTabsIntent.launchUrl( this, Uri.parse( getWebsiteByKey("twitter")));
    }

    public void onPinterest(View v) {
        Bundle params = new Bundle();
        params.putString("button_name", "Pinterest");
        mFirebaseAnalytics.logEvent("user_interaction", params);

        customTabsIntent.launchUrl( this, Uri.parse( getWebsiteByKey("pinterest")));
    }

    public void onInstagram(View v) {
        Bundle params = new Bundle();
        params.putString("button_name", "Instagram");
        mFirebaseAnalytics.logEvent("user_interaction", params);

        // Same chooser pattern as onFacebook: row 0 maps to the instagram key and row 1 to
        // youthInstagram.
        ArrayList<String> lSocialMedia = new ArrayList<String>();
        lSocialMedia.add( "Instagram" );
        lSocialMedia.add( "Youth Instagram");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Social Media")
                .setCancelable(true)
                .setItems( lSocialMedia.toArray(new CharSequence[lSocialMedia.size()]),
                        (dialogInterface, i) -> {
                            dialogInterface.cancel();
                            switch ( i ) {
                                case 0:
                                    customTabsIntent.launchUrl( this, Uri.parse( getWebsiteByKey( "instagram" )));
                                    break;
                                case 1:
                                    customTabsIntent.launchUrl( this, Uri.parse( getWebsiteByKey( "youthInstagram" )));
                                    break;
                                default:
                                    break;
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();

    }

}
