package com.pritetor.spartanj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Broadcast receiver that starts BeaconsMonitoringService when the user has enabled beacons. On
 * devices below KitKat it does nothing.
 */
public class AutoStart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("BEACONS_ENABLED", false)) {

            Intent i = new Intent(context, BeaconsMonitoringService.class);
            context.startService(i);
            Log.i("Autostart", "started");
        }

    }
}
