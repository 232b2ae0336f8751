/*
 * Stand-in for Baidu map (com.baidu.mapapi), a renderer that is not served: a plain replacement
 * that keeps the pins added and the centre and zoom set, and draws nothing.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(target, zoom);
    }
}
