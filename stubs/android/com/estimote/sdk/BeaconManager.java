package com.estimote.sdk;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Estimote SDK's BeaconManager (the SDK is not served here). The real one talks
 * to the Bluetooth radio; this one is a device that senses nothing by itself: its service is ready
 * at once, it keeps the monitored regions and the listener, and never calls the listener.
 */
public class BeaconManager {

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }

    protected final List<Region> monitoredRegions = new ArrayList<>();
    protected MonitoringListener monitoringListener;

    public BeaconManager(Context context) {
    }

    public void connect(ServiceReadyCallback callback) {
        callback.onServiceReady();
    }

    public void startMonitoring(Region region) throws RemoteException {
        monitoredRegions.add(region);
    }

    public void setMonitoringListener(MonitoringListener listener) {
        monitoringListener = listener;
    }
}
