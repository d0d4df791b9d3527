/* Plain stand-in for the Baidu Map SDK (not served; a native renderer can't run here): the gesture and compass switches, kept as set. */
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean compassEnabled;
    private boolean allGesturesEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
