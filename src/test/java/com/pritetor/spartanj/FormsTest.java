/*
 * Robolectric tests work the app's form screens: the branch list, meeting room booking, item
 * request and card application. They type into fields, click buttons found by their text and read
 * the AlertDialog title each outcome leaves. The outcome alert can appear after the click, so
 * submitExpecting clicks Submit and waits until the latest alert has the expected title. What a
 * form sent is then read from the recording lists on TestApplication.services.forms. closeDialog
 * presses the alert's positive button and idles the main looper, after which a successful form is
 * expected to be finishing.
 */
package com.pritetor.spartanj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    @Test
    public void findALibraryShowsHoursTogglesDetailsAndOpensDirectionsCallAndWebsite() {
        // The controller is kept so the activity can be torn down at the end.
        ActivityController<BranchActivity> controller = Robolectric.buildActivity(BranchActivity.class).setup();
        BranchActivity a = controller.get();
        ListView list = a.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        // getChildAt(1) is the second laid-out row, which matches adapter position 1 because the
        // list starts scrolled to the top.
        View row = list.getChildAt(1);
        assertEquals("North Branch", text(row, R.id.txtLibraryName));
        // Empty days read Closed; today's hours are the week's line for today.
        List<String> week = Arrays.asList(text(row, R.id.txtHours).split("\n"));
        assertTrue(week.contains("Friday: Closed"));
        String today = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        // Today's English weekday name replaces the Hours Today label, so "Hours Today: X" becomes
        // "Monday: X" on a Monday and must be one of the week's lines.
        assertTrue(week.contains(text(row, R.id.txtHoursToday).replace("Hours Today", today)));

        View details = row.findViewById(R.id.layoutBranchData);
        assertEquals(View.GONE, details.getVisibility());
        // Each item click on the row toggles layoutBranchData between GONE and VISIBLE.
        list.performItemClick(row, 1, 1);
        assertEquals(View.VISIBLE, details.getVisibility());
        list.performItemClick(row, 1, 1);
        assertEquals(View.GONE, details.getVisibility());

        row.findViewById(R.id.directionsButton).performClick();
        // started joins action and data, so each button is checked as a single string.
        assertEquals("android.intent.action.VIEW http://maps.google.com/?saddr&daddr=20+Oak+Ave,+Anytown,+XX+00000&directionsmode=driving", started(a));
        row.findViewById(R.id.callButton).performClick();
        assertEquals("android.intent.action.VIEW tel:9735550120", started(a));
        row.findViewById(R.id.websiteButton).performClick();
        assertEquals("android.intent.action.VIEW https://www.library.example/north", started(a));
        // The activity is taken through pause, stop and destroy to end its lifecycle.
        controller.pause().stop().destroy();
    }

    @Test
    public void meetingRoomResetsRequiresFieldsAndSubmits() {
        MeetingRoomActivity a = Robolectric.buildActivity(MeetingRoomActivity.class).setup().get();
        int[] ids = {R.id.txtOrganization, R.id.txtAddress, R.id.txtName, R.id.txtEmail, R.id.txtPhone, R.id.txtAttending, R.id.txtTime};
        for (int id : ids) {
            type(a, id, "x");
        }
        // Reset must empty every text field that was filled.
        click(a, "Reset");
        for (int id : ids) {
            assertEquals("", text(a, id));
        }
        // With every field empty, Submit gives the Required Fields alert.
        click(a, "Submit");
        assertEquals("Required Fields", title());

        type(a, R.id.txtOrganization, "Chess Club");
        // A name of only spaces does not trigger Required Fields. The submission instead ends in
        // an Error alert and the screen stays open.
        type(a, R.id.txtName, "  ");
        type(a, R.id.txtEmail, "ann@example.com");
        type(a, R.id.txtPhone, "973-555-0199");
        type(a, R.id.txtAttending, "12");
        type(a, R.id.txtTime, "6 PM");
        ((DatePicker) a.findViewById(R.id.datePicker)).updateDate(2031, 9, 4);
        submitExpecting(a, "Error");
        assertFalse(a.isFinishing());

        type(a, R.id.txtName, "Ann Lee");
        submitExpecting(a, "Submitted");
        // last reads the newest recorded meeting submission.
        Map<String, String> sent = last(TestApplication.services.forms.meetings);
        assertEquals("Ann Lee", sent.get("name"));
        assertEquals("Chess Club", sent.get("organization"));
        assertEquals("10-4-2031 6 PM", sent.get("date"));
        closeDialog();
        // Closing the Submitted alert finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void itemRequestResetsRequiresFieldsAndSubmitsTheChosenType() {
        RequestActivity a = Robolectric.buildActivity(RequestActivity.class).setup().get();
        int[] ids = {R.id.txtName, R.id.txtPhone, R.id.txtAuthor, R.id.txtBarcode, R.id.txtEmail, R.id.txtNotes, R.id.txtTitle};
        for (int id : ids) {
            type(a, id, "x");
        }
        click(a, "Reset");
        for (int id : ids) {
            assertEquals("", text(a, id));
        }
        ((Spinner) a.findViewById(R.id.typeSpinner)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();

        type(a, R.id.txtName, "Bo Day");
        type(a, R.id.txtEmail, "bo@example.com");
        type(a, R.id.txtTitle, "Dune");
        click(a, "Submit");
        // Name, email and title alone still leave a required field empty.
        assertEquals("Required Fields", title());

        type(a, R.id.txtBarcode, " ");
        // A barcode of one space gets past Required Fields but the submission ends in Error.
        submitExpecting(a, "Error");
        type(a, R.id.txtBarcode, "21234000012345");
        submitExpecting(a, "Submitted");
        Map<String, String> sent = last(TestApplication.services.forms.requests);
        assertEquals("21234000012345", sent.get("barcode"));
        assertEquals("Dune", sent.get("title"));
        assertEquals("DVD", sent.get("type"));
        closeDialog();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cardFormFromAccountMenuTogglesCardNumberTakesPhotosAndPosts() {
        AccountMenuActivity menu = Robolectric.buildActivity(AccountMenuActivity.class).setup().get();
        // The click handler is called directly without a view.
        menu.onCardForm(null);
        CardFormActivity a = Robolectric.buildActivity(CardFormActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();

        EditText cardNumber = a.findViewById(R.id.txtBarcode);
        // The card number field is enabled only for renewals: it is disabled at first and after
        // Apply, and enabled after Renew.
        assertFalse(cardNumber.isEnabled());
        a.findViewById(R.id.radioRenew).performClick();
        assertTrue(cardNumber.isEnabled());
        a.findViewById(R.id.radioApply).performClick();
        assertFalse(cardNumber.isEnabled());

        for (int id : new int[] {R.id.ivPhotoID, R.id.ivUtility}) {
            a.findViewById(id).performClick();
            // Each image view asks for ACTION_IMAGE_CAPTURE. The result comes back through
            // receiveResult with the bitmap in the data extra, and assertSame checks that this
            // same bitmap is displayed.
            Intent camera = shadowOf(a).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
            assertSame(photo, ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap());
        }

        click(a, "Submit");
        // On the empty card form, the missing fields are named in the alert's message rather than
        // its title.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You must fill out all fields"));

        type(a, R.id.txtFirstName, "   ");
        type(a, R.id.txtLastName, "Lee");
        type(a, R.id.txtEmailAddress, "ann@example.com");
        // A first name of only spaces passes the field check but the submission ends in Error, and
        // the screen stays open.
        submitExpecting(a, "Error");
        assertFalse(a.isFinishing());

        type(a, R.id.txtFirstName, "Ann");
        submitExpecting(a, "Form Submitted");
        Map<String, String> sent = last(TestApplication.services.forms.cardForms);
        assertEquals("spartanj", sent.get("code"));
        assertEquals("Ann", sent.get("First Name"));
        // Both photos are posted as PNG data URIs, with base64 content after the prefix.
        assertTrue(sent.get("Photo ID").startsWith("data:image/png;base64,") && sent.get("Utility Bill").startsWith("data:image/png;base64,"));
        closeDialog();
        assertTrue(a.isFinishing());
    }

    private static String text(Object parent, int id) {
        // The parent may be an Activity or a View; anything else throws ClassCastException.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Only the first view whose text contains the label, ignoring case, is clicked. No match
        // throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    private static void submitExpecting(Activity a, String title) {
        click(a, "Submit");
        // title() can be null before any alert, and the expected title's equals then returns false
        // rather than throwing.
        TestApplication.waitFor(() -> title.equals(title()));
    }

    private static String title() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null title into the string "null" instead of throwing.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    private static void closeDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted button handling, so the dismissal and any finish happen before
        // the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // This throws NullPointerException when nothing was started.
        return i.getAction() + " " + i.getDataString();
    }

    private static <T> T last(List<T> list) {
        // An empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }
}
