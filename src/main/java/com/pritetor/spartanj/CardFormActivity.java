/*
 * Collects a card form: name, email and card number, a choice of form action, and camera photos
 * for an ID and a utility bill. onSubmit validates the fields, then packs the text into one map
 * and the photos, as base64 PNG data URIs, into another, adds the current library's code, and
 * posts it all as JSON through CTFormHelper while a progress dialog shows. The helper reports back
 * through onFormDidSubmit, which closes that dialog and shows a success or error alert; on
 * success, tapping Close finishes the screen. Photos arrive through onActivityResult, which reads
 * the id of the tapped image view, kept in a field, to decide which image view to fill.
 */
package com.pritetor.spartanj;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pritetor.ctformshelper.CTFormHelper;
import com.pritetor.spartanj.ctactivities.CTBaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class CardFormActivity extends CTBaseActivity implements CTFormHelper.CTFormHelperListener {

    private static final String CARDFORM_URL = "https://webservices.capiramobile.com/v1/cardform/";

    EditText txtFirstName;
    EditText txtLastName;
    EditText txtEmail;
    EditText txtBarcode;
    EditText txtHomePhone;
    EditText txtMobilePhone;
    EditText txtAddress;
    ImageView ivPhotoID;
    ImageView ivUtility;
    RadioGroup rgpFormAction;
    RadioButton radioSelected;

    boolean blnIDPhotoSet = false;
    boolean blnUtilityPhotoSet = false;

    /**
     * Id of the view tapped in onTakePhotograph; onActivityResult reads this field, not the
     * request code, to pick which image view gets the photo.
     */
    int iPhotoSelectionViewId;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // As on the other screens, the layout and screenName are set before super.onCreate runs.
        setContentView(R.layout.activity_main);

        screenName = "Renew My Card";
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_cardform);
        stub.inflate();

        super.onCreate( savedInstanceState );

        ivPhotoID = findViewById( R.id.ivPhotoID );
        ivUtility = findViewById( R.id.ivUtility );

        txtFirstName = findViewById( R.id.txtFirstName );
        txtLastName = findViewById( R.id.txtLastName );
        txtEmail = findViewById( R.id.txtEmailAddress );
        txtBarcode = findViewById( R.id.txtBarcode );
        txtHomePhone = findViewById( R.id.txtHomePhone );
        txtMobilePhone = findViewById( R.id.txtMobilePhone );

        rgpFormAction = findViewById( R.id.renewOptions );
        // Disabling the card number field for the apply option matches validateFields, which skips
        // the card number check for that option.
        rgpFormAction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if ( rgpFormAction.getCheckedRadioButtonId() == R.id.radioApply ) {
                    txtBarcode.setHint( "Not Applicable" );
                    txtBarcode.setEnabled( false );
                } else {
                    txtBarcode.setEnabled( true );
                    txtBarcode.setHint( "Library Card Number");
                }
            }
        });
        // Checking the apply option fires the listener above, so the card number field starts
        // disabled with the Not Applicable hint.
        rgpFormAction.check( R.id.radioApply );
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    public void onSubmit( View v ) {

        blnIDPhotoSet = true;
        blnUtilityPhotoSet = true;

        // Field errors are reported first; the photo check runs only when the fields pass, and the
        // post happens only when both checks pass.
        if ( validateFields() == false ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage( "You must fill out all fields including First Name, Last Name, Email and Library Card Number." );
            builder.setCancelable( true );
            builder.setPositiveButton(
                    "Close",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        else if( validatePhotos() == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage( "You must provide both a Photo ID and a Utility Bill." );
            builder.setCancelable( true );
            builder.setPositiveButton(
                    "Close",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else {
            // Submit the data
            HashMap<String, String> formData = new HashMap<>();
            HashMap<String, String> formPhotos = new HashMap<>();

            // Text is sent as typed, whitespace included, under these four labels.
            formData.put( "First Name", txtFirstName.getText().toString() );
            formData.put( "Last Name", txtLastName.getText().toString() );
            formData.put( "Library Card Number", txtBarcode.getText().toString() );
            formData.put( "Email Address", txtEmail.getText().toString() );

            // Each image view's drawable is read as a BitmapDrawable, the form that setImageBitmap
            // in onActivityResult leaves it in.
            BitmapDrawable bd = (BitmapDrawable) ivPhotoID.getDrawable();
            formPhotos.put( "Photo ID", convertBitmapToBase64String( bd.getBitmap() ) );
            bd = (BitmapDrawable) ivUtility.getDrawable();
            formPhotos.put( "Utility Bill", convertBitmapToBase64String( bd.getBitmap() ) );

            // Payload shape: code at the top level, with formData and formPhotos as nested string
            // maps, all handed to submitFormAsJSON as one map.
            HashMap<String, Object> postDictionary = new HashMap<>();
            postDictionary.put( "code", currentLibrary.code );
            postDictionary.put( "formData", formData );
            postDictionary.put( "formPhotos", formPhotos);
            CTFormHelper formHelper = new CTFormHelper( this );
            // Registers this activity so the helper's result reaches onFormDidSubmit.
            formHelper.formsListener = this;
            formHelper.submitFormAsJSON( CARDFORM_URL, postDictionary );

            // Any dialog still held from an earlier submit is dismissed before a new one replaces
            // it; onFormDidSubmit dismisses whichever dialog pDialog holds when the result comes
            // back.
            if (pDialog != null ) {
                pDialog.dismiss();
            }
            pDialog = new ProgressDialog(this);
            pDialog.setMessage( "Submitting...");
            pDialog.show();
        }


    }

    /**
     * Returns false when no option is chosen or when first name, last name or email is empty, or
     * the card number for any option but a new card. Whitespace counts as filled.
     */
    private boolean validateFields() {
        boolean isValid = true;

        // Lets to go make sure there is a selection
        if ( rgpFormAction.getCheckedRadioButtonId() == -1 )
            return false;

        // Example: with a non-apply option checked and an empty card number, the last clause is
        // true and the form fails; with apply checked, the same empty field passes.
        if (txtFirstName.getText().length() == 0|| txtLastName.getText().length() == 0
                || txtEmail.getText().length() == 0
                || ( rgpFormAction.getCheckedRadioButtonId() != R.id.radioApply && txtBarcode.getText().length() == 0 ) ) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * It doesn't matter which type of photo you are taking, we just need to capture it...we will know what type of photo later on
     */
    public void onTakePhotograph( View v ) {
        // Stored so onActivityResult knows where to put the photo; tapping a second image before
        // the first result returns overwrites it.
        iPhotoSelectionViewId = v.getId();

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, iPhotoSelectionViewId );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled camera, leaves both images and both
        // flags unchanged.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // With no output URI in the request, the camera app returns a small thumbnail Bitmap
            // under the data extra.
            Bitmap imageBitmap = (Bitmap) extras.get("data");

            // Any id other than the photo ID view fills the utility bill image.
            if ( iPhotoSelectionViewId == R.id.ivPhotoID ) {
                blnIDPhotoSet = true;
                ivPhotoID.setImageBitmap( imageBitmap );
            } else {
                blnUtilityPhotoSet = true;
                ivUtility.setImageBitmap( imageBitmap );
            }
        }
    }


    public String convertBitmapToBase64String( Bitmap bmp ) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT inserts line
        // breaks into the encoded text after the data URI prefix.
        bmp.compress( Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        return "data:image/png;base64," + Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    @Override
    public void onFormDidSubmit(boolean didSucceed, int statusCode) {
        // Closes the progress dialog shown by onSubmit before either alert appears.
        pDialog.dismiss();

        // Only success closes the screen, once Close is tapped; after an error the form stays
        // filled so it can be sent again.
        if ( didSucceed ) {
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setTitle( "Form Submitted" );
            builder.setMessage( "Your form has been submitted. The library will review and contact you within 5 days." );
            builder.setPositiveButton( "Close", new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int which ) {
                    dialog.dismiss();
                    finish();
                }
            } );
            builder.show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setTitle( "Error" );
            builder.setMessage( "Unable to submit your form at this time. Please try again later or contact the library." );
            builder.setPositiveButton( "Close", new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int which ) {
                    dialog.dismiss();
                }
            } );
            builder.show();
        }
    }

    private boolean validatePhotos() {
        return true;
    }
}
