/*
 * onCreate reads library.json through CTConfigurationManager and takes its apiVersion and its
 * first libraries entry as the current library. It passes both to the shared CTAccountManager, so
 * every screen points the manager at the configured service. It also fills in the header title and
 * the back button when the layout has them. Helpers open the library card and self checkout
 * screens only when an account is stored, offer account setup otherwise, and look up the library's
 * web addresses.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pritetor.ctaccountsmanager.CTAccountManager;
import com.pritetor.ctutilities.CTConfigurationManager;
import com.pritetor.spartanj.AccountMenuActivity;
import com.pritetor.spartanj.R;
import com.pritetor.spartanj.SearchMenuActivity;
import com.pritetor.spartanj.ctobjects.CTLibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every screen. Subclasses set their content view, inflate their layout into the stub and
 * set screenName before calling super.onCreate, which loads the configuration, the shared account
 * manager and the header.
 */
public class CTBaseActivity extends Activity {

    protected ViewStub stub;
    protected String screenName = "";
    protected TextView lblTopTitle;
    /**
     * Created by subclasses while they wait on a request.
     */
    protected ProgressDialog pDialog;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected CustomTabsIntent customTabsIntent;
    protected CTAccountManager accountManager;
    protected CTConfigurationManager configurationManager;
    protected JSONObject configLibraryInformation;
    protected String mApiVersion;
    protected CTLibrary currentLibrary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        customTabsIntent = new CustomTabsIntent.Builder().build();

        configurationManager = new CTConfigurationManager(this);
        // Null when the file is missing or malformed.
        configLibraryInformation = configurationManager.JSONConfigurationFileAsObject("library.json");
        try {
            // A JSONException here is only printed, which leaves mApiVersion or currentLibrary
            // unset.
            mApiVersion = configLibraryInformation.getString("apiVersion");
            // Only the first entry of libraries is used.
            currentLibrary = new CTLibrary(configLibraryInformation.getJSONArray("libraries").getJSONObject(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        accountManager = CTAccountManager.sharedInstance(this);
        accountManager.setAPIVersion(mApiVersion, currentLibrary.code);

        // Screens without the shared header (activity_nobar's own layouts) have neither view.
        lblTopTitle = findViewById(R.id.lblTopTitle);
        if (lblTopTitle != null) {
            lblTopTitle.setText(screenName);
        }
        View back = findViewById(R.id.imageIconBack);
        if (back != null) {
            // The back icon closes the screen.
            back.setOnClickListener(v -> finish());
        }
    }

    @Override
    protected void onResume() {
        // Applies screenName again, so a value set after onCreate shows when the screen returns.
        super.onResume();
        if (lblTopTitle != null) {
            lblTopTitle.setText(screenName);
        }
    }

    /** The URL stored under key in the library's customWebsites, else in its socialMedia. */
    public String getWebsiteByKey(String key) {
        // customWebsites is checked first, so a key present in both lists gives the customWebsites
        // URL.
        if (currentLibrary.customWebsites != null && currentLibrary.customWebsites.has(key)) {
            return currentLibrary.customWebsites.optString(key);
        }
        // optString gives "" for a key that socialMedia lacks, and a missing socialMedia also
        // gives "".
        return currentLibrary.socialMedia == null ? "" : currentLibrary.socialMedia.optString(key);
    }

    public void onAccount(View v) {
        startActivity(new Intent(this, AccountMenuActivity.class));
    }

    public void onSearchCatalog(View v) {
        startActivity(new Intent(this, SearchMenuActivity.class));
    }

    public void onDigitalLibraryCard(View v) {
        // With no extra, the card screen shows the first stored account.
        if (accountManager.numberOfAccounts() == 0) {
            // With no stored account, account setup is offered instead.
            showAccountConfigurationMessage();
        } else {
            startActivity(new Intent(this, CTDigitalLibraryCardActivity.class));
        }
    }

    /** Opens the self checkout screen; it needs a stored account to check items out to. */
    public void onSelfCheck() {
        if (accountManager.numberOfAccounts() == 0) {
            showAccountConfigurationMessage();
        } else {
            startActivity(new Intent(this, CTSelfCheckoutActivity.class));
        }
    }

    protected void showAccountConfigurationMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Configure opens account setup; Close only dismisses the dialog.
        builder.setTitle("No Accounts Configured")
                .setMessage("You currently have no accounts configured. Would you like to set one up now?")
                .setCancelable(true)
                .setPositiveButton("Configure", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        startActivity(new Intent(CTBaseActivity.this, CTAccountSetupActivity.class));
                    }
                })
                .setNegativeButton("Close", null);
        builder.create().show();
    }

    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, a new View is used, so getWindowToken is not called on null.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public int densityPixelsToPixels(int dp) {
        // applyDimension multiplies by the display density and the cast truncates: 15 dp at
        // density 1.5 is 22.5, returned as 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
