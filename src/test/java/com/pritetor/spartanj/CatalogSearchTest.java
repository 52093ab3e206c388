/*
 * Robolectric tests follow the catalog search from the search menu through the results list to
 * item details. They start activities, click views found by text or tag, and take the Intent each
 * click started. That Intent is then handed to the next activity, so each step of the flow gets
 * its real launch data. The static helpers are shared by all four tests: start builds and sets up
 * an activity, click and next pop the started Intent from the activity's shadow, and results
 * launches the results screen and waits for its load to settle. titles and lastMessageTitle turn
 * what the screens show into strings the assertions can compare.
 */
package com.pritetor.spartanj;

import static com.pritetor.spartanj.TestApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritetor.ctaccountsmanager.CTAccountManager;
import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.ctsearchmanager.CTSearchResult;
import com.pritetor.spartanj.ctactivities.CTAccountSetupActivity;
import com.pritetor.spartanj.ctactivities.CTItemDetailsActivity;
import com.pritetor.spartanj.ctactivities.CTRequestItemActivity;
import com.pritetor.spartanj.ctactivities.CTSearchCatalogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogSearchTest {

    /**
     * setup drives the activity through create, start and resume, so its views exist and respond
     * to clicks before the helper returns it.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so each call sees only newer starts.
     * It returns null when nothing was started, and the assertNull checks rely on that.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Clicks the first view showing text (or tagged with it); returns the screen it started. */
    static Intent click(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the string, ignoring case, and collects
        // views in tree order. A view tagged with the exact string wins over them, so a label
        // shared by several views can still be hit. If neither matches, found.get(0) throws
        // IndexOutOfBoundsException and the test fails at the click.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        (root.findViewWithTag(text) != null ? root.findViewWithTag(text) : found.get(0)).performClick();
        // This is null when the click only showed a dialog, as with Find on an empty form.
        return next(a);
    }

    static String screen(Intent i) {
        // This only works for explicit Intents. An implicit ACTION_VIEW has no component and would
        // throw NullPointerException, so those are read through getDataString instead.
        return i.getComponent().getClassName();
    }

    static ListView results(Intent i) {
        ListView list = start(CTSearchCatalogActivity.class, i).findViewById(R.id.listView);
        // The load counts as settled once an adapter is set or once the latest dialog is no longer
        // a ProgressDialog. The second arm lets the helper also return for searches that end in an
        // alert.
        waitFor(() -> list.getAdapter() != null || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return list;
    }

    static String titles(ListView list) {
        String s = "";
        // Each title is followed by a semicolon, so three rows titled A give "A;A;A;" and an empty
        // list gives "".
        for (int i = 0; i < list.getCount(); i++) {
            s += ((CTSearchResult) list.getItemAtPosition(i)).title + ";";
        }
        return s;
    }

    static String lastMessageTitle() {
        // This takes the title of the most recent AlertDialog and throws NullPointerException if
        // none has been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void searchMenuOpensMaterialAdvancedNewRequestAndOrdered() {
        SearchMenuActivity menu = start(SearchMenuActivity.class, null);
        // Tapping a material opens the results screen directly, with the material name in the
        // MATERIAL extra.
        Intent material = click(menu, "DVD");
        assertEquals(CTSearchCatalogActivity.class.getName(), screen(material));
        assertEquals("DVD", material.getStringExtra("MATERIAL"));
        assertEquals(SearchFiltersActivity.class.getName(), screen(click(menu, "Advanced")));
        assertEquals(NewItemsActivity.class.getName(), screen(click(menu, "New")));
        assertEquals(OnOrderItemsActivity.class.getName(), screen(click(menu, "Ordered")));
        // Request is an implicit view of a web page, not an app screen.
        Intent page = click(menu, "Request");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.library.example/makeRequest", page.getDataString());
    }

    @Test
    public void advancedSearchNeedsQueryAndSendsEveryFilter() {
        SearchFiltersActivity form = start(SearchFiltersActivity.class, null);
        // With the search terms empty, Find starts nothing and only raises the alert.
        assertNull(click(form, "Find"));
        assertEquals("No Search Query", lastMessageTitle());
        ((EditText) form.findViewById(R.id.txtSearchTerms)).setText("tolkien");
        // Each pair holds a spinner id and the entry to pick. getPosition finds the entry's index
        // in the spinner's ArrayAdapter.
        for (Object[] pick : new Object[][]{{R.id.spnrMaterial, "Book"}, {R.id.spnrLocation, "Kennett Library"}}) {
            Spinner spinner = form.findViewById((Integer) pick[0]);
            spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition((String) pick[1]));
        }
        ((CheckBox) form.findViewById(R.id.cbLimitToAvailable)).setChecked(true);
        // Each filter drops one other Tolkien record: a CD, a book elsewhere, a book checked out.
        assertEquals("The Silmarillion;", titles(results(click(form, "Find"))));
    }

    @Test
    public void newAndOnOrderItemsListTheMaterialTapped() {
        for (Class<? extends Activity> c : List.of(NewItemsActivity.class, OnOrderItemsActivity.class)) {
            ListView list = results(click(start(c, null), "Book"));
            // Requiring more than one row, each with material Book, means neither an unfiltered
            // list nor a list of one passes.
            assertTrue(list.getCount() > 1);
            for (int i = 0; i < list.getCount(); i++) {
                assertEquals("Book", ((CTSearchResult) list.getItemAtPosition(i)).material);
            }
        }
    }

    @Test
    public void keywordResultsOpenDetailsThatToggleAndAct() {
        SearchMenuActivity menu = start(SearchMenuActivity.class, null);
        EditText box = menu.findViewById(R.id.txtSearchTerms);
        box.setText("hobbit");
        // The keyboard's search action launches the results screen, so no button is clicked here.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = results(next(menu));
        // All three rows share a title, so the later clicks pick by position: 0 is the book and 2
        // the eAudiobook.
        assertEquals("The Hobbit;The Hobbit;The Hobbit;", titles(list));
        ImageView cover = list.getAdapter().getView(0, null, list).findViewById(R.id.coverImage);
        // The test waits until the cover holds a bitmap 50 pixels wide.
        waitFor(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 50);

        // A book, with no account stored.
        list.performItemClick(null, 0, 0);
        // The item click is recorded on the list's own activity. Robolectric does not launch
        // started activities itself, so the details screen is built from the popped Intent.
        Activity details = start(CTItemDetailsActivity.class, next((Activity) list.getContext()));
        WebView web = details.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The details page is loaded as HTML through loadDataWithBaseURL, and the check reads that
        // loaded data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Chester County Library"));
        View content = details.findViewById(R.id.layoutCellContent);
        // Each press of Details toggles layoutCellContent: the first hides it and the second shows
        // it again.
        click(details, "Details");
        assertEquals(View.GONE, content.getVisibility());
        click(details, "Details");
        assertEquals(View.VISIBLE, content.getVisibility());
        assertNull(click(details, "Go"));
        assertEquals("No Accounts Configured", lastMessageTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Button clicks on a dialog are handled through the main looper, so idling it lets the
        // setup screen start before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CTAccountSetupActivity.class.getName(), screen(next(details)));
        // With an account stored, the book opens the request screen.
        CTAccountManager.sharedInstance(details).addAccount(new CTPatronAccount());
        assertEquals(CTRequestItemActivity.class.getName(), screen(click(details, "Go")));

        // An eAudiobook opens its link.
        list.performItemClick(null, 2, 0);
        details = start(CTItemDetailsActivity.class, next((Activity) list.getContext()));
        assertEquals("VIEW DIGITAL CONTENT", ((TextView) details.findViewById(R.id.lblActionTitle)).getText());
        assertEquals("https://ebooks.library.example/the-hobbit-audio", click(details, "Go").getDataString());

        // Nothing found, and a search the services refuse.
        results(new Intent().putExtra("searchterm", "zzz"));
        assertEquals("No Results", lastMessageTitle());
        results(new Intent());
        assertEquals("Error", lastMessageTitle());
    }
}
