/* Stand-in for xUtils 2 (not served by any registry): only the members this app calls.
 * A successful response; result is the body as a String. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
