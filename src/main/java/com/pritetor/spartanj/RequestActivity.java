/*
 * Builds an item request form, checks that name, barcode and email are filled in, and sends every
 * field to the library request endpoint as URL query parameters. onCreate inflates the form and
 * fills the material-type spinner, and onItemSelected keeps the chosen type in stype, which
 * submitRequest reads later. resetRequest and submitRequest take a View, the signature of a click
 * handler, and both look up the text fields again on each call. The network call runs in
 * SendSuggestionTask off the main thread. Its onPostExecute shows either a success dialog that
 * closes the screen or an error dialog that leaves the form as it was.
 */
package com.pritetor.spartanj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;


public class RequestActivity extends CTBaseActivity implements AdapterView.OnItemSelectedListener
{
    EditText name, telephone, author, barcode, email, notes, title;
    /**
     * Only stype has an initializer here. The other strings start as null until submitRequest
     * fills them, and stype stays empty until the spinner reports a selection.
     */
    String sname, stelephone, sauth, sbar, semail, snotes, stitle, stype = "";

    /**
     * The spinner adapter is built from this list and onItemSelected indexes it by position, so
     * both must keep using this same list.
     */
    List<String> bookTypes = Arrays.asList("Fiction", "Non-Fiction", "Juvenile", "Young Adult", "DVD", "Music");



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The request form is inflated into the includeLayout stub of the shared activity_main
        // layout, and this happens before super.onCreate runs.
        setContentView(R.layout.activity_main);
        screenName = "Item Request";
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_request);
        stub.inflate();
        super.onCreate(savedInstanceState);
        final Spinner spnrBookType = (Spinner) findViewById(R.id.typeSpinner);
        // A Spinner reports its first selection once it is laid out, so stype becomes "Fiction"
        // even if the user never opens the list.
        spnrBookType.setOnItemSelectedListener(this);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, bookTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrBookType.setAdapter(adapter);
    }

    public void resetRequest(View v)
    {
        // The fields are looked up again on each call rather than being cached in onCreate.
        name = (EditText) findViewById(R.id.txtName);
        telephone = (EditText) findViewById(R.id.txtPhone);
        author = (EditText) findViewById(R.id.txtAuthor);
        barcode = (EditText) findViewById(R.id.txtBarcode);
        email = (EditText) findViewById(R.id.txtEmail);
        notes = (EditText) findViewById(R.id.txtNotes);
        title = (EditText) findViewById(R.id.txtTitle);

        // Only the text fields are cleared; the spinner keeps its current type and stype is
        // unchanged.
        name.setText("");
        telephone.setText("");
        author.setText("");
        barcode.setText("");
        email.setText("");
        notes.setText("");
        title.setText("");
    }

    public void submitRequest(View v)
    {
        name = (EditText) findViewById(R.id.txtName);
        telephone = (EditText) findViewById(R.id.txtPhone);
        author = (EditText) findViewById(R.id.txtAuthor);
        barcode = (EditText) findViewById(R.id.txtBarcode);
        email = (EditText) findViewById(R.id.txtEmail);
        notes = (EditText) findViewById(R.id.txtNotes);
        title = (EditText) findViewById(R.id.txtTitle);

        sname = name.getText().toString();
        stelephone = telephone.getText().toString();
        sauth = author.getText().toString();
        sbar = barcode.getText().toString();
        semail = email.getText().toString();
        snotes = notes.getText().toString();
        stitle = title.getText().toString();

        // Only name, barcode and email are required. The text is not trimmed, so a field holding
        // just spaces passes.
        if(name.getText().toString().equals("") ||
                barcode.getText().toString().equals("") ||
                email.getText().toString().equals(""))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Required Fields");
            builder.setMessage("You must fill out your name, email, and library barcode.");
            // A null listener just dismisses the dialog and leaves the entered text in place.
            builder.setPositiveButton("Close", null);

            builder.show();
        }
        else
        {
            // The base URL already ends in "?", so the first parameter is appended with no
            // separator.
            String uriAPI = "https://appserver01.example/spartamobile/v1/requests/?";
            String nField = "";
            String telField = "";
            String aField = "";
            String bField = "";
            String eField = "";
            String tField = "";
            String notesField = "";
            String typeField = "";

            try
            {
                // Form encoding turns spaces into "+" and reserved characters into percent
                // escapes. For example, "Jane Doe" becomes "Jane+Doe", and "a&b" becomes "a%26b"
                // so it cannot split the query.
                nField = URLEncoder.encode(sname, "utf-8");
                telField = URLEncoder.encode(stelephone, "utf-8");
                aField = URLEncoder.encode(sauth, "utf-8");
                bField = URLEncoder.encode(sbar, "utf-8");
                eField = URLEncoder.encode(semail, "utf-8");
                tField = URLEncoder.encode(stitle, "utf-8");
                notesField = URLEncoder.encode(snotes, "utf-8");
                typeField = URLEncoder.encode(stype, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                // fields not yet encoded stay empty
            }

            // Prints the same URL that is sent below, with parameters in the order name,
            // telephone, author, barcode, email, notes, title, type.
            System.out.println(uriAPI +
                    "name=" + nField +
                    "&telephone=" + telField +
                    "&author=" + aField +
                    "&barcode=" + bField +
                    "&email=" + eField +
                    "&notes=" + notesField +
                    "&title=" + tField +
                    "&type=" + typeField);

            // An AsyncTask instance can run only once, so a new task is created for each
            // submission.
            new SendSuggestionTask().execute(uriAPI +
                    "name=" + nField +
                    "&telephone=" + telField +
                    "&author=" + aField +
                    "&barcode=" + bField +
                    "&email=" + eField +
                    "&notes=" + notesField +
                    "&title=" + tField +
                    "&type=" + typeField);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long row)
    {
        // The position maps straight into bookTypes because the adapter shows that list unchanged.
        stype = bookTypes.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }


    /**
     * Performs the request on a background thread and reports back on the main thread; a null
     * result marks a call that threw.
     */
    class SendSuggestionTask extends AsyncTask<String, Void, WebService>
    {
        private Exception exception;

        @Override
        protected WebService doInBackground(String... url)
        {
            try
            {
                WebService sh = new WebService();

                // Only the first URL passed to execute is used.
                sh.makeServiceCall(url[0], 1);

                return sh;
            }
            catch(Exception e)
            {
                this.exception = e;

                return null;
            }
        }

        @Override
        protected void onPostExecute(WebService result)
        {
            // Only HTTP 200 counts as success. A call that threw (null result) and any other code,
            // such as 500, both lead to the error dialog.
            if(result != null && result.getResponseCode() == 200)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(RequestActivity.this);
                builder.setTitle("Submitted");
                builder.setMessage("Your request has been submitted to the library.");
                builder.setPositiveButton("Close", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Closing the success dialog ends this activity and returns to the
                        // previous screen.
                        finish();
                    }
                });

                builder.show();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(RequestActivity.this);
                builder.setTitle("Error");
                builder.setMessage("There was an error submitting your request. Please try again later.");
                // The error dialog leaves the activity and its fields as they were, so the user
                // can submit again.
                builder.setPositiveButton("Close", null);
                builder.show();
            }
        }
    }
}
