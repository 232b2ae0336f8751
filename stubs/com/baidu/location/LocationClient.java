/*
 * Stand-in for Baidu location (com.baidu.location), which is not served: it hands on to the
 * platform's LocationManager.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Once started, passes the platform's fixes to the registered listeners, at most one per scan
 * span; requestLocation passes the latest known fix.
 */
public class LocationClient {
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        try {
            for (String provider : manager.getProviders(false)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    manager.requestLocationUpdates(provider, option.scanSpan, 0, platformListener,
                            Looper.getMainLooper());
                }
            }
            started = true;
        } catch (SecurityException e) {
            // without the location permission the client stays stopped
        }
    }

    public void stop() {
        manager.removeUpdates(platformListener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** @return 0 when asked, 1 when the client is not started */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        Location latest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        if (latest != null) {
            deliver(latest);
        }
        // Returns 0 even when no listener is registered, whereas Baidu's client answers 2 in that
        // case.
        return 0;
    }

    public int requestOfflineLocation() {
        // Offline requests take the same path as requestLocation in this stub, reading the
        // platform's last known fixes, unlike Baidu's client, which has a separate offline
        // request.
        return requestLocation();
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void deliver(Location location) {
        BDLocation bdLocation = new BDLocation(location);
        List<BDLocationListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<BDLocationListener>(listeners);
        }
        for (BDLocationListener listener : copy) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
