/* Plain stand-in for Baidu Frontia (not served; its share service can't be reached): set-up and the share entry point. */
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {
    public static void init(Context context, String apiKey) {
    }

    public static FrontiaSocialShare getSocialShare() {
        return new FrontiaSocialShare();
    }
}
