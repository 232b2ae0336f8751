/*
 * Stand-in for Baidu map (com.baidu.mapapi), a renderer that is not served: a plain replacement
 * that keeps the pins added and the centre and zoom set, and draws nothing.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
