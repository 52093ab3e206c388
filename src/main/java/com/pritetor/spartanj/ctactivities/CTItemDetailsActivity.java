/*
 * Shows the details of one catalog search result, passed as JSON in the "ITEM" extra. Its title
 * becomes the screen name. onCreate asks CTCatalogServices for the record's details behind a
 * progress dialog. The HTML that comes back through didReceiveItemDetails is loaded into the
 * WebView, and a failure shows an error dialog instead. The details panel starts expanded, and
 * onTouchItemDetails toggles it, moving the request bar between the bottom and just below the
 * panel. onRequestItem opens digital content, or passes the item to CTRequestItemActivity when an
 * account exists.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritetor.ctsearchmanager.CTCatalogServices;
import com.pritetor.ctsearchmanager.CTSearchResult;
import com.pritetor.spartanj.R;
import com.google.gson.Gson;

public class CTItemDetailsActivity extends CTBaseActivity implements CTCatalogServices.CTCatalogServicesItemDetailsListener {

    /**
     * Runs only after onCreate has created pDialog. The "Close" button has no listener, so it just
     * closes the dialog.
     */
    @Override
    public void didFailWithError(String errorMsg, int statusCode) {
        // Hide Progress Dialog
        pDialog.cancel();
        new AlertDialog.Builder(this).setTitle("Error")
                .setMessage("There was an error retrieving the item details. Please try again later.")
                .setPositiveButton("Close", null).show();
    }

    @Override
    public void didReceiveItemDetails(String displayHTML) {
        // Hide Progress Dialog
        pDialog.cancel();
        // The HTML string is loaded directly instead of from a URL, and read as UTF-8.
        webView.loadDataWithBaseURL("", displayHTML, "text/html", "UTF-8", "");
    }

    WebView webView;
    TextView lblActionTitle;
    LinearLayout layoutRequest;
    Button btnRequest;

    CTCatalogServices catalogServices;
    CTSearchResult displayItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        // The item is parsed before the stub and super.onCreate so that screenName already holds
        // its title. The extras and "ITEM" must be present.
        Bundle extras = getIntent().getExtras();
        Gson gson = new Gson();
        displayItem = gson.fromJson(extras.getString("ITEM"),CTSearchResult.class);
        screenName = displayItem.title;

        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_itemdetails);
        stub.inflate();

        super.onCreate(savedInstanceState);

        webView = ((WebView)findViewById(R.id.webView));
        lblActionTitle = (TextView) findViewById(R.id.lblActionTitle);
        layoutRequest = (LinearLayout) findViewById(R.id.layoutRequest);


        // Only digital items change the action label; other items keep the layout's text.
        if (displayItem.isDigital == true) {
            lblActionTitle.setText("VIEW DIGITAL CONTENT");
        }
        catalogServices = new CTCatalogServices(this);
        catalogServices.setAPIVersion(mApiVersion,currentLibrary.code);
        catalogServices.catalogServicesItemDetailsListener = this;


        // Any previous progress dialog is dismissed before a new one replaces it.
        if(pDialog != null) {
            pDialog.dismiss();
        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        // The result comes back through didReceiveItemDetails or didFailWithError, so the listener
        // must be set first, as above.
        catalogServices.retrieveItemDetails(displayItem.recordId);

        // This sets the same expanded state as the first branch of onTouchItemDetails, so the
        // first tap collapses the panel.
        RelativeLayout layoutDetails = (RelativeLayout) findViewById(R.id.layoutCellContent);
        ImageView imgArrow = (ImageView) findViewById(R.id.imgArrow);
        imgArrow.setImageResource(R.drawable.arrowup);

        layoutDetails.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layoutRequest.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // An anchor of 0 clears the BELOW rule, leaving the request bar pinned only to the
        // parent's bottom.
        lp.addRule(RelativeLayout.BELOW, 0);
        layoutRequest.setLayoutParams(lp);

    }

    public void onTouchItemDetails(View view) {
        RelativeLayout layoutDetails = (RelativeLayout) findViewById(R.id.layoutCellContent);
        ImageView imgArrow = (ImageView) findViewById(R.id.imgArrow);
        // Expanding pins the request bar to the bottom. Collapsing removes that rule and places
        // the bar below the details view instead. setLayoutParams is called again so that the
        // changed rules take effect.
        if (layoutDetails.getVisibility() == View.GONE) {
            imgArrow.setImageResource(R.drawable.arrowup);
            layoutDetails.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layoutRequest.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.BELOW, 0);
            layoutRequest.setLayoutParams(lp);
        }
        else {
            imgArrow.setImageResource(R.drawable.arrowdown);
            layoutDetails.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layoutRequest.getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.BELOW, R.id.layoutDetails);
            layoutRequest.setLayoutParams(lp);
        }
    }


    /**
     * Digital items open their link in a custom tab without an account check. Physical items need
     * at least one configured account before the request screen opens.
     */
    public void onRequestItem(View view) {
        if (displayItem.isDigital == true) {
            customTabsIntent.launchUrl(this, Uri.parse(displayItem.link));
        }
        else {
            if (accountManager.numberOfAccounts() > 0) {
                Intent intent = new Intent(this, CTRequestItemActivity.class);
                Gson gson = new Gson();
                // The item goes to the request screen as JSON under the same "ITEM" key this
                // activity reads.
                intent.putExtra("ITEM",gson.toJson(displayItem));
                startActivity(intent);
            }
            else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // "Configure" closes the dialog and opens CTAccountSetupActivity. "Close" only
                // closes it.
                builder.setTitle("No Accounts Configured").setMessage("You currently have no accounts configured. Would you like to set one up now?").setCancelable(true).setPositiveButton("Configure", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        //close dialog
                        dialog.cancel();

                        //goto account settings screen
                        startActivity(new Intent(CTItemDetailsActivity.this, CTAccountSetupActivity.class));
                    }
                }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        //close dialog
                        dialog.cancel();
                    }
                });

                //create + show the alert dialog
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

}
