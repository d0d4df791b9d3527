/* Stand-in for the Qiniu Android SDK (not served by any registry): only the members this app calls.
 * Told on the main thread how UploadManager.put ended. */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
