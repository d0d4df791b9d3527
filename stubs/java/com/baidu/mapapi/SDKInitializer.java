/* Plain stand-in for the Baidu Map SDK (not served; a native renderer can't run here): initialisation has nothing to set up. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
