/*
 * Builds the account menu screen and sends each button to an account screen, a web page or the
 * card form. onCreate inflates the account layout into the main layout's ViewStub before calling
 * super.onCreate, then sets the title in upper case. onViewMyRecord chooses an account by how many
 * are stored and passes it as JSON under "CHOSENACCOUNT" to AccountItemsChoiceActivity.
 * showAccountOptions offers four item lists and passes the chosen one to the matching handler.
 */
package com.pritetor.spartanj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;

import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.ctactivities.CTAccountMenuActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AccountMenuActivity extends CTAccountMenuActivity {

    private static final int PERMISSION_REQUEST_CAMERA = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and the stub inflated before super.onCreate, so the account views are
        // in place when the base setup runs.
        setContentView(R.layout.activity_main);
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_account);
        stub.inflate();

        super.onCreate(savedInstanceState);

        // The account string resource is upper-cased, and screenName and the title label get the
        // same value.
        this.screenName = getText(R.string.account).toString().toUpperCase();
        lblTopTitle.setText(getText(R.string.account).toString().toUpperCase());
    }

    /**
     * Logs the press as "Renew My Card" and opens the card renewal page in a custom tab.
     */
    public void onPayFinesOnline(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Renew My Card");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse("https://www.library.example/my-account/renew-your-card"));

    }

    public void onCardForm(View v) {


        // Starts the card form directly, without logging an analytics event.
        Intent i = new Intent(this, CardFormActivity.class);
        startActivity(i);
    }

    public void onViewMyRecord(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "View My Record");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // These are separate ifs rather than else-ifs, but only one can match a given count; with
        // zero accounts only the setup message is shown and nothing is started.
        if (accountManager.numberOfAccounts() == 0) {
            Log.e("viewrecord", "0 accounts");
            showAccountConfigurationMessage();
        }

        if (accountManager.numberOfAccounts() == 1) {
            Log.e("viewrecord", "More accounts");

            CTPatronAccount currentAccount = accountManager.getAllStoredAccounts().get(0);
            // The account goes to AccountItemsChoiceActivity as JSON under "CHOSENACCOUNT", and no
            // request type is added on this path.
            Intent intent = new Intent(this, AccountItemsChoiceActivity.class);
            Gson gson = new Gson();
            intent.putExtra("CHOSENACCOUNT", gson.toJson(currentAccount));
            startActivity(intent);
        }

        if (accountManager.numberOfAccounts() > 1) {

            List<CTPatronAccount> accounts = accountManager.getAllStoredAccounts();
            // Row i of the dialog is accounts.get(i), and the click handler fetches the list again
            // and reads the same index.
            final CharSequence[] items = new CharSequence[accounts.size()];

            for (int i = 0; i < accounts.size(); i++) {
                items[i] = accounts.get(i).name;
            }

            // Building an Alert Dialog showing account list
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Pick an account");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Log.e("viewrecord", "More accounts");
                    CTPatronAccount currentAccount = accountManager.getAllStoredAccounts().get(item);

                    Intent intent = new Intent(getApplicationContext(), AccountItemsChoiceActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("CHOSENACCOUNT", gson.toJson(currentAccount));
                    startActivity(intent);
                }
            });
            builder.show();
        }
    }

    public void showAccountOptions(final View v) {

        // These strings are also the switch keys below, so a label changed here must be changed
        // there too, or tapping it does nothing but close the dialog.
        final ArrayList<String> options = new ArrayList<String>();
        options.add("Checkouts");
        options.add("Holds");
        options.add("Reading History");
        options.add("Fines");

        // Passing a zero-length array lets toArray return a new array of the right size, here 4.
        final CharSequence[] items = options.toArray(new CharSequence[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Account Options");
        builder.setItems(items, (dialog, item) -> {
            // The dialog rows follow the order of options, so the row index maps straight back;
            // e.g. tapping the third row gives item 2, "Reading History".
            String selectedOption = options.get(item);

            switch (selectedOption) {
                case "Checkouts":
                    onCheckouts(v);
                    break;

                case "Holds":
                    onHolds(v);
                    break;

                // The "Fines" row calls onBills.
                case "Fines":
                    onBills(v);
                    break;

                case "Reading History":
                    onReadingHistory(v);

                    break;
            }
            // The dialog is dismissed after the chosen handler returns.
            dialog.dismiss();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
