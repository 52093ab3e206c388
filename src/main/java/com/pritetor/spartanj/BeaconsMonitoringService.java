/*
 * Runs as a started service that watches one beacon region and turns sightings into notifications
 * fetched from a web service. onCreate prepares the list of handled minor ids and one Volley
 * queue. Each onStartCommand takes the shared BeaconManager from the application, connects it,
 * starts monitoring once it reports ready, and sets the monitoring listener. On entering the
 * region, each distinct minor id sends one POST with the first stored account and the beacon's
 * major and minor. Each message in the response is shown as a notification at most once, keyed by
 * its hash in shared preferences.
 */
package com.pritetor.spartanj;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pritetor.ctaccountsmanager.CTAccountManager;
import com.pritetor.ctaccountsmanager.CTPatronAccount;
import com.pritetor.spartanj.ctactivities.CTApplication;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeaconsMonitoringService extends Service {

    private static final String ESTIMOTE_PROXIMITY_UUID = "c01e729e-04b3-4629-96b1-b37dd2c27a3c";
    /**
     * With null major and minor, the region is bounded by the UUID alone, so a beacon with any
     * major and minor matches.
     */
    private static final Region REGION_LIBRARY =
            new Region("spartanj", ESTIMOTE_PROXIMITY_UUID, null, null);

    private static final String TAG = "estimote";

    private BeaconManager beaconManager;
    /**
     * Minor ids already handled during the current stay in the region; the list is cleared on
     * every entry and every exit.
     */
    private ArrayList<Integer> activeBeacons;
    private RequestQueue queue;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "Beacons monitoring service created");
        activeBeacons = new ArrayList<Integer>();
        // One request queue serves every beacon while the service lives.
        queue = Volley.newRequestQueue(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Beacons monitoring service destroyed");
        // Stopping the queue halts its dispatch threads, so requests still pending are not
        // delivered.
        queue.stop();
    }

    int totalResults = 0;
    JSONObject jsonResponse = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // The manager comes from the application object, so every start shares one instance, and
        // each call connects again and sets the listener again.
        beaconManager = ((CTApplication) getApplication()).getBeaconManager();
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {

            @Override
            public void onServiceReady() {
                try {

                    Log.d(TAG, "serviceReady");
                    // Monitoring begins only inside this callback, once connect reports that the
                    // service is ready.
                    beaconManager.startMonitoring(REGION_LIBRARY);
                } catch (RemoteException e) {
                    // On failure the error is only logged and monitoring does not start.
                    Log.e(TAG, "Cannot start ranging", e);
                }
            }
        });

        beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener() {


            @Override
            public void onEnteredRegion(Region region, final List<Beacon> beacons) {
                Log.d(TAG, "entered");

                //ONLY SHOW THE NOTIFICATION ONCE IF MULTIPLE BEACONS ARE PRESENT AT ONCE

                activeBeacons.clear();
                // Within one entry, beacons that share a minor id send a single request; e.g.
                // beacons (1,5), (2,5) and (1,7) yield requests for minors 5 and 7, and the second
                // 5 is skipped even though its major differs.
                for (int i = 0; i < beacons.size(); i++) {
                    // b is final because getParams, which runs later when Volley builds the
                    // request body, reads its major and minor.
                    final Beacon b = beacons.get(i);
                    Log.e("BEACON", b.getMajor() + " " + b.getMinor());


                    final int minorId = b.getMinor();

                    if (!activeBeacons.contains(minorId)) {

                        activeBeacons.add(minorId);
                    } else {
                        continue;
                    }


                    String baseUrl = "https://webservices.vendor.example/v1/beacons/";

                    Log.d("WSUrl", baseUrl);

                    // The endpoint is fixed, and the beacon is identified only by the form
                    // parameters.
                    StringRequest postRequest = new StringRequest(Request.Method.POST, baseUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("Beacon Response", response);

                                    try {
                                        // The response must be a JSON object with a "messages"
                                        // array whose entries have "hash", "title" and "message";
                                        // a missing key throws and skips the rest of the messages
                                        // through the catch below.
                                        JSONArray messages = new JSONObject(response).getJSONArray("messages");

                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                                        for (int i = 0; i < messages.length(); i++) {
                                            JSONObject crtMsg = messages.getJSONObject(i);

                                            //IF THE MESSAGE WAS ALREADY SHOWN SKIP IT

                                            if (prefs.getBoolean(crtMsg.getString("hash"), false)) {
                                                continue;
                                            } else {
                                                // The message hash itself is the preference key, and
                                                // it is set to true before the notification is
                                                // built.
                                                prefs.edit().putBoolean(crtMsg.getString("hash"), true).commit();
                                            }

                                            Context context = getApplicationContext();
                                            // Request code 0 with FLAG_UPDATE_CURRENT means every
                                            // notification shares one PendingIntent that opens
                                            // HomeActivity, and FLAG_IMMUTABLE stops other apps
                                            // from changing it.
                                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                                                    new Intent(context, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                                            // The channel id is the package name; on Android 8 and
                                            // later the notification appears only if a channel
                                            // with this id exists.
                                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getPackageName());

                                            builder.setAutoCancel(true)
                                                    .setWhen(System.currentTimeMillis())
                                                    .setSmallIcon(R.mipmap.ic_launcher)
                                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(crtMsg.getString("message")))
                                                    .setContentTitle(crtMsg.getString("title"))
                                                    .setContentText(crtMsg.getString("message"))
                                                    .setChannelId(getPackageName())
                                                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                                                    .setContentIntent(pendingIntent);

                                            NotificationManager notificationManager =
                                                    (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

                                            // Each notification gets a random id, so several
                                            // messages stand side by side instead of replacing one
                                            // another.
                                            notificationManager.notify(new Random().nextInt(), builder.build());
                                        }
                                    } catch (Exception e) {
                                        Log.e("Beacon Error", e.toString());
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        // A timeout or no connection leaves networkResponse null.
                                        if (error.networkResponse != null && error.networkResponse.data != null) {
                                            // The error body is decoded as UTF-8, and the declared
                                            // UnsupportedEncodingException is caught below.
                                            Log.e("Beacon Error", new String(error.networkResponse.data, "UTF-8"));
                                        } else {
                                            Log.e("Beacon Error", String.valueOf(error));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {

                            Map<String, String> params = new HashMap<String, String>();

                            // The account is read when Volley builds the body, not when the beacon
                            // was seen.
                            CTAccountManager accountManager = CTAccountManager.sharedInstance(getApplicationContext());
                            String barcode = "";
                            String pin = "";

                            // When no account is stored, the request is still sent with the patron
                            // fields left unfilled.
                            if (accountManager.numberOfAccounts() > 0) {

                                // Only the first stored account is used, even when several exist.
                                CTPatronAccount account = accountManager.getAllStoredAccounts().get(0);
                                barcode = account.barcode;
                                pin = account.password;
                            }

                            params.put("code", "spartanj");
                            // The form body encodes each value itself.
                            params.put("barcode", barcode);
                            params.put("password", pin);
                            // Major and minor are plain digits, so Uri.encode leaves them
                            // unchanged.
                            params.put("major", Uri.encode(String.valueOf(b.getMajor())));
                            params.put("minor", Uri.encode(String.valueOf(b.getMinor())));

                            // Keep the password out of the log
                            Map<String, String> loggedParams = new HashMap<String, String>(params);
                            loggedParams.remove("password");
                            Log.d("POST Params", loggedParams.toString());

                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("Content-Type", "application/x-www-form-urlencoded");

                            return params;
                        }
                    };

                    // The timeout is 30 s with one retry and the default backoff multiplier of 1,
                    // so the retry's timeout grows to 30000 + 30000 × 1 = 60000 ms.
                    postRequest.setRetryPolicy(new DefaultRetryPolicy(
                            30 * 1000,
                            1,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // Every request shares the queue created in onCreate, and Volley hands the
                    // responses to the listeners on the main thread.
                    queue.add(postRequest);
                }
            }

            @Override
            public void onExitedRegion(Region region) {
                // could add an "exit" notification too if you want (-:
                Log.d(TAG, "exited");
                // Clearing on exit lets the next entry send requests for the same minor ids again.
                activeBeacons.clear();
            }
        });

        Log.d(TAG, "Beacons monitoring service starting");
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, and it does not read the intent.
        return START_STICKY;
    }
}
