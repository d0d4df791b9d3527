/* Plain stand-in for a class of the UnionPay UPOMP plug-in (not served), in the package of the first commit's
   listeners: the shared state they read (the current plug-in activity and the 12 month entries of the month menu).
   The plug-in activity stand-ins set it in onCreate. */
package com.unionpay.upomp.bypay.other;

import android.app.Activity;
import android.content.Context;

public class aC {
    /** The current plug-in activity, whose views are looked up. */
    public static Activity a;
    /** The context handed to the keypad. */
    public static Context a_5;
    /** The entries of the month menu. */
    public static final CharSequence[] n_5 = {
            "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"
    };
}
