/*
 * Receives Firebase Cloud Messaging token updates and push messages. A new token is saved to the
 * default shared preferences under "Token" and then re-registered through FirebaseServerUtilities,
 * whose task reads that preference. An incoming message with a notification payload is reposted as
 * a local notification that shows its body and opens HomeActivity when tapped.
 */
package com.pritetor.spartanj;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class FirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseIIDService";
    PendingIntent contentIntent;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token");

        // commit writes synchronously, so the token is stored before the registration task reads
        // "Token" on its background thread.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Token", token).commit();
        FirebaseServerUtilities.sendRegistrationToServer(FirebaseInstanceIDService.this, "", "");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // A data-only message has no notification payload and shows nothing.
        if (remoteMessage.getNotification() == null) {
            return;
        }

        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());

        sendNotification(remoteMessage.getNotification().getBody());

    }

    private void sendNotification(String messageBody) {
        Context context = getApplicationContext();

        // Request code 0 and the same target intent give every notification the same
        // PendingIntent; FLAG_IMMUTABLE is the mutability flag newer Android versions require.
        contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The package name serves as the notification channel id.
        NotificationCompat.Builder b =new NotificationCompat.Builder(context, getPackageName());

        b.setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(contentIntent);


        NotificationManager n=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id keeps each message as its own notification instead of replacing the last
        // one, though two equal random ids would overwrite.
        n.notify(new Random().nextInt(), b.build());

    }
}
