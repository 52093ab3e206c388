/*
 * Shows a single event that arrives as JSON in the "CHOSENEVENT" extra. It fills the title, the
 * date, a time, location and library block, and a details text built from the type, the age group
 * and the summary. It also loads the event image over https. The register and calendar buttons are
 * shown only when the event's flags allow them. registerOnline opens the event link, and
 * onAddToCalendar turns the iCal start and end strings into a calendar edit intent, with a dialog
 * when no app can take it.
 */
package com.pritetor.spartanj.ctactivities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.pritetor.cteventsmanager.CTEvent;
import com.pritetor.spartanj.R;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CTEventDetailsActivity extends CTBaseActivity {
    CTEvent chosenEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        screenName = "Event Details".toUpperCase();
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_eventdetails);
        stub.inflate();

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        Gson gson = new Gson();
        // The extras must be present. The type, agegroup and imageURL fields are used below
        // without null checks, so the JSON must supply them.
        chosenEvent = gson.fromJson(extras.getString("CHOSENEVENT"),CTEvent.class);

        final TextView txtTitle = (TextView) findViewById(R.id.eventTitle);
        TextView txtDetails = (TextView) findViewById(R.id.eventDetails);
        TextView txtDate = (TextView) findViewById(R.id.eventDate);
        TextView txtTime = (TextView) findViewById(R.id.eventTime);
        final FetchableImageView image = (FetchableImageView) findViewById(R.id.eventImage);

        txtTitle.setText(chosenEvent.title);
        txtDate.setText(chosenEvent.date);
        txtTime.setText(chosenEvent.time + "\n" + chosenEvent.location + "\n" + chosenEvent.library);

        // Empty type or age group lines are skipped. For example, type "Workshop" with an empty
        // agegroup gives "EVENT TYPES(S): Workshop\n\nABOUT EVENT\n\n" followed by the summary.
        String strDetails = "";

        if (chosenEvent.type.length() > 0) {
            strDetails = strDetails + "EVENT TYPES(S): " + chosenEvent.type + "\n";
        }

        if (chosenEvent.agegroup.length() > 0) {
            strDetails = strDetails + "AGE GROUP(S): " + chosenEvent.agegroup + "\n";
        }

        strDetails = strDetails + "\nABOUT EVENT\n\n" + chosenEvent.summary;
        txtDetails.setText(strDetails);


        chosenEvent.imageURL = chosenEvent.imageURL.replace("http://","https://");
        Log.d("Image URL",chosenEvent.imageURL);



        // Invalid URLs skip loading entirely, so the image view keeps whatever the layout gives
        // it.
        if (URLUtil.isValidUrl(chosenEvent.imageURL)) {

            try {
                // A failed fetch does nothing, so the view stays visible; only a fetched bitmap
                // narrower than 5 pixels hides it.
                image.setListener(new FetchableImageView.FetchableImageViewListener() {
                    @Override
                    public void onImageFetched(Bitmap bitmap, String imageUrl) {
                        // hide placeholder-sized images
                        if (bitmap.getWidth() < 5) {
                            image.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onImageFailure(String imageUrl) {
                    }
                });
                image.setImage(chosenEvent.imageURL);

            }
            catch (Exception e) {
                Log.e("EventsImage",e.toString());
            }

        }

        // The visibility is set in both branches, so the layout's default for the button does not
        // matter.
        if (chosenEvent.allowsSignup) {
            findViewById(R.id.btnRegister).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.btnRegister).setVisibility(View.GONE);
        }

        if (chosenEvent.allowsICal) {
            findViewById(R.id.btnAddToCalendar).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.btnAddToCalendar).setVisibility(View.GONE);
        }

    }

    /**
     * Opens the event's link through the shared customTabsIntent; chosenEvent must already be set
     * by onCreate.
     */
    public void registerOnline(View view) {
        customTabsIntent.launchUrl(this, Uri.parse(chosenEvent.link));
    }

    public void onAddToCalendar(View view) {
        Calendar cal = Calendar.getInstance();

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");

        // Parses iCal-style local timestamps of the form yyyyMMdd, a literal T, then HHmmss, in
        // the device's default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        // If iCalStart fails to parse, the start keeps this current time. iCalEndTime's initial
        // value is replaced or never read.
        Date iCalStartTime  = new Date();
        Date iCalEndTime = new Date();


        try {
            iCalStartTime = f.parse(chosenEvent.iCalStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The calendar extras take milliseconds since the epoch.
        intent.putExtra("beginTime", iCalStartTime.getTime());
        intent.putExtra("allDay", false);

        // A missing calendar app throws from either startActivity and is caught below.
        try {
            // Both branches add the same title, description and location extras. They differ only
            // in how endTime is found.
            try {
                iCalEndTime = f.parse(chosenEvent.iCalEnd);

                intent.putExtra("endTime", iCalEndTime.getTime());
                intent.putExtra("title", chosenEvent.title);
                intent.putExtra("description",chosenEvent.summary);
                intent.putExtra("eventLocation", chosenEvent.location + " - " + chosenEvent.library);
                startActivity(intent);
            } catch (ParseException e) {
                e.printStackTrace();
                // default to 45 minutes after the start
                Date defaultEndTime = new Date(iCalStartTime.getTime() + 45*60*1000);
                // 45 * 60 * 1000 = 2,700,000 ms is added to the start, whether the start was
                // parsed or fell back to now.
                intent.putExtra("endTime", defaultEndTime.getTime());
                intent.putExtra("title", chosenEvent.title);
                intent.putExtra("description",chosenEvent.summary);
                intent.putExtra("eventLocation", chosenEvent.location + " - " + chosenEvent.library);
                startActivity(intent);
            }
        }
        catch(Exception e) {
            // The list holds the single item "Close", whose handler is empty. Picking an item in a
            // setItems dialog closes it.
            final CharSequence[] items = {"Close"};
            AlertDialog.Builder builder = new AlertDialog.Builder(CTEventDetailsActivity.this);
            builder.setTitle("Unable to Store Event. Do you have a calendar installed?");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // dismiss
                }
            });
            builder.show();
        }
    }

}
