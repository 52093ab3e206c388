/*
 * onSaveAccount rejects an empty barcode or PIN, shows a progress dialog, registers this screen as
 * the manager's validation listener and starts validation. Each listener callback cancels that
 * dialog first. A validated account is stored with addAccount and the screen finishes; every other
 * outcome shows a message in a dialog and leaves the form open for another try.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import com.pritetor.ctaccountsmanager.CTAccountManager;
import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.R;

/**
 * Adds an account: the barcode and PIN are validated by the account manager, and a valid account
 * is stored and the screen closed. Otherwise a message is shown and the screen stays.
 */
public class CTAccountSetupActivity extends CTBaseActivity implements CTAccountManager.CTAccountValidationListener {

    EditText txtBarcode;
    EditText txtPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout, screenName and the stub are set before super.onCreate, because the base
        // class reads them there.
        setContentView(R.layout.activity_main);
        // Shown in the header as "ACCOUNT SETUP".
        screenName = "Account Setup".toUpperCase();

        ViewStub stub = findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_accountsetup);
        stub.inflate();

        super.onCreate(savedInstanceState);

        txtBarcode = findViewById(R.id.txtBarcode);
        txtPin = findViewById(R.id.txtPin);
    }

    public void onSaveAccount(View v) {
        String barcode = txtBarcode.getText().toString();
        String pin = txtPin.getText().toString();

        if (barcode.isEmpty() || pin.isEmpty()) {
            showMessage("Please enter your barcode and PIN.");
            return;
        }

        // A new dialog for each attempt; each callback below cancels it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Validating...");
        pDialog.show();

        // Set before sending, because the manager reads this field when the answer arrives.
        accountManager.validationListener = this;
        accountManager.validateCredentials(barcode, pin);
    }

    private void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Account Setup")
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Close", null)
                .show();
    }

    //region - CTAccountValidationListener methods

    @Override
    public void onAccountValidated(CTPatronAccount patronAccount) {
        pDialog.cancel();
        // validateCredentials never stores the account, so it is stored here, replacing any stored
        // account with the same barcode.
        accountManager.addAccount(patronAccount);
        finish();
    }

    @Override
    public void onAccountInvalidated(CTPatronAccount patronAccount) {
        pDialog.cancel();
        showMessage("The barcode or PIN is not valid.");
    }

    @Override
    public void validationFailed(String message) {
        pDialog.cancel();
        showMessage(message);
    }

    @Override
    public void validationFailed() {
        pDialog.cancel();
        showMessage("The account could not be validated.");
    }

    @Override
    public void didFailWithError(String error, int statusCode) {
        pDialog.cancel();
        showMessage("There was an error validating the account. Please try again later.");
    }

    //endregion
}
