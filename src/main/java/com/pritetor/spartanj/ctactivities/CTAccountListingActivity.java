/*
 * Lists the stored patron accounts, opens setup to add another, and removes an account after the
 * user confirms. The list is read from the account manager and wrapped in a fresh
 * CTAccountListingAdapter in onCreate and again on every onResume, so returning from the setup
 * screen shows newly added accounts. Removal takes the row position stored in the tapped view's
 * tag to pick the account, then deletes it by barcode.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;

import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.R;
import com.pritetor.spartanj.ctadapters.CTAccountListingAdapter;

import java.util.List;

public class CTAccountListingActivity extends CTBaseActivity {

    CTAccountListingAdapter accountListingAdapter;
    List<CTPatronAccount> patronAccounts = null;
    ListView listView;
    Button btnAddAccount;

    @Override
    public void onCreate(Bundle savedInstance) {

        setContentView(R.layout.activity_main);
        screenName = getText(R.string.account).toString().toUpperCase();

        ViewStub stub = findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_accountlisting);
        stub.inflate();

        super.onCreate(savedInstance);

        listView = findViewById(R.id.listView);
        btnAddAccount = findViewById(R.id.btnAddAccount);

        // onResume repeats this load right after onCreate, so on first display the list is read
        // and bound twice.
        patronAccounts = accountManager.getAllStoredAccounts();

        Log.e("ACCOUNTS", patronAccounts.toString());

        accountListingAdapter = new CTAccountListingAdapter(this, R.layout.cell_account, patronAccounts);
        accountListingAdapter.notifyDataSetChanged();
        listView.setAdapter(accountListingAdapter);
        accountListingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Building a new adapter over a freshly read list makes the ListView show what the manager
        // holds now, including accounts added on the setup screen.
        patronAccounts = accountManager.getAllStoredAccounts();

        Log.e("ACCOUNTS", patronAccounts.toString());

        accountListingAdapter = new CTAccountListingAdapter(this, R.layout.cell_account, patronAccounts);
        accountListingAdapter.notifyDataSetChanged();
        listView.setAdapter(accountListingAdapter);
        accountListingAdapter.notifyDataSetChanged();
    }

    public void onAddAccount(View v) {
        Intent intent = new Intent(CTAccountListingActivity.this, CTAccountSetupActivity.class);
        startActivity(intent);
    }

    /**
     * The view's tag must hold the row index as an Integer. With accounts [A, B], a tag of 1
     * selects B, and B's barcode is what the manager removes.
     */
    public void removeAccount(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CTAccountListingActivity.this);
        builder.setTitle("Remove Account");
        builder.setMessage("Are you sure you want to remove this account?");

        builder.setPositiveButton("Remove", (dialogInterface, i) -> {
            // Removal goes through the account manager by barcode. patronAccounts is the manager's
            // own list, so the adapter over it loses the row at once.
            CTPatronAccount chosenPatron = patronAccounts.get((int) v.getTag());
            accountManager.removeAccountWithBarcode(chosenPatron.barcode);
            accountListingAdapter.notifyDataSetChanged();
            dialogInterface.dismiss();
        });
        // Cancel only closes the dialog; nothing is removed.
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.cancel());
        builder.show();
    }
}
