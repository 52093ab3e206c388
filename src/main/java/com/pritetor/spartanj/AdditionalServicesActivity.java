/*
 * Shows the additional services screen and turns each button press into an analytics event
 * followed by navigation. Most handlers open a web page in a custom tab, with the address looked
 * up by key through getWebsiteByKey. The meeting room and museum pass buttons start in-app
 * activities instead. onCreate inflates its layout and sets screenName before calling
 * super.onCreate.
 */
package com.pritetor.spartanj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;

public class AdditionalServicesActivity extends CTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_main);
        // The stub goes into the field inherited from CTBaseActivity, not into a local variable as
        // the account screens do.
        stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_additional_services);
        stub.inflate();

        // screenName is set before super.onCreate, unlike the account screens, which set it
        // afterwards.
        this.screenName = getText(R.string.additional_services).toString();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    public void onWifi(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Wifi");
        // Every handler logs "user_interaction" with its own button_name, and that label is what
        // tells the buttons apart in analytics.
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        // Keys are passed exactly as written, e.g. "WiFi" and "spaceSparta", so renaming a key
        // here changes which address is looked up.
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("WiFi")));
    }

    public void onFaxing(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Faxing");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("faxing")));
    }

    public void onNotary(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Notary");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("notary")));
    }

    public void onPrinterCopierScanning(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Printer, Copier and Scanning");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("printing")));
    }

    public void onMeetingRoom(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Reserve Meeting Room");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // Meeting rooms open an in-app screen rather than a web page, after the same analytics
        // event.
        Intent i = new Intent(this, MeetingRoomActivity.class);
        startActivity(i);
    }

    public void onSpaceSparta(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Space@Sparta");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("spaceSparta")));
    }

    public void onReserveProjector(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Reserve Projector");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("reserveProjector")));
    }

    public void onMuseumPasses(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Museum Passes");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        // Museum passes also open an in-app screen, started without a separate Intent variable.
        startActivity(new Intent(this, MuseumPassesActivity.class));
    }
}
