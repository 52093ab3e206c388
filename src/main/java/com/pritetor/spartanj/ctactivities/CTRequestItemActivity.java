/*
 * Places a request for one search result, decoded from the ITEM JSON extra, using a stored patron
 * account and a pickup location that the user chooses. onCreate fills the account spinner from the
 * stored accounts and the pickup spinner from the pickupLocations object of
 * configLibraryInformation, keeping location codes in a list parallel to the shown names. Choosing
 * an account moves the pickup spinner to that account's pickupLibrary. onRequestItem maps both
 * spinner positions back to an account and a code and calls requestItem. The two listener
 * callbacks close the progress dialog and report the outcome.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritetor.ctaccountsmanager.CTAccountManager;
import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.ctsearchmanager.CTSearchResult;
import com.pritetor.spartanj.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Both listener callbacks cancel pDialog, so every path that reaches them shows the dialog first.
 */
public class CTRequestItemActivity extends CTBaseActivity implements CTAccountManager.CTAccountRequestListener {

    CTSearchResult displayItem;
    SharedPreferences preferences;
    WebView webView;
    JSONArray jsonItems = null;

    Spinner spnrVolumes;
    Spinner spnrAccounts;
    Spinner spnrLocation;
    Button btnRequest;
    TextView txtTitle;

    /**
     * Parallel to the pickup spinner's labels: the code at index i belongs to the location shown
     * at spinner position i.
     */
    ArrayList<String> pickupLocationCodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_main);
        screenName = "Request Item".toUpperCase();

        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.dialog_requestitem);
        stub.inflate();

        super.onCreate(savedInstanceState);

        spnrAccounts = (Spinner)findViewById(R.id.accountSpinner);
        spnrLocation = (Spinner)findViewById(R.id.pickupSpinner);
        spnrVolumes = (Spinner)findViewById(R.id.volumeSpinner);

        Bundle b = getIntent().getExtras();
        String itemJSON = b.getString("ITEM");
        displayItem = new Gson().fromJson(itemJSON, CTSearchResult.class);
        ArrayList<String> spinnerItems = new ArrayList<>();
        // The volume spinner offers only this single choice, and onRequestItem does not read it.
        spinnerItems.add("First Available Copy");

        ArrayAdapter<String> volumeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, spinnerItems);
        volumeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrVolumes.setAdapter(volumeAdapter);

        ArrayList<String> pickupItems = new ArrayList<>();

        ArrayList<String> spinnerArray = new ArrayList<>();

        // Account spinner positions equal indices into getAllStoredAccounts(). The later lookups
        // depend on that method returning accounts in this same order.
        for (final CTPatronAccount patronAccount : accountManager.getAllStoredAccounts()) {
            spinnerArray.add(patronAccount.name);
        }

        try {
            // Each key of pickupLocations is a shown location name, and its value is the code sent
            // with a request. For example, a key "Main" mapped to "M1" adds "Main" to the spinner
            // and "M1" at the same index in pickupLocationCodes.
            for (int i = 0; i < configLibraryInformation.getJSONObject("pickupLocations").names().length(); i++) {
                pickupItems.add(configLibraryInformation.getJSONObject("pickupLocations").names().getString(i));
                pickupLocationCodes.add(configLibraryInformation.getJSONObject("pickupLocations").getString(pickupItems.get(i)));
            }
        } catch (JSONException e) {
            // A JSON error ends the loop, and the spinner keeps whatever locations were added
            // before it.
            e.printStackTrace();
        }

        ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinnerArray);

        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrAccounts.setAdapter(accountAdapter);

        ArrayAdapter<String> pickupAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, pickupItems);
        pickupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrLocation.setAdapter(pickupAdapter);

        this.spnrAccounts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                Object item = parentView.getItemAtPosition(position);
                System.out.println(item.toString());
                try {

                    // The account is looked up by the spinner's selected position, which equals
                    // position inside this callback.
                    String acctPickupCode = accountManager.getAllStoredAccounts().get(spnrAccounts.getSelectedItemPosition()).pickupLibrary;
                    int spinnerPosition = pickupLocationCodes.indexOf(acctPickupCode);
                    Log.e("Pickup code", acctPickupCode + spinnerPosition);

                    // indexOf gives -1 for a code that is not in the list. With codes [A, B, C], a
                    // pickupLibrary of C selects position 2, while an unknown code falls back to
                    // the first location. Position 0 lands on the first location either way.
                    if (spinnerPosition > 0) {
                        spnrLocation.setSelection(spinnerPosition);
                    }
                    else {
                        spnrLocation.setSelection(0);
                    }

                } catch (Exception ex) {
                    // Any failure in the lookup also resets the pickup spinner to the first
                    // location instead of leaving the previous account's choice.
                    ex.printStackTrace();
                    spnrLocation.setSelection(0);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    public void onRequestItem(View view) {

        Bundle params = new Bundle();
        params.putString("button_name", "Request Item");
        mFirebaseAnalytics.logEvent("user_interaction", params);

        //region Show progress dialog

        if (pDialog != null) {
            pDialog.dismiss();
        }

        // The dialog is shown before validation, so the failure path below depends on
        // didFailWithError to cancel it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Requesting...");
        pDialog.show();

        //endregion

        // With no stored account or no pickup location there is nothing to request with.
        if (spnrAccounts.getSelectedItemPosition() < 0 || spnrLocation.getSelectedItemPosition() < 0) {
            didFailWithError("Add an account and choose a pickup location to request this item.", 0);
            return;
        }

        // Both lookups use spinner positions as list indices. This holds only while
        // pickupLocationCodes and the stored accounts keep the order their spinners were filled
        // in.
        String pickupCode = pickupLocationCodes.get(spnrLocation.getSelectedItemPosition());
        CTPatronAccount account = accountManager.getAllStoredAccounts().get(spnrAccounts.getSelectedItemPosition());
        // The activity is registered as itemRequestListener right before requestItem, so the
        // outcome comes back to the callbacks below.
        accountManager.itemRequestListener = this;
        accountManager.requestItem(displayItem.recordId, account, pickupCode, "");
    }

    //region - CTAccountRequestListener method

    @Override
    public void didFailWithError(String error, int errorCode) {

        // - Finish the progress dialog
        pDialog.cancel();

        String topError = "Error Requesting Item";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(topError)
                .setMessage(error)
                .setCancelable(true)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void itemRequestSuccessful(final boolean success, String message, CTPatronAccount userAccount) {

        // - Finish the progress dialog
        pDialog.cancel();

        String topMessage = "Unable to Request";

        if (success) {
            topMessage = "Request Successful";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(topMessage)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                        // Only a success finishes the activity, and only once the user closes the
                        // dialog. After a failure the form stays open for another attempt.
                        if (success) {
                            finish();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    //endregion
}
