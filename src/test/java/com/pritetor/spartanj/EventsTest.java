/*
 * Robolectric tests cover the events list, its filter form and an event's details. Every list
 * check goes through shown: it waits for the latest dialog, taken as the search's progress dialog,
 * to close, then builds each row view from the adapter to read its title. Screens are chained by
 * popping the Intent an activity started and building the next activity with it. open uses this to
 * start a fresh list and tap the row with a given title. Expected titles, times and links depend
 * on the events data the app receives.
 */
package com.pritetor.spartanj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritetor.spartanj.ctactivities.CTEventDetailsActivity;
import com.pritetor.spartanj.ctactivities.CTEventsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void eventsListLoadsSearchesOpensFiltersAndShowsErrors() {
        // The list is built with no launch data, so it shows the unfiltered set.
        CTEventsActivity list = Robolectric.buildActivity(CTEventsActivity.class).setup().get();
        List<String> rows = shown(list);
        assertEquals(7, rows.size());
        // A row title joins the event name and its start time.
        assertEquals("Toddler Story Time at 10:00 AM", rows.get(0));

        SearchView search = list.findViewById(R.id.searchView);
        // Passing true submits the query, so the list searches again and shown waits for that
        // answer.
        search.setQuery("puppets", true);
        assertEquals(List.of("Puppet Workshop at 3:30 PM"), shown(list));

        // The filter icon opens the parameters form instead of filtering in place.
        list.findViewById(R.id.imgFilter).performClick();
        assertEquals(EventsParametersActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // A 101-character query ends in a failure. The wait ends once the latest alert is no
        // longer the progress dialog.
        search.setQuery("x".repeat(101), true);
        TestApplication.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // The failure text is in the dialog's message, not its title.
        assertEquals("There was an error retrieving events. Please try again later.", shadowOf(error).getMessage().toString());
    }

    @Test
    public void eventFiltersNarrowTheList() {
        EventsParametersActivity filters = Robolectric.buildActivity(EventsParametersActivity.class).setup().get();
        EditText terms = filters.findViewById(R.id.txtSearchTerms);
        // Done with empty terms is refused on the form itself: an alert shows and no list is
        // started.
        terms.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Invalid Search Terms", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(filters).getNextStartedActivity());

        terms.setText("story");
        // Together, the terms and the three pickers leave a single event.
        select(filters.findViewById(R.id.spn_locations), "North Branch");
        select(filters.findViewById(R.id.spn_ages), "Children");
        select(filters.findViewById(R.id.spn_category), "Story Time");
        filters.findViewById(R.id.btnSearch).performClick();
        // The list receives the form's started Intent as its launch Intent, so the chosen filters
        // reach its search.
        CTEventsActivity list = Robolectric.buildActivity(CTEventsActivity.class, shadowOf(filters).getNextStartedActivity()).setup().get();
        assertEquals(List.of("Bilingual Story Time at 4:00 PM"), shown(list));
    }

    @Test
    public void eventDetailsShowTheEventAndStartRegistrationAndCalendar() throws Exception {
        CTEventDetailsActivity details = open("Computer Basics at 2:00 PM");
        assertEquals("Computer Basics", text(details, R.id.eventTitle));
        assertEquals("Tuesday, March 11, 2025", text(details, R.id.eventDate));
        // Time, room and branch share one TextView, one per line.
        assertEquals("2:00 PM\nComputer Lab\nSouth Branch", text(details, R.id.eventTime));
        assertEquals("EVENT TYPES(S): Computer Class\nAGE GROUP(S): Teens, Adults\n\nABOUT EVENT\n\nMouse, keyboard and the web.",
                text(details, R.id.eventDetails));
        ImageView image = details.findViewById(R.id.eventImage);
        // The image fills in later, so the test waits for a drawable before checking that it is
        // shown.
        TestApplication.waitFor(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());

        details.findViewById(R.id.btnRegister).performClick();
        Intent register = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        // Register opens the event's web page through an implicit view.
        assertEquals("https://www.library.example/events/7", register.getDataString());

        // The end "TBA" does not parse: the calendar entry lasts 45 minutes.
        details.findViewById(R.id.btnAddToCalendar).performClick();
        Intent calendar = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals(time("20250311T140000"), calendar.getLongExtra("beginTime", 0));
        // The end is the start plus 45 * 60 * 1000 = 2,700,000 milliseconds.
        assertEquals(time("20250311T140000") + 45 * 60 * 1000, calendar.getLongExtra("endTime", 0));
        // With no calendar app, the user is told so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        details.findViewById(R.id.btnAddToCalendar).performClick();
        assertEquals("Unable to Store Event. Do you have a calendar installed?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        details = open("Toddler Story Time at 10:00 AM");
        // This event hides Register, and its calendar entry ends at 10:45, again 45 minutes after
        // its 10:00 start.
        assertEquals(View.GONE, details.findViewById(R.id.btnRegister).getVisibility());
        details.findViewById(R.id.btnAddToCalendar).performClick();
        calendar = shadowOf(details).getNextStartedActivity();
        assertEquals(time("20250303T100000"), calendar.getLongExtra("beginTime", 0));
        assertEquals(time("20250303T104500"), calendar.getLongExtra("endTime", 0));
    }

    /** The row titles the list shows once its search has been answered. */
    private static List<String> shown(CTEventsActivity list) {
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog is captured before waiting, so the wait follows that one dialog even if
        // another opens later. If no dialog has ever been shown, this throws NullPointerException.
        TestApplication.waitFor(() -> !progress.isShowing());
        ListView listView = list.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // Rows are built straight from the adapter, not read from the ListView's children, so rows
        // outside the visible area are counted too.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            rows.add(((TextView) listView.getAdapter().getView(i, null, listView).findViewById(R.id.eventTitle)).getText().toString());
        }
        return rows;
    }

    private static CTEventDetailsActivity open(String row) {
        CTEventsActivity list = Robolectric.buildActivity(CTEventsActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        // The row is found by its shown title, so callers must name events as the list renders
        // them, with name and time.
        listView.performItemClick(null, shown(list).indexOf(row), 0);
        return Robolectric.buildActivity(CTEventDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static void select(Spinner spinner, String entry) {
        // Every matching entry is selected in turn, so with duplicates the last one wins. An entry
        // the spinner lacks leaves its selection unchanged.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(entry)) {
                spinner.setSelection(i);
            }
        }
    }

    private static String text(CTEventDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static long time(String iCal) throws Exception {
        // The pattern is yyyyMMdd, a literal T, then HHmmss. It is read in the JVM's default time
        // zone and returned as epoch milliseconds.
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(iCal).getTime();
    }
}
