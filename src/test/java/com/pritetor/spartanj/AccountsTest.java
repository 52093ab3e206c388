/*
 * Drives the patron-account screens end to end under Robolectric. Each test stores patrons through
 * the shared CTAccountManager, builds a screen, clicks views found by their visible text, and
 * checks the newest dialog or the next started intent. find walks the view tree depth-first for an
 * exact label, and next turns an intent into one comparable line. TestApplication's waitFor polls
 * until replies from the services that TestApplication provides have arrived, because logins,
 * lists and actions complete asynchronously.
 */
package com.pritetor.spartanj;

import static com.pritetor.spartanj.TestApplication.waitFor;
import static com.pritetor.spartanj.ctactivities.CTManageAccountItemsActivity.ManageAccountType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.pritetor.ctaccountsmanager.CTAccountManager;
import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.ctactivities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    // Patrons of the web-services stand-in. Jane's state is only read; Max's is changed here.
    static final String JANE = "{barcode:'21001',password:'1234',name:'Jane Reader',expirationDate:'12/31/2027',homeLibrary:MAIN,pickupLibrary:KENNETT,totalFines:3.5}";
    /**
     * Gson's fromJson(String) reads leniently, so unquoted names, single quotes and bare enum
     * constants such as MAIN parse. JOHN has no expiration date or fines, and MAX has no
     * libraries.
     */
    static final String JOHN = "{barcode:'21002',password:'5678',name:'John Borrower',homeLibrary:KENNETT,pickupLibrary:MALVERN}";
    static final String MAX = "{barcode:'21003',password:'4321',name:'Max Lender',totalFines:1}";

    /**
     * Every test and every screen goes through this one shared instance tied to the application.
     */
    static CTAccountManager manager() {
        return CTAccountManager.sharedInstance(RuntimeEnvironment.getApplication());
    }

    static CTPatronAccount patron(String json) {
        return new Gson().fromJson(json, CTPatronAccount.class);
    }

    /**
     * Accounts are added in argument order, which matters because screens take get(0) as the
     * default patron.
     */
    static void store(String... patrons) {
        for (String json : patrons) {
            manager().addAccount(patron(json));
        }
    }

    static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked right away.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the label, or null. A
     * missing label therefore makes click throw, which fails the test.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Activity screen, String text) {
        find(screen.getWindow().getDecorView(), text).performClick();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        // Running the main looper until idle lets the work posted by the button click finish
        // before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started: its class name, then "RequestType", chosen account name or data. */
    static String next(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees only screens
        // started since the previous call, and null when none were started.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        String account = intent.getStringExtra("CHOSENACCOUNT");
        // Explicit intents give the class name relative to the package, hence the leading dot;
        // implicit ones such as links give their action. The account part falls back to the
        // intent's data, so a link shows its address and a screen with neither shows null.
        return (intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName())
                + " " + intent.getSerializableExtra("RequestType") + " " + (account == null ? intent.getData() : patron(account).name);
    }

    @Test
    public void appStartRefreshesStoredAccountsAndMigratesLegacyOne() {
        // A stale stored copy of the 21001 patron, plus legacy BARCODE/PIN preferences for 21003,
        // reproduce an older install.
        store("{barcode:'21001',password:'1234',name:'Old Name'}");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("BARCODE", "21003").putString("PIN", "4321").commit();

        // Calling onCreate again reruns the app's start-up code with this state in place.
        RuntimeEnvironment.getApplication().onCreate();

        // Both conditions are waited on because the count can reach 2 before the refreshed name
        // arrives.
        waitFor(() -> manager().numberOfAccounts() == 2 && manager().getAllStoredAccounts().get(0).name.equals("Jane Reader"));
        assertEquals("Max Lender", manager().getAllStoredAccounts().get(1).name);
        assertEquals("1234", manager().getAllStoredAccounts().get(0).password);
        // The migration removes the legacy preference key once the account is stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("BARCODE"));
    }

    @Test
    public void accountMenu() {
        AccountMenuActivity menu = Robolectric.buildActivity(AccountMenuActivity.class).setup().get();
        click(menu, "Checkouts");
        // With no stored accounts, a dialog replaces navigation and no screen is started.
        assertEquals("No Accounts Configured", title());
        assertNull(shadowOf(menu).getNextStartedActivity());

        store(JANE);
        // Each pair is a button label and the expected next() line. "null" stands where the intent
        // has no RequestType or no chosen account.
        String[][] buttons = {
                {"Digital Library Card", ".ctactivities.CTDigitalLibraryCardActivity null Jane Reader"},
                {"Checkouts", ".ctactivities.CTManageAccountItemsActivity CHECKOUTS Jane Reader"},
                {"Holds", ".ctactivities.CTManageAccountItemsActivity HOLDS Jane Reader"},
                {"Fines", ".ctactivities.CTManageAccountItemsActivity BILLS Jane Reader"},
                {"Reading History", ".ctactivities.CTManageAccountItemsActivity READING_HISTORY Jane Reader"},
                {"Manage Accounts", ".ctactivities.CTAccountListingActivity null null"},
                {"Add Account", ".ctactivities.CTAccountSetupActivity null null"},
                {"Renew My Card", "android.intent.action.VIEW null https://www.library.example/my-account/renew-your-card"},
                {"Card Form", ".CardFormActivity null null"},
                {"View My Record", ".AccountItemsChoiceActivity null Jane Reader"}};
        for (String[] button : buttons) {
            click(menu, button[0]);
            assertEquals(button[1], next(menu));
        }
        click(menu, "Account Options");
        assertEquals(4, shadowOf(dialog()).getItems().length);
        // Item 3 of the four options leads to the bills list.
        shadowOf(dialog()).clickOnItem(3);
        assertEquals(".ctactivities.CTManageAccountItemsActivity BILLS Jane Reader", next(menu));

        store(JOHN);
        click(menu, "Holds");
        // With two accounts, a picker appears first. Item 1 is the second stored account, JOHN.
        assertEquals("Pick an account", title());
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(".ctactivities.CTManageAccountItemsActivity HOLDS John Borrower", next(menu));
    }

    @Test
    public void accountSetup() {
        CTAccountSetupActivity setup = Robolectric.buildActivity(CTAccountSetupActivity.class).setup().get();
        EditText barcode = setup.findViewById(R.id.txtBarcode);
        EditText pin = setup.findViewById(R.id.txtPin);

        barcode.setText("21001");
        click(setup, "Save");
        // A barcode without a PIN is rejected on the spot, so no waiting is needed.
        assertEquals("Please enter your barcode and PIN.", shadowOf(dialog()).getMessage().toString());

        pin.setText("9999");
        click(setup, "Save");
        // A wrong PIN needs a reply from the services, so the test polls. Afterwards the screen
        // stays open and nothing is stored.
        waitFor(() -> "The barcode or PIN is not valid.".equals(String.valueOf(shadowOf(dialog()).getMessage())));
        assertFalse(setup.isFinishing());
        assertEquals(0, manager().numberOfAccounts());

        pin.setText("1234");
        click(setup, "Save");
        // The screen finishing is the sign that the login succeeded and the account was saved.
        waitFor(setup::isFinishing);
        assertEquals("Jane Reader", manager().getAllStoredAccounts().get(0).name);
    }

    @Test
    public void accountListing() {
        store(JANE, JOHN);
        CTAccountListingActivity listing = Robolectric.buildActivity(CTAccountListingActivity.class).setup().get();
        ListView list = listing.findViewById(R.id.listView);
        // homeLibrary codes are shown as names, for example MAIN as Main Library.
        assertEquals("Home Library: Main Library", text(list.getChildAt(0), R.id.patronHomeLibrary));
        assertEquals("Home Library: Kennett Library", text(list.getChildAt(1), R.id.patronHomeLibrary));
        // Drawing a row leaves the data as it is.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list.getAdapter().getView(0, null, list);
        // Building a row must not call notifyDataSetChanged, so the counter stays at 0.
        assertEquals(0, changes[0]);

        click(listing, "Add");
        assertEquals(".ctactivities.CTAccountSetupActivity null null", next(listing));

        list.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        // Removing asks for confirmation, and the positive button drops the account from both the
        // list and the manager.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("John Borrower", manager().getAllStoredAccounts().get(0).name);
        assertEquals(1, manager().numberOfAccounts());
    }

    @Test
    public void digitalLibraryCardShowsFirstStoredAccountWithItsBarcode() throws Exception {
        store(JANE);
        CTDigitalLibraryCardActivity card = Robolectric.buildActivity(CTDigitalLibraryCardActivity.class).setup().get();
        View root = card.getWindow().getDecorView();
        assertEquals("Jane Reader 21001 Expires: 12/31/2027",
                text(root, R.id.lblName) + " " + text(root, R.id.lblBarcode) + " " + text(root, R.id.lblExpiration));

        Bitmap image = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.imgBarcode)).getDrawable()).getBitmap();
        // The barcode ImageView's pixels are decoded with ZXing's Code 128 reader, so the image
        // must encode the stored barcode, 21001.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        assertEquals("21001", new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void viewMyRecord() {
        AccountItemsChoiceActivity record = open(AccountItemsChoiceActivity.class, "CHOSENACCOUNT", new Gson().toJson(patron(JANE)));
        assertEquals("Jane Reader - 21001", text(record.getWindow().getDecorView(), R.id.lblPatronName));
        String[][] buttons = {
                {"Checkouts", ".ctactivities.CTManageAccountItemsActivity CHECKOUTS Jane Reader"},
                {"Holds", ".ctactivities.CTManageAccountItemsActivity HOLDS Jane Reader"},
                {"Fines", ".ctactivities.CTManageAccountItemsActivity BILLS Jane Reader"},
                {"Record Online", "android.intent.action.VIEW null https://www.library.example/opacAccount"}};
        for (String[] button : buttons) {
            click(record, button[0]);
            assertEquals(button[1], next(record));
        }
        click(record, "Interlibrary Loans");
        // Only the end of the link is checked.
        assertTrue(next(record).endsWith("187-inter-library-loans"));

        click(record, "Reading History");
        // Reading History uses the stored accounts, not the account this screen was opened with:
        // none gives a dialog, one goes straight to it, and two give a picker.
        assertEquals("No Accounts Configured", title());
        store(MAX);
        click(record, "Reading History");
        assertEquals(".ctactivities.CTManageAccountItemsActivity READING_HISTORY Max Lender", next(record));
        store(JOHN);
        click(record, "Reading History");
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(".ctactivities.CTManageAccountItemsActivity READING_HISTORY John Borrower", next(record));
    }

    static CTManageAccountItemsActivity items(CTManageAccountItemsActivity.ManageAccountType type, String patron, int count) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CTManageAccountItemsActivity.class)
                .putExtra("CHOSENACCOUNT", new Gson().toJson(patron(patron))).putExtra("RequestType", type);
        CTManageAccountItemsActivity screen = Robolectric.buildActivity(CTManageAccountItemsActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // && binds tighter than ||, so a negative count skips the wait and leaves the caller to
        // wait for an error dialog.
        waitFor(() -> count < 0 || list.getAdapter() != null && list.getAdapter().getCount() == count);
        return screen;
    }

    static String row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listView);
        // The row is built fresh from the adapter, so positions not laid out on screen can be read
        // too.
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.lblTitle) + " / " + text(row, R.id.lblStatus);
    }

    static String labels(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // A hidden manage button shows as "-". Reading history has an empty fines label, which
        // gives the double space in "History - 2  -".
        return text(root, R.id.lblHeader) + " " + text(root, R.id.lblFines) + " "
                + (root.findViewById(R.id.btnManage).getVisibility() == View.VISIBLE ? text(root, R.id.btnManage) : "-");
    }

    @Test
    public void accountLists() {
        CTManageAccountItemsActivity screen = items(CHECKOUTS, JANE, 2);
        // JANE's totalFines of 3.5 is shown as "$3.50".
        assertEquals("Checkouts - 2 Fines: $3.50 RENEW SELECTED", labels(screen));
        assertTrue(row(screen, 0).startsWith("The Lord of the Rings / Overdue - Due "));

        screen = items(HOLDS, JANE, 3);
        assertEquals("Items on Hold - 3 Fines: $3.50 Manage", labels(screen));
        assertEquals("Emma / Ready for pickup - Pickup: Kennett Library", row(screen, 0));
        assertEquals("The Hobbit / Frozen - Pickup: Main Library", row(screen, 1));

        screen = items(BILLS, JANE, 2);
        assertEquals("Bills - 2 Fines: $3.50 PAY FINES", labels(screen));
        assertEquals("Damaged item / $2.00", row(screen, 1));
        click(screen, "PAY FINES");
        assertEquals("android.intent.action.VIEW null https://www.library.example/payFines", next(screen));

        screen = items(READING_HISTORY, JANE, 2);
        assertEquals("History - 2  -", labels(screen));
        assertEquals("The Hobbit / Checked Out: 01/15/2024", row(screen, 0));

        // A wrong password gives no list, so the helper does not wait for rows and the test waits
        // for the Error dialog instead.
        screen = items(CHECKOUTS, "{barcode:'21001',password:'0000'}", -1);
        waitFor(() -> title().equals("Error"));
    }

    static void select(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listView);
        // performItemClick goes through the list's item-click listener, just as a tap does.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /**
     * Waits for the result dialog with the given title, closes it, and then waits until the reload
     * condition holds.
     */
    static void finishAction(Activity screen, String title, java.util.function.BooleanSupplier reloaded) {
        waitFor(() -> title().equals(title));
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(reloaded);
    }

    @Test
    public void manageAccountItems() {
        CTManageAccountItemsActivity screen = items(CHECKOUTS, MAX, 2);
        click(screen, "RENEW SELECTED");
        // Renewing with nothing selected only warns.
        assertEquals("No Items Selected", title());
        String before = row(screen, 0);
        select(screen, 0);
        click(screen, "RENEW SELECTED");
        // The first positive press confirms the renewal; the result dialog follows, and
        // finishAction closes it.
        press(AlertDialog.BUTTON_POSITIVE);
        // The row text is captured beforehand so the reload can be detected by its change.
        finishAction(screen, "Renewed", () -> !row(screen, 0).equals(before));
        assertTrue(row(screen, 0).startsWith("Where the Wild Things Are / Due "));

        CTManageAccountItemsActivity holds = items(HOLDS, MAX, 2);
        select(holds, 0);
        click(holds, "Manage");
        shadowOf(dialog()).clickOnItem(1);
        // After the action on the first hold, the reload is recognised by row 0's text; after the
        // action on the second hold, by the count falling to 1.
        finishAction(holds, "Manage Account", () -> row(holds, 0).equals("The Hobbit / Frozen - Pickup: Main Library"));
        select(holds, 1);
        click(holds, "Manage");
        shadowOf(dialog()).clickOnItem(0);
        finishAction(holds, "Manage Account", () -> ((ListView) holds.findViewById(R.id.listView)).getAdapter().getCount() == 1);
    }

    @Test
    public void requestItem() {
        CTRequestItemActivity none = open(CTRequestItemActivity.class, "ITEM", "{\"recordId\":\"1001\"}");
        click(none, "Request");
        // With no stored account, a request ends in an error.
        assertEquals("Error Requesting Item", title());

        store(JANE, JOHN);
        CTRequestItemActivity request = open(CTRequestItemActivity.class, "ITEM", "{\"recordId\":\"1001\",\"title\":\"The Hobbit\"}");
        Spinner accounts = request.findViewById(R.id.accountSpinner);
        Spinner pickup = request.findViewById(R.id.pickupSpinner);
        assertEquals(3, pickup.getCount());
        // The pickup choice follows the selected account's pickupLibrary: KENNETT for JANE, then
        // MALVERN once JOHN is chosen.
        waitFor(() -> "Kennett Library".equals(pickup.getSelectedItem()));
        accounts.setSelection(1);
        waitFor(() -> "Malvern Library".equals(pickup.getSelectedItem()));

        click(request, "Request");
        finishAction(request, "Request Successful", request::isFinishing);
        // The check reads the services' patron record for 21002 to confirm the hold went to that
        // record and pickup place.
        assertTrue(TestApplication.services.accounts.patrons.get("21002").holds.stream()
                .anyMatch(hold -> hold.recordId.equals("1001") && hold.pickupLocation.equals("Malvern Library")));

        request = open(CTRequestItemActivity.class, "ITEM", "{\"recordId\":\"9999\"}");
        click(request, "Request");
        waitFor(() -> title().equals("Error Requesting Item"));
        press(AlertDialog.BUTTON_POSITIVE);
        // After a failed request is dismissed, the screen stays open.
        assertFalse(request.isFinishing());
    }
}
