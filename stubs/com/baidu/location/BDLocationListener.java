/*
 * Stand-in for Baidu location (com.baidu.location), which is not served: it hands on to the
 * platform's LocationManager.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
