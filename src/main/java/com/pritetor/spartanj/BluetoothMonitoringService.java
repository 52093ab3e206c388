/*
 * Logs its creation, each start and its destruction under the "estimote" tag, and does nothing
 * else. It cannot be bound and asks to be restarted if killed.
 */
package com.pritetor.spartanj;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class BluetoothMonitoringService extends Service {

    private static final String TAG = "estimote";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "Bluetooth changed");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Bluetooth destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Bluetooth monitoring");
        return START_STICKY;
    }
}
