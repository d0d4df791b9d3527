/* Plain stand-in for the Baidu Map SDK (not served; a native renderer can't run here): something added to the map. */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
