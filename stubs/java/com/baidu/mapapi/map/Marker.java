/* Plain stand-in for the Baidu Map SDK (not served; a native renderer can't run here): a marker on the map, with its position and extra data. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private final Bundle extraInfo;
    final BitmapDescriptor icon;
    final int zIndex;
    final String title;

    Marker(MarkerOptions options) {
        position = options.position;
        extraInfo = options.extraInfo;
        icon = options.icon;
        zIndex = options.zIndex;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
