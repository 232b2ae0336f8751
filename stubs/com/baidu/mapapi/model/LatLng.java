/*
 * Stand-in for Baidu map (com.baidu.mapapi), a renderer that is not served: a plain replacement
 * that keeps the pins added and the centre and zoom set, and draws nothing.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
