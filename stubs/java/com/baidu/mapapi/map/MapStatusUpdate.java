/* Plain stand-in for the Baidu Map SDK (not served; a native renderer can't run here): a camera change, applied by BaiduMap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    /** The new status; a status without a centre keeps the current centre. */
    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            LatLng t = status.target != null ? status.target : current.target;
            return new MapStatus(t, status.zoom, status.overlook);
        }
        return new MapStatus(target, current.zoom, current.overlook);
    }
}
