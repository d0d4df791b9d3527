/* Stand-in for the Qiniu Android SDK (not served by any registry): only the members this app calls.
 * The app passes null for the upload options; the type is here for UploadManager.put's signature. */
package com.qiniu.android.storage;

public class UploadOptions {
}
