/* Plain stand-in for the Baidu Map SDK (not served; a native renderer can't run here): a map POI, only used as a click-listener parameter. */
package com.baidu.mapapi.map;

public class MapPoi {
}
