/* Plain stand-in for the Baidu Location SDK (not served; there is no positioning device here): receives location fixes. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
