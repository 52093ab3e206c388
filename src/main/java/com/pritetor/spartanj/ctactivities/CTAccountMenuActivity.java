/*
 * Account menu hub: each tracked button logs a user_interaction analytics event, then sends the
 * user to a screen for one stored patron. With no accounts it shows a dialog asking the user to
 * configure one. With exactly one account it goes straight to the target screen, and with more it
 * lists account names in a picker and maps the tapped position back into the manager's list. The
 * chosen patron travels as Gson JSON under CHOSENACCOUNT, and the item screens also get a
 * RequestType naming checkouts, holds, bills or reading history.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;

import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.R;
import com.google.gson.Gson;

import java.util.List;

public class CTAccountMenuActivity extends CTBaseActivity {

    @Override
    public void onCreate(Bundle savedInstance) {

        setContentView(R.layout.activity_main);
        screenName = "My Account".toUpperCase();

        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_account);
        stub.inflate();

        // The layout stub is inflated before the base onCreate runs, the same order the other
        // screens in this package use.
        super.onCreate(savedInstance);
    }

    /**
     * Overrides a base-class handler. Unlike the item handlers it uses three separate ifs with no
     * return, so after the no-accounts dialog the count is read again; with the count still 0,
     * neither later branch runs.
     */
    @Override
    public void onDigitalLibraryCard(View v){
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Digital Library Card");
        // Every tracked handler here sends the same event name, user_interaction, and varies only
        // the button_name label.
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        if (accountManager.numberOfAccounts() == 0) {
            Log.e("viewrecord", "0 accounts");
            showAccountConfigurationMessage();
        }

        if (accountManager.numberOfAccounts() == 1) {
            Log.e("viewrecord", "More accounts");
            // With a count of 1, index 0 is the only entry.
            CTPatronAccount chosenPatron = accountManager.getAllStoredAccounts().get(0);

            Intent viewRecordIntent = new Intent(CTAccountMenuActivity.this, CTDigitalLibraryCardActivity.class);
            viewRecordIntent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
            startActivity(viewRecordIntent);
        }

        // With two or more accounts the user must pick one. Nothing starts until a name is tapped,
        // and dismissing the dialog starts nothing.
        if (accountManager.numberOfAccounts() > 1) {
            List<CTPatronAccount> accounts = accountManager.getAllStoredAccounts();
            // Names go into the picker in the manager's list order, and that order is what lets
            // the tapped position index the list later.
            CharSequence[] accountNames = new CharSequence[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                accountNames[i] = accounts.get(i).name;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(CTAccountMenuActivity.this);
            builder.setTitle("Pick an account");
            builder.setItems(accountNames, new DialogInterface.OnClickListener() {
                // The list is fetched again on tap, so this relies on its order matching the names
                // shown. With accounts [A, B], tapping the second name gives which = 1, and get(1)
                // is B.
                public void onClick(DialogInterface dialog, int which) {
                    Log.e("viewrecord", "More accounts");
                    // The 'which' argument contains the index position
                    CTPatronAccount chosenPatron = accountManager.getAllStoredAccounts().get(which);

                    // The application context only names the target class. startActivity is still
                    // this activity's own method, reached from the inner class, so the launch
                    // happens from the activity.
                    Intent viewRecordIntent = new Intent(getApplicationContext(), CTDigitalLibraryCardActivity.class);
                    viewRecordIntent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
                    startActivity(viewRecordIntent);
                }
            });
            builder.show();
        }
    }

    /**
     * Logs the Manage Accounts event and opens the listing screen, which needs no chosen account.
     */
    public void onAccountListing(View v){
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Manage Accounts");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        Intent intent = new Intent(CTAccountMenuActivity.this, CTAccountListingActivity.class);
        startActivity(intent);
    }

    /**
     * Opens account setup directly, with no analytics event and no account check.
     */
    public void onAccountSetup(View v){
        Intent intent = new Intent(CTAccountMenuActivity.this, CTAccountSetupActivity.class);
        startActivity(intent);
    }

    @Override
    protected void showAccountConfigurationMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No Accounts Configured");
        builder.setMessage("You have no accounts configured. You must configure an account before you can access this feature.")
                .setCancelable(true)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The analytics event is logged before the account check, so it is recorded even when the user
     * has no accounts. The early return keeps the no-accounts case out of the branches below.
     */
    public void onCheckouts(View v) {

        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Checkouts");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        if (accountManager.numberOfAccounts() == 0) {
            showAccountConfigurationMessage();
            return;
        }

        // One account skips the picker. The patron is serialized to JSON so it can travel in the
        // intent as a String extra.
        if (accountManager.numberOfAccounts() == 1) {
            Intent intent = new Intent(CTAccountMenuActivity.this, CTManageAccountItemsActivity.class);
            CTPatronAccount chosenPatron = accountManager.getAllStoredAccounts().get(0);
            Log.d("MainAccount", chosenPatron.toString());
            intent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
            // Apart from the analytics label, RequestType is the only difference among
            // onCheckouts, onHolds, onBills and onReadingHistory; here it is CHECKOUTS.
            intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.CHECKOUTS);
                    startActivity(intent);

        } else if (accountManager.numberOfAccounts() > 1) {
            List<CTPatronAccount> accounts = accountManager.getAllStoredAccounts();
            CharSequence[] accountNames = new CharSequence[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                accountNames[i] = accounts.get(i).name;
            }

            // Each branch builds its own AlertDialog; no dialog state is kept on the activity
            // between taps.
            AlertDialog.Builder builder = new AlertDialog.Builder(CTAccountMenuActivity.this);
            builder.setTitle("Pick an account");
            builder.setItems(accountNames, new DialogInterface.OnClickListener() {
                // This uses the same index mapping as the picker in onDigitalLibraryCard: which is
                // the position in accountNames and is used unchanged against a freshly fetched
                // list.
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    Intent intent = new Intent(getApplicationContext(), CTManageAccountItemsActivity.class);
                    CTPatronAccount chosenPatron = accountManager.getAllStoredAccounts().get(which);
                    Log.d("MainAccount", chosenPatron.toString());
                    intent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
                    intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.CHECKOUTS);
                    startActivity(intent);
                }
            });
            // show() returns at once; the intent is built only later, inside onClick.
            builder.show();
        }
    }

    /**
     * Same flow as onCheckouts, with Holds as the analytics label and HOLDS as RequestType.
     */
    public void onHolds(View v) {

        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Holds");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        if (accountManager.numberOfAccounts() == 0) {
            showAccountConfigurationMessage();
            return;
        }

        if (accountManager.numberOfAccounts() == 1) {
            Intent intent = new Intent(CTAccountMenuActivity.this, CTManageAccountItemsActivity.class);
            CTPatronAccount chosenPatron = accountManager.getAllStoredAccounts().get(0);
            Log.d("MainAccount", chosenPatron.toString());
            intent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
            intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.HOLDS);
            startActivity(intent);

        } else if (accountManager.numberOfAccounts() > 1) {
            List<CTPatronAccount> accounts = accountManager.getAllStoredAccounts();
            CharSequence[] accountNames = new CharSequence[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                accountNames[i] = accounts.get(i).name;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(CTAccountMenuActivity.this);
            builder.setTitle("Pick an account");
            builder.setItems(accountNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    Intent intent = new Intent(getApplicationContext(), CTManageAccountItemsActivity.class);
                    CTPatronAccount chosenPatron = accountManager.getAllStoredAccounts().get(which);
                    Log.d("MainAccount", chosenPatron.toString());
                    intent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
                    intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.HOLDS);
                    startActivity(intent);
                }
            });
            builder.show();
        }
    }

    /**
     * Same flow as onCheckouts; the analytics label is Fines and Fees, while RequestType is BILLS.
     */
    public void onBills(View v) {

        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Fines and Fees");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        if (accountManager.numberOfAccounts() == 0) {
            showAccountConfigurationMessage();
            return;
        }

        if (accountManager.numberOfAccounts() == 1) {
            Intent intent = new Intent(CTAccountMenuActivity.this, CTManageAccountItemsActivity.class);
            CTPatronAccount chosenPatron = accountManager.getAllStoredAccounts().get(0);
            Log.d("MainAccount", chosenPatron.toString());
            intent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
            intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.BILLS);
            startActivity(intent);

        } else if (accountManager.numberOfAccounts() > 1) {
            List<CTPatronAccount> accounts = accountManager.getAllStoredAccounts();
            CharSequence[] accountNames = new CharSequence[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                accountNames[i] = accounts.get(i).name;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(CTAccountMenuActivity.this);
            builder.setTitle("Pick an account");
            builder.setItems(accountNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    Intent intent = new Intent(getApplicationContext(), CTManageAccountItemsActivity.class);
                    CTPatronAccount chosenPatron = accountManager.getAllStoredAccounts().get(which);
                    Log.d("MainAccount", chosenPatron.toString());
                    intent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
                    intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.BILLS);
                    startActivity(intent);
                }
            });
            builder.show();
        }
    }

    /**
     * Same flow as onCheckouts, sending READING_HISTORY. Each of the four item handlers repeats
     * the flow in full, so a change to it must be made in all four alike.
     */
    public void onReadingHistory(View v) {

        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Reading History");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        if (accountManager.numberOfAccounts() == 0) {
            showAccountConfigurationMessage();
            return;
        }

        if (accountManager.numberOfAccounts() == 1) {
            Intent intent = new Intent(CTAccountMenuActivity.this, CTManageAccountItemsActivity.class);
            CTPatronAccount chosenPatron = accountManager.getAllStoredAccounts().get(0);
            Log.d("MainAccount", chosenPatron.toString());
            intent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
            intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.READING_HISTORY);
            startActivity(intent);

        } else if (accountManager.numberOfAccounts() > 1) {
            List<CTPatronAccount> accounts = accountManager.getAllStoredAccounts();
            CharSequence[] accountNames = new CharSequence[accounts.size()];
            for (int i = 0; i < accounts.size(); i++) {
                accountNames[i] = accounts.get(i).name;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(CTAccountMenuActivity.this);
            builder.setTitle("Pick an account");
            builder.setItems(accountNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    Intent intent = new Intent(getApplicationContext(), CTManageAccountItemsActivity.class);
                    CTPatronAccount chosenPatron = accountManager.getAllStoredAccounts().get(which);
                    Log.d("MainAccount", chosenPatron.toString());
                    intent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
                    intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.READING_HISTORY);
                    startActivity(intent);
                }
            });
            builder.show();
        }
    }
}
