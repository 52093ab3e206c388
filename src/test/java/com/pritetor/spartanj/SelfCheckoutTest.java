/*
 * Robolectric tests for the self-checkout screen and the event-notification list adapter. The
 * self-checkout test grants camera and storage permissions and feeds a granted permission result
 * to HomeActivity. It then builds the self-checkout activity from the intent that result started
 * and submits two item barcodes. Those checkouts are answered on background threads, so each check
 * first waits with waitFor and then reads the list rows through row(). The notification test
 * builds its adapter directly, without an activity.
 */
package com.pritetor.spartanj;

import static com.pritetor.spartanj.AccountsTest.*;
import static com.pritetor.spartanj.TestApplication.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pritetor.spartanj.ctactivities.CTSelfCheckoutActivity;
import com.pritetor.spartanj.ctadapters.CTEventNotificationsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckoutTest {

    /**
     * Formats one list row as "title / due text / background colour". The colour is the ARGB int
     * of the row's ColorDrawable, written in hex, so opaque white reads "ffffffff". Passing a null
     * convertView makes the adapter build a new row on each call. The cast fails if the row's
     * background is not a ColorDrawable.
     */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.checkoutTitle) + " / " + text(row, R.id.checkoutDueDate) + " / "
                + Integer.toHexString(((ColorDrawable) row.findViewById(R.id.selfCheckLayout).getBackground()).getColor());
    }

    @Test
    public void selfCheckoutFromHomeAddsARowPerAttempt() {
        store(JOHN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Feeds a granted result for request code 1 by hand. The assertion below expects this to
        // start the self-checkout activity.
        home.onRequestPermissionsResult(1, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CTSelfCheckoutActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the started intent, so any extras HomeActivity put into it
        // reach the screen.
        CTSelfCheckoutActivity screen = Robolectric.buildActivity(CTSelfCheckoutActivity.class, started).setup().get();
        EditText barcode = screen.findViewById(R.id.txtBarcode);
        ListView list = screen.findViewById(R.id.listView);
        try {
            barcode.setText("31006");
            click(screen, "Checkout");
            // waitFor keeps idling the main looper until the server's answer has added the first
            // row, and fails after about 10 seconds.
            waitFor(() -> list.getAdapter().getCount() == 1);
            // The stub accounts server makes a self-checkout due 21 days after today, in
            // MM/dd/yyyy form.
            String due = LocalDate.now().plusDays(21).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
            assertEquals("National Geographic / Due " + due + " / ffffffff", row(list, 0));
            assertEquals("", barcode.getText().toString());

            // Item barcode 31002 belongs to a catalog copy that starts out unavailable, so the
            // server refuses it. The failure appears as a second row holding the barcode, with a
            // non-white background.
            barcode.setText("31002");
            click(screen, "Checkout");
            waitFor(() -> list.getAdapter().getCount() == 2);
            assertEquals("Unable to Checkout / 31002 / ffffb2b2", row(list, 1));
        } finally {
            // The shared catalog's copy is put back for the other tests of the run.
            TestApplication.services.catalog.find("1006").available = true;
        }
    }

    @Test
    public void eventNotificationRowsCheckOnlyChosenNames() {
        // Two names are offered and only "Kids" is among the chosen ones.
        CTEventNotificationsAdapter adapter = new CTEventNotificationsAdapter(RuntimeEnvironment.getApplication(),
                R.layout.cell_eventnotification, Arrays.asList("Adults", "Kids"), Arrays.asList("Kids"));
        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        View adults = adapter.getView(0, null, parent);
        View kids = adapter.getView(1, null, parent);
        assertEquals("Adults Kids", text(adults, R.id.lblNotificationTitle) + " " + text(kids, R.id.lblNotificationTitle));
        // An unchosen row hides its check mark with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, adults.findViewById(R.id.checkMark).getVisibility());
        assertEquals(View.VISIBLE, kids.findViewById(R.id.checkMark).getVisibility());
    }
}
