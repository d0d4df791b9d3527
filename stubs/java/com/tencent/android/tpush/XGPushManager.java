/* Plain stand-in for Tencent XG push (not served; its push service can't be reached): registration does nothing. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    public static void registerPush(Context context) {
    }
}
