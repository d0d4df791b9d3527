/* Stand-in for xUtils 2 (not served by any registry): only the members this app calls.
 * Where a bitmap came from; the stand-in always reports URI (Universal Image Loader does the caching). */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
