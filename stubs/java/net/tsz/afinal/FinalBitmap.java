/* Stand-in for afinal (not served by any registry): only the members this app calls.
 * The app creates a FinalBitmap but never displays anything through it (images go through
 * xUtils' BitmapUtils, which hands on to Universal Image Loader). */
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }
}
