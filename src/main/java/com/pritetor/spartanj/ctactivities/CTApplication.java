/*
 * Three startup steps share state through fields. updateAccounts loads both downloaded JSON files,
 * keeps the API version and the first library, and hands them to the shared CTAccountManager,
 * which upgradeOldAccounts then reuses. Each step runs in its own try block in onCreate, so a
 * failure is logged and the next step still runs. Separately, a BeaconManager is built on first
 * request and can be replaced through its setter.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pritetor.ctaccountsmanager.CTAccountManager;
import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.ctutilities.CTConfigurationManager;
import com.pritetor.spartanj.ctobjects.CTLibrary;
import com.estimote.sdk.BeaconManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs once per process start. It fetches configuration, registers the notification channel,
 * refreshes stored accounts and migrates legacy stored credentials.
 */
public class CTApplication extends Application {

    /**
     * updateAccounts replaces this with a new instance; the files that instance reads are the ones
     * named in onCreate's downloads.
     */
    private CTConfigurationManager configurationManager;
    private BeaconManager beaconManager;
    /**
     * Holds the instance from CTAccountManager.sharedInstance; both updateAccounts and
     * upgradeOldAccounts assign it and set its validationListener.
     */
    protected CTAccountManager accountManager;
    protected JSONObject configLibraryInformation;
    protected JSONObject configInterface;
    /**
     * Stays null if library.json lacks apiVersion or cannot be parsed.
     */
    protected String mApiVersion;

    protected CTLibrary currentLibrary;

    @Override
    public void onCreate() {
        super.onCreate();

        configurationManager = new CTConfigurationManager(this);

        configurationManager.downloadConfigurationFromUrl("library.json", "https://webservices.example/configurations/app/");
        configurationManager.downloadConfigurationFromUrl("androidinterface.json", "https://webservices.example/configurations/app/");

        try {
            registerChannel();
        } catch (Exception e) {
            Log.e("RegisterChannel", e.getLocalizedMessage());
        }

        try {
            updateAccounts();
        } catch (Exception e) {
            Log.e("UpdateAccounts", e.getLocalizedMessage());
        }

        // After updateAccounts, which configures the manager and sets its own listener: the
        // migration's listener must be the one in place when its answer comes.
        try {
            upgradeOldAccounts();
        } catch (Exception e) {
            Log.e("upgradeOldAccounts", e.getLocalizedMessage());
        }
    }

    private void registerChannel() {
        // Notification channels exist only from API 26 (Android O); below that, nothing is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name. Calling createNotificationChannel again with an
            // existing id does not create a second channel, so repeating this on each start keeps
            // one channel.
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), "Standard",
                    NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            Log.e("CreateChannel", "createNotifChannel: created=" + getPackageName());
        }
    }

    /**
     * Created on the first call and reused after that. setBeaconManager can replace it, including
     * with null, which makes the next call build a new one.
     */
    public BeaconManager getBeaconManager() {
        if (beaconManager == null) {
            beaconManager = new BeaconManager(this);
        }

        return beaconManager;
    }

    public void setBeaconManager(BeaconManager beaconManager) {
        this.beaconManager = beaconManager;
    }

    private void upgradeOldAccounts() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Both legacy keys must exist; if either is missing there is nothing to migrate, and the
        // else branch only logs.
        if (preferences.contains("BARCODE") && preferences.contains("PIN")) {
            Log.e("Found user", "Found user to migrate");

            try {
                String barcode = preferences.getString("BARCODE", "");
                String pin = preferences.getString("PIN", "");

                accountManager = CTAccountManager.sharedInstance(this);
                accountManager.validateCredentials(barcode, pin);
                accountManager.validationListener = new CTAccountManager.CTAccountValidationListener() {

                    @Override
                    public void onAccountValidated(CTPatronAccount patronAccount) {
                        // Adds the validated account through the shared instance, then deletes
                        // both legacy keys so the next start takes the else branch. Every other
                        // callback leaves both keys in place, so migration is tried again on the
                        // next launch.
                        CTAccountManager.sharedInstance(CTApplication.this).addAccount(patronAccount);
                        Log.e("Account Migration", "Migrated User Successfully");

                        preferences.edit().remove("BARCODE").apply();
                        preferences.edit().remove("PIN").apply();
                    }

                    @Override
                    public void onAccountInvalidated(CTPatronAccount patronAccount) {
                        Log.e("Account Migration", "Account Invalid");
                    }

                    @Override
                    public void validationFailed(String message) {

                    }

                    @Override
                    public void validationFailed() {
                        Log.e("Account Migration", "Failed to Migrate User");
                    }

                    @Override
                    public void didFailWithError(String error, int statusCode) {
                        Log.e("Account Migration", "Failed with Error = " + error + " StatusCode = " + statusCode);
                    }

                };
            } catch (Exception e) {
                Log.e("Account Migration", "Migration Error = " + e);
            }
        } else {
            Log.e("No users", "No users require migration");
        }
    }

    private void updateAccounts() {
        configurationManager = new CTConfigurationManager(this);
        // Both files are read as JSON objects. If this returns null, getString below throws a
        // NullPointerException, which the JSONException catch does not take, so onCreate's handler
        // logs it.
        configLibraryInformation = configurationManager.JSONConfigurationFileAsObject("library.json");
        configInterface = configurationManager.JSONConfigurationFileAsObject("androidinterface.json");

        try {
            mApiVersion = configLibraryInformation.getString("apiVersion");

            // Only the first entry of the libraries array is used; its code goes to the account
            // manager together with the API version.
            currentLibrary = new CTLibrary(configLibraryInformation.getJSONArray("libraries").getJSONObject(0));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            accountManager = CTAccountManager.sharedInstance(this);
            // If the JSON step failed, currentLibrary is null and this line throws; the catch
            // below logs it and skips updateAccounts(false).
            accountManager.setAPIVersion(mApiVersion, currentLibrary.code);
            // Every callback of this listener is empty, so validation results produced by this
            // refresh are dropped.
            accountManager.validationListener = new CTAccountManager.CTAccountValidationListener() {
                @Override
                public void onAccountValidated(CTPatronAccount account) {}

                @Override
                public void onAccountInvalidated(CTPatronAccount account) {}

                @Override
                public void validationFailed(String msg) {}

                @Override
                public void validationFailed() {}

                @Override
                public void didFailWithError(String desc, int code) {}
            };
            accountManager.updateAccounts(false);
        } catch (Exception e) {
            Log.e("updateAccounts", e.getLocalizedMessage());
        }
    }
}
