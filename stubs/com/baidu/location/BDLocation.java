/*
 * Stand-in for Baidu location (com.baidu.location), which is not served: it hands on to the
 * platform's LocationManager.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

/** One fix: 61 from GPS, 161 from the network, as the app stores it. */
public class BDLocation {
    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public String getAddrStr() {
        return null;
    }
}
