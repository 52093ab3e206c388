/*
 * Shows the patron record screen and opens the reading history of a stored account. onCreate runs
 * the base activity's setup first and only then sets the screen name and title label.
 * onReadingHistory logs an analytics event, then chooses by how many accounts are stored: with
 * none it shows the setup message, with one it goes straight on, and with several it offers a pick
 * list. The chosen account is passed to CTManageAccountItemsActivity as Gson JSON under
 * "CHOSENACCOUNT", with the request type READING_HISTORY.
 */
package com.pritetor.spartanj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.ctactivities.CTAccountItemsChoiceActivity;
import com.pritetor.spartanj.ctactivities.CTManageAccountItemsActivity;
import com.google.gson.Gson;

import java.util.List;

public class AccountItemsChoiceActivity extends CTAccountItemsChoiceActivity {

    private static final int PERMISSION_REQUEST_CAMERA = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // screenName and the top label get the same fixed text.
        this.screenName = "View My Record";
        lblTopTitle.setText("View My Record");

    }

    public void onInterlibraryLoans(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Interlibrary Loans");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        // The loans page opens in a custom tab instead of another activity, after the button press
        // has been logged.
        customTabsIntent.launchUrl(this, Uri.parse("https://www.library.example/using-the-library/services/144-using-the-library/187-inter-library-loans"));
    }

    public void onReadingHistory(View v) {

        Bundle bundle = new Bundle();
        bundle.putString("button_name", "Reading History");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);

        // numberOfAccounts is asked again in each test, and the three tests cover zero, one and
        // more than one, so exactly one branch runs for any count.
        if (accountManager.numberOfAccounts() == 0) {
            showAccountConfigurationMessage();
            return;
        } else if (accountManager.numberOfAccounts() == 1) {

            Intent intent = new Intent(this, CTManageAccountItemsActivity.class);
            // With one account stored, index 0 is the only valid index.
            CTPatronAccount currentAccount = accountManager.getAllStoredAccounts().get(0);
            Gson gson = new Gson();
            Log.d("MainAccount", currentAccount.toString());
            // The account is turned into a JSON String so it can travel as an Intent extra; the
            // receiving screen reads it back under the same "CHOSENACCOUNT" key.
            intent.putExtra("CHOSENACCOUNT", gson.toJson(currentAccount));
            intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.READING_HISTORY);
            startActivity(intent);
        } else if (accountManager.numberOfAccounts() > 1) {
            List<CTPatronAccount> accounts = accountManager.getAllStoredAccounts();
            // items is filled from the same list in the same order, so row i of the dialog is
            // accounts.get(i); e.g. with accounts "A" and "B", tapping "B" gives item 1.
            final CharSequence[] items = new CharSequence[accounts.size()];

            for (int i = 0; i < accounts.size(); i++) {
                items[i] = accounts.get(i).name;
            }

            // Building an Alert Dialog showing account list
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Pick an account");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                // Inside this listener `this` is the listener itself, so the Intent is built with
                // the application context instead.
                public void onClick(DialogInterface dialog, int item) {
                    // Reading history for the chosen account
                    Intent intent = new Intent(getApplicationContext(), CTManageAccountItemsActivity.class);
                    // The list is fetched again rather than reusing accounts, so item is the right
                    // index only while the stored accounts keep the order they had when the dialog
                    // was built.
                    CTPatronAccount currentAccount = accountManager.getAllStoredAccounts().get(item);
                    Gson gson = new Gson();
                    Log.d("MainAccount", currentAccount.toString());
                    intent.putExtra("CHOSENACCOUNT", gson.toJson(currentAccount));
                    intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.READING_HISTORY);

                    startActivity(intent);
                }
            });
            builder.show();
        }
    }
}
