/*
 * Shows one category of a patron's library account (checkouts, holds, bills or reading history),
 * chosen by the RequestType intent extra, for the patron decoded from the CHOSENACCOUNT JSON
 * extra. onCreate builds an adapter over the matching list, registers the activity as the account
 * manager's items listener and starts the fetch. The did-receive callbacks refill that list and
 * set the header, fines label and action button. Row taps record selected positions for checkouts
 * and holds. onManageSelectedItems turns those positions into record ids for a renew, cancel,
 * freeze or unfreeze request, and after a successful action itemActionSuccessful clears the
 * selection and fetches the same category again.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritetor.ctaccountsmanager.CTAccountManager;
import com.pritetor.ctaccountsmanager.CTBillItem;
import com.pritetor.ctaccountsmanager.CTCheckoutItem;
import com.pritetor.ctaccountsmanager.CTHoldItem;
import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.R;
import com.pritetor.spartanj.ctadapters.CTAccountItemsAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every listener callback here cancels pDialog, so pDialog must be non-null when one arrives. Each
 * request path in this class creates the dialog before it calls the account manager.
 */
public class CTManageAccountItemsActivity extends CTBaseActivity implements CTAccountManager.CTAccountItemsListener {

    //region - Varis
    public enum ManageAccountType {
        CHECKOUTS,
        HOLDS,
        BILLS,
        READING_HISTORY
    }

    /**
     * Assigned only in onCreate, so every callback and click handler branches on the category the
     * screen opened with.
     */
    ManageAccountType requestType;
    CTPatronAccount chosenPatron;
    ListView listView;
    Button btnManage;
    TextView lblFines;
    TextView lblHeader;

    /**
     * Backs the adapter for both CHECKOUTS and READING_HISTORY. The list object is created once in
     * onCreate and afterwards only cleared and refilled, so positions stored in selectedCheckouts
     * index into it.
     */
    List<Object> patronCheckouts;
    List<Object> patronHolds;
    List<Object> patronBills;
    CTAccountItemsAdapter itemsAdapter;
    /**
     * Positions of selected rows in the displayed list, in tap order. There are no duplicates,
     * because tapping a selected row removes its position. Used for holds as well as checkouts.
     */
    ArrayList<Integer> selectedCheckouts = null;
    //endregion

    @Override
    public void didFailWithError(String error, int errorCode) {

        // - Finish the progress dialog
        pDialog.cancel();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error")
                .setMessage("There was an error retrieving account details. Please try again later.")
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
    public void didReceiveReadingHistory(List<CTCheckoutItem> readingItems, CTPatronAccount account) {

        // - Finish the progress dialog
        pDialog.cancel();

        // Reading history reuses patronCheckouts, the list the READING_HISTORY adapter was built
        // over in onCreate. That same list is refilled in place rather than replaced.
        patronCheckouts.clear();
        patronCheckouts.addAll(readingItems);
        itemsAdapter.notifyDataSetChanged();
        // No adapter is attached in onCreate, so the list view stays empty until the first result
        // arrives.
        listView.setAdapter(itemsAdapter);
        itemsAdapter.notifyDataSetChanged();

        // The header reads, for example, "History - 12". The fines label and action button are
        // hidden because the click handler never selects history rows.
        lblHeader.setText(String.format(Locale.getDefault(), "%s - %s", "History", readingItems.size()));

        lblFines.setVisibility(View.GONE);
        btnManage.setVisibility(View.GONE);
    }

    @Override
    public void didReceiveCheckouts(List<CTCheckoutItem> checkouts, CTPatronAccount account) {

        // - Finish the progress dialog
        pDialog.cancel();

        patronCheckouts.clear();
        patronCheckouts.addAll(checkouts);
        itemsAdapter.notifyDataSetChanged();
        listView.setAdapter(itemsAdapter);
        itemsAdapter.notifyDataSetChanged();

        // Formats with the default locale, so a totalFines of 3.5 shows "Fines: $3.50", or "3,50"
        // in a locale that uses a decimal comma.
        lblFines.setText("Fines: $" + String.format("%.2f", account.totalFines));
        lblHeader.setText(String.format(Locale.getDefault(), "%s - %s", "Checkouts", checkouts.size()));

        lblFines.setVisibility(View.VISIBLE);
        btnManage.setText("RENEW SELECTED");
        btnManage.setVisibility(View.VISIBLE);
    }

    @Override
    public void didReceiveBills(List<CTBillItem> billItems, CTPatronAccount account) {

        // - Finish the progress dialog
        pDialog.cancel();

        // Bills go to their own list. Taps on bill rows select nothing, and for BILLS the action
        // button opens a web page instead of sending an item action.
        patronBills.clear();
        patronBills.addAll(billItems);
        itemsAdapter.notifyDataSetChanged();
        listView.setAdapter(itemsAdapter);
        itemsAdapter.notifyDataSetChanged();

        lblFines.setText("Fines: $" + String.format("%.2f", account.totalFines));
        lblHeader.setText(String.format(Locale.getDefault(), "%s - %s", "Bills", billItems.size()));

        lblFines.setVisibility(View.VISIBLE);
        btnManage.setText("PAY FINES");
        btnManage.setVisibility(View.VISIBLE);
    }

    @Override
    public void didReceiveHolds(List<CTHoldItem> holds, CTPatronAccount account) {

        // - Finish the progress dialog
        pDialog.cancel();

        patronHolds.clear();
        patronHolds.addAll(holds);
        itemsAdapter.notifyDataSetChanged();
        listView.setAdapter(itemsAdapter);
        itemsAdapter.notifyDataSetChanged();

        lblFines.setText("Fines: $" + String.format("%.2f", account.totalFines));
        lblHeader.setText(String.format(Locale.getDefault(), "%s - %s", "Items on Hold", holds.size()));

        lblFines.setVisibility(View.VISIBLE);

        // With an empty result the button's visibility is left as it was. This callback never sets
        // the button's label.
        if (patronHolds.size() > 0) {
            btnManage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void itemActionSuccessful(final boolean success, String message, CTAccountManager.AccountItemAction action) {

        // - Finish the progress dialog
        pDialog.cancel();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only a successful action on checkouts is titled "Renewed". Failures and every hold
        // action share the generic title.
        builder.setTitle((success && requestType == ManageAccountType.CHECKOUTS) ? "Renewed" : "Manage Account")
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                        // After a success the old positions no longer fit the list about to be
                        // fetched again, so the selection is cleared first. After a failure the
                        // selection is kept and the user can retry.
                        if (success) {

                            selectedCheckouts.clear();

                            pDialog = new ProgressDialog(CTManageAccountItemsActivity.this);
                            pDialog.setMessage("Loading...");
                            pDialog.show();

                            // Mirrors the dispatch in onCreate, with any unmatched type falling
                            // through to holds.
                            if (requestType == ManageAccountType.CHECKOUTS) {
                                accountManager.getCheckouts(chosenPatron);
                            }

                            else if (requestType == ManageAccountType.BILLS) {
                                Log.e("BILLS", "BILLS");
                                accountManager.getBills(chosenPatron);
                            }

                            else if (requestType == ManageAccountType.READING_HISTORY) {
                                Log.e("READING", "READING");
                                accountManager.getReadingHistory(chosenPatron);
                            }

                            else {
                                accountManager.getHolds(chosenPatron);
                            }

                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent callbackIntent = getIntent();
        // A missing RequestType extra yields null, which matches none of the checks below, so the
        // screen behaves as HOLDS.
        requestType = (ManageAccountType)callbackIntent.getSerializableExtra("RequestType");
        String accountJSON = callbackIntent.getStringExtra("CHOSENACCOUNT");
        // Gson rebuilds the patron from the caller's JSON. This one object is passed to every
        // fetch and action request.
        chosenPatron = new Gson().fromJson(accountJSON, CTPatronAccount.class);

        // The lists are created before the adapters so that each adapter is constructed over the
        // list its callback later refills.
        patronCheckouts = new ArrayList<>();
        patronHolds = new ArrayList<>();
        patronBills = new ArrayList<>();
        selectedCheckouts = new ArrayList<>();

        if (requestType == ManageAccountType.CHECKOUTS) {
            screenName = "Checkouts".toUpperCase();
            itemsAdapter = new CTAccountItemsAdapter(this, R.layout.cell_checkout, patronCheckouts);
        }

        else if (requestType == ManageAccountType.BILLS) {
            screenName = "Fines".toUpperCase();
            itemsAdapter = new CTAccountItemsAdapter(this, R.layout.cell_bills, patronBills);
        }

        else if (requestType == ManageAccountType.READING_HISTORY) {
            screenName = "Reading History".toUpperCase();
            itemsAdapter = new CTAccountItemsAdapter(this, R.layout.cell_checkout, patronCheckouts);
        }

        else {
            screenName = "Holds".toUpperCase();
            itemsAdapter = new CTAccountItemsAdapter(this, R.layout.cell_hold, patronHolds);
        }

        // The screen's own layout is inflated into the includeLayout stub of the shared main
        // layout. This happens before super.onCreate and before the findViewById lookups below, so
        // those lookups see the inflated views.
        setContentView(R.layout.activity_main);
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_manageaccountitems);
        stub.inflate();

        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.listView);
        btnManage = (Button) findViewById(R.id.btnManage);
        lblFines = (TextView) findViewById(R.id.lblFines);
        lblHeader = (TextView) findViewById(R.id.lblHeader);

        //region Show progress dialog

        if (pDialog != null) {
            // A dialog already held in pDialog is dismissed before the field is replaced by a new
            // one.
            pDialog.dismiss();
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        //endregion
        accountManager.accountItemsListener = this;
        // The activity was registered as accountItemsListener just above, before the fetch is
        // started, so the result callback reaches it.
        if (requestType == ManageAccountType.CHECKOUTS) {
            accountManager.getCheckouts(chosenPatron);
        }

        else if (requestType == ManageAccountType.BILLS) {
            accountManager.getBills(chosenPatron);
        }

        else if (requestType == ManageAccountType.READING_HISTORY) {
            accountManager.getReadingHistory(chosenPatron);
        }

        else {
            accountManager.getHolds(chosenPatron);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {

                // Selection is shown by recolouring the tapped row's mainLayout. Taps on bill or
                // reading-history rows change nothing.
                LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.mainLayout);

                if (selectedCheckouts.contains(i)) {

                    if (requestType == ManageAccountType.CHECKOUTS || requestType == ManageAccountType.HOLDS) {
                        // The Integer cast calls remove(Object), which deletes the value i.
                        // Without it, remove(int) would delete the element at index i: with
                        // selection [3, 5], tapping row 5 would throw instead of leaving [3].
                        selectedCheckouts.remove((Integer)i);
                        mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }

                }

                else {

                    if (requestType == ManageAccountType.CHECKOUTS || requestType == ManageAccountType.HOLDS) {
                        selectedCheckouts.add(i);
                        mainLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    }

                }

            }
        });
    }


    //region - Renew/Cancel logic

    public void onManageSelectedItems(View view) {

        // Bill rows are never selectable, so this branch skips the selection checks and opens the
        // page getWebsiteByKey returns for the payFines key.
        if (requestType == ManageAccountType.BILLS) {
            customTabsIntent.launchUrl(this, Uri.parse(getWebsiteByKey("payFines")));
            return;
        }

        // For reading history the selection always stays empty, so this alert is the only outcome
        // there.
        if (selectedCheckouts.isEmpty()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Items Selected")
                    .setMessage("You must select items from the list first.")
                    .setCancelable(true)
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

            return;
        }

        if (requestType == ManageAccountType.CHECKOUTS) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Renew Item(s)")
                    .setCancelable(true)
                    .setPositiveButton("Renew", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                            pDialog = new ProgressDialog(CTManageAccountItemsActivity.this);
                            pDialog.setMessage("Renewing...");
                            pDialog.show();

                            ArrayList<String> recordIds = new ArrayList<>();

                            // Positions map back into patronCheckouts in tap order. The cast holds
                            // because only checkout or history callbacks fill this list.
                            for (int i : selectedCheckouts) {
                                CTCheckoutItem item = (CTCheckoutItem)patronCheckouts.get(i);
                                recordIds.add(item.recordId);
                            }

                            // The listener is set again immediately before the action request, so
                            // this activity receives the result.
                            accountManager.accountItemsListener = CTManageAccountItemsActivity.this;
                            accountManager.manageItems(recordIds, chosenPatron, CTAccountManager.AccountItemAction.kAccountItemActionRenew);

                        }
                    })
                    .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        else if (requestType == ManageAccountType.HOLDS) {

            // List positions 0, 1 and 2 map to cancel, freeze and unfreeze in the click handler
            // below, so reordering these entries requires changing those index checks.
            final ArrayList<String> items = new ArrayList<>();
            items.add("Cancel Holds");
            items.add("Freeze Holds");
            items.add("Unfreeze Holds");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Manage Items")
                    .setCancelable(true)
                    .setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.cancel();

                            // Each branch shows its own progress message and gathers the same
                            // record ids from patronHolds by selected position. Only the action
                            // constant sent to manageItems differs.
                            final ArrayList<String> recordIds = new ArrayList<>();

                            if (i == 0) {

                                pDialog = new ProgressDialog(CTManageAccountItemsActivity.this);
                                pDialog.setMessage("Cancelling...");
                                pDialog.show();

                                for (int index : selectedCheckouts) {
                                    CTHoldItem item = (CTHoldItem)patronHolds.get(index);
                                    recordIds.add(item.recordId);
                                }

                                accountManager.accountItemsListener = CTManageAccountItemsActivity.this;
                                accountManager.manageItems(recordIds, chosenPatron, CTAccountManager.AccountItemAction.kAccountItemActionCancel);
                            }

                            else if (i == 1) {

                                pDialog = new ProgressDialog(CTManageAccountItemsActivity.this);
                                pDialog.setMessage("Freezing...");
                                pDialog.show();

                                for (int index : selectedCheckouts) {
                                    CTHoldItem item = (CTHoldItem)patronHolds.get(index);
                                    recordIds.add(item.recordId);
                                }

                                accountManager.accountItemsListener = CTManageAccountItemsActivity.this;
                                accountManager.manageItems(recordIds, chosenPatron, CTAccountManager.AccountItemAction.kAccountItemActionFreeze);
                            }

                            else if (i == 2) {

                                pDialog = new ProgressDialog(CTManageAccountItemsActivity.this);
                                pDialog.setMessage("Unfreezing...");
                                pDialog.show();

                                for (int index : selectedCheckouts) {
                                    CTHoldItem item = (CTHoldItem)patronHolds.get(index);
                                    recordIds.add(item.recordId);
                                }

                                accountManager.accountItemsListener = CTManageAccountItemsActivity.this;
                                accountManager.manageItems(recordIds, chosenPatron, CTAccountManager.AccountItemAction.kAccountItemActionUnfreeze);
                            }

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    //endregion

}
