/* Plain stand-in for the Baidu Map SDK (not served; a native renderer can't run here): the description of an overlay to add. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
