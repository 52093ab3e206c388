/*
 * Shows a patron's library card: it reads the patron account sent as JSON in the "CHOSENACCOUNT"
 * intent extra, fills the barcode, name and expiration labels, and draws the barcode number as a
 * CODE_128 image through createBarcodeBitmap. The content layout is set and the ViewStub inflated
 * before super.onCreate is called, and the views are looked up only after that call.
 */
package com.pritetor.spartanj.ctactivities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.R;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

public class CTDigitalLibraryCardActivity extends CTBaseActivity {
    TextView lblPatronBarcode, lblPatronName, lblPatronExpiration;
    ImageView imgLibraryCard, imgBarcode;

    CTPatronAccount currentPatronAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        screenName = "Digital Library Card".toUpperCase();
        ViewStub stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_digitalcard);
        stub.inflate();

        super.onCreate(savedInstanceState);

        lblPatronBarcode = findViewById(R.id.lblBarcode);
        lblPatronName = findViewById(R.id.lblName);
        lblPatronExpiration = findViewById(R.id.lblExpiration);
        imgLibraryCard = findViewById(R.id.imgLibraryCard);

        imgBarcode = findViewById(R.id.imgBarcode);

        // Gson returns null for a missing extra and throws on malformed JSON, so both cases fall
        // back to the first stored account; get(0) needs at least one stored account to exist.
        try {
            String accountJSONString = getIntent().getStringExtra("CHOSENACCOUNT");
            Gson gson = new Gson();
            currentPatronAccount = gson.fromJson(accountJSONString,CTPatronAccount.class);
            if (currentPatronAccount == null) {
                currentPatronAccount = accountManager.getAllStoredAccounts().get(0);
            }
        }
        catch (Exception e) {
            currentPatronAccount = accountManager.getAllStoredAccounts().get(0);
        }

        // Only WriterException from barcode encoding is caught, so labels already set stay filled
        // when the barcode image cannot be built.
        try {
            lblPatronBarcode.setText(currentPatronAccount.barcode);
            lblPatronName.setText(currentPatronAccount.name);
            lblPatronExpiration.setText(String.format("%s %s", getText(R.string.expirationDate).toString(), currentPatronAccount.expirationDate));
            // The 260 by 60 dp size is converted to pixels; the width is only a hint, because
            // createBarcodeBitmap sizes the bitmap from the encoded matrix.
            Bitmap barcodeBitmap = createBarcodeBitmap(currentPatronAccount.barcode, densityPixelsToPixels(260), densityPixelsToPixels(60));

            imgBarcode.setImageBitmap(barcodeBitmap);
        }
        catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * Encodes a single row, height 1, so each module becomes one matrix column. Each column is
     * then stretched to the full height, which gives sharp vertical bars without scaling.
     * Uri.encode percent-escapes the data first, so "1234 5" is encoded as "1234%205".
     */
    private Bitmap createBarcodeBitmap(String data, int width, int height) throws WriterException {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bm = multiFormatWriter.encode(Uri.encode(data), BarcodeFormat.CODE_128, width, 1);
        // The bitmap width comes from the matrix, not from the requested width, because the writer
        // can return a wider matrix when the code needs more modules.
        int imageWidth = bm.getWidth();

        Bitmap barcodeBitmap = Bitmap.createBitmap(imageWidth, height, Bitmap.Config.ARGB_8888);

        // For each x, one column of height pixels is filled with a single colour. With a height of
        // 60, setPixels with stride 1 and width 1 writes those 60 values straight down column i.
        for (int i = 0; i < imageWidth; i++) {
            int[] pixelColumn = new int[height];
            Arrays.fill(pixelColumn, (bm.get(i, 0) ? Color.BLACK : Color.WHITE));
            barcodeBitmap.setPixels(pixelColumn, 0, 1, i, 0, 1, height);
        }

        return barcodeBitmap;

    }

}
