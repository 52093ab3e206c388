/*
 * Robolectric tests walk the home and link screens by clicking every button in a screen's own
 * layout and recording what each click started as one bracketed string. next shortens each started
 * Intent: a page on the library or social site loses its site prefix, other data Intents keep
 * their full data, and screens become their simple class names. When a click starts nothing but
 * opens a chooser, clickAll picks each chooser item and records those results as a nested list.
 * The remaining tests check what app start and the home screen set up: configuration files, a
 * notification channel, the permission answer and device registration.
 */
package com.pritetor.spartanj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** What the app started last: the page (library.json keys without their site) or the screen. */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) {
            return null;
        }
        if (i.getData() != null) {
            // Only that site prefix is removed, so other links stay whole, as the maps and ebook
            // entries below show.
            return i.getDataString().replaceFirst("https://(www\\.library|social)\\.example/", "");
        }
        // A permission request names no screen: skipped.
        return i.getComponent() == null ? next(a) : i.getComponent().getClassName().replaceFirst(".*\\.", "");
    }

    /** The buttons of the screen's own layout, inflated between the header and the bar. */
    static ViewGroup menu(Activity a) {
        // The helper climbs two parents from the header title to the frame and takes its second
        // child's first child. This depends on the layout's nesting, and a different nesting
        // breaks the casts or the lookup.
        ViewGroup frame = (ViewGroup) a.findViewById(R.id.lblTopTitle).getParent().getParent();
        return (ViewGroup) ((ViewGroup) frame.getChildAt(1)).getChildAt(0);
    }

    /** Clicks each button of the screen's own layout in turn; a chooser's items are each picked. */
    static String clickAll(Activity a) {
        ViewGroup menu = menu(a);
        List<Object> started = new ArrayList<>();
        // Starts made before any click, such as during setup, are cleared so each recorded entry
        // belongs to one button.
        shadowOf(a).clearNextStartedActivities();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View button = menu.getChildAt(i);
            button.performClick();
            String page = next(a);
            AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            // A chooser counts only when the click started nothing and the latest alert is still
            // showing, so a closed dialog from an earlier button is ignored.
            if (page == null && chooser != null && chooser.isShowing()) {
                List<String> picked = new ArrayList<>();
                for (int item = 0; item < shadowOf(chooser).getItems().length; item++) {
                    // The first pick uses the chooser the loop already opened, and each later item
                    // opens it again with a fresh click.
                    if (item > 0) {
                        button.performClick();
                    }
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
                    picked.add(next(a));
                }
                started.add(picked);
            } else {
                started.add(page);
            }
        }
        // List.toString renders nested lists in place, for example [A, [b, c], d].
        return started.toString();
    }

    @Test
    public void appStartDownloadsConfigurationAndRegistersChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // The test waits until both configuration files exist in the app's files directory.
        TestApplication.waitFor(() -> new File(app.getFilesDir(), "library.json").exists()
                && new File(app.getFilesDir(), "androidinterface.json").exists());
        // The channel is looked up by the package name as its id.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(app.getPackageName()));
    }

    @Test
    public void homeOpensEachScreenAsksPermissionsAndRegistersDevice() {
        // commit writes the token before the activity starts, and this same token must later
        // appear among the registered devices.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("Token", "home-token").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Setup itself starts the beacon opt-in screen before any button is clicked.
        assertEquals("BeaconOptinActivity", next(home));
        assertEquals("[AccountMenuActivity, LibraryInformationActivity, DownloadBooksActivity, museums, "
                + "ConnectWithUsActivity, SearchMenuActivity, summerReading, "
                + "[facebook, twitter, instagram, linkedin, youtube], CTEventsActivity, locationAndHours]", clickAll(home));

        // The request made during setup uses code 1. It is answered with two grants, and that
        // leads to the No Accounts Configured alert.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        home.onRequestPermissionsResult(1, home.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("No Accounts Configured", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        TestApplication.waitFor(() -> TestApplication.services.devices.devices.containsKey("home-token"));
        // The registration is keyed by token, and its os field reads robolectric under this
        // runner.
        assertEquals("robolectric", TestApplication.services.devices.devices.get("home-token").get("os"));
    }

    @Test
    public void linkScreensOpenTheirPages() {
        // A link outside the library and social sites keeps its full address.
        assertEquals("[locationAndHours, otherServices, http://maps.google.com/maps?daddr=1+Main+St,+Anytown,+XX+00000&directionsmode=driving]",
                clickAll(Robolectric.buildActivity(LibraryInformationActivity.class).setup().get()));
        assertEquals("[digitalLibraryNJ, flipster, hoopla, freegal, rosetta, worldbook, pressreader, capstone, newYorkTimes, explora]",
                clickAll(Robolectric.buildActivity(DownloadBooksActivity.class).setup().get()));
        assertEquals("[[facebook, youthFacebook], twitter, pinterest, [instagram, youthInstagram]]",
                clickAll(Robolectric.buildActivity(ConnectWithUsActivity.class).setup().get()));
        assertEquals("[joinMuseum, reserveMuseum, reserveDate, americanMuseumHistory, botanicalGardens, frickMuseum, "
                        + "groundSculpture, intrepidMuseum, morrisMuseum, montclairMuseum, newYorkMuseum, stickleyMuseum, "
                        + "stormKing, imagineThat, locationAndHours, otherServices, "
                        + "http://maps.google.com/maps?daddr=1+Main+St,+Anytown,+XX+00000&directionsmode=driving]",
                clickAll(Robolectric.buildActivity(MuseumPassesActivity.class).setup().get()));
        assertEquals("[WiFi, faxing, notary, printing, MeetingRoomActivity, spaceSparta, reserveProjector, MuseumPassesActivity]",
                clickAll(Robolectric.buildActivity(AdditionalServicesActivity.class).setup().get()));
        // The same five ebook links fill two separate choosers, and the single-link buttons appear
        // as plain entries between them.
        String ebooks = "[http://www.hoopladigital.com/, https://ebook.yourcloudlibrary.com/library/milton/Featured, "
                + "http://www.tumblebooklibrary.com/autologin.aspx?userid=YOUR_TUMBLEBOOKS_USER_ID, "
                + "http://search.ebscohost.com/login.aspx?authtype=ip,cookie,cpid&custid=miltonpl&profile=novplus, "
                + "https://www.biblioenfants.com/BooksList.aspx?categoryID=67]";
        assertEquals("[" + ebooks + ", https://www.hoopladigital.com, "
                        + "http://search.ebscohost.com/login.aspx?authtype=ip,cookie,cpid&custid=miltonpl&profile=eon, " + ebooks + ", "
                        + "[http://www.hoopladigital.com, https://avod.infobase.com/PortalPlayLists.aspx?wid=237219, "
                        + "https://jfk.infobase.com/p_Login.aspx?e=9&wID=237219&b=1], "
                        + "[http://education.gale.com/l-ko_pl_mpl/, http://main.miltonh.ca.brainfuse.com/authenticate.asp, "
                        + "https://link.gale.com/apps/MHA?u=ko_pl_mpl, http://miltonpl.g1.ca/]]",
                clickAll(Robolectric.buildActivity(DownloadsActivity.class).setup().get()));
    }
}
