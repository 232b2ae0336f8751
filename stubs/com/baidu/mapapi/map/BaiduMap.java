/*
 * Stand-in for Baidu map (com.baidu.mapapi), a renderer that is not served: a plain replacement
 * that keeps the pins added and the centre and zoom set, and draws nothing.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private MapStatusUpdate status;

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public List<OverlayOptions> getOverlays() {
        return overlays;
    }

    public float getMaxZoomLevel() {
        return 19f;
    }

    public void setMapStatus(MapStatusUpdate status) {
        this.status = status;
    }

    public MapStatusUpdate getMapStatus() {
        return status;
    }
}
