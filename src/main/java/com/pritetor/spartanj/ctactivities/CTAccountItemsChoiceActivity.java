/*
 * Shows one patron's name and barcode and offers that patron's checkouts, holds or bills, or the
 * library's online account page. The patron arrives as Gson JSON in the CHOSENACCOUNT extra and is
 * decoded once in onCreate into chosenPatron. Each list handler encodes it back to JSON, so the
 * next screen receives it in the same form, along with a RequestType naming the list.
 */
package com.pritetor.spartanj.ctactivities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.R;
import com.google.gson.Gson;

public class CTAccountItemsChoiceActivity extends CTBaseActivity {

    /**
     * Set in onCreate and read by the three list handlers, which assume onCreate has already
     * decoded it.
     */
    CTPatronAccount chosenPatron;

    TextView lblViewRecord;
    TextView lblPatronName;

    @Override
    public void onCreate(Bundle savedInstance) {

        setContentView(R.layout.activity_main);
        screenName = "View My Record";

        ViewStub stub = findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_accountchoice);
        stub.inflate();

        super.onCreate(savedInstance);

        lblPatronName = findViewById(R.id.lblPatronName);
        // The launching screen must supply this extra as the JSON of a CTPatronAccount; the label
        // below reads name and barcode straight from the decoded object.
        String patronInfo = getIntent().getStringExtra("CHOSENACCOUNT");
        chosenPatron = new Gson().fromJson(patronInfo, CTPatronAccount.class);

        lblPatronName.setText(chosenPatron.name + " - " + chosenPatron.barcode);
    }

    /**
     * The single View parameter is the signature the framework needs for a click handler named in
     * a layout's onClick attribute.
     */
    public void onCheckouts(View v) {
        Intent intent = new Intent(CTAccountItemsChoiceActivity.this, CTManageAccountItemsActivity.class);
        intent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
        intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.CHECKOUTS);
        startActivity(intent);
    }

    public void onHolds(View v) {
        Intent intent = new Intent(CTAccountItemsChoiceActivity.this, CTManageAccountItemsActivity.class);
        intent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
        intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.HOLDS);
        startActivity(intent);
    }

    public void onBills(View v) {
        Intent intent = new Intent(CTAccountItemsChoiceActivity.this, CTManageAccountItemsActivity.class);
        intent.putExtra("CHOSENACCOUNT", new Gson().toJson(chosenPatron));
        intent.putExtra("RequestType", CTManageAccountItemsActivity.ManageAccountType.BILLS);
        startActivity(intent);
    }

    /**
     * Opens the URL the base class returns for opacAccount in whichever app handles ACTION_VIEW
     * for it, outside this app.
     */
    public void onViewRecordOnline(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getWebsiteByKey("opacAccount")));
        startActivity(intent);
    }
}
