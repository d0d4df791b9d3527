/* Stand-in for the Qiniu Android SDK (not served by any registry): only the members this app calls.
 * put() uploads the file for real: a multipart POST with the fields token, key and file to the
 * Qiniu upload host, with HttpURLConnection on a worker thread (Java's http.proxyHost/http.proxyPort
 * apply), and hands the outcome (status, error, JSON answer) to the handler on the main thread. */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import standin.SimpleHttp;

public class UploadManager {
    private static final String UPLOAD_HOST = "http://upload.qiniu.com";

    public void put(final String filePath, final String key, final String token, final UpCompletionHandler handler,
                    UploadOptions options) {
        SimpleHttp.background(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject json = null;
                try {
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("token", token);
                    if (key != null) params.put("key", key);
                    params.put("file", new File(filePath));
                    SimpleHttp.Response r = SimpleHttp.send("POST", UPLOAD_HOST + "/", null, params, 30000, null, null);
                    String body = r.text();
                    try {
                        json = new JSONObject(body);
                    } catch (Exception notJson) {
                        // json stays null
                    }
                    String error = r.code == 200 ? null : (json != null && json.has("error") ? json.optString("error") : body);
                    info = new ResponseInfo(r.code, error);
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
                }
                final ResponseInfo outcome = info;
                final JSONObject response = json;
                SimpleHttp.onMain(() -> handler.complete(key, outcome, response));
            }
        });
    }
}
