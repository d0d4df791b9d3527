/* Stand-in for the Qiniu Android SDK (not served by any registry): only the members this app calls.
 * The outcome of an upload: the HTTP status (-1 when no response came) and an error text. */
package com.qiniu.android.http;

public class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }
}
