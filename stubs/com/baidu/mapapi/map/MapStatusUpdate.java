/*
 * Stand-in for Baidu map (com.baidu.mapapi), a renderer that is not served: a plain replacement
 * that keeps the pins added and the centre and zoom set, and draws nothing.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    public final LatLng target;
    public final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
