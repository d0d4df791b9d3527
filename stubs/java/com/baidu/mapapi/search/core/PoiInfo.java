/* Plain stand-in for the Baidu Map SDK search (not served; its online search can't be had): a place near a point. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
