/* Plain stand-in for Baidu Frontia (not served; its share service can't be reached): share() shares nothing and answers onFailure on the main thread;
 * it keeps the last call's content and media type, for the tests. */
package com.baidu.frontia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class FrontiaSocialShare {
    public static FrontiaSocialShareContent lastContent;
    public static String lastMediaType;

    public void setContext(Context context) {
    }

    public void setClientId(String mediaType, String appId) {
    }

    public void setParentView(View parentView) {
    }

    public void share(FrontiaSocialShareContent content, final String mediaType,
                      final FrontiaSocialShareListener listener, boolean isSilentShare) {
        lastContent = content;
        lastMediaType = mediaType;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailure(-1, "no share service for " + mediaType);
                }
            }
        });
    }
}
