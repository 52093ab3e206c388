/*
 * A meeting room request form. meetingRoomReset clears the text fields. meetingRoomSubmit reads
 * every field and checks the five required ones. It then URL-encodes each value into the query
 * string of a GET-style request URL and hands it to SendSuggestionTask. The task makes the network
 * call off the main thread and shows a success or error dialog. On success the screen closes. The
 * EditText fields are looked up again on each button press, and the string fields hold that
 * press's snapshot of the form.
 */
package com.pritetor.spartanj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;


public class MeetingRoomActivity extends CTBaseActivity
{
    /**
     * Each EditText below is paired with a String that holds its text at submit time.
     */
    EditText organization;
    String sorganization;

    EditText address;
    String saddress;

    EditText name;
    String sname;

    EditText email;
    String semail;

    EditText telephone;
    String stelephone;

    EditText numattending;
    String snumattending;

    /**
     * The date comes from the picker, while the time is free text typed by the user.
     */
    DatePicker date;
    EditText time;
    String stime = "";
    String sdate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_main);

        /* Call the Base Stub to override the default layout */
        stub = (ViewStub)findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_meeting_room);
        stub.inflate();

        screenName = getText(R.string.meeting_room).toString();
        super.onCreate(savedInstanceState);
    }

    public void meetingRoomReset(View v)
    {
        // The views are looked up here instead of in onCreate, so these fields stay null until a
        // button is pressed.
        organization = (EditText)findViewById(R.id.txtOrganization);
        address = (EditText)findViewById(R.id.txtAddress);
        name = (EditText)findViewById(R.id.txtName);
        email = (EditText)findViewById(R.id.txtEmail);
        telephone = (EditText)findViewById(R.id.txtPhone);
        numattending = (EditText)findViewById(R.id.txtAttending);
        time = (EditText)findViewById(R.id.txtTime);

        // The date picker is not reset, so the chosen date stays on the form.
        name.setText("");
        telephone.setText("");
        organization.setText("");
        address.setText("");
        email.setText("");
        numattending.setText("");
        time.setText("");
    }

    public void meetingRoomSubmit(View v)
    {
        organization = (EditText)findViewById(R.id.txtOrganization);
        address = (EditText)findViewById(R.id.txtAddress);
        name = (EditText)findViewById(R.id.txtName);
        email = (EditText)findViewById(R.id.txtEmail);
        telephone = (EditText)findViewById(R.id.txtPhone);
        numattending = (EditText)findViewById(R.id.txtAttending);
        date = (DatePicker)findViewById(R.id.datePicker);
        time = (EditText)findViewById(R.id.txtTime);

        // DatePicker.getMonth is zero-based, so one is added: a day picked in March gives
        // "3-<day>-<year>" followed by the raw time text.
        sdate = (date.getMonth() + 1)  + "-" + date.getDayOfMonth() + "-" + date.getYear() + " " + time.getText().toString();
        sname = name.getText().toString();
        stelephone = telephone.getText().toString();
        sorganization = organization.getText().toString();
        saddress = address.getText().toString();
        semail = email.getText().toString();
        snumattending = numattending.getText().toString();

        // Address and time are optional. An empty address is still sent as an empty parameter, and
        // an empty time leaves a trailing space in the date value.
        if(!organization.getText().toString().equals("") && !name.getText().toString().equals("") && !email.getText().toString().equals("") && !telephone.getText().toString().equals("") && !numattending.getText().toString().equals(""))
        {
            // These start empty, so any value not reached by the encoding step is sent as an empty
            // parameter.
            String udate = "", uname = "", uemail = "", uphone = "", uorganization = "", uaddress = "", uattending = "";
            try
            {
                // Spaces become "+" and reserved characters are percent-encoded. For example,
                // "A&B" becomes "A%26B", so values cannot break the query string.
                uname = URLEncoder.encode(sname, "utf-8");
                uphone = URLEncoder.encode(stelephone, "utf-8");
                uorganization = URLEncoder.encode(sorganization, "utf-8");
                uaddress = URLEncoder.encode(saddress, "utf-8");
                uemail = URLEncoder.encode(semail, "utf-8");
                uattending = URLEncoder.encode(snumattending, "utf-8");
                udate = URLEncoder.encode(sdate, "utf-8");
            }
            catch (UnsupportedEncodingException e){}

            // Parameter names are fixed. The time is folded into the date parameter rather than
            // sent on its own.
            String url = "https://appserver.example/librarymobile/v1/meeting/?organization=" + uorganization + "&address=" + uaddress + "&name=" + uname + "&email=" + uemail + "&phone=" + uphone + "&attending=" + uattending + "&date=" + udate;

            System.out.println(url);

            // AsyncTask runs doInBackground on a worker thread, then onPostExecute on the UI
            // thread.
            new SendSuggestionTask().execute(url);
        }
        else
        {
            AlertDialog.Builder b = new AlertDialog.Builder(this);

            b.setTitle("Required Fields");
            b.setMessage("You must fill out your organization, name, email, telephone, and number attending.");
            b.setPositiveButton("Close", null);
            b.show();
        }
    }

    /**
     * This is an inner class, so it holds a reference to the activity it uses for its dialogs and
     * for finish.
     */
    class SendSuggestionTask extends AsyncTask<String, Void, WebService>
    {
        /**
         * This holds the exception caught in doInBackground. Nothing in this class reads it
         * afterwards.
         */
        private Exception exception;

        @Override
        protected WebService doInBackground(String... params)
        {
            try
            {
                // A new WebService is made for each request.
                WebService ws = new WebService();

                ws.makeServiceCall(params[0], 1);
                // The WebService is returned so that onPostExecute can read its response code.
                return ws;
            }
            catch (Exception e)
            {
                this.exception = e;

                // A null return sends onPostExecute to the error dialog.
                return null;
            }
        }

        @Override
        protected void onPostExecute(WebService ws)
        {
            // Only an exact 200 counts as success. Any other code, or a failed call, shows the
            // error dialog.
            if(ws != null && ws.getResponseCode() == 200)
            {
                AlertDialog.Builder b = new AlertDialog.Builder(MeetingRoomActivity.this);

                b.setTitle("Submitted");
                b.setMessage("Your request has been submitted to the library.");
                b.setPositiveButton("Close", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int Index)
                    {
                        // Closing the dialog also closes the form and returns to the previous
                        // screen.
                        finish();
                    }
                });
                b.show();
            }
            else
            {
                AlertDialog.Builder b = new AlertDialog.Builder(MeetingRoomActivity.this);

                b.setTitle("Error");
                b.setMessage("There was an error submitting your request. Please try again later.");
                // A null listener here just dismisses the dialog, so the form and its entries stay
                // for another try.
                b.setPositiveButton("Close", null);
                b.show();
            }
        }
    }
}
