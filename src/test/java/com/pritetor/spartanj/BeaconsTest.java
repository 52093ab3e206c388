/*
 * Checks the beacon opt-in screen, the start of beacon monitoring at boot, what a sensed beacon
 * produces, and push-token registration and push messages. Device lets a test fire the monitoring
 * listener's region entry directly, without real beacons. titles turns every posted notification
 * into a sorted "title: text" list, so the order of posting does not matter. The BEACONS_ENABLED
 * and BEACON_OPTIN flags in the default SharedPreferences are what the opt-in screen writes and
 * what boot handling checks.
 */
package com.pritetor.spartanj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.google.firebase.messaging.RemoteMessage;
import com.pritetor.ctaccountsmanager.CTAccountManager;
import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.ctactivities.CTApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {

    /** The app's BeaconManager as a device that senses the beacons a test gives it. */
    static class Device extends BeaconManager {
        Device(Context context) {
            super(context);
        }

        /**
         * This uses the first monitored region, so the service must have started monitoring before
         * a test calls it.
         */
        void enter(Beacon... beacons) {
            monitoringListener.onEnteredRegion(monitoredRegions.get(0), Arrays.asList(beacons));
        }
    }

    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    String titles() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        return all.stream().map(n -> n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT)).sorted().collect(Collectors.toList()).toString();
    }

    /**
     * Counts the children of the title's grandparent: 2 on a first run and 3 once the bar is
     * present.
     */
    static int frameChildren(BeaconOptinActivity a) {
        return ((ViewGroup) a.findViewById(R.id.lblTopTitle).getParent().getParent()).getChildCount();
    }

    @Test
    public void optInOnFirstRunThenLaterVisitJustCloses() {
        // On a first run, HomeActivity leads straight to the opt-in screen.
        assertEquals("BeaconOptinActivity", ScreensTest.next(Robolectric.buildActivity(HomeActivity.class).setup().get()));
        BeaconOptinActivity first = Robolectric.buildActivity(BeaconOptinActivity.class).setup().get();
        assertEquals(2, frameChildren(first)); // header and screen, no bar
        // The first option turns on both flags and moves on to Home.
        ScreensTest.menu(first).getChildAt(0).performClick();
        assertTrue(prefs.getBoolean("BEACONS_ENABLED", false) && prefs.getBoolean("BEACON_OPTIN", false));
        assertEquals("HomeActivity", ScreensTest.next(first));

        BeaconOptinActivity later = Robolectric.buildActivity(BeaconOptinActivity.class).setup().get();
        assertEquals(3, frameChildren(later)); // with the bar
        // On a later visit, the second option switches beacons off and just closes, starting no
        // screen.
        ScreensTest.menu(later).getChildAt(1).performClick();
        assertFalse(prefs.getBoolean("BEACONS_ENABLED", true));
        assertTrue(later.isFinishing());
        assertNull(ScreensTest.next(later));
        ScreensTest.menu(later).getChildAt(2).performClick();
        assertEquals("privacyPolicy", ScreensTest.next(later));

        // Once the opt-in has been answered, Home no longer opens it.
        assertNull(ScreensTest.next(Robolectric.buildActivity(HomeActivity.class).setup().get()));
    }

    @Test
    public void bootStartsMonitoringWhenEnabledAndEachMessageIsShownOnce() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is handled on the main looper, so the looper is idled before the check.
        shadowOf(app.getMainLooper()).idle();
        // With BEACONS_ENABLED unset, boot starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        prefs.edit().putBoolean("BEACONS_ENABLED", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(BeaconsMonitoringService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Device device = new Device(app);
        ((CTApplication) app).setBeaconManager(device);
        Robolectric.buildService(BeaconsMonitoringService.class).create().startCommand(0, 1);
        List<Map<String, String>> visits = TestApplication.services.devices.visits;
        // The visits list is shared, so only the entries added by this test are compared.
        int before = visits.size();
        device.enter(new Beacon(1, 2), new Beacon(2, 1));
        // Each of the two sensed beacons logs one response, and waiting on the count makes sure
        // both have come back.
        TestApplication.waitFor(() -> ShadowLog.getLogsForTag("Beacon Response").size() == 2);
        // From now on the first stored account goes with each beacon.
        CTPatronAccount account = new CTPatronAccount();
        account.barcode = "21001";
        account.password = "my pin";
        CTAccountManager.sharedInstance(app).addAccount(account);
        device.enter(new Beacon(1, 2), new Beacon(1, 1));
        TestApplication.waitFor(() -> ShadowLog.getLogsForTag("Beacon Response").size() == 4);
        // Four sightings give four different notifications, compared in sorted order.
        assertEquals("[Book sale: Used book sale in the lobby this week., Crafts: Crafts table open all afternoon., "
                + "Story time: Story time starts at 10 in the children's room., Welcome: Welcome to the library!]", titles());
        // The first two visits were sent with an empty barcode and the last two with 21001.
        assertEquals(List.of("", "", "21001", "21001"),
                visits.subList(before, visits.size()).stream().map(v -> v.get("barcode")).collect(Collectors.toList()));
        assertEquals("my pin", visits.get(visits.size() - 1).get("password"));
    }

    @Test
    public void bluetoothServiceLogsAndStaysSticky() {
        Service service = Robolectric.buildService(BluetoothMonitoringService.class).create().get();
        // START_STICKY asks the system to recreate the service after it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertEquals("Bluetooth monitoring", ShadowLog.getLogsForTag("estimote").get(1).msg);
    }

    @Test
    public void pushTokenIsRegisteredAndMessageShownOpeningHome() {
        FirebaseInstanceIDService service = Robolectric.buildService(FirebaseInstanceIDService.class).create().get();
        // Registration of the token is asynchronous, so the test polls until the device record
        // appears.
        service.onNewToken("push-token");
        TestApplication.waitFor(() -> TestApplication.services.devices.devices.containsKey("push-token"));

        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "The library closes at 5 today.");
        // A message with a notification body is shown under the Library title.
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("[Library: The library closes at 5 today.]", titles());
        Bundle dataOnly = new Bundle();
        dataOnly.putString("event", "closing");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        // A message with only data fields adds no notification.
        assertEquals("[Library: The library closes at 5 today.]", titles());
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // Tapping the notification opens HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
