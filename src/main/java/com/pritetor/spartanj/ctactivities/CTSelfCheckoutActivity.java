/*
 * Checks items out one barcode at a time and keeps an on-screen log of every attempt. onCreate
 * connects the checkoutRows list to CTSelfCheckoutAdapter. onCheckout records the typed barcode,
 * shows a progress dialog, makes this activity the account manager's item listener and requests a
 * checkout against the first stored account. The manager answers through didReceiveCheckouts or
 * didFailWithError; each cancels the dialog, appends a Bundle row and notifies the adapter. The
 * other listener methods do nothing here.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ListView;

import com.pritetor.ctaccountsmanager.CTAccountManager;
import com.pritetor.ctaccountsmanager.CTBillItem;
import com.pritetor.ctaccountsmanager.CTCheckoutItem;
import com.pritetor.ctaccountsmanager.CTHoldItem;
import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.R;
import com.pritetor.spartanj.ctadapters.CTSelfCheckoutAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks items out, by their item barcode, to the first stored account. Each attempt adds a row:
 * title and due date on success, the barcode on failure.
 */
public class CTSelfCheckoutActivity extends CTBaseActivity implements CTAccountManager.CTAccountItemsListener {

    EditText txtBarcode;
    ListView listView;
    /**
     * The adapter holds this same list, so rows are appended here and then announced with
     * notifyDataSetChanged.
     */
    List<Bundle> checkoutRows = new ArrayList<>();
    CTSelfCheckoutAdapter selfCheckoutAdapter;
    /**
     * Kept because didFailWithError receives no barcode, yet its row must show which one failed.
     */
    String attemptedBarcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_main);
        screenName = "Self Checkout".toUpperCase();

        ViewStub stub = findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_selfcheckout);
        stub.inflate();

        super.onCreate(savedInstanceState);

        txtBarcode = findViewById(R.id.txtBarcode);
        listView = findViewById(R.id.listView);
        selfCheckoutAdapter = new CTSelfCheckoutAdapter(this, R.layout.cell_selfcheckout, checkoutRows);
        listView.setAdapter(selfCheckoutAdapter);
    }

    public void onCheckout(View v) {
        // Read when the checkout is requested, so the failure row shows the barcode actually sent
        // even if the box is edited while the request is in flight.
        attemptedBarcode = txtBarcode.getText().toString();

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Checking out...");
        pDialog.show();

        // The listener is set again on every attempt, not once in onCreate.
        accountManager.accountItemsListener = this;
        // Only the first stored account is used, so the order of stored accounts decides who
        // borrows the item.
        accountManager.checkoutItem(attemptedBarcode, accountManager.getAllStoredAccounts().get(0));
    }

    //region - CTAccountItemsListener methods

    @Override
    public void didReceiveCheckouts(List<CTCheckoutItem> checkouts, CTPatronAccount account) {
        pDialog.cancel();

        // Success rows carry success, title and dueDate, while failure rows carry success and
        // barcode. The adapter tells the two kinds apart by these keys.
        Bundle row = new Bundle();
        row.putBoolean("success", true);
        row.putString("title", checkouts.get(0).title);
        // The due date shown is the first checkout's status text.
        row.putString("dueDate", checkouts.get(0).status);
        checkoutRows.add(row);
        selfCheckoutAdapter.notifyDataSetChanged();
        // The box is cleared only on success, so a failed barcode stays in place to be corrected
        // and retried.
        txtBarcode.setText("");
    }

    @Override
    public void didFailWithError(String error, int errorCode) {
        pDialog.cancel();

        Bundle row = new Bundle();
        row.putBoolean("success", false);
        row.putString("barcode", attemptedBarcode);
        checkoutRows.add(row);
        selfCheckoutAdapter.notifyDataSetChanged();
    }

    @Override
    public void didReceiveReadingHistory(List<CTCheckoutItem> readingItems, CTPatronAccount account) {
    }

    @Override
    public void didReceiveBills(List<CTBillItem> billItems, CTPatronAccount account) {
    }

    @Override
    public void didReceiveHolds(List<CTHoldItem> holds, CTPatronAccount account) {
    }

    @Override
    public void itemActionSuccessful(boolean success, String message, CTAccountManager.AccountItemAction action) {
    }

    //endregion
}
